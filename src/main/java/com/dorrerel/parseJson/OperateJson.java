package com.dorrerel.parseJson;

import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.AppLogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读取
 */
public class OperateJson {

	/**
	 * 把服务器回复解析为 JSONObject。
	 *
	 * @param isCrpty 为 true 时先用 MyCrpty 的服务器密钥解密
	 * @return 空串或不是 JSON 对象时为 null
	 */
	public static JSONObject ReadJsonString(String json, boolean isCrpty) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(isCrpty ? MyCrpty.serverCrptyDecryp(json) : json);
		} catch (JSONException e) {
			AppLogs.printException(e);
			return null;
		}
	}

	/** 取字符串值，没有这个键时为 "" */
	public static String getString(JSONObject json, String key) {
		return json.optString(key, "");
	}
}
