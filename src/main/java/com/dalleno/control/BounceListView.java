package com.dalleno.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

/**
 * ListView that can be pulled a little past its ends and springs back when let go.
 */
public class BounceListView extends ListView {

	/** How far past an end the list may be pulled. */
	private final int maxOverscroll;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxOverscroll = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverscroll, isTouchEvent);
	}
}
