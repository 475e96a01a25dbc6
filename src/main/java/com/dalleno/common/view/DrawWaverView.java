package com.dalleno.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sine stroke across the view, tapered to zero at both ends, shown while a voice message
 * plays. The player moves phase by phaseStep and sets amplitude (0 to 1, from the volume) before
 * each redraw.
 */
public class DrawWaverView extends View {

	public float phase;
	public float phaseStep = -0.2f;
	/** 0.01 draws an almost flat line. */
	public float amplitude = 0.01f;
	private final Paint paint;
	private final Path path = new Path();

	public DrawWaverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		float mid = getHeight() / 2.0f;
		float half = w / 2.0f;
		path.reset();
		for (int x = 0; x <= w; x += 2) {
			// A parabola that is 1 at the centre and 0 at both edges.
			float scaling = 1 - (float) Math.pow((x - half) / half, 2);
			float y = mid + scaling * amplitude * (mid - 2)
					* (float) Math.sin(x * 4 * Math.PI / w + phase);
			if (x == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
