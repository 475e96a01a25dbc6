/*
 * A vertical LinearLayout that holds one Wave child and shows a fill level by pushing that child
 * down with a top margin proportional to progress. Colors, progress, and wave speed, density and
 * height come from the WaveView attributes and are handed to the Wave before initialize. The
 * margin depends on this layout's own height, which is 0 before layout, so it is computed again
 * whenever the window gains focus. Progress is saved and restored across instance state.
 */
package com.dalleno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalleno.R;

public class WaveViewSquare extends LinearLayout {
	private static final int defaultFrontColor = Color.WHITE;
	private static final int defaultBackColor = Color.WHITE;
	private static final int defaultProgress = 50;
	private final int frontColor;
	private int backColor;
	private int progress;
	private int waveTop;
	private int waveDensity;
	private int waveSpeed;
	private int waveHeight;
	private Wave wave;

	public WaveViewSquare(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.WaveView, 0, 0);
		frontColor = a.getColor(0, defaultFrontColor);
		backColor = a.getColor(1, defaultBackColor);
		progress = a.getInt(2, defaultProgress);
		// Attribute indices do not follow the call order: 4 is speed, 5 is density and 6 is
		// height, with defaults 1, 2 and 2.
		waveDensity = a.getInt(5, 2);
		waveSpeed = a.getInt(4, 1);
		waveHeight = a.getInt(6, 2);
		a.recycle();

		wave = new Wave(context, null);
		wave.setWaveParams(waveSpeed, waveDensity, waveHeight);
		wave.setFrontColor(frontColor);
		wave.setBackColor(backColor);
		wave.initialize();
		addView(wave);
		// setProgress runs after addView so the child already has the default LinearLayout params
		// whose margin it sets.
		setProgress(progress);
	}

	/**
	 * 设置进度 50中为中间。100为满。0为空
	 */
	private void setProgress(final int progress) {
		this.progress = progress > 100 ? 100 : progress;

		updatePosition();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			updatePosition();
		}
	}

	/**
	 * 设置波动范围
	 */
	private void updatePosition() {
		// Example: at a height of 400, progress 50 gives a waveTop of 200, progress 100 gives 0 so
		// the wave fills the view, and progress 0 gives 400 so the wave sits at the bottom.
		waveTop = (int) ((float) getHeight() * (1.0f - (float) progress / 100f));
		LayoutParams lp = (LayoutParams) wave.getLayoutParams();
		if (lp != null) {
			lp.topMargin = waveTop;
		}
		// setLayoutParams requests a new layout, so the changed margin takes effect on the next
		// pass.
		wave.setLayoutParams(lp);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		savedState.progress = progress;
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Restoring goes through setProgress, so the stored value is clamped again and the margin
		// is recomputed.
		setProgress(savedState.progress);
	}

	private static class SavedState extends BaseSavedState {
		int progress;

		SavedState(final Parcelable parcel) {
			super(parcel);
		}

		private SavedState(final Parcel in) {
			super(in);
			progress = in.readInt();
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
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
