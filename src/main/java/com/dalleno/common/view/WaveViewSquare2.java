/*
 * Fills the area under five layered, translucent cosine waves of rising amplitude drawn across the
 * display width, with their baseline set by a progress level. Callers drive the view: setLevel
 * fixes the height, progress and baseline offset and zeroes the amplitude, while setAmplitude sets
 * a new amplitude and rebuilds every path. SquareWaveTicker does the same with a random amplitude
 * every 100 ms. onDraw only paints the prepared paths, and the view measures itself to the display
 * width and the height last passed to setLevel. Progress and height are saved, and restoring goes
 * through setLevel.
 */
package com.dalleno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dalleno.R;

import java.util.LinkedList;

public class WaveViewSquare2 extends View {
	/**
	 * Alphas work out to 50, 40, 30, 20 and 10, so the smallest wave is the most opaque.
	 */
	private static final int alpha1 = 50;
	private static final int alpha2 = (int) (0.16d * 255);
	private static final int alpha3 = (int) (0.12d * 255);
	private static final int alpha4 = (int) (0.08d * 255);
	private static final int alpha5 = (int) (0.04d * 255);
	private static final int alpha6 = (int) (0.04d * 255);
	private static final int defaultFrontColor = Color.BLACK;
	private static final int defaultBackColor = Color.BLACK;
	private static final int defaultProgress = 50;
	private int viewHeight = 0, viewWidth = 0;
	private int idleCount = 0;
	private int waveLength = 120;
	/**
	 * This is integer arithmetic: 2 * 120 / 30 gives a starting phase of 8.
	 */
	private float phase = 2 * waveLength / 30;
	private float amplitude = 50f;
	private float amplitudeVariation = 5f;
	private final float stepSize = 0.3f;
	/**
	 * waveMargin is 120 * 0.3 = 36 px, one sampling step beyond the right edge.
	 */
	private final float waveMargin = waveLength * stepSize;
	private float phaseSpeed = 0.15f;

	private MediaRecorder recorder = null;
	private LinkedList<Float> amplitudeHistory = new LinkedList<Float>();

	private int frontColor, backColor;
	private float progress;
	private Path wavePath1 = new Path(), wavePath2 = new Path(),
			wavePath3 = new Path(), wavePath4 = new Path(),
			wavePath5 = new Path();
	private Path clipPath = new Path();
	private Paint wavePaint1 = new Paint(), wavePaint2 = new Paint(),
			wavePaint3 = new Paint(), wavePaint4 = new Paint(),
			wavePaint5 = new Paint(), hiddenPaint = new Paint(), labelPaint;
	private SquareWaveTicker ticker;
	private int waveOffset;

	public WaveViewSquare2(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WaveViewSquare2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray attrsResolved = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.WaveView,
						defStyle, 0);
		/**load attributes from xml **/
		frontColor = attrsResolved.getColor(0, defaultFrontColor);
		backColor = attrsResolved.getColor(1, defaultBackColor);
		// Progress is read as a float, so fractional levels are kept.
		progress = attrsResolved.getFloat(2, defaultProgress);
		int imageResId = attrsResolved.getResourceId(3, R.drawable.ms_lt_call);

