/*
 * Draws an icon scaled to a fixed square, then overlays two translucent cosine waves clipped to
 * the inscribed circle, with their level set by progress. A ticker posted on attach rebuilds both
 * wave paths every 40 ms, advancing their phases and invalidating the view, and is removed on
 * detach. onDraw only paints the prepared paths. The view measures itself to the scaled image
 * height whatever the parent offers, and progress survives a save and restore of instance state.
 */
package com.dalleno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.dalleno.R;
import com.dalleno.common.util.DensityUtil;

public class WaveViewCircle extends View {
	/**
	 * Paint alphas work out to 178 for the front wave and 102 for the back wave.
	 */
	private static final int frontAlpha = (int) (0.7d * 255);
	private static final int backAlpha = (int) (0.4d * 255);
	private static final int defaultFrontColor = Color.WHITE;
	private static final int defaultBackColor = Color.WHITE;
	private static final int defaultProgress = 80;
	private static final int waveStep = 35;
	private static final int waveAmplitude = 15;
	private static final float angleStep = 0.5f;
	/**
	 * edgeMargin is 35 * 0.5 = 17.5 px, which is one sampling step, so the sampled wave reaches
	 * past the right edge.
	 */
	private static final float edgeMargin = waveStep * angleStep;
	/**
	 * The phases start 4 radians apart and both advance by phaseSpeed, so the two waves stay out
	 * of step.
	 */
	private float frontPhase = 0, backPhase = 4;
	private float phaseSpeed = 0.15f;
	private int frontColor, backColor;
	private int progress;
	private Path frontPath = new Path(), backPath = new Path();
	private Path clipPath = new Path();
	private Paint frontPaint = new Paint();
	private Paint backPaint = new Paint();
	private CircleWaveTicker ticker;
	private int size;
	private int waveOffset;
	private Bitmap image;

	private int imageResId;

	private Paint bitmapPaint;

	public WaveViewCircle(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WaveViewCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index within R.styleable.WaveView: 0 and 1 are colors, 2 is
		// progress, and 3 is the image resource.
		final TypedArray attrsResolved = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.WaveView,
						defStyle, 0);
		/**load attributes from xml **/
		frontColor = attrsResolved.getColor(0, defaultFrontColor);
		backColor = attrsResolved.getColor(1, defaultBackColor);
		progress = attrsResolved.getInteger(2, defaultProgress);
		imageResId = attrsResolved.getResourceId(3, R.drawable.ms_lt_call);

		/** initialize members **/
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		setProgress(progress);
		frontPaint.setColor(frontColor);
		frontPaint.setAlpha(frontAlpha);
		frontPaint.setStyle(Paint.Style.FILL);
		frontPaint.setAntiAlias(true);

		backPaint.setColor(backColor);
		backPaint.setAlpha(backAlpha);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setAntiAlias(true);

		// decodeResource returns null when the resource cannot be decoded as a bitmap, and the
		// scaling below then fails on getWidth.
		image = BitmapFactory.decodeResource(getResources(), imageResId);

		// The image is stretched to W x W, with W being 54 dp converted by DensityUtil. The view
		// size and the clip circle both follow the scaled height.
		final int W = DensityUtil.dip2px(getContext(), 54.0f);
		Bitmap bitmap = image;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		final float sx = ((float) W / width);
		final float sy = ((float) W / height);
		// 取得想要缩放的matrix参数
		final Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		image = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// size drives the measured dimensions, the clip circle and the width the wave sweep
		// covers.
		size = image.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.restore();
		canvas.save();
		clipPath.reset();
		// The image is drawn before any clip is applied, so its square corners stay visible and
		// only the waves are confined to the circle.
		canvas.drawBitmap(image, 0, 0, bitmapPaint);
		// The circle is centered at (size/2, size/2) with radius size/2, so it is inscribed in the
		// square.
		clipPath.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		// The back wave is painted first so the more opaque front wave sits on top of it.
		canvas.drawPath(backPath, backPaint);
		clipPath.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		canvas.drawPath(frontPath, frontPaint);
		clipPath.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored, so the view is always size by size pixels.
		setMeasuredDimension(size, size);
	}

	/**
	 * Only the upper bound is clamped: 150 becomes 100, while a negative value is kept and pushes
	 * the wave offset below the image bottom.
	 */
	private void setProgress(final int progress) {
		this.progress = progress > 100 ? 100 : progress;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh ticker is created on each attach, and the detach handler removes this same
		// instance, which ends the repost loop.
		ticker = new CircleWaveTicker();
		post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	private final class CircleWaveTicker implements Runnable {
		private CircleWaveTicker() {
		}

		@Override
		public final void run() {
			synchronized (WaveViewCircle.this) {
				final float level = (float) (1.0f - (float) progress / 100.0f);
				waveOffset = (int) (level * image.getHeight());
				float x = 0;
				frontPath.reset();
				backPath.reset();
				if (backPhase > Float.MAX_VALUE) {
					backPhase = 0;
				} else {
					backPhase += phaseSpeed;
				}
				if (frontPhase > Float.MAX_VALUE) {
					frontPhase = 0;
				} else {
					frontPhase += phaseSpeed;
				}

				/**
				 * start draw front wave
				 * **/
				if (progress != 0) {
					frontPath.moveTo(0, image.getHeight());
					// Each step moves x by 17.5 px and the angle by 0.5 rad, so one cosine period
					// spans about 220 px.
					for (float step = 0; step * waveStep <= size + edgeMargin; step += angleStep) {
						x = step * waveStep;
						frontPath.lineTo(
								x,
								(float) (waveAmplitude * Math
										.cos(frontPhase + step)) + waveOffset);
					}

					frontPath.lineTo(image.getHeight(), image.getHeight());
				} else {
					frontPath.moveTo(image.getHeight() / 2, image.getHeight());
					frontPath.lineTo(image.getHeight() / 2, image.getHeight());
				}

				/**
				 * start draw back wave
				 * **/
				if (progress != 0) {
					backPath.moveTo(0, image.getHeight());
					for (float step = 0; step * waveStep <= size + edgeMargin; step += angleStep) {
						x = step * waveStep;
						backPath.lineTo(
								x,
								(float) (waveAmplitude * Math
										.cos(backPhase + step)) + waveOffset);
					}
					backPath.lineTo(image.getHeight(), image.getHeight());
				} else {
					backPath.moveTo(image.getHeight() / 2, image.getHeight());
					backPath.lineTo(image.getHeight() / 2, image.getHeight());
				}
				invalidate();
				// The ticker reposts itself every 40 ms, about 25 frames per second, until the
				// detach handler removes it.
				postDelayed(this, 40);
			}
		}

	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		// Only progress is saved. Colors and the image come back from the XML attributes when the
		// view is rebuilt.
		savedState.progress = progress;
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// The cast assumes the state was produced by this class's onSaveInstanceState.
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setProgress(savedState.progress);
	}

	private static class SavedState extends BaseSavedState {
		int progress;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		private SavedState(final Parcel in) {
			super(in);
			progress = in.readInt();
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
		}
	}

}
