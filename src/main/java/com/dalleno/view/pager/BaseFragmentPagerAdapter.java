package com.dalleno.view.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one fragment per data item. Subclasses make the fragment and the tab title
 * from the item. getItem returns the fragment the pager holds for a position, so listeners can
 * reach the page's fragment.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	protected final FragmentActivity activity;
	private List<?> data = new ArrayList<Object>();
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/** Changes when the data replaces pages already made, so new pages get new item ids. */
	private int generation;
	/** The page shown; TabIndicatorListener starts from it and keeps it up to date. */
	int currentPosition;

	public BaseFragmentPagerAdapter(FragmentActivity activity) {
		this(activity, activity.getSupportFragmentManager());
	}

	public BaseFragmentPagerAdapter(FragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	public abstract Fragment createFragment(int position, Object data);

	public abstract CharSequence getPageTitle(Object data);

	public final void setData(List<?> data) {
		this.data = data;
		if (fragments.size() > 0) {
			generation++;
		}
		fragments.clear();
		notifyDataSetChanged();
	}

	public final Object getItemData(int position) {
		return data.get(position);
	}

	public final void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	@Override
	public final int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return ((long) generation << 32) + position;
	}

	@Override
	public int getItemPosition(Object object) {
		return fragments.indexOfValue((Fragment) object) >= 0 ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = new Bundle();
		state.putInt("generation", generation);
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state instanceof Bundle) {
			generation = ((Bundle) state).getInt("generation");
		}
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = createFragment(position, data.get(position));
			fragments.put(position, fragment);
		}
		return fragment;
	}

	/** Keeps the fragment the pager really shows, also one it found already added. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return getPageTitle(data.get(position));
	}
}