		/** initialize members **/
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.argb(127, 255, 255, 255));
		labelPaint.setTextSize(22.0f);

		viewHeight = getHeight();
		setLevel(viewHeight, progress);

		wavePaint1.setColor(frontColor);
		wavePaint1.setAlpha(alpha1);
		wavePaint1.setStyle(Paint.Style.FILL);
		wavePaint1.setAntiAlias(true);

		wavePaint2.setColor(frontColor);
		wavePaint2.setAlpha(alpha2);
		wavePaint2.setStyle(Paint.Style.FILL);
		wavePaint2.setAntiAlias(true);

		wavePaint3.setColor(frontColor);
		wavePaint3.setAlpha(alpha3);
		wavePaint3.setStyle(Paint.Style.FILL);
		wavePaint3.setAntiAlias(true);

		wavePaint4.setColor(frontColor);
		wavePaint4.setAlpha(alpha4);
		wavePaint4.setStyle(Paint.Style.FILL);
		wavePaint4.setAntiAlias(true);

		wavePaint5.setColor(frontColor);
		wavePaint5.setAlpha(alpha5);
		wavePaint5.setStyle(Paint.Style.FILL);
		wavePaint5.setAntiAlias(true);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The width comes from the default display rather than from the space the parent offers,
		// so the waves always span the full screen width.
		viewWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paths are painted from the smallest wave up to the largest, and each is filled down to
		// the bottom edge.
		canvas.drawPath(wavePath1, wavePaint1);
		canvas.drawPath(wavePath2, wavePaint2);
		canvas.drawPath(wavePath3, wavePaint3);
		canvas.drawPath(wavePath4, wavePaint4);
		canvas.drawPath(wavePath5, wavePaint5);
		canvas.save();
		canvas.restore();
		canvas.save();
		clipPath.reset();
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		canvas.clipPath(clipPath, Region.Op.INTERSECT);
		canvas.drawPath(wavePath1, wavePaint1);
		canvas.drawPath(wavePath2, wavePaint2);
		canvas.drawPath(wavePath3, wavePaint3);
		canvas.drawPath(wavePath4, wavePaint4);
		canvas.drawPath(wavePath5, wavePaint5);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);
		// Measure specs are ignored. The height is whatever setLevel last stored in viewHeight.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	private void updateWavePaths() {
		wavePath1.reset();
		wavePath2.reset();
		wavePath3.reset();
		wavePath4.reset();
		wavePath5.reset();

		if (phase > Float.MAX_VALUE) {
			phase = 0;
		} else {
			phase += phaseSpeed;
		}
		// Every path starts at the bottom left and ends at the bottom right, so the FILL style
		// covers the area under its curve.
		wavePath1.moveTo(0.0f, viewHeight);
		wavePath2.moveTo(0.0f, viewHeight);
		wavePath3.moveTo(0.0f, viewHeight);
		wavePath4.moveTo(0.0f, viewHeight);
		wavePath5.moveTo(0.0f, viewHeight);
		// x advances 36 px per step while the angle advances 0.3 rad, so one period spans about
		// 754 px.
		for (float p = 0.0f; p * waveLength <= viewWidth + waveMargin; p += stepSize) {
			// Peaks scale as amplitude / 5 * k for k from 1 to 4, plus the full amplitude on the
			// fifth wave, with phase offsets of -8, -6, -4, -2 and 0. With amplitude 50 that gives
			// peaks of 10, 20, 30, 40 and 50 px around waveOffset.
			wavePath1.lineTo(p * waveLength, (float) (amplitude
					/ amplitudeVariation * 1 * Math.cos(1 * phase + p - 8))
					+ waveOffset);
			wavePath2.lineTo(p * waveLength, (float) (amplitude
					/ amplitudeVariation * 2 * Math.cos(1 * phase + p - 6))
					+ waveOffset);
			wavePath3.lineTo(p * waveLength, (float) (amplitude
					/ amplitudeVariation * 3 * Math.cos(1 * phase + p - 4))
					+ waveOffset);
			wavePath4.lineTo(p * waveLength, (float) (amplitude
					/ amplitudeVariation * 4 * Math.cos(1 * phase + p - 2))
					+ waveOffset);
			wavePath5.lineTo(p * waveLength, (float) (amplitude * Math
					.cos(1 * phase + p))
					+ waveOffset);
		}

		wavePath1.lineTo(viewWidth, viewHeight);
		wavePath2.lineTo(viewWidth, viewHeight);
		wavePath3.lineTo(viewWidth, viewHeight);
		wavePath4.lineTo(viewWidth, viewHeight);
		wavePath5.lineTo(viewWidth, viewHeight);
	}

	/**
	 * Example: a height of 300 with progress 40 gives a waveOffset of 180. The paths are not
	 * rebuilt here, so the drawn waves only change at the next updateWavePaths call.
	 */
	public final void setLevel(final float height, final float progress) {

		this.progress = progress > 100 ? 100 : progress;
		waveOffset = (int) (height * (1.0f - (float) progress / 100.0f));
		viewHeight = (int) height;
		amplitude = 0.0f;
		invalidate();
	}

	/**
	 * val is the peak of the largest wave in pixels, and the smaller waves take k/5 of it. The
	 * offset is recomputed from the stored, clamped progress.
	 */
	public final void setAmplitude(float val) {
		amplitude = val;
		waveOffset = (int) (viewHeight * (1.0f - (float) progress / 100.0f));
		updateWavePaths();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	/**
	 * Each run recomputes the baseline from the owner's height and progress, picks an amplitude,
	 * rebuilds the paths and reposts itself after 100 ms. owner must be assigned before the first
	 * run, because every step goes through it.
	 */
	private final class SquareWaveTicker implements Runnable {
		WaveViewSquare2 owner;

		@Override
		public final void run() {
			synchronized (owner) {
				float progressToLevel = owner.viewHeight
						* (1.0f - owner.progress / 100.0f);

				owner.waveOffset = (int) progressToLevel;
				// Math.random returns a value in [0,1), so the largest wave peaks below 50 px and
				// the smallest below 10 px.
				owner.amplitude = (float) (Math.random() * 50);
				owner.updateWavePaths();
				owner.invalidate();
				owner.postDelayed(this, 100);
			}
		}

	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		savedState.progress = progress;
		// Height is saved because setLevel needs it to restore the offset. The amplitude is not
		// saved, since setLevel zeroes it anyway.
		savedState.height = viewHeight;
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setLevel(savedState.height, savedState.progress);
	}

	private static class SavedState extends BaseSavedState {
		float progress;
		int height;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		private SavedState(final Parcel in) {
			super(in);
			progress = in.readFloat();
			height = in.readInt();
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeFloat(progress);
			out.writeInt(height);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
	}

}
