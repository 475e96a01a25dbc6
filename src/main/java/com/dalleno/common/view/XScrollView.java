package com.dalleno.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalleno.view.custom.scrollview.MyScrollViewForPath;

/**
 * ScrollView that reports its scroll offset and whether its content is scrolled to the bottom.
 */
public class XScrollView extends ScrollView {

	private MyScrollViewForPath.ScrollPositionListener positionListener;
	private OnScrollBottomListener bottomListener;

	public XScrollView(Context context) {
		super(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Told the vertical offset on every scroll. */
	public void setScrollPositionListener(MyScrollViewForPath.ScrollPositionListener listener) {
		this.positionListener = listener;
	}

	public void setOnScrollBottomListener(OnScrollBottomListener listener) {
		this.bottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (positionListener != null) {
			positionListener.onScrolled(t);
		}
		if (bottomListener != null && getChildCount() > 0) {
			bottomListener.onScrollBottom(t + getHeight() >= getChildAt(0).getHeight());
		}
	}

	/** Told on every scroll whether the content's end is in view. */
	public interface OnScrollBottomListener {
		void onScrollBottom(boolean isBottom);
	}
}
