/*
 * Loads up to 100 visitor entries of a given type, starting at offset 0, and passes them to a
 * callback under an id chosen by the caller. doInBackground builds a GET URL from the type string
 * and parses a non-blank 200 reply with ResponseParser.parseVisitors. onPostExecute puts the list
 * and its size into the callback map.
 */
package com.dalleno.view.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.entity.VisitorEntity;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访问加载任务类
 * 
 */
public final class FetchVisitorListTask extends AsyncTask {

	private ResultCallback callBack = null;
	/**
	 * Id handed back to onResult so one callback can tell this task's results apart from those of
	 * other tasks.
	 */
	private int callbackId = 0;

	@Override
	protected final void onPostExecute(Object object) {
		@SuppressWarnings("unchecked")
		List<VisitorEntity> result = (List<VisitorEntity>) object;
		super.onPostExecute(result);

		Map<String, Object> cbMap = new HashMap<String, Object>();
		cbMap.put("list", result);
		// A null list, which comes back whenever the status is not 200 or the body is blank, is
		// reported as a count of 0.
		cbMap.put("visitorNum", result != null ? result.size() : 0);

		if (callBack != null) {
			callBack.onResult(callbackId, cbMap);
		}
	}

	@Override
	protected final Object doInBackground(Object... _params) {
		// Execute must be called with String arguments; the first is the visitor type, placed into
		// the query string as given.
		String[] params = (String[]) _params;
		List<VisitorEntity> list = null;
		String type = params[0];
		String url = "http://visits.api.example/visitorlist.php?type="
				+ type + "&offset=0&limit=100";
		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.HttpResult httpResult = httpHelper.get(url);

		if (httpResult.statusCode == 200) {
			String json = httpResult.content;

			if (!ConstellationUtil2.isBlank(json)) {
				ResponseParser parser = new ResponseParser();
				list = parser.parseVisitors(json, type);
			}
		}

		return list;
	}

	public FetchVisitorListTask(ResultCallback activity, int id) {
		callBack = activity;
		this.callbackId = id;
	}

}
