package com.dalleno.chat.view.viewflow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalleno.chat.entity.MediaItem;
import com.dalleno.chat.view.FaceListView;
import com.dalleno.chat.view.MediaMenuListView;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.control.event.EventListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow: faces or menu entries split into pages of pageSize, swiped sideways. Each page is the
 * grid of a ViewFlowPageView; a pick on any page goes to eventListener with the flow type's code
 * as event id. The indicator, if set, follows the pages.
 */
public class MyViewFlows extends ViewPager implements ViewFlowHost {
	public MyViewFlowsType flowsType = MyViewFlowsType.NONE;
	/** Must be set before refreshFlows, which hands it to the pages. */
	public EventListener2 eventListener = null;
	private CircleFlowsIndicator indicator = null;
	private int pageSize = 1;
	private List<?> items = null;
	private final List<View> pages = new ArrayList<View>();

	/**
	 * @param sideBuffer pages kept built on each side of the shown one (at least 1).
	 */
	public MyViewFlows(Context context, int sideBuffer) {
		super(context);
		setOffscreenPageLimit(Math.max(1, sideBuffer));
		setAdapter(new PagesAdapter());
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition();
			}
		});
	}

	public void setFlowsType(MyViewFlowsType flowsType) {
		this.flowsType = flowsType;
	}

	public void setIndicator(CircleFlowsIndicator indicator) {
		this.indicator = indicator;
		showPosition();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setFaceItems(List<FaceItem> faceItems) {
		this.items = faceItems;
	}

	public void setMenuItems(List<MediaItem> menuItems) {
		this.items = menuItems;
	}

	/** Rebuilds the pages for the type from the items set last, and shows the first page. */
	@SuppressWarnings("unchecked")
	public void refreshFlows(MyViewFlowsType type) {
		flowsType = type;
		pages.clear();
		int count = items == null ? 0 : items.size();
		for (int from = 0; from < count; from += pageSize) {
			List<?> pageItems = new ArrayList<Object>(items.subList(from, Math.min(count, from + pageSize)));
			ViewFlowPageView page = new ViewFlowPageView(getContext());
			page.host = this;
			page.setItemClickListener(eventListener);
			page.setViewType(type);
			View grid = page.getContentView();
			if (grid instanceof FaceListView) {
				((FaceListView) grid).setFaces((List<FaceItem>) pageItems, type);
			} else if (grid instanceof MediaMenuListView) {
				((MediaMenuListView) grid).setMediaItems((List<MediaItem>) pageItems);
			} else {
				// a type without a grid has no pages
				break;
			}
			pages.add(grid);
		}
		getAdapter().notifyDataSetChanged();
		setCurrentItem(0, false);
		showPosition();
	}

	private void showPosition() {
		if (indicator != null) {
			indicator.setPages(pages.size(), getCurrentItem());
		}
	}

	private final class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			int position = pages.indexOf(object);
			return position < 0 ? POSITION_NONE : position;
		}
	}
}
