package com.dalleno.user.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.GsonHelper;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.user.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The user's cache of profiles (table user_info of the user's database): per user id the
 * UserInfo as JSON, and the praise count of the avatar.
 */
public final class UserInfoDao {
	/** The UserInfo members a base-info update writes (the fields of a UserBaseInfo). */
	private static final String[] BASE_FIELDS = { "nickname", "avatar", "signtext", "remarkName", "age",
			"gender", "signsound", "level", "star_level", "vip_level", "distance", "lastlogin", "goldcoin",
			"signsoundtime" };

	private final SQLiteDatabase db;

	private UserInfoDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static UserInfoDao getInstance(String userId) {
		return new UserInfoDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public boolean exists(String userid) {
		return readInfo(db, userid) != null;
	}

	public boolean insert(UserInfo info) {
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserid());
		values.put("info", GsonHelper.gson.toJson(info));
		return db.insert("user_info", null, values) != -1;
	}

	/** Rewrites the whole stored profile; false when the user is not cached. */
	public boolean update(UserInfo info) {
		return writeInfo(info.getUserid(), GsonHelper.gson.toJson(info));
	}

	/** Writes only the base fields (BASE_FIELDS) into the stored profile. */
	public void updateBaseInfo(UserInfo info) {
		String stored = readInfo(db, info.getUserid());
		if (stored != null) {
			JsonObject json = new JsonParser().parse(stored).getAsJsonObject();
			JsonObject fresh = GsonHelper.gson.toJsonTree(info).getAsJsonObject();
			for (String field : BASE_FIELDS) {
				json.add(field, fresh.get(field));
			}
			writeInfo(info.getUserid(), json.toString());
		}
	}

	public void updatePraiseCount(String userid, String count) {
		ContentValues values = new ContentValues();
		values.put("praise", count);
		db.update("user_info", values, "userid=?", new String[] { userid });
	}

	private boolean writeInfo(String userid, String json) {
		ContentValues values = new ContentValues();
		values.put("info", json);
		return db.update("user_info", values, "userid=?", new String[] { userid }) > 0;
	}

	/** The stored profile JSON of the user, or null. */
	static String readInfo(SQLiteDatabase db, String userid) {
		Cursor cursor = db.query("user_info", new String[] { "info" }, "userid=?", new String[] { userid }, null,
				null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * A list entry for the user: the cached profile (just the id when there is none) with the
	 * remark, the date of the list entry and, when given, the follow relation.
	 */
	static UserBaseInfo toBaseInfo(String infoJson, String userid, String dateline, String isfollowed) {
		JsonObject json = infoJson == null ? new JsonObject() : new JsonParser().parse(infoJson).getAsJsonObject();
		json.addProperty("userid", userid);
		if (json.has("remarkName")) {
			json.add("remark", json.get("remarkName"));
		}
		json.addProperty("dateline", dateline);
		if (isfollowed != null) {
			json.addProperty("isfollowed", isfollowed);
		}
		return GsonHelper.gson.fromJson(json, UserBaseInfo.class);
	}
}
