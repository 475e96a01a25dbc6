// Stand-in for the Weibo SDK's handler types; a_2 receives share answers.
package com.sina.weibo.sdk.api.share;

public interface e {
	interface a_2 {
		void a(c response);
	}
}
