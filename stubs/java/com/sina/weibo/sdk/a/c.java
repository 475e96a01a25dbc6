// Stand-in for the Weibo SDK's sign-in listener.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	/** Signed in; the Bundle carries the token (see b.a(Bundle)). */
	void a(Bundle values);

	/** Sign-in failed. */
	void a(WeiboException e);

	/** Sign-in cancelled. */
	void a();
}
