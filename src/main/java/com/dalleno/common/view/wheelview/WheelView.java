package com.dalleno.common.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical picker showing three rows; the middle row is the selected item. After a scroll it
 * settles on the nearest row and reports that item.
 */
public class WheelView extends ScrollView {

	private static final int VISIBLE_ROWS = 3;
	private final LinearLayout rows;
	private final int rowHeight;
	private List<String> items;
	private int selected = -1;
	private OnItemSelectedListener listener;

	private final Runnable settle = new Runnable() {
		private int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				// Still moving: look again shortly.
				lastY = y;
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			setCurrentItem(Math.round(y / (float) rowHeight));
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(List<String> items) {
		this.items = items;
		selected = -1;
		rows.removeAllViews();
		// An empty row above and below lets the first and last items reach the middle.
		addRow("");
		for (String item : items) {
			addRow(item);
		}
		addRow("");
		getLayoutParams().height = rowHeight * VISIBLE_ROWS;
		requestLayout();
	}

	private void addRow(String text) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
	}

	/** Selects the item, scrolls it to the middle and reports it. */
	public void setCurrentItem(final int index) {
		if (items == null || items.isEmpty()) {
			return;
		}
		final int item = Math.max(0, Math.min(items.size() - 1, index));
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, item * rowHeight);
			}
		});
		for (int i = 0; i < items.size(); i++) {
			((TextView) rows.getChildAt(i + 1)).setTextColor(i == item ? Color.BLACK : Color.GRAY);
		}
		if (item != selected) {
			selected = item;
			if (listener != null) {
				listener.onItemSelected(items.get(item));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			post(settle);
		}
		return super.onTouchEvent(ev);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(String item);
	}
}
