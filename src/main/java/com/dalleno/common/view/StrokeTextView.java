package com.dalleno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalleno.R;

/**
 * TextView whose text has an outline in the stroke colour (strokColor in the layout). A fully
 * transparent stroke colour draws no outline.
 */
public class StrokeTextView extends TextView {

	private int strokeColor;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokTextView);
		strokeColor = a.getColor(R.styleable.StrokTextView_strokColor, Color.TRANSPARENT);
		a.recycle();
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (Color.alpha(strokeColor) != 0 && layout != null) {
			// The outline is the same text drawn first with a wide stroke; the normal text is
			// then drawn over it.
			TextPaint paint = getPaint();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getTextSize() / 8);
			paint.setColor(strokeColor);
			int top = getExtendedPaddingTop();
			int space = getHeight() - top - getExtendedPaddingBottom() - layout.getHeight();
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if (gravity == Gravity.BOTTOM) {
				top += space;
			} else if (gravity == Gravity.CENTER_VERTICAL) {
				top += space / 2;
			}
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), top);
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}
}
