/*
 * Fetches VIP information and, when the JSON has errno 0, stores the raw body in
 * SharePreferenceHelp under "VIP_INFOS". It then reports whether that happened as a Boolean under
 * "suc" with type 1. fetchVipInfo does all the work, so doInBackground ignores its arguments.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipInfoTask extends AsyncTask {
	private ResultCallback callback;

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchVipInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean isSuccess = (Boolean) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("suc", isSuccess);

		if (callback != null) {
			callback.onResult(1, args);
		}
	}

	public VipInfoTask(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns true only when the post succeeds with status 200 and the body is non-blank, parses
	 * as a JSON object and has errno equal to 0. Every other case, including a JSONException,
	 * returns false and stores nothing.
	 */
	private static Boolean fetchVipInfo() {
		HttpHelper httpHelper = new HttpHelper();

		HttpHelper.HttpResult httpRes = httpHelper.post("http://setting.chatapp.example/vip_info.php",
				new HttpHelper.PostParams());

		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {

			boolean isSuccess = false;
			if (!ConstellationUtil2.isBlank(httpRes.content)) {
				try {
					AppLogs.warnWithTag("dev_two", "VIP信息" + httpRes.content);
					JSONObject jo = new JSONObject(httpRes.content);
					// A missing errno counts as failure, like a nonzero one. For example, a body
					// of {"errno":3} gives false and stores nothing.
					if (jo.has("errno")) {
						int errno = jo.getInt("errno");

						if (errno == 0) {
							// The whole body is stored, not one field, so readers of "VIP_INFOS"
							// get the JSON exactly as the server sent it.
							SharePreferenceHelp.getInstance(ApplicationBase.instance)
									.setStringValue("VIP_INFOS", httpRes.content);
							isSuccess = true;
						}
					}
				} catch (JSONException e) {

				}
			}
			return isSuccess;
		} else {
			return false;
		}
	}

}
