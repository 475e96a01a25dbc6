package com.dalleno.user.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.BaseCursorDao;
import com.dalleno.user.model.UserBehavior;

/**
 * Table user_behavior of the user's database: per chat peer the unsent draft and the input way
 * last used.
 */
public final class UserBehaviorDao extends BaseCursorDao {

	public UserBehaviorDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	/** The peer's saved behaviour, or null. */
	public UserBehavior getBehavior(String toUserId) {
		Cursor cursor = query("user_behavior", null, "to_userid=?", new String[] { toUserId }, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserBehavior behavior = new UserBehavior();
			behavior.setToUserId(toUserId);
			behavior.setInputWay(cursor.getInt(cursor.getColumnIndex("input_way")));
			behavior.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
			return behavior;
		} finally {
			cursor.close();
		}
	}

	/** Stores it, replacing the peer's earlier one. */
	public void save(UserBehavior behavior) {
		ContentValues values = new ContentValues();
		values.put("to_userid", behavior.getToUserId());
		values.put("input_way", behavior.getInputWay());
		values.put("draft", behavior.getDraft());
		db.insertWithOnConflict("user_behavior", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
