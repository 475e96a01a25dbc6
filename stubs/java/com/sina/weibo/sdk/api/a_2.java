// Stand-in for the Weibo SDK's post: text and image.
package com.sina.weibo.sdk.api;

public class a_2 {
	public TextObject a;
	public ImageObject b;
}
