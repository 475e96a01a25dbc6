package com.dalleno.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens one database per user, by user id: the user's private file ("<userid>private", the name
 * SettingsDatabase gives a user's private database), created from the asset script tempdata2.
 * Handles stay open and are shared by the user's DAOs.
 */
public final class DatabaseManager {
	private static DatabaseManager instance;

	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private Context context;

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * The writable database of the user. A handle of an earlier application instance, or one
	 * closed since, is not reused.
	 */
	public synchronized SQLiteDatabase getDatabase(String userId) {
		if (context != ApplicationBase.instance) {
			context = ApplicationBase.instance;
			databases.clear();
		}
		SQLiteDatabase db = databases.get(userId);
		if (db == null || !db.isOpen()) {
			db = new UserDbHelper(context, userId + "private").getWritableDatabase();
			databases.put(userId, db);
		}
		return db;
	}

	private static final class UserDbHelper extends SQLiteOpenHelper {
		private final Context context;

		UserDbHelper(Context context, String name) {
			super(context, name, null, 1);
			this.context = context;
		}

		/**
		 * Runs the statements of tempdata2, split on ';'. The helper wraps this in its
		 * transaction, so a failure leaves the file uncreated and the next open tries again.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			String script;
			InputStream in = null;
			try {
				in = context.getAssets().open("tempdata2");
				script = StreamUtils.readStream(in);
			} catch (IOException e) {
				throw new IllegalStateException("schema asset tempdata2 missing", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			for (String sql : script.split(";")) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
