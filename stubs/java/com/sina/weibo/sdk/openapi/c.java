// Stand-in for the Weibo SDK's users API. Weibo cannot be reached: a request answers an error.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.exception.WeiboException;

public class c {
	public c(Context context, String appKey, b accessToken) {
	}

	/** Asks for the profile of user uid. */
	public void a(Long uid, com.sina.weibo.sdk.net.c listener) {
		listener.a(new WeiboException("Weibo cannot be reached"));
	}
}
