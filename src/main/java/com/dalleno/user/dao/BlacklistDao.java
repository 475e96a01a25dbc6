package com.dalleno.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;
import com.dalleno.nearby.entity.UserBaseInfo;

import java.util.ArrayList;

/**
 * The user's blacklist (table blacklist of the user's database): the blocked user ids with the
 * time each was added.
 */
public final class BlacklistDao {
	private final SQLiteDatabase db;

	private BlacklistDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static BlacklistDao getInstance(String userId) {
		return new BlacklistDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public boolean exists(String userid) {
		Cursor cursor = db.query("blacklist", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public boolean insert(String userid, String datetime) {
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("dateline", datetime);
		return db.insert("blacklist", null, values) != -1;
	}

	public boolean delete(String userid) {
		return db.delete("blacklist", "userid=?", new String[] { userid }) > 0;
	}

	/** The blocked users, the latest first, with their cached profiles. */
	public ArrayList<UserBaseInfo> getAll() {
		ArrayList<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		Cursor cursor = db.rawQuery("SELECT b.userid, b.dateline, u.info FROM blacklist b"
				+ " LEFT JOIN user_info u ON u.userid = b.userid ORDER BY b.dateline DESC", null);
		try {
			while (cursor.moveToNext()) {
				list.add(UserInfoDao.toBaseInfo(cursor.getString(2), cursor.getString(0), cursor.getString(1), null));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
