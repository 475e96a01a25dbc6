package com.dalleno.view.pager;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dalleno.view.BaseFragment;

/**
 * Page listener for a tab indicator: on a page change the old page's fragment is told it is hidden
 * and the new one that it is visible.
 */
public final class TabIndicatorListener implements ViewPager.OnPageChangeListener {

	private final BaseFragmentPagerAdapter adapter;
	private int current;

	public TabIndicatorListener(BaseFragmentPagerAdapter adapter) {
		this(adapter, adapter.currentPosition);
	}

	public TabIndicatorListener(BaseFragmentPagerAdapter adapter, int currentPage) {
		this.adapter = adapter;
		this.current = currentPage;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == current) {
			return;
		}
		dispatch(current, false);
		dispatch(position, true);
		current = position;
		adapter.currentPosition = position;
	}

	private void dispatch(int position, boolean visible) {
		if (position < adapter.getCount()) {
			Fragment fragment = adapter.getItem(position);
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).dispatchVisibility(visible);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
