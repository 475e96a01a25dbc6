/*
 * Sends a next-order request for one user and, on success, broadcasts UPDATE_MORE_SET_ANCHOR_RADER
 * through the application instance. sendNextOrders posts the user id as f_userid and returns true
 * only for a JSON reply whose errno is 0. onPostExecute passes that Boolean to the callback under
 * the fixed id 3.
 */
package com.dalleno.view.task;

import android.content.Intent;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下一单任务类，成功后广播刷新雷达
 * 
 */
public final class NextOrdersTask extends AsyncTask {

	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object) {
		Boolean result = (Boolean) object;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);

		if (callBack != null) {
			// The id 3 is hard-coded, so the receiving callback must map 3 to this task.
			callBack.onResult(3, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendNextOrders((String[]) params);
	}

	public NextOrdersTask(ResultCallback activity) {
		callBack = activity;
	}

	private static Boolean sendNextOrders(String... params) {
		// Execute must be called with String arguments; the first is the user id.
		String userId = params[0];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();

		postParams.add("f_userid", userId);

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://orders.api.example/next_orders.php", postParams);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
							// The broadcast is sent from the background path just before true is
							// returned, so only a reply with errno 0 triggers it; failures send
							// nothing.
							Intent intentToService = new Intent(
									"UPDATE_MORE_SET_ANCHOR_RADER");
							ApplicationBase.instance
									.sendBroadcast(intentToService);
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
