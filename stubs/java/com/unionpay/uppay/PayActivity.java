// Stand-in for the UnionPay SDK's payment screen: it finishes at once with the result extra
// "pay_result" = "fail" (unpaid), or "success" only after a test called answerPaidForTest(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static volatile boolean answerPaid;

	/** For tests only: makes payments answer paid. Off by default. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", answerPaid ? "success" : "fail");
		setResult(RESULT_OK, result);
		finish();
	}
}
