package com.dalleno.common.view.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dalleno.R;

/**
 * A list or grid with a header that is pulled down from the top and a footer pulled up from the
 * bottom. Letting go far enough starts a refresh: the header or footer stays showing its
 * refreshing text and the listener is told; q() ends the refresh and hides it again.
 * <p>
 * Method names are kept as the app calls them: a(Mode) sets the mode, a(c) the refresh listener,
 * b(boolean) shows the refreshing state without telling the listener, q() ends the refresh, k()
 * returns the list or grid, i() the texts of header and footer.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Refresh listener: a() after a pull from the start, b() after a pull from the end. */
	public interface c<V extends View> {
		void a();

		void b();
	}

	/** Told when the last item of the list scrolls into view. */
	public interface a_2 {
		void a();
	}

	/** The pulled distance counts half, so the header follows the finger at half speed. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	/** Distance past which letting go refreshes. */
	private final int refreshDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private c<T> refreshListener;
	private boolean refreshing;
	private float downY;
	/** The layout being pulled, null when no pull is going on. */
	private LoadingLayout pulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// ptrMode in the layout: 0 disabled, 1 start, 2 end, 3 both.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1) & 3];
		}
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		header = new LoadingLayout(context, context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		footer = new LoadingLayout(context,
				context.getString(R.string.pull_to_refresh_from_bottom_pull_label),
				context.getString(R.string.pull_to_refresh_from_bottom_release_label),
				context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Makes the list or grid; the layout's attributes (columns, divider...) are passed on. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The list or grid inside. */
	public final T k() {
		return refreshableView;
	}

	public final void a(Mode mode) {
		this.mode = mode;
	}

	public final void a(c<T> listener) {
		this.refreshListener = listener;
	}

	/** Shows the last-updated line in header and footer; its text is set through i(). */
	public final void a() {
		header.showSubText();
		footer.showSubText();
	}

	/** Texts of the header and footer together. */
	public final com.dalleno.common.view.pulltorefresh.library.a_2 i() {
		return new LoadingLayoutProxy(header, footer);
	}

	/** Texts of the header (start), the footer (end) or both. */
	public final com.dalleno.common.view.pulltorefresh.library.a_2 a(boolean start, boolean end) {
		if (start && end) {
			return new LoadingLayoutProxy(header, footer);
		}
		return new LoadingLayoutProxy(start ? header : footer);
	}

	/**
	 * Shows the refreshing state, the footer when the mode is PULL_FROM_END and otherwise the
	 * header, without telling the listener: the caller starts its own load. doScroll is not used
	 * as the list is not scrolled.
	 */
	public final void b(boolean doScroll) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (mode == Mode.PULL_FROM_END) {
			showRefreshing(footer);
		} else if (mode.permitsPullFromStart()) {
			showRefreshing(header);
		}
	}

	/** Ends a refresh: header and footer are hidden. */
	public final void q() {
		refreshing = false;
		pulled = null;
		hide(header);
		hide(footer);
	}

	public final void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	private void showRefreshing(LoadingLayout layout) {
		layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layout.refreshing();
		layout.setVisibility(VISIBLE);
		layout.requestLayout();
	}

	private static void hide(LoadingLayout layout) {
		layout.setVisibility(GONE);
		layout.reset();
	}

	private boolean isReadyForPullStart() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		return first == null || first.getTop() >= 0;
	}

	private boolean isReadyForPullEnd() {
		int count = refreshableView.getCount();
		if (count == 0) {
			return true;
		}
		int last = refreshableView.getLastVisiblePosition();
		if (last < count - 1) {
			return false;
		}
		View lastChild = refreshableView.getChildAt(last - refreshableView.getFirstVisiblePosition());
		return lastChild == null || lastChild.getBottom() <= refreshableView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulled = null;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (pulled == null && Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						pulled = header;
					} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						pulled = footer;
					}
				}
				break;
			default:
				break;
		}
		return pulled != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulled == null) {
			return false;
		}
		int distance = (int) (Math.abs(ev.getY() - downY) / FRICTION);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				pulled.getLayoutParams().height = distance;
				pulled.pulling(distance >= refreshDistance);
				pulled.setVisibility(VISIBLE);
				pulled.requestLayout();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				LoadingLayout layout = pulled;
				pulled = null;
				if (ev.getAction() == MotionEvent.ACTION_UP && distance >= refreshDistance) {
					refreshing = true;
					showRefreshing(layout);
					if (refreshListener != null) {
						if (layout == header) {
							refreshListener.a();
						} else {
							refreshListener.b();
						}
					}
				} else {
					hide(layout);
				}
				return true;
			default:
				return true;
		}
	}
}
