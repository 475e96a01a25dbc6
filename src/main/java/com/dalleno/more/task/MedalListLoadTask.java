/*
 * Fetches a user's medal list with a GET that carries the user id in the query string. The list
 * goes under "list" with type 3 to the callback, but only if it is one of three screen classes. On
 * failure the result is null, not an empty list, so receivers must handle a null "list".
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.entity.MedalEntity;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.view.activity.GetMedalListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活得勋章列表
 * 
 */
public final class MedalListLoadTask extends AsyncTask {
	private ResultCallback callback = null;
	/**
	 * Always 3 once constructed, because the constructor overwrites the initial 0.
	 */
	private int callbackType = 0;

	public MedalListLoadTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 3;
	}

	@Override
	protected final Object doInBackground(Object... objs) {
		List<MedalEntity> medalList = null;

		String[] params = (String[]) objs;
		// The id is appended to the query string as-is, so it must already be valid in a URL.
		String userId = params[0];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.HttpResult httpResult = httpHelper.get("http://gift.chatapp.example/medal_list.php?userid="
				+ userId);
		// Needs status 200 and a body that ConstellationUtil2.isBlank does not reject; otherwise
		// medalList stays null and null is returned.
		if (httpResult.statusCode == 200 && !ConstellationUtil2.isBlank(httpResult.content)) {
			String json = httpResult.content;

			if (!ConstellationUtil2.isBlank(json)) {
				medalList = new ResponseParser().parseMedals(json);
			}
		}

		return medalList;
	}

	@Override
	protected final void onPostExecute(Object result) {
		List medalList = (List) result;
		// Passes the list to the base onPostExecute before building the callback map.
		super.onPostExecute(medalList);

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", medalList);

		if (callback != null) {

			// These are three separate ifs, so a callback that matched more than one class would
			// get one call per match.
			if (callback instanceof MyInfoActivity) {
				callback.onResult(callbackType, args);
			}
			if (callback instanceof UserInfoDetailActivity) {
				callback.onResult(callbackType, args);
			}
			if (callback instanceof GetMedalListActivity) {
				callback.onResult(callbackType, args);
			}

		}
	}

}
