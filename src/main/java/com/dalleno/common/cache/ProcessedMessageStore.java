package com.dalleno.common.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;

/**
 * The ids of the signalling messages already handled for a user (table processed_message of the
 * user's database), so that a message delivered again is dropped.
 */
public final class ProcessedMessageStore {
	private final SQLiteDatabase db;

	private ProcessedMessageStore(SQLiteDatabase db) {
		this.db = db;
	}

	public static ProcessedMessageStore forUser(String userId) {
		return new ProcessedMessageStore(DatabaseManager.getInstance().getDatabase(userId));
	}

	public boolean contains(String msgId) {
		Cursor cursor = db.query("processed_message", null, "msg_id=?", new String[] { msgId }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void add(String msgId) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msgId);
		db.insertWithOnConflict("processed_message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
