package com.dalleno.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded progress bar: the filled part is a gradient through the given colours over a track in
 * the background colour.
 */
public class SpringProgressView extends View {

	private int[] colors = new int[] { 0xffff6e3b, 0xffff3b63 };
	private int backgroundColor = 0xffcccbcb;
	/** 0 to 100. */
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColors(int[] colors, int backgroundColor) {
		this.colors = colors;
		this.backgroundColor = backgroundColor;
		invalidate();
	}

	/** Percent; values outside 0 to 100 are clamped. */
	public void setProgress(int percent) {
		progress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2.0f;
		paint.setShader(null);
		paint.setColor(backgroundColor);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (progress == 0) {
			return;
		}
		float end = getWidth() * progress / 100.0f;
		paint.setShader(new LinearGradient(0, 0, end, 0, colors, null, Shader.TileMode.CLAMP));
		rect.set(0, 0, end, getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
