package com.dalleno.control.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件复制
 */
public final class FileCopyUtil {

	/**
	 * Copies the last offset bytes of src to dst, replacing dst. An offset of 0 or less, or one
	 * at or past the length of src, copies the whole file. Gives false when either file fails.
	 */
	public static boolean copyFromOffset(String src, String dst, long offset) {
		RandomAccessFile in = null;
		FileOutputStream out = null;
		try {
			in = new RandomAccessFile(src, "r");
			if (offset > 0 && in.length() > offset) {
				in.seek(in.length() - offset);
			}
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[2048];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
