/*
 * Submits an order for a product and pay mode, with empty card number and password fields. The raw
 * response body goes to the callback under "result" with type 10. On failure the callback gets an
 * empty string rather than null.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class OrderCommitTask extends AsyncTask {
	private ResultCallback callback;
	private int callbackType = 10;

	@Override
	protected final Object doInBackground(Object... objs) {
		String[] params = (String[]) objs;
		// objs must hold the product id first and the pay mode second.
		String prodId = params[0];
		String payMode = params[1];

		HttpHelper httpHelper = new HttpHelper();
		// Set to false before the post; the other tasks here leave this flag at its default.
		httpHelper.trimLineBreaks = false;
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("productid", prodId);
		postParams.add("paymode", payMode);
		postParams.add("cardno", "");
		postParams.add("cardpwd", "");

		HttpHelper.HttpResult httpRes = httpHelper.post("http://payment.chatapp.example/order_commit.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			return httpRes.content;
		} else {
			// The empty string tells the receiver that the commit got no usable response.
			return "";
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		String commitResult = (String) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", commitResult);

		if (callback != null) {
			callback.onResult(callbackType, args);
		}
	}

	public OrderCommitTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 10;
	}

}
