// Stand-in for the Alipay SDK's payment task (old one-argument pay). It answers unpaid
// (resultStatus 6001, cancelled) unless a test called answerPaidForTest(true) (9000).
// The answer has the form: resultStatus={CODE};memo={TEXT};result={TEXT}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes payments answer paid. Off by default. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** Pays the signed order; blocks until the answer, so call it off the UI thread. */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
