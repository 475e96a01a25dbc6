/*
 * Uploads a local image as a verification avatar and hands back the avatar value that the server
 * returns. uploadAvatar sends the path in a parameter named imageurl that is flagged with true,
 * with the parameter set marked as holding a file. onPostExecute puts the resulting string under
 * "avatar" and calls the callback with the ApplyForAnchorActivity.taskVerifyAvatar id.
 */
package com.dalleno.view.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.activity.ApplyForAnchorActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传认证头像任务类
 * 
 */
public final class UploadAvatarTask extends AsyncTask {

	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object1) {
		String result = (String) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("avatar", result);

		if (callBack != null) {
			callBack
					.onResult(ApplyForAnchorActivity.taskVerifyAvatar, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return uploadAvatar((String[]) params);
	}

	public UploadAvatarTask(ResultCallback activity) {
		callBack = activity;
	}

	private static String uploadAvatar(String... params) {
		// Execute must be given a String; the first is the local path of the image.
		String imageUrlLocal = params[0];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams(
				new HttpHelper.PostParam("imageurl", imageUrlLocal, true));
		// Marks the parameter set as holding a file, to match the true flag on the imageurl
		// parameter.
		postParams.hasFile = true;

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://users.api.example/avatar_verify.php", postParams);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				AppLogs.warnWithTag("TaskLog", "上传认证头像:" + content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
							return json.getString("avatar");
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// Failure is signalled by an empty string rather than null, so the callback must test for
		// emptiness to tell failure from success.
		return "";
	}
}
