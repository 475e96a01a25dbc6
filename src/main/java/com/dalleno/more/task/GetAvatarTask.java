/*
 * Uploads a local image in the background and reports the returned avatar value. doInBackground
 * passes the first string, the path, to ApiRequests.uploadImage. getAvatar reads "avatar" from a
 * JSON reply whose "errno" is 0 and otherwise returns an empty string. onPostExecute delivers that
 * under key "avatar" with result code 1, and only when the callback is a ChargeSetActivity.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.more.view.ChargeSetActivity;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GetAvatarTask extends AsyncTask {

	private ResultCallback callback = null;

	public GetAvatarTask(ResultCallback iAscTaskCallBack) {
		super();

		this.callback = iAscTaskCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {

		// Callers must pass Strings so that the varargs array's runtime type is String[];
		// otherwise this cast throws.
		String[] getParams = ((String[]) params);

		return getAvatar(getParams);

	}

	@Override
	protected void onPostExecute(Object result) {

		String avatar = (String) result;

		if (this.callback != null && callback instanceof ChargeSetActivity) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("avatar", avatar);
			this.callback.onResult(1,
							param);
		}
	}

	private static String getAvatar(String... params) {

		HttpResult result;

		String path = params[0];

		result = ApiRequests.uploadImage(path);

		if (result.success) {
			if (result.statusCode == 200) {
				try {
					if ((!ConstellationUtil2.isBlank(result.content))) {
						JSONObject resJson = JsonUtil
								.parseJsonObject(result.content);
						if (resJson.has("errno")) {
							if ((resJson.getInt("errno") == 0)) {
								return resJson.getString("avatar");
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}

		return "";

	}

}
