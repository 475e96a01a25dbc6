/*
 * Loads up to 100 guard entries for a user, replaces that user's entries in the local
 * WatchListStore, and reports the list under "list" to a weakly held callback. It extends
 * android.os.AsyncTask, whose doInBackground runs off the main thread and whose onPostExecute runs
 * on it. The store instance is chosen by the logged-in user id read from preferences, while the
 * entries are keyed by the requested user id. MyInfoActivity receives type 2 and
 * UserInfoDetailActivity receives type 9.
 */
package com.dalleno.more.task;

import android.os.AsyncTask;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.user.store.WatchListStore;
import com.dalleno.user.model.UserGuardInfo;
import com.dorrerel.tools.SharePreferenceHelp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WatchListLoadTask extends AsyncTask {
	/**
	 * Weak, so the task does not keep the screen alive; a cleared reference means no delivery.
	 */
	private WeakReference<ResultCallback> activityRef;

	@Override
	protected final Object doInBackground(Object... objs) {
		String[] params = (String[]) objs;
		String userId = params[0];

		ArrayList<UserGuardInfo> niceList = new ArrayList<UserGuardInfo>();

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("userid", userId);
		postParams.add("offset", "0");
		// One request with offset 0 and limit 100; no further pages are requested.
		postParams.add("limit", "100");

		HttpHelper.HttpResult httpRes = httpHelper.post("http://friend.chatapp.example/watchlist", postParams);
		if (httpRes.success && httpRes.statusCode == 200 && httpRes.content != null) {
			SharePreferenceHelp sp = SharePreferenceHelp.getInstance(ApplicationBase.instance);
			String myUserId = sp.getStringValue("userid");
			// The store is chosen by the logged-in user's id, not by the userId being queried.
			WatchListStore store = WatchListStore.getInstance(myUserId);

			ResponseParser respParser = new ResponseParser();
			niceList = respParser.parseGuards(userId, httpRes.content);

			// Clearing runs before adding, so after a good response the store holds exactly the
			// newly parsed entries for userId, or none if the list is empty. A failed request
			// leaves the store unchanged.
			store.clearWatchList(userId);
			// Guards against a null result from parseGuards. That null is still returned and
			// placed under "list".
			if (niceList != null && niceList.size() > 0) {
				for (int i = 0; i < niceList.size(); i++) {
					store.addWatch(userId, niceList.get(i));
				}
			}

			return niceList;
		} else {
			return niceList;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList niceList = (ArrayList) result;

		Map<String, Object> args = new HashMap<String, Object>();
		args.put("list", niceList);

		if (activityRef != null) {
			ResultCallback cb = activityRef.get();
			if (cb != null) {
				// The else-if means at most one onResult call; callbacks of other classes get
				// none.
				if (cb instanceof MyInfoActivity) {
					cb.onResult(2, args);
				} else if (cb instanceof UserInfoDetailActivity) {
					cb.onResult(9, args);
				}
			}
		}
	}

	public WatchListLoadTask(ResultCallback callback) {
		this.activityRef = new WeakReference<ResultCallback>(callback);
	}
}
