/*
 * Tries to grab an order for a topic on behalf of a user and tells the calling screen whether it
 * worked. robOrders posts topic_id and f_userid and yields true only for a JSON reply whose errno
 * is 0. onPostExecute picks the callback id from the callback's runtime type.
 */
package com.dalleno.view.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.activity.IncomeGirlActivity;
import com.dalleno.view.activity.IncomeOrderActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抢单任务类
 * 
 */
public final class RobOrdersTask extends AsyncTask {

	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object1) {
		Boolean result = (Boolean) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);

		// IncomeOrderActivity receives id 1 and IncomeGirlActivity receives id 2; a callback of
		// any other type is never notified, even though the request was sent.
		if (callBack != null) {
			if (callBack instanceof IncomeOrderActivity) {
				callBack.onResult(1, cbMap);
			}
			if (callBack instanceof IncomeGirlActivity) {
				callBack.onResult(2, cbMap);
			}
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return robOrders((String[]) params);
	}

	public RobOrdersTask(ResultCallback activity) {
		callBack = activity;
	}

	/**
	 * Execute must be given at least two String arguments: index 0 is the topic id and index 1 the
	 * user id; fewer throws ArrayIndexOutOfBoundsException in the background.
	 */
	private static Boolean robOrders(String... params) {
		String topicId = params[0];
		String userId = params[1];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();

		postParams.add("topic_id", topicId);
		postParams.add("f_userid", userId);

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://orders.api.example/rob_orders.php", postParams);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				// The raw reply is logged before parsing, so bodies that fail to parse still
				// appear in the log.
				AppLogs.warnWithTag("TaskLog", "开始抢单:" + content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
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
