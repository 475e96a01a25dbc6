/*
 * Loads a page of a user's chat partners and passes it to the callback under "list" with type 1.
 * doInBackground posts userid, offset and limit. A good response is parsed by parseMyPartners;
 * otherwise an empty list is returned, so onPostExecute still notifies the callback.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatterListLoadTask extends AsyncTask {
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... objs) {
		// The order is fixed: user id, then offset, then limit. An array with fewer than three
		// entries throws ArrayIndexOutOfBoundsException.
		String[] params = (String[]) objs;
		String userId = params[0];
		String offset = params[1];
		String limit = params[2];

		List chatterList = new ArrayList();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("userid", userId);
		postParams.add("offset", offset);
		postParams.add("limit", limit);

		HttpHelper.HttpResult httpRes = httpHelper
				.post("http://user.chatapp.example/my_chatters.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			ResponseParser respParser = new ResponseParser();
			return respParser.parseMyPartners(httpRes.content);
		} else {
			return chatterList;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		List chatterList = (List) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", chatterList);

		// Any non-null callback is notified, including after a failed request that leaves the list
		// empty.
		if (callback != null) {
			callback.onResult(1, args);
		}
	}

	public ChatterListLoadTask(ResultCallback callback) {
		this.callback = callback;
	}
}
