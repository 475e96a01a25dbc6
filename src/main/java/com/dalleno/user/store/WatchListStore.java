package com.dalleno.user.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;
import com.dalleno.user.model.UserGuardInfo;

/**
 * The watch (guard) lists last loaded, per watched user (table watch_list of the logged-in
 * user's database, owner_userid the user the list belongs to).
 */
public final class WatchListStore {
	private final SQLiteDatabase db;

	private WatchListStore(SQLiteDatabase db) {
		this.db = db;
	}

	public static WatchListStore getInstance(String userId) {
		return new WatchListStore(DatabaseManager.getInstance().getDatabase(userId));
	}

	public void clearWatchList(String ownerUserid) {
		db.delete("watch_list", "owner_userid=?", new String[] { ownerUserid });
	}

	public void addWatch(String ownerUserid, UserGuardInfo guard) {
		ContentValues values = new ContentValues();
		values.put("owner_userid", ownerUserid);
		values.put("userid", guard.getUserid());
		values.put("avatar", guard.getAvatar());
		values.put("username", guard.getUsername());
		values.put("nickname", guard.getNickname());
		values.put("friendly", guard.getFriendly());
		values.put("is_angel", guard.getIs_angel());
		values.put("gender", guard.getGender());
		values.put("watch_type", guard.getWatch_type());
		values.put("watch_name", guard.getWatch_name());
		values.put("watch_honor", guard.getWatch_honor());
		db.insert("watch_list", null, values);
	}
}
