/*
 * Reads the ad row with the highest id from the "adinfo" table and maps its columns onto an
 * AdInfo, returning null when the table is empty or the query fails.
 */
package com.dalleno.ad.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.ad.entity.AdInfo;
import com.dalleno.common.db.BaseCursorDao;

public final class AdInfoDao extends BaseCursorDao {

	public AdInfoDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}
	
	public final AdInfo getLatestAd(){
		AdInfo adInfo = null;
		Cursor cursor = null;
		try {
			// Sorting by id descending makes the first row the latest one; every row is still
			// selected, and only the first is read.
			cursor = query("adinfo", null, null, null, "id desc");//without limit
			if (cursor != null){
				if (cursor.moveToNext()) {
					adInfo = new AdInfo();
					adInfo.set_id(cursor.getString(cursor.getColumnIndex("_id")));
					adInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
					adInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					adInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					adInfo.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
					adInfo.setFailtime(cursor.getString(cursor.getColumnIndex("failtime")));
					adInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
				}
				cursor.close();
			}
		}
		catch (Exception ex) {
			// Exceptions are swallowed after closing the cursor, so a failure during mapping
			// returns whatever adInfo holds at that point, possibly null.
			if (cursor != null){
				cursor.close();
			}
		}
		return adInfo;
	}
}
