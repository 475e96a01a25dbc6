package com.dalleno.ad.loader;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.ad.dao.AdInfoDao;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.nearby.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads stored full-screen ads (adinfo rows, pushed by ad_fullscreen) by id. For each ad the
 * callback gets resultCode 0 with url, duration, id and type when its page answers, or 401 when
 * the ad has no row or no url (the caller then deletes it). A page that does not answer adds one
 * to the row's failtime (rows at 3 are purged by the caller).
 */
public final class AdLoader extends AsyncTask {
	private final ResultCallback callback;

	public AdLoader(ResultCallback callback) {
		this.callback = callback;
	}

	public final void loadAds(String[] adIds) {
		execute((Object[]) adIds);
	}

	@Override
	protected Object doInBackground(Object... params) {
		AdInfoDao dao = new AdInfoDao(DatabaseManager.getInstance().getDatabase(ApplicationBase.loginInfo.getUserid()),
				ApplicationBase.instance);
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (Object param : params) {
			String id = (String) param;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			Cursor cs = dao.query("adinfo", null, "id = ?", new String[] { id }, null);
			try {
				if (cs == null || !cs.moveToNext() || ConstellationUtil2.isBlank(cs.getString(cs.getColumnIndex("url")))) {
					map.put("resultCode", 401);
					results.add(map);
					continue;
				}
				String url = cs.getString(cs.getColumnIndex("url"));
				HttpHelper.HttpResult page = new HttpHelper().get(url);
				if (page.success && page.statusCode == 200) {
					map.put("resultCode", 0);
					map.put("url", url);
					map.put("duration", cs.getString(cs.getColumnIndex("duration")));
					map.put("type", cs.getString(cs.getColumnIndex("type")));
					results.add(map);
				} else {
					ContentValues values = new ContentValues();
					values.put("failtime", String.valueOf(ConstellationUtil2.parseInt(cs.getString(cs.getColumnIndex("failtime"))) + 1));
					dao.update("adinfo", values, "id = ?", new String[] { id });
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
			}
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (callback == null) {
			return;
		}
		for (Map<String, Object> map : (List<Map<String, Object>>) result) {
			callback.onResult(1, map);
		}
	}
}
