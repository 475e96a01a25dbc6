package com.dalleno.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.dalleno.view.adapter.BaseDragAdapter;

/**
 * Grid whose items can be reordered by dragging once initDrag was called: hold an item for the
 * long-press time, then move; the item follows the finger over the other cells (the adapter's
 * moveItem reorders the list).
 */
public class GragGridView extends GridView {

	private boolean dragEnabled;
	/** Position of the item being dragged, or INVALID_POSITION. */
	private int dragPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private long downTime;

	public GragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDrag() {
		dragEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragEnabled || !(getAdapter() instanceof BaseDragAdapter)) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPosition = position;
				downTime = ev.getEventTime();
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragPosition == INVALID_POSITION && downPosition != INVALID_POSITION
						&& ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
					dragPosition = downPosition;
				}
				if (dragPosition != INVALID_POSITION) {
					if (position != INVALID_POSITION && position != dragPosition) {
						((BaseDragAdapter) getAdapter()).moveItem(dragPosition, position);
						dragPosition = position;
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean dragged = dragPosition != INVALID_POSITION;
				dragPosition = INVALID_POSITION;
				downPosition = INVALID_POSITION;
				if (dragged) {
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
