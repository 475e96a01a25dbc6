/*
 * Adds a pull-to-stretch header to the scroll view: while the content is at the top, dragging down
 * grows bgView and pushes mainView down by a top margin, both at 1/2.5 of the drag. On release, a
 * Scroller animates bgView's bottom back to the height captured at touch down. computeScroll
 * applies each frame and restores mainView's saved layout params. setHeaderViews must be called
 * before any touch reaches the view, and scroll offsets are forwarded to ScrollPositionListener.
 */
package com.dalleno.view.custom.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dalleno.common.view.XScrollView;
import com.dalleno.control.tools.AppLogs;

public class MyScrollViewForPath extends XScrollView {

	View headView, bgView, mainView;
	FrameLayout.LayoutParams mainParams;

	private Scroller scroller;

	int startLeft, startBottom;
	int viewWidth, viewHeight;
	float downX, downY;
	float lastX, lastY;
	PullTrack track;
	/**
	 * bgView's height at touch down, which is the target of the release animation.
	 */
	int bgHeight;
	/**
	 * True from ACTION_UP until the next move; computeScroll resets bgView's params only while it
	 * is set.
	 */
	boolean released;

	private Context context;

	public MyScrollViewForPath(Context context) {
		super(context);
	}

	public MyScrollViewForPath(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(this.context);
	}

	public MyScrollViewForPath(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On any message, resets bgView to the height captured at the last touch down.
			bgView.setLayoutParams(new FrameLayout.LayoutParams(-1, bgHeight));
		}
	};

	@Override
	public final void setScrollPositionListener(ScrollPositionListener listener) {
		this.listener = listener;
	}

	public final void setHeaderViews(View headView, View bgView, View mainView) {
		this.headView = headView;
		this.bgView = bgView;
		this.mainView = mainView;
		// Saved so computeScroll can restore mainView's layout; the cast needs mainView to sit
		// inside a FrameLayout.
		this.mainParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
	}

	/**
	 * 滚动状态监听器
	 * 
	 */
	private ScrollPositionListener listener;

	float previousY = 0;
	float scrollOffset = 0;
	boolean atTop = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int act = event.getAction();
		// While the release animation runs, events skip the stretch logic and child dispatch and
		// go to onTouchEvent.
		if (!scroller.isFinished())
			return super.onTouchEvent(event);
		if (act == MotionEvent.ACTION_DOWN && getScrollY() == 0)
			atTop = true;
		// Coordinates update only while at the top, so the drag distance is measured from a touch
		// made there.
		if (atTop) {
			lastX = event.getX();
			lastY = event.getY();
		}
		headView.getTop();
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			startLeft = bgView.getLeft();
			startBottom = bgView.getBottom();
			viewWidth = getWidth();
			viewHeight = getHeight();
			bgHeight = bgView.getHeight();
			downX = lastX;
			downY = lastY;
			// resolveY reads only the start point, so the end point does not limit the stretch.
			track = new PullTrack(bgView.getLeft(), bgView.getBottom(),
					bgView.getLeft(), bgView.getBottom() + 200);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = lastY;

			if (!headView.isShown() || headView.getTop() < 0 || !atTop)
				break;
			if (track != null) {
				int bottom = track.resolveY(y - downY);
				// A drag of 250 from startBottom 400 gives bottom 500, which is accepted only
				// between the original bottom and 200 below the header's bottom; mainView's margin
				// moves by the same 100.
				if (bottom >= startBottom && bottom <= headView.getBottom() + 200) {
					bgView.setLayoutParams(new FrameLayout.LayoutParams(-1, bottom));
					int top = (int) ((lastY - downY) / 2.5f);
					int gravity = 0;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							-1, -1);
					params.gravity = gravity;
					params.topMargin = top;
					mainView.setLayoutParams(params);
				}
			}
			released = false;
			break;
		case MotionEvent.ACTION_UP:
			released = true;
			// Animates from the current bottom back to bgHeight over 200 ms, with dx bringing the
			// left edge to 0.
			scroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0
					- bgView.getLeft(), bgHeight - bgView.getBottom(), 200);
			invalidate();
			break;
		}
		previousY = event.getY();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int curry = scroller.getCurrY();
			// Lays bgView out to the animated bottom each frame; invalidate requests the next
			// frame until the scroller stops.
			bgView.layout(0, 0, viewWidth, curry);
			mainView.setLayoutParams(mainParams);
			if (!scroller.isFinished() && released)
				bgView.setLayoutParams(new FrameLayout.LayoutParams(-1, bgHeight));
			invalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		AppLogs.printLog(Log.INFO, "MyScrollViewForPath", "t: " + t + " --- oldt: " + oldt);
		// At the top only when both the new and old offsets are 0, so the first scroll back to 0
		// doesn't yet allow stretching; the next touch that starts at the top does.
		atTop = t == 0 && oldt == 0;
		if (listener != null) {
			listener.onScrolled(t);
		}
	}

	/**
	 * @description :滚动边界监听器
	 * 
	 */
	public interface ScrollPositionListener {
		/**
		 * offsetY is the new vertical scroll position.
		 */
		public void onScrolled(int offsetY);
	}
}
