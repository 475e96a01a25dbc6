/*
 * Installs a scroll listener that snaps a list row containing the fold view to a fixed middle line
 * once scrolling stops. The listener also forwards every event to an optional caller-supplied
 * listener. Each scroll event sets the adapter's enabled flag to true, cancels any pending snap
 * and redraws the fold views. A state change sets that flag to false. On idle, the first fold row
 * whose top-to-bottom span covers the middle line gets a delayed smooth scroll that brings its
 * centre onto the line.
 */
package com.dalleno.chat.layout;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalleno.R;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chat.adapter.ChatMessageAdapter;

/**
 * OnScrollListener适配器.
 * <ul>
 * <li>{@link #bindAdapter(ListView, OnScrollListener, ChatMessageAdapter)}绑定</li>
 * </ul>
 * 
 * @see ListView
 */
public final class ScrollListenerBinder {
	/**
	 * Stored on each bind and replaced by the next one. The listener itself uses the captured
	 * parameter, not this field.
	 */
	private ChatMessageAdapter adapter;// 聊天列表适配器

	public final void bindAdapter(final ListView list, final OnScrollListener onScrollListener, final ChatMessageAdapter newChatListAdapter) {
		// 保存聊天列表适配器
		adapter = newChatListAdapter;
		list.setOnScrollListener(new OnScrollListener() {
			private SmoothScrollTask pendingScroll = null;

			@Override
			public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
				newChatListAdapter.enabled = false;

				// Only the idle state triggers a snap. Fling and touch states merely disable the
				// adapter and are passed on.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					Log.d("ChatDebug","监听到list滚动停下来");
					// 找到跨过列表中线的Item, 把它滚动到中间
					int listMiddleHeight = NewChatActivity.callStatus;

					for (int i = 0; i < list.getChildCount(); i++) {
						LinearLayout itemView = (LinearLayout) list.getChildAt(i);

						// Rows without the fold view are skipped, as are rows whose span does not
						// contain the middle line. Both bounds are inclusive, so a row touching
						// the line at an edge still qualifies.
						if (itemView.findViewById(R.id.foldView2) != null && itemView.getTop() <= listMiddleHeight && listMiddleHeight <= itemView.getBottom()) {
							

							int itemMiddleHeight = itemView.getTop() + (itemView.getBottom() - itemView.getTop())/2;
							// If the row's centre already equals the middle line, no scroll is
							// posted. The loop then continues to later rows.
							if (listMiddleHeight != itemView.getBottom() - itemView.getHeight()/2) {
								Log.d("ChatDebug","定位到中间");
								
								// 定位到中间
								if (pendingScroll != null) {
									pendingScroll.cancelled = true;
									SmoothScrollTask.interrupted();
									pendingScroll = null;
								}
								// Example: a row spanning 300 to 500 with the middle line at 350
								// has centre 400. After 200 ms the list smooth-scrolls by 400 -
								// 350 = 50 px over 300 ms.
								final SmoothScrollTask scrollTask = new SmoothScrollTask(list, itemMiddleHeight, listMiddleHeight);
								list.postDelayed(scrollTask, 200);
								pendingScroll = scrollTask;
								break;
							}
						}
					}
				}

				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				newChatListAdapter.enabled = true;
				// Any movement cancels a pending snap. Its run method then does nothing, so a user
				// scroll is never overridden by an older snap.
				if (pendingScroll != null) {
					pendingScroll.cancelled = true;
					SmoothScrollTask.interrupted();
					pendingScroll = null;
				}
				for (int i = 0; i < list.getChildCount(); i++) {
					if (list.getChildAt(i).findViewById(R.id.foldView2) != null) {
						list.getChildAt(i).findViewById(R.id.foldView2).invalidate();
					}
				}

				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
			
			
			// The task is handed to postDelayed as a Runnable, so run executes on the list's UI
			// thread and the task is never started as a separate thread. The cancelled flag is the
			// only way to stop it.
			final class SmoothScrollTask extends Thread {
				private ListView listView;
				private int itemMiddleHeight;
				private int listMiddleHeight;
				public boolean cancelled = false;
				public SmoothScrollTask(ListView listview,int itemMiddleHeight,int listMiddleHeight) {
					listView = listview;
					this.itemMiddleHeight = itemMiddleHeight;
					this.listMiddleHeight = listMiddleHeight;
				}

				@Override
				public final void run() {
					if (!cancelled) {
						Log.d("ChatDebug","执行滚动到最中间");
						listView.smoothScrollBy(this.itemMiddleHeight - this.listMiddleHeight, 300);
						// Clearing the listener's pendingScroll after running keeps a later scroll
						// event from cancelling a task that has already finished.
						pendingScroll = null;
					}
				}
			}
			
		});
	}
}
