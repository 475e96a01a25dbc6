package com.dalleno.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two animated wave fills (a translucent back wave behind the front one) filling the view below a
 * wave line at its top. WaveViewSquare moves it down to show progress.
 */
public class Wave extends View {
	private final Paint frontPaint = new Paint();
	private final Paint backPaint = new Paint();
	private final Path frontPath = new Path();
	private final Path backPath = new Path();
	/** 相位增量（每帧），波长（像素），波高（像素） **/
	private float phaseStep;
	private float waveLength;
	private float amplitude;
	private float phase;
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			phase += phaseStep;
			invalidate();
			postDelayed(this, 40);
		}
	};

	public Wave(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 速度、密度、高度（1 为最小）
	 */
	public void setWaveParams(int speed, int density, int height) {
		float dp = getResources().getDisplayMetrics().density;
		phaseStep = 0.05f * speed;
		waveLength = 200 * dp / Math.max(1, density);
		amplitude = 4 * dp * height;
	}

	public void setFrontColor(int color) {
		frontPaint.setColor(color);
	}

	public void setBackColor(int color) {
		backPaint.setColor(color);
	}

	public void initialize() {
		frontPaint.setStyle(Paint.Style.FILL);
		frontPaint.setAntiAlias(true);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setAntiAlias(true);
		backPaint.setAlpha(102);
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fill(backPath, phase + 2);
		canvas.drawPath(backPath, backPaint);
		fill(frontPath, phase);
		canvas.drawPath(frontPath, frontPaint);
	}

	private void fill(Path path, float startPhase) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, amplitude + (float) (amplitude
					* Math.sin(startPhase + 2 * Math.PI * x / waveLength)));
		}
		path.lineTo(w, h);
		path.close();
	}
}
