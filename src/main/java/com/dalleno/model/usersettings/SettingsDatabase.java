/*
 * Opens an Android SQLite database named either "public" or the given login user name followed by
 * "private", and runs inserts, replaces, updates, deletes, queries and raw SQL against it. The
 * helper and both database handles are created lazily: each data method first calls ensureOpen and
 * returns -1, null or false when a handle is missing. Writes go through the writable handle and
 * queries through the readable one. When the database file is first created, the inner DbHelper
 * runs a SQL script from an app asset and then creates five identical generic tables.
 */
package com.dalleno.model.usersettings;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 登录用户私有数据库(用户名+private)和public数据库访问帮助
 * 
 */
public final class SettingsDatabase {
	/**
	 * Set only for a private database; it stays null when the public database is chosen.
	 */
	public String loginUserName = null;
	SQLiteDatabase readableDb = null;
	SQLiteDatabase writableDb = null;
	DbHelper dbHelper = null;

	/**
	 * For a private database the name is plain concatenation, e.g. user "u42" gives "u42private";
	 * a null user name gives "nullprivate".
	 */
	private String dbName; // public数据库或私有数据库
	/**
	 * When false, setError discards messages, so lastError keeps whatever it held before.
	 */
	public boolean recordErrors = true;
	/**
	 * Read only when ensureOpen first builds the helper, so it must be set before the first call;
	 * onUpgrade is empty, so raising it runs no migration.
	 */
	public int version = 1;

	private Context context = null;

	/**
	 * 以公开数据库(值为public)或私有数据库方式建立连接
	 * 
	 * @param context
	 * @param isPublicDb
	 *            是否为public数据库
	 */
	public SettingsDatabase(Context context, boolean isPublicDb,
			String _loginUserName) {
		this.context = context;
		if (isPublicDb) {
			dbName = "public";
		} else {
			loginUserName = _loginUserName;
			dbName = loginUserName + "private";
		}
	}

	public SettingsDatabase(Context context, String _loginUserName) {
		this(context, false, _loginUserName);
	}

	/**
	 * Holds the message of the most recent recorded failure; each new failure overwrites it.
	 */
	private String lastError;

	private void setError(String errorInfo) {
		if (recordErrors) {
			lastError = errorInfo;
		}
	}

	/**
	 * true selects the handle used by queries, false the one used by every write.
	 */
	private SQLiteDatabase getDatabase(boolean readable) {
		return readable ? readableDb : writableDb;
	}

	/**
	 * 打开连接
	 */
	public final void open() {
		ensureOpen();
	}

	/**
	 * Builds the helper once, then requests both handles again whenever either is null; returns
	 * false and records an error if either is still null.
	 */
	private Boolean ensureOpen() {
		if (null == dbHelper) {
			dbHelper = new DbHelper(context, dbName, version);
		}

		if (null != dbHelper && (null == writableDb || null == readableDb)) {
			writableDb = dbHelper.getWritableDatabase();
			readableDb = dbHelper.getReadableDatabase();
		}

		if (null == writableDb || null == readableDb) {
			setError("Sqlite helper error");
			return false;
		}
		return true;
	}

	/**
	 * 数据插入方法
	 * 
	 * @param table
	 * @param valueMap
	 * @return
	 */
	public final long insert2(String table, ContentValues valueMap) {
		// SQLite's insert returns the new row id, or -1 on failure, so callers cannot tell a
		// failed insert from a database that did not open.
		if (ensureOpen()) {
			return getDatabase(false).insert(table, null, valueMap);
		}
		return -1;
	}

	/**
	 * 数据替换方法
	 * 
	 * @param table
	 * @param valueMap
	 * @return
	 */
	public final long replace2(String table, ContentValues valueMap) {
		// REPLACE resolves a unique-key clash by deleting the old row before inserting, so, unlike
		// insert2, a clash is not an error.
		if (ensureOpen()) {
			return getDatabase(false).replace(table, null, valueMap);
		}
		return -1;
	}

	/**
	 * 数据更新方法
	 * 
	 * @param table
	 * @param valueMap
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public final int update2(String table, ContentValues valueMap,
			String selection, String[] selectionArgs) {
		// Returns the count of rows changed: 0 when nothing matched the selection, and -1 only
		// when the database could not be opened.
		if (ensureOpen()) {
			return getDatabase(false).update(table, valueMap, selection,
					selectionArgs);
		}
		return -1;
	}

	/**
	 * 删除指定记录方法
	 * 
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public final int delete2(String table, String selection,
			String[] selectionArgs) {
		// A null selection deletes every row in the table.
		if (ensureOpen()) {
			return getDatabase(false).delete(table, selection, selectionArgs);
		}
		return -1;
	}

	/**
	 * 数据查询方法
	 * 
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @return Cursor
	 */
	public final Cursor query(String table, String selection,
			String[] selectionArgs) {
		// Passes a null ordering, so the row order is left to SQLite.
		return queryOrdered(table, selection, selectionArgs, null);
	}

	/**
	 * 数据查询方法
	 * 
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return Cursor
	 */
	public final Cursor queryOrdered(String table, String selection,
			String[] selectionArgs, String orderBy) {
		Cursor c = null;
		if (ensureOpen()) {
			try {
				// Selects all columns with no DISTINCT, grouping or limit; the caller owns the
				// returned cursor and must close it.
				c = getDatabase(true).queryWithFactory(null, false, table, null,
						selection, selectionArgs, null, null, orderBy, null);
			} catch (Exception ex) {
				c = null;
				this.setError(ex.getMessage());
			}
		}
		return c;
	}

