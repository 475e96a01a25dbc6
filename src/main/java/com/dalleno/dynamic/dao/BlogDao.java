package com.dalleno.dynamic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's blogs still being published (table blog of the user's database), by their local id:
 * the start time of the publishing, which is also the taskType of their upload tasks.
 */
public final class BlogDao {
	private final SQLiteDatabase db;

	private BlogDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static BlogDao getInstance(String userId) {
		return new BlogDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public void addBlog(String blogId) {
		ContentValues values = new ContentValues();
		values.put("blog_id", blogId);
		db.insertWithOnConflict("blog", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteBlog(String blogId) {
		db.delete("blog", "blog_id=?", new String[] { blogId });
	}

	/** The ids, the oldest first. */
	public List<String> getBlogIds() {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = db.query("blog", new String[] { "blog_id" }, null, null, null, null, "blog_id");
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}
}
