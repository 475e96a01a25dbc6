/*
 * Claims the reward for one task id and reports a Boolean under "result" with type 7. The result
 * is true only for a 200 response that ResponseParser.isSuccess accepts. A transport failure, any
 * other status or a rejected response all give false.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

public final class RewardClaimTask extends AsyncTask {
	private ResultCallback callback = null;
	private int callbackType = 7;

	@Override
	protected final Object doInBackground(Object... objs) {
		// Only the first element is read, and it is posted as "taskid".
		String taskId = ((String[]) objs)[0];

		HttpHelper httpHelper = new HttpHelper();
		HttpHelper.PostParams postParams = new HttpHelper.PostParams();
		postParams.add("taskid", taskId);
		HttpHelper.HttpResult httpRes = httpHelper.post("http://member.chatapp.example/getreward", postParams);
		if (httpRes.success && httpRes.statusCode == 200) {
			// isSuccess is static, so this instance is not used.
			new ResponseParser();
			boolean isSuccess = ResponseParser.isSuccess(httpRes.content);
			AppLogs.warnWithTag("dev_one", "领取是否成功=" + isSuccess);
			// Both branches return the same value that isSuccess holds.
			if (isSuccess == true) {
				return isSuccess;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean claimResult = (Boolean) result;
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("result", claimResult);

		if (callback != null) {
			callback.onResult(callbackType, args);
		}
	}

	public RewardClaimTask(ResultCallback callback) {
		this.callback = callback;
		this.callbackType = 7;
	}
}
