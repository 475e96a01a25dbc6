/*
 * Pager adapter over a fixed list of pre-inflated views, where each page view is also its own key
 * object. Because getItemPosition always returns POSITION_NONE, every page is destroyed and
 * recreated after notifyDataSetChanged.
 */
package com.dalleno.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalleno.view.BaseActivity;

import java.util.List;

public final class GuidePagerAdapter extends PagerAdapter {

	private List<View> pageViews;
	private BaseActivity activity;

	public GuidePagerAdapter(List<View> data, BaseActivity activity) {
		this.pageViews = data;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
