/*
 * Fetches credit values as a JSONObject and passes it to the callback under "result", using the
 * type given at construction. doInBackground returns the parsed data object, or null on failure,
 * so receivers must handle a null "result". The callback is held through a WeakReference, so a
 * callback that has been collected gets no notification.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取聊币和积分值
 * 
 */
public final class CreditInfoTask extends AsyncTask {

	private int callbackType = 0;
	/**
	 * Weak, so a running request does not keep the callback reachable; get() may return null by
	 * the time the result arrives.
	 */
	private WeakReference<ResultCallback> callbackRef;

	@Override
	protected final Object doInBackground(Object... objs) {
		String[] params = (String[]) objs;
		String type = params[0];

		JSONObject creditJson = null;

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("type", type);

		HttpHelper.HttpResult httpRes = httpHelper.post("http://payment.chatapp.example/credit.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			// parseDataObject is static, so the new instance here is not used.
			new ResponseParser();
			creditJson = ResponseParser.parseDataObject(httpRes.content);
			AppLogs.warnWithTag("dev_one", "金币和积分值为=" + creditJson);
			return creditJson;
		} else {
			// On this path creditJson is still null, and null is what the callback receives.
			return creditJson;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject creditJson = (JSONObject) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", creditJson);

		if (callbackRef != null) {
			ResultCallback cb = callbackRef.get();
			if (cb != null) {
				cb.onResult(callbackType, args);
			}
		}
	}

	/**
	 * The caller picks the type value that onResult will receive.
	 */
	public CreditInfoTask(ResultCallback callback, int callbackType) {
		this.callbackRef = new WeakReference<ResultCallback>(callback);
		this.callbackType = callbackType;
	}
}
