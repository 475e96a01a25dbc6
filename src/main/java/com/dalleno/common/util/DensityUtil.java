package com.dalleno.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Conversions between dp, sp and pixels.
 */
public final class DensityUtil {

	/** Radius, in dp, of the circle that getCirclePoint places points on. */
	private static final float CIRCLE_RADIUS_DP = 100.0F;

	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * sp to pixels: the size scaled by the density and the user's font scale.
	 */
	public static int scaleSize(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}

	/**
	 * The point at angle degrees on a circle of CIRCLE_RADIUS_DP around (x0, y0). Angles run
	 * counter-clockwise from the right, as on screen with y pointing down: 90 is straight above.
	 */
	public static Float[] getCirclePoint(Float x0, Float y0, int angle) {
		float r = CIRCLE_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density;
		double rad = Math.toRadians(angle);
		return new Float[] { Float.valueOf((float) (x0 + r * Math.cos(rad))),
				Float.valueOf((float) (y0 - r * Math.sin(rad))) };
	}
}
