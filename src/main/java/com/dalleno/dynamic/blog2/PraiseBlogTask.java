/*
 * Sends a "flower" praise for one blog post and reports the server's errno, its message and the
 * list position to a BlogAdapter with result code 2. praiseBlog runs in the background and stores
 * position and message in fields that onPostExecute reads afterwards.
 */
package com.dalleno.dynamic.blog2;

import android.os.AsyncTask;

import com.dalleno.common.util.JsonUtil;
import com.dalleno.dynamic.blog.BlogAdapter;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.nearby.callback.ResultCallback;
import com.dorrerel.tools.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 * 
 */
public final class PraiseBlogTask extends AsyncTask {

	/**
	 * Held weakly, so an adapter that has been collected simply gets no result.
	 */
	private WeakReference<ResultCallback> callbackRef;
	private int position = 0;
	/**
	 * Default message, kept when the server gives no usable reply.
	 */
	private String content = "请稍后再试";

	@Override
	protected final Object doInBackground(Object... params) {
		return praiseBlog(((String[]) params));
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer bbe = (Integer) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", bbe);
		data.put("mPosition", position);
		data.put("content", content);
		if (callbackRef != null) {
			ResultCallback mCallback = callbackRef.get();
			if (null != mCallback && mCallback instanceof BlogAdapter) {
				mCallback.onResult(2, data);
			}
		}
	}

	public PraiseBlogTask(ResultCallback iAscTaskCallBack) {
		callbackRef = new WeakReference<ResultCallback>(iAscTaskCallBack);
	}

	private Integer praiseBlog(String... params) {
		// Element 0 is the blog id and element 1 is the item's list position, which is echoed back
		// as "mPosition".
		String blogId = params[0];

		final HttpHelper httpHelper = new HttpHelper();
		final PostParams postParams = new PostParams();

		postParams.add("blog_id", blogId);
		postParams.add("type", "flower");

		final HttpResult httpResult = httpHelper.post("http://blogvideo.chatapp.example/blog_praise.php",	postParams);
		
		position = StringUtil.cInt(params[1]);
		
		if (httpResult.success&&httpResult.statusCode == 200) {
			// This local shadows the field, so the server message has to be written through
			// this.content.
			final String content = httpResult.content;
			if (null != content) {
				JSONObject jsonObj = JsonUtil.parseJsonObject(content);
				if (null != jsonObj && jsonObj.has("errno")) {
					try {
						int errno = jsonObj.getInt("errno");
						this.content = jsonObj.getString("content");
						return errno;
					} catch (JSONException e) {
					}
				}
			}
		}
		

		// A result of -1 covers a failed request, a non-200 status, unparsable JSON and a reply
		// without errno or content.
		return -1;
	}
}
