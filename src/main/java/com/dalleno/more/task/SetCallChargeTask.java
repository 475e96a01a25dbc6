/*
 * Sends the user's call-charge settings to the server in the background and reports whether the
 * server accepted them. The caller passes six strings in a fixed order: voice charge, video
 * charge, voice flag, video flag, sign text and avatar URL. setCallCharge posts these as form
 * fields along with an empty "online" field. The result is true only for a 200 reply whose JSON
 * "errno" is 0. onPostExecute wraps the result under "suc" and calls back with code 2, only if the
 * callback is a ChargeSetActivity.
 */
package com.dalleno.more.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.more.view.ChargeSetActivity;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SetCallChargeTask extends AsyncTask {

	private ResultCallback callback = null;

	public SetCallChargeTask(ResultCallback iAscTaskCallBack) {
		super();
		this.callback = iAscTaskCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {

		String[] getParams = ((String[]) params);

		return setCallCharge(getParams);
	}

	@Override
	protected void onPostExecute(Object result) {

		// Never null here, because setCallCharge returns only true or false.
		Boolean status = (Boolean) result;

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("suc", status);

		if (this.callback != null) {

			if (callback instanceof ChargeSetActivity) {
				this.callback.onResult(2,
						param);

			}
		}

	}

	private static Boolean setCallCharge(String... params) {

		// Fewer than six parameters throws ArrayIndexOutOfBoundsException on the background
		// thread.
		String voiceCharge = params[0];
		String videoCharge = params[1];
		String voiceStatus = params[2];
		String videoStatus = params[3];
		String signText = params[4];
		String thumbUrl = params[5];

		HttpHelper client = new HttpHelper();

		PostParams param = new PostParams();

		param.add("voiceid", voiceCharge);
		param.add("videoid", videoCharge);
		param.add("isvoice", voiceStatus);
		param.add("isvideo", videoStatus);
		param.add("signtext", signText);
		param.add("avatar", thumbUrl);
		param.add("online", "");

		HttpResult result = client.post("http://setting.chatapp.example/setcallcharge.php", param);

		if (result.success) {
			if (result.statusCode == 200) {
				try {
					if ((!ConstellationUtil2.isBlank(result.content))) {
						JSONObject resJson = JsonUtil
								.parseJsonObject(result.content);

						if (resJson.has("errno")) {
							if (resJson.getInt("errno") == 0) {
								return true;
							}
						}
					}
				} catch (Exception e) {
					// A reply that is not valid JSON, or whose "errno" is not an integer, counts
					// as failure.
					return false;
				}
			}
		}

		return false;

	}

}
