/*
 * Sends a user id and text through ApiRequests.sendFeedback. The raw response body, or null on
 * failure, goes to a SetFanngkActivity callback under "result" with type 1.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.activity.SetFanngkActivity;

import java.util.HashMap;
import java.util.Map;

public final class SetFanngkTask extends AsyncTask {
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... objs) {
		// objs must hold the user id first and the content second, both as String.
		String userId = ((String[]) objs)[0];
		String content = ((String[]) objs)[1];

		HttpHelper.HttpResult httpRes = ApiRequests.sendFeedback(userId, content);
		if (httpRes.success && httpRes.statusCode == 200) {
			// The body is passed on unparsed; a 200 response with a null body also yields null.
			String newPasswd = httpRes.content;
			return newPasswd;
		} else {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {

		String newPasswd = (String) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", newPasswd);

		// Callbacks of any other class are ignored.
		if (callback != null && callback instanceof SetFanngkActivity) {
			callback.onResult(1, args);
		}
	}

	public SetFanngkTask(ResultCallback callback) {
		this.callback = callback;
	}
}
