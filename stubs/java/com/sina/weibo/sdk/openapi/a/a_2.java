// Stand-in for the Weibo SDK's user profile, read from the users API's JSON answer.
package com.sina.weibo.sdk.openapi.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	/** Screen name. */
	public String d;
	/** Gender. */
	public String n;
	/** Large avatar URL. */
	public String A;

	/** The profile in the JSON text, or null when it is no JSON object. */
	public static a_2 a(String json) {
		try {
			JSONObject object = new JSONObject(json);
			a_2 user = new a_2();
			user.d = object.optString("screen_name");
			user.n = object.optString("gender");
			user.A = object.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
