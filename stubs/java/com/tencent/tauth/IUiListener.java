// Stand-in for the QQ SDK's answer listener.
package com.tencent.tauth;

public interface IUiListener {
	/** The answer; a JSONObject for sign-in and user info. */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
