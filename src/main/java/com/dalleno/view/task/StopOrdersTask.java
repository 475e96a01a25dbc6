/*
 * Stops taking orders by posting an empty form, and when errno is 0 it broadcasts
 * UPDATE_MORE_SET_ANCHOR_RADER through the application instance before reporting true.
 * onPostExecute wraps the Boolean under "result" and calls the callback with the fixed id 2. Every
 * failure, parse errors included, reports false and sends no broadcast.
 */
package com.dalleno.view.task;

import android.content.Intent;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 停止接单任务类
 * 
 */
public final class StopOrdersTask extends AsyncTask {

	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object1) {
		Boolean result = (Boolean) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);

		if (callBack != null) {
			callBack.onResult(2, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Arguments given to execute are ignored.
		return stopOrders();
	}

	public StopOrdersTask(ResultCallback activity) {
		callBack = activity;
	}

	private static Boolean stopOrders() {
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams params = new HttpHelper.PostParams();

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://orders.api.example/stop_orders.php", params);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				// The reply is logged under TaskLog before parsing, so bodies that fail to parse
				// are still recorded.
				AppLogs.warnWithTag("TaskLog", "停止接单:" + content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
							// This is the same action string that NextOrdersTask broadcasts, so a
							// single receiver can handle both stopping and advancing orders.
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
