/*
 * Background GET to the quit-chat endpoint that hands the server's errno, or -1, to a callback
 * under key "result" with task id 2. The callback is held through a WeakReference, so if it has
 * been collected by the time the request finishes, the result is dropped.
 */
package com.dalleno.chatmatch.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出聊天
 */
public final class QuitChatTask extends AsyncTask {
	private WeakReference<ResultCallback> callbackRef;

	@Override
	protected final Object doInBackground(Object... params) {
		return requestQuitChat();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer errno = (Integer) result;
		if (callbackRef != null) {
			ResultCallback callBack = callbackRef.get();
			if (callBack != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("result", errno);
				callBack.onResult(2, map);
			}
		}
	}

	public QuitChatTask(ResultCallback callback) {
		callbackRef = new WeakReference<ResultCallback>(callback);
	}

	private static Integer requestQuitChat() {
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.HttpResult result = httpHelper.get("http://match.service.example/quit_chat.php");

		// The raw body is logged before parsing. The -1 result covers a failed request, a non-200
		// status, a blank body, malformed JSON and a missing errno.
		if (result.success && result.statusCode == 200
				&& !ConstellationUtil2.isBlank(result.content)) {
			AppLogs.warnWithTag("chatmatch", result.content + "");
			try {
				JSONObject json = new JSONObject(result.content);
				if (json.has("errno")) {
					return json.getInt("errno");
				}
			} catch (Exception ex) {

			}
		}

		return -1;
	}

}
