package com.dalleno.control.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流与时长文字工具
 */
public final class StreamUtils {

	/**
	 * Seconds as "mm:ss", e.g. 75 gives "01:15". Minutes are not capped, so 6000 gives "100:00".
	 */
	public static String formatTime(long seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Reads the stream to its end as UTF-8 text. Gives null when reading fails. The stream is left
	 * open.
	 */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
