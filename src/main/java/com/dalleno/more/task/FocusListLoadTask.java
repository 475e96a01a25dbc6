/*
 * Loads the list of followed users with a post that carries no fields and reports it under "list"
 * with type 1 to a FocusListActivity callback. A good response is parsed with parseUsers; on
 * failure an empty list is delivered instead.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.FocusListActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FocusListLoadTask extends AsyncTask {
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... objs) {

		// doInBackground reads nothing from objs; the request has no parameters.
		ArrayList focusList = new ArrayList();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();

		HttpHelper.HttpResult httpRes = httpHelper.post("http://friend.chatapp.example/followlist.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			ResponseParser respParser = new ResponseParser();
			return respParser.parseUsers(httpRes.content);
		} else {
			return focusList;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList focusList = (ArrayList) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", focusList);

		// The callback is held strongly and filtered by class, so any other ResultCallback
		// receives nothing.
		if (callback != null && callback instanceof FocusListActivity) {
			callback.onResult(1, args);

		}
	}

	public FocusListLoadTask(ResultCallback callback) {
		this.callback = callback;
	}
}
