/*
 * Holds a bitmap and a rotation in degrees, and builds a Matrix that turns the bitmap about its
 * center and shifts the result into the rotated bounds.
 */
package com.dalleno.common.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatableBitmap {
	private Bitmap bitmap = null;
	private int rotation = 0;

	public final void resetRotation() {
		rotation = 0;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Matrix createMatrix() {
		Matrix matrix = new Matrix();
		// Example: rotation 90 on a 200x100 bitmap translates by (-100,-50), rotates, then
		// translates by (50,100), which puts the 100x200 result at the origin. Rotation 0 returns
		// the identity matrix without reading the bitmap.
		if (rotation != 0) {
			int anchorX = bitmap.getWidth() / 2;
			int anchorY = bitmap.getHeight() / 2;
			matrix.preTranslate(-anchorX, -anchorY);
			matrix.postRotate(rotation);
			matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
		}
		return matrix;
	}

	private boolean isSideways() {
		// Odd multiples of 90 (90, 270, -90) swap width and height, while 180 and 0 do not.
		return rotation / 90 % 2 != 0;
	}

	public final int getRotatedHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public final int getRotatedWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
