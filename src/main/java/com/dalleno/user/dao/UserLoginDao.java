package com.dalleno.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;
import com.dalleno.user.model.UserLoginInfo;

/**
 * The saved login (table user_login of the user's database): account name, password, token and
 * the few profile fields the login answer carries, per user id.
 */
public final class UserLoginDao {
	private final SQLiteDatabase db;

	private UserLoginDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static UserLoginDao getInstance(String userId) {
		return new UserLoginDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public boolean exists(String userid) {
		Cursor cursor = db.query("user_login", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void insert(UserLoginInfo info) {
		db.insert("user_login", null, toValues(info));
	}

	public void update(UserLoginInfo info) {
		db.update("user_login", toValues(info), "userid=?", new String[] { info.getUserid() });
	}

	public void savePassword(String password, String userid) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		db.update("user_login", values, "userid=?", new String[] { userid });
	}

	public void updateGender(String gender, String userid) {
		ContentValues values = new ContentValues();
		values.put("gender", gender);
		db.update("user_login", values, "userid=?", new String[] { userid });
	}

	/** The saved login of this database, or null when there is none. */
	public UserLoginInfo getLoginInfo() {
		Cursor cursor = db.query("user_login", null, null, null, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserLoginInfo info = new UserLoginInfo();
			info.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			info.setToken(cursor.getString(cursor.getColumnIndex("token")));
			info.setLoginUserName(cursor.getString(cursor.getColumnIndex("login_name")));
			info.setUserPassword(cursor.getString(cursor.getColumnIndex("password")));
			info.setUserCountry(cursor.getString(cursor.getColumnIndex("country")));
			info.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			info.setIsblank(cursor.getString(cursor.getColumnIndex("isblank")));
			return info;
		} finally {
			cursor.close();
		}
	}

	private static ContentValues toValues(UserLoginInfo info) {
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserid());
		values.put("token", info.getToken());
		values.put("login_name", info.getLoginUserName());
		values.put("password", info.getUserPassword());
		values.put("country", info.getUserCountry());
		values.put("gender", info.getGender());
		values.put("avatar", info.getAvatar());
		values.put("isblank", info.getIsblank());
		return values;
	}
}
