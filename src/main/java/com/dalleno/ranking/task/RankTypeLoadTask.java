/*
 * Background task that fetches the server configuration. When the reply is an HTTP 200 success
 * whose JSON has errno 0, it saves the "ranklist" string under "ranklist_type". doInBackground
 * always returns null.
 */
package com.dalleno.ranking.task;

import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankTypeLoadTask extends CallbackAsyncTask
{

	@Override
	protected final Object doInBackground(Object... params)
	{
		return loadRankType();
	}

	private static Void loadRankType()
	{
		final HttpHelper.HttpResult result = ApiRequests.fetchServerConfig();
		if (result.success && result.statusCode == 200)
		{
			try
			{
				// A malformed body or a missing "ranklist" key raises JSONException, which is
				// swallowed and leaves the stored value unchanged.
				final JSONObject object = new JSONObject(result.content);
				// 保存排行类型
				if (object.optInt("errno", -1) == 0)
					UserPrefs.saveString("ranklist_type", object.getString("ranklist"));
			} catch (JSONException e)
			{
			}
		}
		return null;
	}

}
