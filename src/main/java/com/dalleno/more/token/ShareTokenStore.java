package com.dalleno.more.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.a.b;

/** Keeps the Weibo sign-in token (user id and token text) between runs. */
public final class ShareTokenStore {
	private static final String PREFS = "weibo_token";

	public static void saveAccessToken(Context context, b token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("uid", token.b())
				.putString("access_token", token.c())
				.commit();
	}

	/** The stored token; its a() is false when none was saved. */
	public static b readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString("uid", prefs.getString("uid", ""));
		values.putString("access_token", prefs.getString("access_token", ""));
		return b.a(values);
	}
}
