/*
 * Downloads one URL to a local file, either synchronously through download() or on a new thread
 * through startDownload(), and reports back through an optional Handler. Messages use what 2022
 * with a percentage in arg1 for progress, 2023 with the saved path for success, and 2024 for
 * failure. With no Handler the download runs silently. The URL and optional save path must be set
 * before starting, since download() reads them immediately.
 */
package com.dalleno.model.net;

import android.os.Handler;
import android.os.Message;

import com.dalleno.control.tools.AppLogs;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.StringUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

	private String url = null;
	private String savePath = null;
	/**
	 * In resume mode the existing file is appended to, its length is used as the byte offset, and
	 * totalLength is taken as the full size.
	 */
	private boolean resumeDownload = false;
	private long totalLength = 0;
	/**
	 * Holds the thread most recently created by startDownload; each call starts a new one, even
	 * while an earlier one is still running.
	 */
	Thread downloadThread = null;
	private Handler progressHandler = null;

	public FileDownloader() {

	}

	public FileDownloader(String url, Handler handler) {

		this.url = url;
		this.progressHandler = handler;
	}

	public final void setSavePath(String path) {

		savePath = path;
	}

	public final void setUrl(String url) {

		this.url = url;
	}

	public final void startDownload() {

		downloadThread = new Thread() {

			@Override
			public final void run() {
				download();
			}
		};
		downloadThread.start();
	}

	/**
	 * Returns true only after all bytes are written, and false on any failure. Each failure path
	 * posts 2024 once: early returns post it before leaving, and caught exceptions post it after
	 * the finally block closes both streams.
	 */
	public final boolean download() {
		InputStream instream = null;
		FileOutputStream outStream = null;
		try {
			if (StringUtil2.isEmpty(savePath)) {
				// With no save path set, a temporary media path is chosen and kept in savePath, so
				// it is also the path sent with 2023.
				savePath = MediaManager.getTempMediaPath();
			}
			File savefile = new File(savePath);
			// If the target file cannot be prepared, the download fails before any network call is
			// made.
			if (!StorageDirs.createFile(savefile, !resumeDownload)) {
				postMessage(2024, null);
				return false;
			}

			long fileLength = 0;
			if (resumeDownload) {
				try {
					// The length of the partial file becomes the resume offset; if it cannot be
					// read, the offset stays 0 and no Range header is sent.
					fileLength = new RandomAccessFile(savefile, "r").length();
				} catch (Exception e) {
					AppLogs.logException(e);
				}
			}

			URL urlAddress = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlAddress.openConnection();
			conn.setRequestProperty("User-Agent", HttpHelper.userAgent());
			conn.setRequestProperty("X-API-UA", HttpHelper.userAgent());
			// Requests bytes from the offset through totalLength; for example, an offset of 4000
			// and a totalLength of 10000 send "bytes=4000-10000".
			if (fileLength > 0) {
				conn.setRequestProperty("Range", new StringBuilder("bytes=")
						.append(fileLength).append("-").append(totalLength).toString());
			}
			instream = conn.getInputStream();
			if (instream == null) {
				postMessage(2024, null);
				return false;
			}
			long length = 0;
			long now = 0;
			int old = 0;
			byte[] buffer = new byte[1024];

			int len = 0;

			if (resumeDownload) {
				length = totalLength;
				if (fileLength > 0) {
					// The first report is the share already on disk: 4000 of 10000 bytes gives 40,
					// and old is set to that value.
					int result_code = (int) (fileLength * 100 / length);
					notifyState(result_code);
					old = result_code;
				}
			} else {
				// getContentLength returns -1 when the server sends no length; the loop then
				// computes 0 every time, so no progress messages are sent.
				length = conn.getContentLength();
			}

			// Append mode keeps any bytes already in the file, so resumed data follows the partial
			// content.
			outStream = new FileOutputStream(savePath, true);

			while ((len = instream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				now += len;
				// A progress message is sent only when the whole percentage rises, so at most
				// about 100 go out; for example, 512 of 2048 bytes gives 25.
				int result_code = length > 0 ? (int) (now * 100 / length) : 0;
				if (result_code > old) {
					notifyState(result_code);
					old = result_code;
				}
			}
			// Flush and then sync push the data to storage before success is reported; a failure
			// in either is only logged, and the download still counts as done.
			try {
				outStream.flush();
			} catch (Exception e) {
				AppLogs.logException(e);
			}
			try {
				outStream.getFD().sync();
			} catch (Exception e) {
				AppLogs.logException(e);
			}
			// 2023: download finished, obj is the saved file path
			postMessage(2023, savePath);
			return true;
		} catch (Exception e) {
			AppLogs.logException(e);
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					AppLogs.logException(e);
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					AppLogs.logException(e);
				}
			}
		}

		// 2024: download failed
		postMessage(2024, null);
		return false;
	}

	/**
	 * A new Message is built for each update; without a handler the progress is dropped.
	 */
	private void notifyState(int resultState) {

		if (progressHandler != null) {
			Message message = new Message();
			// 2022: progress update, arg1 is the percentage
			message.what = 2022;
			message.arg1 = resultState;
			progressHandler.sendMessage(message);
		}
	}

	private void postMessage(int msgId, Object obj) {

		if (progressHandler != null) {
			Message message = new Message();
			message.what = msgId;
			message.obj = obj;
			progressHandler.sendMessage(message);
		}
	}
}
