// Stand-in for the Weibo SDK's request listener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	/** The answer text. */
	void a(String response);

	void a(WeiboException e);
}
