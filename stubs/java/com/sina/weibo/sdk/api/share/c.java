// Stand-in for the Weibo SDK's share answer; b is the status (0 = shared).
package com.sina.weibo.sdk.api.share;

public class c {
	public int b;
}
