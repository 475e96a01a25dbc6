package com.dalleno.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Plain table access on one open database (a user's, from DatabaseManager). Callers close the
 * cursors they get.
 */
public class BaseCursorDao {
	protected final SQLiteDatabase db;

	public BaseCursorDao(SQLiteDatabase db, Context context) {
		this.db = db;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/** Returns the new row id, or -1 on failure. */
	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}
}
