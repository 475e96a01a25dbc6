/*
 * Requests user_perm with a GET whose type parameter is left empty, and passes the response body
 * to any callback under "resultStr" with result code 1.
 */
package com.dalleno.dynamic.blog2;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public final class UserPermTask extends AsyncTask {
	
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... params) {

		// Any params passed in are ignored, because the type value is fixed here.
		String paramType = "";

		String resultStr = null;

		final String url = "http://user.chatapp.example/user_perm.php?type="
				+ paramType;

		final HttpResult httpResult = new HttpHelper().get(url);

		 	if(httpResult.success&&httpResult.statusCode == 200) {
				resultStr = httpResult.content;
			}

		


		
		// Failed requests, non-200 statuses and blank bodies all become an empty string.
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
			callback.onResult(1, data);
		}

	}

	public UserPermTask(ResultCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
	}

}
