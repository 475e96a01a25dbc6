/*
 * Asks the user service to send a verification SMS to a phone number, signing the request with a
 * digest of its fields.
 */
package com.dalleno.model.net.entry;

import com.dalleno.control.device.DeviceInfo;
import com.dalleno.control.event.Event;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dorrerel.http.MyCrpty;

public final class VerifyCodeService {

	/**
	 * 验证短信
	 */
	public static Event sendVerifyCode(String countryCode, String phone,String smsType,String codeType) {
		Event result = new Event(false);
		PostParams postParams = new PostParams();
		postParams.add("udid", DeviceInfo.getUniqueId()); // Unique ID Of Device
		postParams.add("areacode", countryCode); // 区号
		postParams.add("mobile", phone); // 手机号
		postParams.add("smstype", smsType); // smsType
		postParams.add("codetype", codeType); // codeType
		// The signature is the MD5 of area code, phone, device id, SMS type and code type,
		// concatenated in that order, then hashed again with a fixed suffix; reordering or
		// changing any field changes the pwd value.
		String sign1 = MyCrpty.MD5(countryCode + phone + DeviceInfo.getUniqueId() + smsType + codeType);
		String sign = MyCrpty.MD5(sign1 + "SIGN_SALT_PLACEHOLDER");
		postParams.add("pwd", sign);

		String url = "http://user.chatapp.example/verifycode.php";
		HttpHelper http = new HttpHelper();
		HttpResult callBackinfo = http.post(url, postParams);
		// Success requires HTTP 200 and errno 0. Otherwise the Event stays false and carries the
		// server message, or the raw content if the request failed.
		if (callBackinfo.success && callBackinfo.statusCode == 200) {
			ServerResponse exInfo = ServerResponse.parse(callBackinfo.content);
			result.setResult(exInfo.message);
			if (exInfo.errno == 0) {
				String message = exInfo.message;
				result.setResult(message);
				result.setValue(true);
			} else {
				result.setResult(exInfo.message);
			}
		} else {
			result.setResult(callBackinfo.content);
		}

		return result;
	}
}
