/*
 * Caches screen size and density in static fields and converts dp to pixels with them.
 */
package com.dalleno.view;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dalleno.control.init.AppHolder;
import com.dalleno.control.util.ProgressListener;

public final class ScreenUtil {

	public static int screenWidth, screenHeight;

	public static ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public static ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	public static int cachedValue = 0;
	public static float density = 1.0F;
	/**
	 * Reads the metrics only while the width or height is still 0 or less, so later calls keep the
	 * first values.
	 */
	public static void initScreenSize() {
		if (screenWidth <= 0 || screenHeight <= 0) {
			DisplayMetrics dm = AppHolder.app.getResources()
					.getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			density = dm.density;
		}
	}

	/**
	 * Multiplies by density and adds 0.2 before truncating: at density 1.5, 10 dp gives 15.2, so
	 * 15, and 3 dp gives 4.7, so 4; at density 1 the dp value is returned unchanged.
	 */
	public static int dpToPx(int dp) {
		if (density != 1) {
			float dimension = density;
			return (int) (dp * dimension + 0.2F);
		} else {
			return dp;
		}
	}
	public static int dpToPx(float dp) {
		if (density == 1) {
			return (int) dp;
		} else {
			return (int) (dp * density + 0.2F);
		}
	}
	public static ProgressListener getScreenSize(){
		DisplayMetrics dm = AppHolder.app.getResources()
				.getDisplayMetrics();
		return new ProgressListener(dm.widthPixels, dm.heightPixels);
	}

}
