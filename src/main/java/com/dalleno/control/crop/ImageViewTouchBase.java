package com.dalleno.control.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalleno.common.view.RotatableBitmap;

/**
 * Image view that fits its bitmap into the view (the base matrix) and zooms and pans on top of
 * that (the supplementary matrix). Subclasses follow zooms and pans through onZoom and onScroll.
 */
public class ImageViewTouchBase extends ImageView {

	/** Never zooms in further than this many times the fitted size. */
	private static final float MAX_ZOOM = 4f;

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected final RotatableBitmap bitmapDisplayed = new RotatableBitmap();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap fitted to the view; resetSupp drops the current zoom and pan. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		bitmapDisplayed.setBitmap(bitmap);
		bitmapDisplayed.resetRotation();
		super.setImageBitmap(bitmap);
		if (getWidth() > 0) {
			fitBaseMatrix();
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapDisplayed.getBitmap() != null) {
			fitBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Scales the bitmap to fit the view, at most 2x up, and centres it. */
	private void fitBaseMatrix() {
		float w = bitmapDisplayed.getRotatedWidth();
		float h = bitmapDisplayed.getRotatedHeight();
		float scale = Math.min(Math.min(getWidth() / w, 2f), Math.min(getHeight() / h, 2f));
		baseMatrix.reset();
		baseMatrix.postConcat(bitmapDisplayed.createMatrix());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
	}

	protected final Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Zoom on top of the fitted size; 1 is not zoomed. */
	protected final float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Zooms to the scale (at most MAX_ZOOM) about the given view point. */
	protected final void zoomTo(float scale, float centerX, float centerY) {
		onZoom(Math.min(scale, MAX_ZOOM), centerX, centerY);
	}

	/** Applies a zoom; overrides call this first. */
	protected void onZoom(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	protected final void panBy(float dx, float dy) {
		onScroll(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Applies a pan; overrides call this first. */
	protected void onScroll(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	/**
	 * Pans so the image has no gap at an edge where it is larger than the view, and is centred
	 * where it is smaller.
	 */
	protected final void center() {
		Bitmap bitmap = bitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = centerDelta(rect.left, rect.right, getWidth());
		float dy = centerDelta(rect.top, rect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			onScroll(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private static float centerDelta(float start, float end, int size) {
		float length = end - start;
		if (length < size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
