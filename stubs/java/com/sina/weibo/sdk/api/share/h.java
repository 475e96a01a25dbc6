// Stand-in for the Weibo SDK's share request: a transaction tag and the post.
package com.sina.weibo.sdk.api.share;

public class h {
	public String a;
	public com.sina.weibo.sdk.api.a_2 b;
}
