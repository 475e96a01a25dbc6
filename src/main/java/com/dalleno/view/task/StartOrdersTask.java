/*
 * Starts taking orders for a set of topics and a chat type, and returns the server's errno instead
 * of a Boolean. startOrders posts the topic ids as a JSON array string plus orders_type, and keeps
 * the reply's "content" message when errno is non-zero. onPostExecute passes the code to the
 * callback with id 1, adding that message whenever the code is not 0.
 */
package com.dalleno.view.task;

import com.dalleno.chatmatch.entity.StartOrderInfo;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开始接单
 * 
 */
public final class StartOrdersTask extends AsyncTask {

	private ResultCallback callBack;
	private String errorContent = "";

	@Override
	protected final void onPostExecute(Object object1) {
		Integer result = (Integer) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);

		if (result != 0) {
			cbMap.put("content", errorContent);
		}

		if (callBack != null) {
			callBack.onResult(1, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return startOrders((StartOrderInfo[]) params);
	}

	public StartOrdersTask(ResultCallback activity) {
		callBack = activity;
	}

	private Integer startOrders(StartOrderInfo... params) {
		// -1 marks a local failure: a null StartOrderInfo, a failed or non-200 request, a blank
		// body, or a reply that could not be parsed.
		int ret = -1;

		if (params[0] == null) {
			return ret;
		}

		List<String> topics = params[0].topicIds;
		String chatType = params[0].chatType;

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();

		// For example, topic ids "12" and "34" are sent as the single string ["12","34"].
		postParams.add("topic_list", new JSONArray(topics).toString());
		postParams.add("orders_type", chatType);

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://orders.api.example/start_orders.php", postParams);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				AppLogs.warnWithTag("TaskLog", "开始接单:" + content);
				try {
					JSONObject json = new JSONObject(content);

					// There is no has check here, so a missing errno throws into the catch and -1
					// is returned; a non-zero errno with no "content" key also ends in -1 instead
					// of the server's code.
					int errno = json.getInt("errno");
					if (errno != 0) {
						errorContent = json.getString("content");
					}
					return errno;
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
}
