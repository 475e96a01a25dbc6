/*
 * Removes a user from the server-side blacklist, then notifies the app and the calling screen.
 * doInBackground stores the user id in a field so that, on success, onPostExecute can put it into
 * a broadcast with the recover action. removeBlackList posts the id as "userid" and relies on
 * ResponseParser.isSuccess for a 200 reply. The "suc" flag goes to the callback with code 6 for
 * UserInfoDetailActivity or code 3 for BlackListActivity; other callback types get nothing.
 */
package com.dalleno.more.task;

import android.content.Intent;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.more.view.BlackListActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;

import java.util.HashMap;
import java.util.Map;

public final class UnblackTask extends AsyncTask {

	/**
	 * Written on the background thread and read in onPostExecute, which runs afterwards, so the
	 * broadcast carries the same id that was posted.
	 */
	private String userId = "";
	private ResultCallback callback = null;

	public UnblackTask(ResultCallback iAscTaskCallBack) {
		super();
		this.callback = iAscTaskCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.userId = ((String[]) params)[0];

		return removeBlackList(this.userId);
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean status = (Boolean) result;
		// Unboxing cannot fail here, since removeBlackList returns a primitive boolean that
		// arrives boxed.
		if (status) {
			// 发送全局广播，通知各页面黑名单信息有变化
			Intent i = new Intent("com.dalleno.friend.black.recover.action");
			i.putExtra("userid", userId);
			// Broadcast before the callback, so other listeners may see the change before the
			// calling screen does.
			ApplicationBase.instance.sendBroadcast(i);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("suc", status);
		if (this.callback != null) {
			if (callback instanceof UserInfoDetailActivity) {
				this.callback.onResult(6, param);
			}

			if (callback instanceof BlackListActivity) {
				this.callback.onResult(
						3, param);
			}
		}
	}

	private boolean removeBlackList(String param) {

		HttpHelper client = new HttpHelper();
		PostParams params = new PostParams();
		params.add("userid", param);

		HttpResult result = client.post("http://friend.chatapp.example/revertblack.php", params);

		if (result.success) {
			if (result.statusCode == 200) {

				boolean status = new ResponseParser()
						.isSuccess(result.content);

				AppLogs.warnWithTag("wangwu", "是否移出成功"+result.content);
				
				if (status) {
					return true;
				}
			}
		}

		return false;
	}

}
