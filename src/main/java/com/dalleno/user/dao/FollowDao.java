package com.dalleno.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.GsonHelper;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's follow relations (table follow of the user's database): per other user the relation
 * as isfollowed gives it ("1" both ways, "2" followed by me, "3" following me, "0" none) and its
 * date. Also reads the cached profiles.
 */
public final class FollowDao {
	private final SQLiteDatabase db;

	private FollowDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static FollowDao getInstance(String userId) {
		return new FollowDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public boolean exists(String userid) {
		Cursor cursor = db.query("follow", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public boolean insert(String userid, String follow, String dateline) {
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("follow", follow);
		values.put("dateline", dateline);
		return db.insert("follow", null, values) != -1;
	}

	public boolean update(String userid, String follow, String dateline) {
		ContentValues values = new ContentValues();
		values.put("follow", follow);
		values.put("dateline", dateline);
		return db.update("follow", values, "userid=?", new String[] { userid }) > 0;
	}

	/** The stored relation as a number, 0 when there is none. */
	public int getFollowRelation(String userid) {
		Cursor cursor = db.query("follow", new String[] { "follow" }, "userid=?", new String[] { userid }, null,
				null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The cached profile of the user, or null. */
	public UserInfo findUser(String userid) {
		String json = UserInfoDao.readInfo(db, userid);
		return json == null ? null : GsonHelper.gson.fromJson(json, UserInfo.class);
	}

	/** The users in this relation, the latest first, with their cached profiles. */
	public List<UserBaseInfo> listUsers(String follow) {
		List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();
		Cursor cursor = db.rawQuery("SELECT f.userid, f.dateline, u.info FROM follow f"
				+ " LEFT JOIN user_info u ON u.userid = f.userid WHERE f.follow=? ORDER BY f.dateline DESC",
				new String[] { follow });
		try {
			while (cursor.moveToNext()) {
				list.add(UserInfoDao.toBaseInfo(cursor.getString(2), cursor.getString(0), cursor.getString(1), follow));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
