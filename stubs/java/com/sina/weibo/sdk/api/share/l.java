// Stand-in for the Weibo SDK's share API factory. Weibo is not installed: the API says so and
// sends nothing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class l {
	private l() {
	}

	public static f a(Context context, String appKey) {
		return new f() {
			@Override
			public boolean a() {
				return false;
			}

			@Override
			public boolean b() {
				return false;
			}

			@Override
			public boolean a(Intent intent, e.a_2 handler) {
				return false;
			}

			@Override
			public boolean a(Activity activity, h request) {
				return false;
			}
		};
	}
}