	/**
	 * 执行SQL语句方法
	 * 
	 * @param sqlstr
	 * @return 是否执行成功
	 */
	public final Boolean execSql(String sqlstr) {
		// Returns false both when opening fails and when the statement throws; execSQL runs a
		// single statement only.
		Boolean result = false;
		if (ensureOpen()) {
			try {
				getDatabase(false).execSQL(sqlstr);
				result = true;
			} catch (Exception ex) {
				this.setError(ex.getMessage());
				result = false;
			}
		}
		return result;
	}

	/**
	 * Creates the schema the first time the database file is made; its isPublicDb flag picks which
	 * init script asset to run.
	 */
	public final class DbHelper extends SQLiteOpenHelper {
		private Context context = null;
		/**
		 * Derived only from whether the name equals "public".
		 */
		boolean isPublicDb = false;

		public DbHelper(Context context, String dbName, int version) {
			super(context, dbName, null, version);
			if (dbName.equals("public"))
				isPublicDb = true;
			else
				isPublicDb = false;
			this.context = context;
		}

		@Override
		public final void onCreate(SQLiteDatabase sqLiteDatabase) {
			// Both steps run only in onCreate, that is, only when the database file does not yet
			// exist; the script runs before the generic tables are created.
			runInitScript(sqLiteDatabase);
			createTables(sqLiteDatabase);
		}

		private boolean createTables(SQLiteDatabase db) {
			// Shared column list: an auto-increment _id, ext1–ext10 varchar(500), ext11–ext20
			// blob, and ext21–ext40 varchar(1000). SQLite does not enforce these lengths.
			String extSqlBody = "`_id` integer PRIMARY KEY AUTOINCREMENT COLLATE BINARY,"
					+ "`ext1` varchar(500),"
					+ "`ext2` varchar(500),"
					+ "`ext3` varchar(500),"
					+ "`ext4` varchar(500),"
					+ "`ext5` varchar(500),"
					+ "`ext6` varchar(500),"
					+ "`ext7` varchar(500),"
					+ "`ext8` varchar(500),"
					+ "`ext9` varchar(500),"
					+ "`ext10` varchar(500),"
					+ "`ext11` blob,"
					+ "`ext12` blob,"
					+ "`ext13` blob,"
					+ "`ext14` blob,"
					+ "`ext15` blob,"
					+ "`ext16` blob,"
					+ "`ext17` blob,"
					+ "`ext18` blob,"
					+ "`ext19` blob,"
					+ "`ext20` blob,"
					+ "`ext21` varchar(1000),"
					+ "`ext22` varchar(1000),"
					+ "`ext23` varchar(1000),"
					+ "`ext24` varchar(1000),"
					+ "`ext25` varchar(1000),"
					+ "`ext26` varchar(1000),"
					+ "`ext27` varchar(1000),"
					+ "`ext28` varchar(1000),"
					+ "`ext29` varchar(1000),"
					+ "`ext30` varchar(1000),"
					+ "`ext31` varchar(1000),"
					+ "`ext32` varchar(1000),"
					+ "`ext33` varchar(1000),"
					+ "`ext34` varchar(1000),"
					+ "`ext35` varchar(1000),"
					+ "`ext36` varchar(1000),"
					+ "`ext37` varchar(1000),"
					+ "`ext38` varchar(1000),"
					+ "`ext39` varchar(1000),"
					+ "`ext40` varchar(1000)" + ");";
			try {
				// All five CREATE statements share one transaction, so if any of them fails, none
				// of the tables is kept.
				db.beginTransaction();

				for (int i = 1; i <= 5; ++i) {
					// For example, i = 4 builds "CREATE TABLE IF NOT EXISTS `ext1_table_4` ("
					// followed by the shared body.
					String sql = "CREATE TABLE IF NOT EXISTS `ext1_table_" + i
							+ "` (";
					sql = sql + extSqlBody;
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				AppLogs.logException(e);
				return false;
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached, and
				// otherwise rolls back.
				db.endTransaction();
			}
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

		private Boolean runInitScript(SQLiteDatabase db) {
			AssetManager am = context.getAssets();
			InputStream ins = null;
			try {
				// The asset file name is chosen by isPublicDb and resolved through MediaManager.
				ins = am.open(MediaManager.getFilePath(
						MediaManager.MediaModel.AppAssetFile, isPublicDb ? "tempdata1"
								: "tempdata2"));
				String str = StreamUtils.readStream(ins);
				if (null != str) {
					// Splits on every semicolon, so the script must not have semicolons inside
					// literals or trigger bodies.
					String[] sqlList = str.split(";");
					try {
						db.beginTransaction();
						String[] statements = sqlList;
						int count = sqlList.length;

						for (int index = 0; index < count; ++index) {
							String sql = statements[index];
							db.execSQL(sql);
						}
						db.setTransactionSuccessful();
						// Returns true only when every split statement ran without throwing.
						return true;
					} catch (Exception e) {
						AppLogs.logException(e);
						return false;
					} finally {
						db.endTransaction();
					}
				}
			} catch (Exception e) {
				AppLogs.logException(e);
				return false;
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						// A failure to close the stream is ignored.
						;
					}
				}

			}
			// Reached when readStream returns null, so an unreadable script counts as failure.
			return false;
		}
	}
}
