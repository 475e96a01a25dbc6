/*
 * Loads a page of followers and reports it under "list" with type 1. The request uses the caller's
 * offset, a fixed empty keyword and a page size of 20. On failure an empty list is delivered
 * instead. The callback is held weakly and is called only if it is still reachable and is a
 * FansListActivity.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.FansListActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝列表获取
 * 
 */
public final class FansListLoadTask extends AsyncTask {
	/**
	 * Weak, so this task does not keep the callback alive; the reference can be cleared before
	 * onPostExecute runs.
	 */
	private WeakReference<ResultCallback> callbackRef;

	@Override
	protected final Object doInBackground(Object... objs) {
		String[] params = (String[]) objs;
		// Only the offset comes from the caller; objs must be a String[] with at least one entry.
		String offset = params[0];

		ArrayList fansList = new ArrayList();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("offset", offset);
		postParams.add("keyword", "");
		// The page size is fixed at 20; only the offset changes between calls.
		postParams.add("limit", 20);

		HttpHelper.HttpResult httpRes = httpHelper.post("http://friend.chatapp.example/funslist.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			ResponseParser respParser = new ResponseParser();

			return respParser.parseFollowerUsers(httpRes.content);
		} else {
			return fansList;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList fansList = (ArrayList) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", fansList);

		if (callbackRef != null) {
			ResultCallback cb = callbackRef.get();
			// Both conditions must hold. A collected reference or a callback of another class
			// drops the result.
			if (cb != null && cb instanceof FansListActivity) {
				cb.onResult(1, args);
			}
		}
	}

	public FansListLoadTask(ResultCallback callback) {
		this.callbackRef = new WeakReference<ResultCallback>(callback);
	}
}
