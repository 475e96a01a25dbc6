package com.dalleno.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Table user_lock of the user's database: per chat peer whether the chat is locked (islock
 * "true"/"false") and the unlock number drawn for it.
 */
public final class UserLockDao {
	private final SQLiteDatabase db;

	private UserLockDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static UserLockDao getInstance(String userId) {
		return new UserLockDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	/** The peer's row as "userid", "islock" and "unlockNum"; empty when there is none. */
	public Map<String, String> getLockInfo(String userid) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = db.query("user_lock", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				map.put("userid", userid);
				map.put("islock", cursor.getString(cursor.getColumnIndex("islock")));
				map.put("unlockNum", cursor.getString(cursor.getColumnIndex("unlock_num")));
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	/** Stores the peer's lock, replacing an earlier one. */
	public void saveLock(String userid, String islock, String unlockNum) {
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("islock", islock);
		values.put("unlock_num", unlockNum);
		db.insertWithOnConflict("user_lock", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
