/*
 * Submits an anchor application profile to the server in the background and reports the outcome to
 * a callback. doInBackground takes a UserInfo. submitVerify posts eight of its profile fields as
 * form parameters and turns the JSON reply into a Boolean. onPostExecute puts that Boolean in a
 * map under "result" and hands it to the callback with the ApplyForAnchorActivity.taskSubmitVerify
 * id.
 */
package com.dalleno.view.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.ApplyForAnchorActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交主播资料
 * 
 */
public final class ApplyVerifyTask extends AsyncTask {

	/**
	 * Receiver of the outcome; when it is null the result is dropped silently.
	 */
	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object1) {
		Boolean result = (Boolean) object1;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("result", result);

		if (callBack != null) {
			callBack.onResult(ApplyForAnchorActivity.taskSubmitVerify, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The varargs array is cast to UserInfo[], so execute must be called with UserInfo
		// arguments; only the first one is sent.
		return submitVerify((UserInfo[]) params);
	}

	public ApplyVerifyTask(ResultCallback activity) {
		callBack = activity;
	}

	private static Boolean submitVerify(UserInfo... params) {
		UserInfo userInfo = params[0];

		HttpHelper httpHelper = new HttpHelper();

		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("nickname", userInfo.getNickname());
		postParams.add("birthday", userInfo.getBirthday());
		postParams.add("gender", userInfo.getGender());
		postParams.add("province", userInfo.getProvince());
		postParams.add("city", userInfo.getCity());
		postParams.add("signtext", userInfo.getSigntext());
		postParams.add("hobby", userInfo.getHobby());
		postParams.add("job", userInfo.getJob());

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://users.api.example/apply_verify.php", postParams);

		// True is returned only when the request succeeded, the status is 200, the body is
		// non-blank JSON with an errno key, and errno is 0; every other path, including parse
		// errors swallowed below, falls through to false.
		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				AppLogs.warnWithTag("TaskLog", "提交主播资料:" + content);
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
