package com.dalleno.control.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public final class BitmapUtils {

	/**
	 * True for a missing or recycled bitmap, which cannot be drawn.
	 */
	public static boolean isInvalid(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	/**
	 * Decodes a local image file. Gives null when the file is missing or not an image.
	 */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
