/*
 * Fetches a list over HTTP on the IntentService worker thread, reads a JSON body shaped as
 * data.list, joins the array items with commas and saves the result under the rtp_list preference.
 * A failed request, a non-200 status, an empty body or a JSON error returns early and leaves the
 * saved value unchanged.
 */
package com.dalleno.common.service;

import android.content.Intent;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRtpListIntentService extends BaseTaskIntentService {
	
	public GetRtpListIntentService() {
		super("GetRtpListIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		HttpHelper hh = new HttpHelper();
		HttpHelper.HttpResult hr = hh.get("http://sys.example/rtpserv.php");
		AppLogs.warnWithTag("GetRtpListIntentService", "Rtp list result: " + hr.content);
		if(!hr.success || hr.statusCode != 200){
			return;
		}
		try {
			if(StringUtil2.isEmpty(hr.content)){
				return;
			}
			JSONObject json = new JSONObject(hr.content);
			JSONArray mcivJsONArray = null;
			if(json.has("data")){
				JSONObject data = json.getJSONObject("data");
				if(data != null && data.has("list")){
					mcivJsONArray = data.getJSONArray("list");
				}
			}
			// Commas go only between items, so [a, b, c] gives "a,b,c". An empty list saves an
			// empty string, while a missing data or list key saves nothing.
			StringBuilder sBuilder = new StringBuilder();
			if(mcivJsONArray != null){
				for(int i = 0; i < mcivJsONArray.length(); i++){
					sBuilder.append(mcivJsONArray.getString(i)).append(i+1==mcivJsONArray.length()?"":",");
				}
				ApplicationBase.prefs.edit().putString("rtp_list", sBuilder.toString()).commit();
			}
		} catch (JSONException e) {
			AppLogs.warnWithTag("GetRtpListIntentService", "GetMedalListActivity rtp list failed.");
			return;
		}
	}

}
