// Stand-in for the WeChat SDK's request base: a request the app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Tag the caller chooses to match the answer. */
	public String transaction;

	/** One of the ConstantsAPI command numbers. */
	public abstract int getType();
}
