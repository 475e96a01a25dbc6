// Stand-in for the Weibo SDK's app sign-in settings (app key, redirect URL, scope); the stand-in
// never signs in, so it keeps nothing.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
	public a_2(Context context, String appKey, String redirectUrl, String scope) {
	}
}
