// Stand-in for the Weibo SDK's share API (made by l.a).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface f {
	/** True when the Weibo app is installed. */
	boolean a();

	/** Registers the app with Weibo. */
	boolean b();

	/** Hands a share answer in the intent to the handler; false when the intent has none. */
	boolean a(Intent intent, e.a_2 handler);

	/** Sends the share request to Weibo; false when it cannot be sent. */
	boolean a(Activity activity, h request);
}
