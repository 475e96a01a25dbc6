package com.dalleno.common.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * What the screen's last load brought: 1 no data, 2 data. While it is 1 the last-item listener
	 * is not told, so reaching the end does not load again and again when nothing more comes.
	 */
	public static int b;

	private PullToRefreshBase.a_2 lastItemListener;
	private AbsListView.OnScrollListener scrollListener;
	/** Set once the last item was reported, until it scrolls out of view again. */
	private boolean lastItemReported;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		k().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only a list longer than the screen can be scrolled to its end; one that shows every row never is.
				boolean atEnd = totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (atEnd && !lastItemReported && lastItemListener != null && b != 1) {
					lastItemReported = true;
					lastItemListener.a();
				} else if (!atEnd) {
					lastItemReported = false;
				}
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	public final void a(PullToRefreshBase.a_2 listener) {
		this.lastItemListener = listener;
	}

	/** The list's own scroll listener is kept for the last-item check; this one is told too. */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}
}
