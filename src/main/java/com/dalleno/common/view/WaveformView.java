/*
 * Draws five sine curves across the view, centered vertically and tapered to nothing at the left
 * and right edges. The first curve uses a 1 px stroke, and the rest use a thinner stroke that
 * fades as the index rises. Each onDraw advances the shared phase and calls invalidate, so the
 * view keeps requesting new frames.
 */
package com.dalleno.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
	private float strokeWidth = 1.f;
	private float lastX;
	private float lastY;
	private float thinStrokeWidth = 0.5f;
	private float amplitudeScale = 0.0575f;
	private Paint strokePaint;
	private Paint thinPaint;
	private int waveColor = Color.DKGRAY;
	private int pointStep = 2;
	private int waveCount = 5;
	private float frequency = 3 * 1f / 16f;
	private float phaseStep = -3f / 16f;
	private float phase = phaseStep;
	private Path wavePath;

	public WaveformView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(waveColor);

		thinPaint = new Paint();
		thinPaint.setStrokeWidth(thinStrokeWidth);
		thinPaint.setAntiAlias(true);
		thinPaint.setStyle(Paint.Style.STROKE);
		thinPaint.setColor(waveColor);

		wavePath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();

		for (int waveIndex = 0; waveIndex < waveCount; waveIndex++) {

			float viewHeight = h / 2.0f;
			float viewWidth = w / 2.0f;
			// Example: with a height of 200, viewAmplitude is 46, so the first wave peaks at about
			// 46 * 0.0575, roughly 2.6 px.
			float viewAmplitude = viewHeight / 2 - 4;

			float multiplier = 1 - (float) waveIndex * 1 / waveCount;
			// Multipliers of 1, 0.8, 0.6, 0.4 and 0.2 give amp factors of 1, 0.7, 0.4, 0.1 and
			// -0.2 times amplitudeScale. The last curve is therefore mirrored.
			float amp = (1.5f * multiplier - 0.5f) * amplitudeScale;
			float alpha = (float) Math.min(1, (multiplier / 3) * 2 + (1.0f / 3.0f));

			if (waveIndex != 0) {
				// thinPaint is shared by waves 1 to 4, so its alpha is set again for each one,
				// falling from about 0.87 to 0.47.
				thinPaint.setAlpha((int) (alpha * 255));
			}

			wavePath.reset();

			for (int x = 0; x < pointStep + w; x += pointStep) {

				// The taper equals 0 at x = 0 and at x = w, and 1 at the center, so every curve is
				// pinned to the midline at both edges.
				float scaling = 1 - (float) Math.pow(1f / viewWidth * (x - viewWidth), 2);
				// At x = w the angle reaches 33.75/π, about 10.7 rad, which is roughly 1.7 periods
				// across the width.
				float y = scaling * viewAmplitude * amp
						* (float) Math.sin(x * 180 * frequency / (w * Math.PI) + phase) + viewHeight;

				if (x == 0) {
					wavePath.moveTo(x, y);
				}

				else {
					wavePath.lineTo(x, y);
				}

				lastX = x;
				lastY = y;
			}

			if (waveIndex == 0) {
				canvas.drawPath(wavePath, strokePaint);
			}

			else {
				canvas.drawPath(wavePath, thinPaint);
			}
		}

		// The phase drops by 3/16 rad per frame, so the curves appear to travel to the right.
		phase += phaseStep;
		invalidate();
	}
}
