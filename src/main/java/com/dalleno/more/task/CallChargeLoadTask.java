/*
 * Fetches the call charge price list for one type and reports it to the callback under "result"
 * with type 1. doInBackground returns the parsed list for a 200 response with a body, and an empty
 * ArrayList otherwise.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取话费价格列表
 * 
 */
public final class CallChargeLoadTask extends AsyncTask {

	private ResultCallback callback;
	/**
	 * Set to 1 both here and in the constructor; onPostExecute passes it to onResult as the type.
	 */
	private int callbackType = 1;

	@Override
	protected final Object doInBackground(Object... objs) {
		// Only the first element is read, and it is posted as the "type" field.
		String telType = ((String[]) objs)[0];

		List entityList = new ArrayList();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("type", telType);
		HttpHelper.HttpResult httpRes = httpHelper.post("http://setting.chatapp.example/callcharge.php", postParams);

		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			return new ResponseParser().parseCallChargeList(httpRes.content);
		}

		return entityList;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List entityList = (List) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", entityList);

		// There is no instanceof filter here, so any non-null callback is notified, even with an
		// empty list.
		if (callback != null) {
			callback.onResult(callbackType, args);
		}
	}

	public CallChargeLoadTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 1;
	}

}
