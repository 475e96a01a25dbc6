package com.dalleno.model.usersettings;

import android.content.Context;
import android.database.Cursor;

import com.dalleno.control.init.ApplicationBase;

/**
 * Base of the static DAOs over the public settings database (file "public", made by
 * SettingsDatabase with the asset script tempdata1). Rows there are keyed by user id.
 */
public class DaoBase {
	private static SettingsDatabase database;
	private static Context context;

	/** Binds the public database of the running application; it opens on first use. */
	public static synchronized void init() {
		if (database == null || context != ApplicationBase.instance) {
			context = ApplicationBase.instance;
			database = new SettingsDatabase(context, true, null);
		}
	}

	protected static SettingsDatabase getInstance() {
		init();
		return database;
	}

	protected static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
