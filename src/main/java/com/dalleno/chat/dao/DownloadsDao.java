package com.dalleno.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.BaseCursorDao;

/**
 * Table downloads of the user's database: for a file URL, the system download that fetches it
 * and the local path it is written to. One row per URL.
 */
public final class DownloadsDao extends BaseCursorDao {

	public DownloadsDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	/** The record of the URL, or null. */
	public DownloadInfo findByUrl(String url) {
		Cursor cursor = query("downloads", null, "url=?", new String[] { url }, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DownloadInfo info = new DownloadInfo();
			info.setFileUrl(url);
			info.setDownloadId(cursor.getLong(cursor.getColumnIndex("download_id")));
			info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
			return info;
		} finally {
			cursor.close();
		}
	}

	/** Stores the record, replacing an earlier one of the same URL. */
	public void insert(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("url", info.getFileUrl());
		values.put("download_id", info.getDownloadId());
		values.put("file_path", info.getFilePath());
		db.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static final class DownloadInfo {
		private long downloadId;
		private String filePath;
		private String fileUrl;

		public long getDownloadId() {
			return downloadId;
		}

		public void setDownloadId(long downloadId) {
			this.downloadId = downloadId;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}
	}
}
