package com.dalleno.common.view;

import android.os.Build;

/**
 * Display checks for screens that draw under the status bar.
 */
public final class AdDisplayUtil {

	private AdDisplayUtil() {
	}

	/**
	 * True from API 19, where a window can have a translucent status bar and content can be laid
	 * out under it.
	 */
	public static boolean hasTranslucentStatus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
