// Stand-in for the WeChat SDK's client interface (see WXAPIFactory for how it answers).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	/** Hands what WeChat sent with the intent to the handler; false when the intent has nothing. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** API level of the installed WeChat; 0 when none is installed. */
	int getWXAppSupportAPI();

	/** Sends a request to WeChat; false when it cannot be sent. */
	boolean sendReq(BaseReq req);
}
