/*
 * Loads up to 100 of a user's blog posts in one request and turns each JSON entry into a
 * BlogBaseEntity. fetchBlogList runs in the background, returns the list and stores the server's
 * total in count. onPostExecute then sends both to MyInfoActivity with code 4 or to
 * UserInfoDetailActivity with code 13. Any failure yields an empty list rather than null.
 */
package com.dalleno.dynamic.blog2;

import android.os.AsyncTask;

import com.dalleno.common.util.JsonUtil;
import com.dalleno.dynamic.entity.BlogBaseEntity;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.view.UserInfoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户博客列表
 * 
 */
public final class UserBlogListTask extends AsyncTask {

	private WeakReference<ResultCallback> callbackRef;
	/**
	 * Count string supplied by the server, left empty when the reply lacks it or the request
	 * fails.
	 */
	private String count = "";
	private int taskId = 0;

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchBlogList(((String[]) params));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList<BlogBaseEntity> bbeList = (ArrayList<BlogBaseEntity>) result;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("list", bbeList);
		data.put("count", count);
		if (callbackRef != null) {
			ResultCallback mCallback = callbackRef.get();
			if (null != mCallback) {
				// The two type checks are independent, and other callback types get no result.
				if (mCallback instanceof MyInfoActivity) {
					mCallback.onResult(4, data);
				}
				if (mCallback instanceof UserInfoDetailActivity) {
					mCallback.onResult(13, data);
				}
			}

		}
	}

	public UserBlogListTask(ResultCallback iAscTaskCallBack, int taskId) {
		callbackRef = new WeakReference<ResultCallback>(iAscTaskCallBack);
		this.taskId = taskId;
	}

	private ArrayList<BlogBaseEntity> fetchBlogList(String... params) {

		// Only element 0, the user id, is read; offset 0 and limit 100 are fixed.
		String paramUserId = params[0];

		ArrayList<BlogBaseEntity> bbeList = new ArrayList<BlogBaseEntity>();

		final HttpHelper httpHelper = new HttpHelper();
		final PostParams postParams = new PostParams();

		postParams.add("userid", paramUserId);
		postParams.add("offset", "" + 0);
		postParams.add("limit", "" + 100);

		final HttpResult httpResult = httpHelper.post("http://blogvideo.chatapp.example/blog_general.php", postParams);

		if (!(httpResult.success&&httpResult.statusCode == 200)) {
			return bbeList;
		}

		final String content = httpResult.content;

		if (null == content) {
			return bbeList;
		}

		// 获取data数组
		JSONObject jsonObj = JsonUtil.parseJsonObject(content);
		if (null != jsonObj) {
			int errno = -1;
			if (jsonObj.has("errno")) {
				try {
					// errno is assigned before count is read, so a reply without count still lets
					// the list be parsed when errno is 0.
					errno = jsonObj.getInt("errno");
					count = jsonObj.getString("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errno == 0 && jsonObj.has("data")) {
					// 数据正常
					JSONArray dataArray = JsonUtil.getJsonArray(jsonObj, "data");
					if (null != dataArray && dataArray.length() > 0) {
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jo;
							try {
								// Entries missing id or picture throw and are skipped, while
								// status and is_pay are optional. For example, three entries with
								// one lacking picture give a two-item list.
								jo = dataArray.getJSONObject(i);
								BlogBaseEntity bbe = new BlogBaseEntity();
								bbe.setId(jo.getString("id"));
								bbe.setPicture(jo.getString("picture"));
								if (jo.has("status")) {
									bbe.setStatus(jo.getString("status"));
								}
								if(jo.has("is_pay"))
								{
									bbe.setIs_pay(jo.getString("is_pay"));
								}
								
								bbeList.add(bbe);
							} catch (JSONException e) {
							}

						}
					}
				}
			}
		}

		return bbeList;

	}
}
