package com.dalleno.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalleno.R;

/**
 * List of settings rows. With topLineVisible set in the layout the divider is also drawn above
 * the first row.
 */
public class SettingsListView extends ListView {

	private final boolean topLineVisible;

	public SettingsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsListView);
		topLineVisible = a.getBoolean(R.styleable.SettingsListView_topLineVisible, false);
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable divider = getDivider();
		if (topLineVisible && divider != null && getChildCount() > 0) {
			int top = getChildAt(0).getTop();
			divider.setBounds(0, top, getWidth(), top + Math.max(1, getDividerHeight()));
			divider.draw(canvas);
		}
	}
}
