/*
 * Helpers for org.json that parse a reply into a JSONObject and read int or string fields, falling
 * back to defaults when the object is null.
 */
package com.dalleno.model.net.json;

import com.dalleno.control.tools.AppLogs;

import org.json.JSONObject;

/**
 * JSON Parser
 */
public final class JsonParser {
	public static JSONObject parseObject(String responseJson) {
		try {
			// Keeps only the span from the first '{' to the last '}', so a wrapper like
			// cb({"a":1}); still parses. Without braces the substring throws, and the whole string
			// is tried as is.
			responseJson = responseJson.substring(responseJson.indexOf("{"), responseJson.lastIndexOf("}") + 1);
		} catch (Exception e) {
			AppLogs.logException(e);
		}

		try {
			return new JSONObject(responseJson);
		} catch (Exception e) {
			AppLogs.logException(e);
		}

		return null;
	}

	public static int getInt(JSONObject jsonobject, String key, int defaultValue) {
		return jsonobject != null ? jsonobject.optInt(key, defaultValue) : defaultValue;
	}

	public static String getString(JSONObject jsonobject, String key) {
		return jsonobject != null ? jsonobject.optString(key, null) : null;
	}
}
