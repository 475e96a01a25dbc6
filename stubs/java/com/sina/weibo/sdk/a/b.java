// Stand-in for the Weibo SDK's access token, read from the sign-in answer's Bundle
// ("uid", "access_token").
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b {
	private String uid;
	private String token;

	/** The token in the Bundle; never null. */
	public static b a(Bundle values) {
		b accessToken = new b();
		if (values != null) {
			accessToken.uid = values.getString("uid", "");
			accessToken.token = values.getString("access_token", "");
		}
		return accessToken;
	}

	/** True when the token is present. */
	public boolean a() {
		return !TextUtils.isEmpty(token);
	}

	/** The user id. */
	public String b() {
		return uid;
	}

	/** The token text. */
	public String c() {
		return token;
	}
}
