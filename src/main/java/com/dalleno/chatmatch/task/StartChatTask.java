/*
 * Posts the chosen topic id, name and chat type to the start-chat endpoint and reports the
 * server's errno to a weakly held callback with task id 1. On a nonzero errno, the server's
 * message is stored in errorContent during the background step. onPostExecute then adds it under
 * "content", so the two steps share that field and it is read only after the request ends.
 */
package com.dalleno.chatmatch.task;

import com.dalleno.chatmatch.entity.StartChatParams;
import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonChecker;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开始聊天
 */
public final class StartChatTask extends AsyncTask {
	/**
	 * This starts as the empty string and stays empty for a local -1 failure, which
	 * TopicSelectFragment replaces with a generic network message.
	 */
	private String errorContent;// 错误信息

	private WeakReference<ResultCallback> callbackRef;

	@Override
	protected final Object doInBackground(Object... params) {
		return requestStartChat((StartChatParams[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer errno = (Integer) result;
		if (callbackRef != null) {
			ResultCallback callBack = callbackRef.get();
			if (callBack != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("result", errno);
				// Content is attached for every nonzero errno, including -1, where it is still the
				// empty string set by the constructor.
				if (errno != 0) {
					map.put("content", errorContent);
				}
				callBack.onResult(1, map);
			}
		}
	}

	public StartChatTask(ResultCallback callback) {
		errorContent = "";
		callbackRef = new WeakReference<ResultCallback>(callback);
	}

	/**
	 * A null first argument returns -1 without making any request.
	 */
	private Integer requestStartChat(StartChatParams... params) {
		if (params[0] == null) {
			return -1;
		}
		String topicId = params[0].topicId;
		String topicName = params[0].topicName;
		String chatType = params[0].chatType;
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("topic_id", topicId);
		postParams.add("topic_name", topicName);
		postParams.add("chat_type", chatType);
		HttpHelper.HttpResult result = httpHelper.post("http://match.service.example/start_chat.php",
				postParams);
		if (result.success && result.statusCode == 200
				&& !ConstellationUtil2.isBlank(result.content)) {
			AppLogs.warnWithTag("chatmatch", result.content + "");
			try {
				JSONObject json = new JSONObject(result.content);
				// When errno is 0, the parsed JSON goes to JsonChecker.check; any other value
				// copies the content string. If content is absent, getString throws and the catch
				// swallows it, so the method returns -1 instead of the server's errno.
				if (json.has("errno")) {
					int errno = json.getInt("errno");
					if (errno == 0) {
						JsonChecker.check(json);
					} else {
						this.errorContent = json.getString("content");
					}
					return errno;
				}
			} catch (Exception ex) {

			}
		}
		return -1;
	}

}
