package com.dalleno.chat.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.BaseCursorDao;

/**
 * Table call_right of the user's database: per peer (userid) the counter right (column 2, after
 * _id and userid) that received voice messages raise and the chat screen resets.
 */
public final class CallRightDao extends BaseCursorDao {

	public CallRightDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}
}
