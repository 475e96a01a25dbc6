/*
 * Shared base for ranking list fragments. onCreate reads the ranking type from the fragment
 * arguments. onCreateView inflates a pull-to-refresh list, sets its scroll and item-click
 * listeners, hands this fragment to the list, and keeps only a weak reference to the list for
 * subclasses to reach through getListView.
 */
package com.dalleno.ranking.views.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalleno.R;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.view.BaseFragment;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.WeakReference;

/**
 * 
 * @description 排行榜 抽象的Fragment
 * 
 */
public abstract class BaseRankingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.c<ListView>
{
	protected String rankingTypeName;

	private WeakReference<PullToRefreshListView> listRef;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 获取排行类型
		final Bundle args = getArguments();
		// getArguments must be non-null here, so the fragment has to be created with a Bundle; a
		// missing "rankingTypeName" key leaves the name null.
		rankingTypeName = args.getString("rankingTypeName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.ptr_list, container, false);

		// 引入 UIL 载入位图，会在快速滑动的时候暂停
		final PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flinging.
		list.setOnScrollListener(new PauseOnScrollListener(DrawableUtil.imageLoader, false, true));

		// 设置 刷新监听
		list.a(this);
		// 设置 项点击
		list.setOnItemClickListener(this);
		// 设置 list
		this.listRef = new WeakReference<PullToRefreshListView>(list);

		return view;
	}

	/**
	 * 返回 取得 PullToRefreshListView
	 * 
	 * @return 取得 PullToRefreshListView
	 */
	protected final PullToRefreshListView getListView()
	{
		// Returns null before onCreateView has run, and also once the list has been
		// garbage-collected.
		if (listRef != null)
			return listRef.get();
		else
			return null;
	}

}
