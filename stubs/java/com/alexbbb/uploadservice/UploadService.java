// Stand-in for the upload service library: startUpload posts one file (plus form fields) as
// multipart/form-data on a thread of its own and reports progress, error and completion by
// broadcasts inside the app, which AbstractUploadServiceReceiver turns into calls.
package com.alexbbb.uploadservice;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class UploadService {
	/** Prefix of the broadcast action; the app sets its own package name. */
	public static String NAMESPACE = "com.alexbbb";

	static final int STATUS_PROGRESS = 1;
	static final int STATUS_ERROR = 2;
	static final int STATUS_COMPLETED = 3;

	private UploadService() {
	}

	static String broadcastAction() {
		return NAMESPACE + ".uploadservice.broadcast.status";
	}

	/**
	 * Uploads filePath to url as the form part fileParameterName, with parameters as further
	 * form fields (may be null). uploadId names the upload in the broadcasts.
	 */
	public static void startUpload(final Context context, final String uploadId, final String url,
			final String fileParameterName, final String filePath, final Map<String, String> parameters) {
		final Context app = context.getApplicationContext();
		Thread thread = new Thread("upload-" + uploadId) {
			@Override
			public void run() {
				try {
					upload(app, uploadId, url, fileParameterName, new File(filePath), parameters);
				} catch (IOException e) {
					Intent intent = status(app, uploadId, STATUS_ERROR);
					intent.putExtra("errorException", e);
					app.sendBroadcast(intent);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void upload(Context app, String uploadId, String url, String fileParameterName,
			File file, Map<String, String> parameters) throws IOException {
		String boundary = "----upload" + System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setChunkedStreamingMode(0);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			OutputStream out = connection.getOutputStream();
			if (parameters != null) {
				for (Map.Entry<String, String> field : parameters.entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\n\r\n" + field.getValue() + "\r\n");
				}
			}
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParameterName
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			long total = Math.max(file.length(), 1);
			long sent = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8192];
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					int percent = (int) (sent * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						Intent intent = status(app, uploadId, STATUS_PROGRESS);
						intent.putExtra("progress", percent);
						app.sendBroadcast(intent);
					}
				}
			} finally {
				in.close();
			}
			write(out, "\r\n--" + boundary + "--\r\n");
			out.close();

			int code = connection.getResponseCode();
			InputStream answer = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (answer != null) {
				int n;
				while ((n = answer.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
				answer.close();
			}
			Intent intent = status(app, uploadId, STATUS_COMPLETED);
			intent.putExtra("serverResponseCode", code);
			intent.putExtra("serverResponseMessage", new String(body.toByteArray(), StandardCharsets.UTF_8));
			app.sendBroadcast(intent);
		} finally {
			connection.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static Intent status(Context app, String uploadId, int status) {
		Intent intent = new Intent(broadcastAction());
		intent.setPackage(app.getPackageName());
		intent.putExtra("id", uploadId);
		intent.putExtra("status", status);
		return intent;
	}
}
