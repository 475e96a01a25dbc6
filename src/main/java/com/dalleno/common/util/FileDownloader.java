package com.dalleno.common.util;

import android.os.Handler;
import android.os.Looper;

import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.model.net.HttpHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file and reports to a DownloadListener.
 */
public final class FileDownloader {

	public interface DownloadListener {
		/** Percent done, 0..100; called only when it grows. */
		void onProgress(int percent);

		void onFailed();

		void onCompleted(String path);
	}

	private final String url;
	private final DownloadListener listener;
	private final Handler mainHandler;
	private String savePath;

	/**
	 * With onMainThread the listener is called on the main thread, otherwise on the downloading
	 * one.
	 */
	public FileDownloader(String url, DownloadListener listener, boolean onMainThread) {
		this.url = url;
		this.listener = listener;
		this.mainHandler = onMainThread ? new Handler(Looper.getMainLooper()) : null;
	}

	/**
	 * Where the file goes; without it a new temporary media path is used.
	 */
	public void setSavePath(String path) {
		savePath = path;
	}

	/** Downloads on a new thread. */
	public void start() {
		new Thread("FileDownloader") {
			@Override
			public void run() {
				startSync();
			}
		}.start();
	}

	/** Downloads on the calling thread. */
	public void startSync() {
		String path = savePath != null ? savePath : MediaManager.getTempMediaPath();
		File file = new File(path);
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("User-Agent", HttpHelper.userAgent());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent > lastPercent) {
					lastPercent = percent;
					progress(percent);
				}
			}
			out.close();
			out = null;
			ok = true;
		} catch (Exception e) {
			AppLogs.logException(e);
		} finally {
			close(in);
			close(out);
		}
		if (ok) {
			completed(path);
		} else {
			file.delete();
			failed();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	private void progress(final int percent) {
		if (mainHandler == null) {
			listener.onProgress(percent);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onProgress(percent);
				}
			});
		}
	}

	private void failed() {
		if (mainHandler == null) {
			listener.onFailed();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailed();
				}
			});
		}
	}

	private void completed(final String path) {
		if (mainHandler == null) {
			listener.onCompleted(path);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(path);
				}
			});
		}
	}
}
