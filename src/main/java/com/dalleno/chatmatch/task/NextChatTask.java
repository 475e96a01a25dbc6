/*
 * Background request that posts a user id to the next-chat endpoint and reports whether the server
 * answered with errno 0. The result goes to the callback given at construction as a Boolean under
 * key "result" with task id 1; that callback is held by a strong reference.
 */
package com.dalleno.chatmatch.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下一个聊天
 */
public final class NextChatTask extends AsyncTask {

	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... params) {
		// The first string passed to execute is sent as q_userid; calling it with no arguments
		// makes params[0] throw.
		return requestNextChat((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object o) {
		Boolean bool = (Boolean) o;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", bool);

		if (callback != null) {
			callback.onResult(1, map);
		}
	}

	private static Boolean requestNextChat(String... params) {
		String userId = params[0];
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("q_userid", userId);
		HttpHelper.HttpResult result = httpHelper.post("http://match.service.example/next_chat.php",
				postParams);
		// Only a successful 200 response with a non-blank body is parsed; anything else ends in
		// false.
		if (result.success && result.statusCode == 200
				&& !ConstellationUtil2.isBlank(result.content)) {
			try {
				JSONObject o = new JSONObject(result.content);
				// A body whose errno is not 0 falls out of this block to the final false, so true
				// means errno was exactly 0.
				if (o.has("errno")) {
					int errno = o.getInt("errno");
					if (errno == 0)
						return true;
				} else {
					return false;
				}
			} catch (Exception ex) {
				return false;
			}
		}
		return false;

	}

	public NextChatTask(ResultCallback callback) {
		this.callback = callback;
	}

}
