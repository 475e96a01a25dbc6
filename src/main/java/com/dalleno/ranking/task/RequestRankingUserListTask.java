/*
 * Posts a ranking-list request with type, offset and limit fields and returns the parsed JSON
 * reply. It returns null when the request fails, the status is not 200, the body is null or the
 * body is not valid JSON.
 */
package com.dalleno.ranking.task;

import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestRankingUserListTask extends CallbackAsyncTask
{

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The cast requires that execute was given an actual String[] with at least three
		// elements, as LoveRankingListFragment does; a plain Object[] would throw
		// ClassCastException.
		return requestRankingUsers((String[]) params);
	}

	private static JSONObject requestRankingUsers(final String... args)
	{
		AppLogs.warnWithTag("RequestRankingUserListTask",
				"type = " + args[0] + " offset = " + args[1] + " limit = " + args[2]);
		String typeName = args[0];
		String offset = args[1];
		String limit = args[2];
		final HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams params = new HttpHelper.PostParams();
		params.add("type", typeName);
		params.add("offset", offset);
		params.add("limit", limit);
		final HttpHelper.HttpResult result = httpHelper.post("http://friend.chatapp.example/ranklist", params);

		if (result.success && result.statusCode == 200 && result.content != null)
		{
			try
			{
				return new JSONObject(result.content);
			} catch (JSONException e)
			{
			}
		}

		return null;
	}

}
