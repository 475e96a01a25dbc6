package com.dalleno.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.common.db.DatabaseManager;

import java.util.LinkedList;

/**
 * The recent-conversations list of one user (table recent_message of the user's database): one
 * row per peer. A conversation whose peer is blacklisted (black 1) stays stored but is not
 * listed or counted.
 */
public final class RecentMessageDao {
	private final SQLiteDatabase db;

	private RecentMessageDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static RecentMessageDao getInstance(String userId) {
		return new RecentMessageDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	/** Inserts the peer's row, or replaces its values (the black mark kept). */
	public void save(RecentMessage rm) {
		ContentValues values = new ContentValues();
		values.put("userid", rm.getUserid());
		values.put("nickname", rm.getNickname());
		values.put("avatar_url", rm.getAvatarUrl());
		values.put("msg_id", rm.getMsgId());
		values.put("body", rm.getBody());
		values.put("comm_type", rm.getCommType());
		values.put("type", rm.getType());
		values.put("msg_state", rm.getMsgState());
		values.put("create_time", rm.getCreateTime());
		values.put("unread_count", rm.getUnreadCount());
		values.put("distance", rm.getDistance());
		if (db.update("recent_message", values, "userid=?", new String[] { rm.getUserid() }) == 0) {
			db.insert("recent_message", null, values);
		}
	}

	/** The listed conversations, the latest first. */
	public LinkedList<RecentMessage> loadRecent() {
		LinkedList<RecentMessage> list = new LinkedList<RecentMessage>();
		Cursor cursor = db.query("recent_message", null, "black=0", null, null, null, "create_time DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The peer's row, or null. */
	public RecentMessage findByUser(String userid) {
		Cursor cursor = db.query("recent_message", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** The unread messages of all listed conversations. */
	public int countUnread() {
		return sum("SELECT SUM(unread_count) FROM recent_message WHERE black=0", null);
	}

	/** The unread messages of the listed conversations other than the one with this peer. */
	public int getUnreadCount(String exceptUserid) {
		return sum("SELECT SUM(unread_count) FROM recent_message WHERE black=0 AND userid<>?",
				new String[] { exceptUserid });
	}

	public void clearUnread(String userid) {
		ContentValues values = new ContentValues();
		values.put("unread_count", 0);
		db.update("recent_message", values, "userid=?", new String[] { userid });
	}

	/** Sets msgState on the row whose last message is msgId; true when there is one. */
	public boolean updateState(String msgId, int state) {
		ContentValues values = new ContentValues();
		values.put("msg_state", state);
		return db.update("recent_message", values, "msg_id=?", new String[] { msgId }) > 0;
	}

	/** 1 hides the peer's conversation (blacklisted), 0 shows it again. */
	public void updateBlackState(String userid, int black) {
		ContentValues values = new ContentValues();
		values.put("black", black);
		db.update("recent_message", values, "userid=?", new String[] { userid });
	}

	/** The distance in km, as a number text such as "1.5". */
	public void updateDistance(String userid, String distance) {
		ContentValues values = new ContentValues();
		values.put("distance", distance);
		db.update("recent_message", values, "userid=?", new String[] { userid });
	}

	public void deleteRecent(String userid) {
		db.delete("recent_message", "userid=?", new String[] { userid });
	}

	private int sum(String sql, String[] args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static RecentMessage read(Cursor c) {
		RecentMessage rm = new RecentMessage();
		rm.setUserid(c.getString(c.getColumnIndex("userid")));
		rm.setNickname(c.getString(c.getColumnIndex("nickname")));
		rm.setAvatarUrl(c.getString(c.getColumnIndex("avatar_url")));
		rm.setMsgId(c.getString(c.getColumnIndex("msg_id")));
		rm.setBody(c.getString(c.getColumnIndex("body")));
		rm.setCommType(c.getInt(c.getColumnIndex("comm_type")));
		rm.setType(c.getInt(c.getColumnIndex("type")));
		rm.setMsgState(c.getInt(c.getColumnIndex("msg_state")));
		rm.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
		rm.setUnreadCount(c.getInt(c.getColumnIndex("unread_count")));
		rm.setDistance(c.getDouble(c.getColumnIndex("distance")));
		return rm;
	}
}
