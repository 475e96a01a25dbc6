/*
 * Asks the server to raise a price identified by an id and reports whether it worked. raisePrice
 * sends a GET with price_id in the query string and stores the reply's "content" message in
 * errorContent when errno is non-zero. On failure, onPostExecute adds that message to the map,
 * then calls the callback with id 1.
 */
package com.dalleno.view.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加价任务类
 * 
 */
public final class RaisePriceTask extends AsyncTask {

	private ResultCallback callBack;
	/**
	 * Starts empty, so failures that produce no parsed message, such as a failed request or bad
	 * JSON, report an empty content string.
	 */
	private String errorContent = "";

	@Override
	protected final void onPostExecute(Object object1) {
		Boolean result = (Boolean) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);
		if (!result) {
			cbMap.put("content", errorContent);
		}

		if (callBack != null) {
			callBack.onResult(1, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return raisePrice((String[]) params);
	}

	public RaisePriceTask(ResultCallback activity) {
		callBack = activity;
	}

	/**
	 * Not static, unlike the other request helpers here, because it writes errorContent for
	 * onPostExecute to read.
	 */
	private Boolean raisePrice(String... params) {
		String priceId = params[0];

		HttpHelper httpHelper = new HttpHelper();
		String url = "http://orders.api.example/raise_price.php?price_id="
				+ priceId;
		HttpHelper.HttpResult httpResult = httpHelper.get(url);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
							return true;
						}
						// If "content" is missing, getString throws and errorContent stays empty;
						// either way false is returned.
						errorContent = json.getString("content");
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
