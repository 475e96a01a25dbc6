/*
 * Loads grouped task entries for one type through parseTaskGroups and reports them under "result"
 * with type 4. A failed request delivers the empty list created at the start, so the callback is
 * always notified with a list object.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaskListLoadTask extends AsyncTask {

	private ResultCallback callback;
	/**
	 * Set to 4 both here and in the constructor.
	 */
	private int callbackType = 4;

	@Override
	protected final Object doInBackground(Object... objs) {
		String type = ((String[]) objs)[0];

		List entityList = new ArrayList();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("type", type);

		HttpHelper.HttpResult httpRes = httpHelper.post("http://member.chatapp.example/task", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			ResponseParser respParser = new ResponseParser();
			// entityList is replaced by the parser's result; the size() call below needs that
			// result to be non-null.
			entityList = respParser.parseTaskGroups(httpRes.content);

			AppLogs.warnWithTag("dev_one", "免费赚金币列表为=" + entityList);
			AppLogs.warnWithTag("dev_one", "免费赚金币列表为=" + entityList.size());

			return entityList;
		} else {
			return entityList;
		}

	}

	@Override
	protected final void onPostExecute(Object result) {
		List taskList = (List) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", taskList);

		// Any non-null callback is notified, whatever the outcome of the request.
		if (callback != null) {
			callback.onResult(callbackType, args);
		}
	}

	public TaskListLoadTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 4;
	}
}
