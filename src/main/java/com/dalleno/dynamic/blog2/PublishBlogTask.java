/*
 * Publishes a blog post by POSTing a file path, text and camera value, and tells a
 * PubVideoBlogActivity callback with code 1 whether the server accepted it. publishBlog returns
 * true only for a 200 reply whose JSON has errno 0.
 */
package com.dalleno.dynamic.blog2;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.dynamic.view.PubVideoBlogActivity;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PublishBlogTask extends AsyncTask {
	
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... params) {

		// Expects a String array of file path, content text and camera value, in that order.
		String paramFilePath = ((String[]) params)[0];
		String paramContent = ((String[]) params)[1];

		String camera = ((String[]) params)[2];

		return publishBlog(paramFilePath, paramContent,camera);
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		Boolean bool = (Boolean) result;
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		data.put("result", bool);
	
		if (null != callback && callback instanceof PubVideoBlogActivity) {
			callback.onResult(1, data);
		}

	}

	public PublishBlogTask(ResultCallback iAscTaskCallBack) {
		this.callback = iAscTaskCallBack;
	}

	private static Boolean publishBlog(String... params) {
		String path = params[0];		
		String content = params[1];
		String camera = params[2];
		
		final HttpHelper httpHelper = new HttpHelper();
		final PostParams postParams = new PostParams();

		// The path goes in with the extra true flag, unlike the plain text fields below, and
		// videotime is always sent as 0.
		postParams.add("attachment", path, true);
		postParams.add("content", content);
		postParams.add("camera", camera);
		postParams.add("videotime", "" + 0);
		
		final HttpResult httpResult = httpHelper.post("http://blogvideo.chatapp.example/blog_publish.php",	postParams);

		if(httpResult.success&&httpResult.statusCode == 200) {
			
			try {
				final JSONObject jsonObject = new JSONObject(
						httpResult.content);
				if (jsonObject.has("errno")
						&& jsonObject.getInt("errno") == 0) {
					return true;
				}
			} catch (Exception e) {

			}
			
		}
		

		// Reached on a failed request, a non-200 status, a JSON parse error, or an errno that is
		// missing or not 0.
		return false;
	}
}
