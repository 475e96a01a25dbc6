package com.dalleno.chat.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalleno.R;
import com.dalleno.view.ScreenUtil;

/**
 * Row of dots under a flow, one per page, the current page's dot in the active colour.
 * Colours, radius and spacing come from the CircleFlowIndicator attributes.
 */
public class CircleFlowsIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float separation;
	private int pageCount = 0;
	private int currentPage = 0;

	public CircleFlowsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFF888888));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFFDDDDDD));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, ScreenUtil.dpToPx(3));
		separation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * radius);
		a.recycle();
	}

	/** Called by the flow when its pages or its current page change. */
	void setPages(int count, int current) {
		pageCount = count;
		currentPage = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 0) {
			return;
		}
		float x = (getWidth() - (pageCount - 1) * separation) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			canvas.drawCircle(x + i * separation, y, radius, i == currentPage ? activePaint : inactivePaint);
		}
	}
}
