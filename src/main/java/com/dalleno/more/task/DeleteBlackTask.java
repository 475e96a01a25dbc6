/*
 * Removes a user from the blacklist on the server and, when the server reports success, also from
 * the local list through UserManager. doInBackground returns true only in that case and false
 * otherwise. onPostExecute reports the Boolean under "suc" with type 2, but only to a
 * BlackListActivity.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.view.BlackListActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 从黑名单中移除
 * 
 */
public final class DeleteBlackTask extends AsyncTask {
	/**
	 * Held strongly and checked against BlackListActivity before use.
	 */
	private ResultCallback callback = null;

	@Override
	protected final Object doInBackground(Object... objs) {
		String[] params = (String[]) objs;
		String userId = params[0];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("userid", userId);

		HttpHelper.HttpResult httpRes = httpHelper.post("http://friend.chatapp.example/delblack.php", postParams);
		if (httpRes.success && httpRes.statusCode == 200) {
			new ResponseParser();
			boolean isSuccess = ResponseParser.isSuccess(httpRes.content);
			AppLogs.warnWithTag("dev_one", "删除成功" + httpRes.content);
			// The local removal runs only after the server confirms, so a failed request leaves
			// the local blacklist as it was.
			if (isSuccess) {
				UserManager userMgr = new UserManager();
				// params[0] is the same id that was posted as "userid".
				userMgr.removeFromBlacklist(params[0]);
				return isSuccess;
			}
		}
		// Reached on a transport failure, a non-200 status or a response that isSuccess rejects.
		return false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean suc = (Boolean) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("suc", suc);

		if (callback != null && callback instanceof BlackListActivity) {
			callback.onResult(2, args);
		}
	}

	public DeleteBlackTask(ResultCallback callback) {
		this.callback = callback;
	}
}
