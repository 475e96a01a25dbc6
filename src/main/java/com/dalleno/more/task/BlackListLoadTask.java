/*
 * Loads one page of the blacklist from the friend service and passes it to a BlackListActivity
 * callback. doInBackground posts offset and limit, and on a good response parses the body into
 * UserBaseInfo entries. On any failure it returns an empty list instead, so onPostExecute always
 * gets a list. onPostExecute puts the list under "list" and reports with type 1.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.BlackListActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 黑名单列表
 * 
 */
public final class BlackListLoadTask extends AsyncTask {
	/**
	 * Held strongly. onResult runs only when this is a BlackListActivity, so any other callback is
	 * ignored.
	 */
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... objs) {
		// objs must be a String[] with at least two entries, offset first and limit second; both
		// are posted as given.
		String[] params = (String[]) objs;
		String offset = params[0];
		String limit = params[1];

		ArrayList<UserBaseInfo> blackList = new ArrayList<UserBaseInfo>();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("offset", offset);
		postParams.add("limit", limit);

		HttpHelper.HttpResult httpRes = httpHelper.post("http://friend.chatapp.example/blacklist.php", postParams);
		// A transport failure, a non-200 status or a null body skips parsing and returns the empty
		// list built above.
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			ResponseParser respParser = new ResponseParser();
			blackList = respParser.parseUserList(httpRes.content);
			AppLogs.warnWithTag("dev_one", "黑名单列表信息=" + httpRes.content);
			return blackList;
		} else {
			return blackList;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList blackList = (ArrayList) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", blackList);

		if (callback != null && callback instanceof BlackListActivity) {
			callback.onResult(1, args);
		}
	}

	public BlackListLoadTask(ResultCallback callback) {
		this.callback = callback;
	}
}
