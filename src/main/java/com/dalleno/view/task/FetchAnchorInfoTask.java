/*
 * Fetches the current user's anchor verification data in the background and hands it to a
 * callback. fetchAnchorInfo posts an empty form, and when errno is 0 it copies five string fields
 * from the JSON reply into a new AnchorInfo. onPostExecute places the result under "anchorInfo",
 * or null on any failure, and calls the callback with the ApplyForAnchorActivity.taskAnchorInfo
 * id.
 */
package com.dalleno.view.task;

import com.dalleno.chatmatch.entity.AnchorInfo;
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
 * 获取主播认证资料
 * 
 */
public final class FetchAnchorInfoTask extends AsyncTask {

	private ResultCallback callBack;

	@Override
	protected final void onPostExecute(Object object) {
		AnchorInfo result = (AnchorInfo) object;

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("anchorInfo", result);

		if (callBack != null) {
			callBack.onResult(ApplyForAnchorActivity.taskAnchorInfo, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Any arguments passed to execute are ignored; the request carries no parameters.
		return fetchAnchorInfo();
	}

	public FetchAnchorInfoTask(ResultCallback activity) {
		callBack = activity;
	}

	private static AnchorInfo fetchAnchorInfo() {
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams params = new HttpHelper.PostParams();

		HttpHelper.HttpResult httpResult = httpHelper.post(
				"http://users.api.example/anchor_info.php", params);

		if (httpResult.success && httpResult.statusCode == 200) {
			String content = httpResult.content;

			if (!ConstellationUtil2.isBlank(content)) {
				AppLogs.warnWithTag("TaskLog", "获取主播认证资料:" + content);
				// getString throws if any of the five keys is missing, so such a reply is logged
				// below and yields null rather than a partly filled AnchorInfo.
				try {
					JSONObject json = new JSONObject(content);

					if (json.has("errno")) {
						int errno = json.getInt("errno");
						if (errno == 0) {
							AnchorInfo anchorInfo = new AnchorInfo();
							anchorInfo.avatar_status = json
									.getString("avatar_status");
							// Unlike the other four fields, the JSON key "avatar_verify" and the
							// field verify_avatar have different names.
							anchorInfo.verify_avatar = json
									.getString("avatar_verify");
							anchorInfo.verify_avatar_status = json
									.getString("verify_avatar_status");
							anchorInfo.verify_media = json
									.getString("verify_media");
							anchorInfo.verify_media_status = json
									.getString("verify_media_status");
							return anchorInfo;
						}
					}
				} catch (Exception e) {
					AppLogs.logExceptionWithTag("TaskLog", e);
				}
			}
		}
		return null;
	}
}
