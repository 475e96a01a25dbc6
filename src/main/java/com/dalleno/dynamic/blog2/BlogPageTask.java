/*
 * Fetches one page of blog posts by POSTing user id, offset, limit and timestamp, then passes the
 * raw response body to the callback with result code 0. A failed request, a non-200 status or a
 * blank body reaches the callback as an empty string under "resultStr".
 */
package com.dalleno.dynamic.blog2;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class BlogPageTask extends AsyncTask {
	
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... params) {

		// Expects a String array of at least four elements: user id, offset, limit and timestamp,
		// in that order.
		String paramUserId = ((String[]) params)[0];
		String paramOffset = ((String[]) params)[1];
		String paramLimit = ((String[]) params)[2];
		String paramTimestamp = ((String[]) params)[3];

		String resultStr = null;

		// Offset and limit are turned into integers before sending, while the timestamp is passed
		// on as the caller's string.
		int offset = ConstellationUtil2.parseInteger(paramOffset);
		int limit = ConstellationUtil2.parseInteger(paramLimit);

		final Integer limit2 = limit;
		final Integer offset2 = offset;
		final HttpHelper httpHelper = new HttpHelper();
		final PostParams postParams = new PostParams();

		postParams.add("userid", paramUserId);
		postParams.add("offset", offset2);
		postParams.add("limit", limit2);
		postParams.add("timestamp", paramTimestamp);
		// The feed (DynamicActivity) also sends its tab and gender filter.
		if (((String[]) params).length > 5) {
			postParams.add("type", ((String[]) params)[4]);
			postParams.add("gender", ((String[]) params)[5]);
		}

		final HttpResult httpResult = httpHelper.post("http://blogvideo.chatapp.example/blog_list.php", postParams);

		 	if(httpResult.success&&httpResult.statusCode == 200) {
				resultStr = httpResult.content;
			}

		


		
		if(ConstellationUtil2.isBlank(resultStr))
		{
			resultStr = "";
		}
		
		return resultStr;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		String resultStr = (String)result;
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put("resultStr", resultStr);
	
		if (null != callback) {
			callback.onResult(0, data);
		}

	}

	public BlogPageTask(ResultCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
	}

}
