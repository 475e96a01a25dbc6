// Stand-in for the UnionPay SDK's payment starter: opens the given payment activity for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class a_2 {
	private a_2() {
	}

	/** Starts payActivity for the trade number tn in the given mode. */
	public static void a(Activity activity, Class<?> payActivity, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
	}
}
