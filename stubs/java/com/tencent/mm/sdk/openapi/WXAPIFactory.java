// Stand-in for the WeChat SDK's client factory. WeChat is not installed: sign-in and share
// requests cannot be sent and nothing comes back. A payment request is answered at once by
// restarting the paying activity (single top, so it gets onNewIntent) with the extra "errCode":
// -2 (cancelled, unpaid), or 0 (paid) only after a test called answerPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	private static volatile boolean answerPaid;

	private WXAPIFactory() {
	}

	/** For tests only: makes WeChat payments answer paid (errCode 0). Off by default. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent answer = new Intent(context, context.getClass());
			answer.putExtra("errCode", answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}
	}
}
