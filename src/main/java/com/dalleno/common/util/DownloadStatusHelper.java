package com.dalleno.common.util;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads the state of a DownloadManager task.
 */
public final class DownloadStatusHelper {

	private final DownloadManager downloadManager;

	public DownloadStatusHelper(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * The DownloadManager.STATUS_* of the task, or -1 when the manager does not know it.
	 */
	public int getStatus(long downloadId) {
		return getBytesAndStatus(downloadId)[2];
	}

	/**
	 * {bytes so far, total bytes, status}; -1 in each slot the manager does not know.
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] result = { -1, -1, -1 };
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c == null) {
			return result;
		}
		try {
			if (c.moveToFirst()) {
				result[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				result[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				result[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			c.close();
		}
		return result;
	}
}
