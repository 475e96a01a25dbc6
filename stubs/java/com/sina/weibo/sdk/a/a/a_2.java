// Stand-in for the Weibo SDK's single sign-on handler. Weibo is not installed: authorizing
// answers "cancelled" at once.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.c;

public class a_2 {
	public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
	}

	/** Starts sign-in. */
	public void a(c listener) {
		listener.a();
	}

	/** Takes the sign-in activity's result; there is none here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
