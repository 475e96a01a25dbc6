/*
 * Downloads the gift catalogue, stores each category's data in UserPrefs under "giftlist_" plus
 * its key, and announces changes with a local broadcast. onHandleIntent stops silently at the
 * first missing piece: a failed or non-200 request, a null body, unparsable JSON, a nonzero errno,
 * or an absent "type" array or "data" object. The "type" array is compared with the copy saved on
 * the previous run. On the first run or on any difference, the remembered chosen type is cleared
 * and GIFT_LIST_REFRESH is sent through postTask.
 */
package com.dalleno.chat.asynctask;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalleno.common.service.BaseTaskIntentService;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftListIntentService extends BaseTaskIntentService {

	public GetGiftListIntentService() {
		super("GetGiftListIntentService");
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		HttpHelper.HttpResult result = ApiRequests.fetchGiftList();
		AppLogs.warnWithTag("GetGiftListIntentService", result.content);
		if (result.success && result.statusCode ==  HttpStatus.SC_OK) {
			if (result.content != null) {
				JSONObject jData = null;
				try {
					jData = new JSONObject(result.content);
				} catch (JSONException e) {
					AppLogs.warnWithTag("GetGiftListIntentService", "gift list json parse failed.");
				}

				// A parse failure leaves jData null, so it exits here as well; a missing errno
				// defaults to -1 and also exits.
				if (jData == null || jData.optInt("errno", -1) != 0) {
					return;
				}
				
				JSONArray typeArray = jData.optJSONArray("type");
				if (typeArray == null) {
					return;
				}
				
				JSONObject dataArray = jData.optJSONObject("data");
				if (dataArray == null) {
					return;
				}
				
				
				// Each entry in "type" names a key into "data", and entries that are not objects
				// or have an empty key are skipped. A key absent from "data" is still saved, as
				// optString's empty string.
				for (int i = 0; i < typeArray.length(); i++) {
					JSONObject jItem = typeArray.optJSONObject(i);
					if (jItem == null) continue;
					String key = jItem.optString("key");
					if ("".equals(key)) continue;
					String value = dataArray.optString(key);
					AppLogs.warnWithTag("GetGiftListIntentService", "key: " + key + "---value: " + value);
					UserPrefs.saveString("giftlist_" + key, value);
				}
				
				
				// isSame starts true only if a previous array was stored. On the first run the
				// stored value is null, so isSame is false; the "" default then differs from the
				// new array, so the chosen type is reset and the broadcast fires.
				boolean isSame = UserPrefs.getString("giftlist_type_array", null) != null;
				if (!UserPrefs.getString("giftlist_type_array", "").equals(typeArray.toString())) {
					isSame = false;
					UserPrefs.saveString("last_chosen_giftlist_type", "");
				}
				// Saved after the comparison so that the next run compares against this response.
				UserPrefs.saveString("giftlist_type_array", typeArray.toString());
				if (!isSame) {
					postTask(new Runnable() {
		                @Override
		                public void run() {
		                	LocalBroadcastManager.getInstance(GetGiftListIntentService.this)
		                	.sendBroadcast(new Intent("com.dalleno.intent.action.GIFT_LIST_REFRESH"));
		                }
		            });
				}
			}
		}
	}

}
