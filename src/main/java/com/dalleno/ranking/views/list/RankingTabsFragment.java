/*
 * Pages through the sub-rankings of the RankingListType passed under the "rankingType" argument,
 * in a ViewPager with a tab indicator. Each page is a LoveRankingListFragment when its name starts
 * with "love", otherwise a RankingListFragment. Visibility changes of this fragment are passed on
 * to the current page's fragment only while that fragment is resumed.
 */
package com.dalleno.ranking.views.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalleno.R;
import com.dalleno.common.view.viewpagerindicator.TabPageIndicator;
import com.dalleno.ranking.entity.RankingListType;
import com.dalleno.view.BaseFragment;
import com.dalleno.view.pager.BaseFragmentPagerAdapter;
import com.dalleno.view.pager.TabIndicatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 有子频道 的频道
 */
public class RankingTabsFragment extends BaseFragment {

    private RankingTabsAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Stays empty when the argument is missing or has no sub-rankings; onVisibleChanged then does
     * nothing.
     */
    private List<RankingListType> rankTypes = new ArrayList<RankingListType>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RankingListType rankingType = (RankingListType) getArguments().getSerializable("rankingType");
        if (rankingType != null) {
            List<RankingListType> stList = rankingType.getSubrank();
            if (stList != null && !stList.isEmpty()) {
                rankTypes.addAll(stList);
            }
        }
        // Uses the child fragment manager so the page fragments are nested under this fragment.
        pagerAdapter = new RankingTabsAdapter(getActivity(), getChildFragmentManager());
        pagerAdapter.setData(rankTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sub_rank, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new TabIndicatorListener(pagerAdapter));
        return v;
    }

    @Override
    public final void onVisibleChanged(final boolean firstTime, final boolean isVisible) {
        if (rankTypes.isEmpty()) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Only a resumed page is told about the change, so a page that is not yet resumed gets no
        // dispatch.
        if (fragment.isResumed()) {
            ((BaseFragment) fragment).dispatchVisibility(isVisible);
        }
    }

    private static final class RankingTabsAdapter extends BaseFragmentPagerAdapter {

        /**
         * Static, so it is shared by every RankingTabsAdapter. Only the first fragment any of them
         * creates gets true as the last newInstance argument, and every later one gets false.
         */
        private static boolean firstFragmentCreated = false;

        public RankingTabsAdapter(FragmentActivity activity, FragmentManager fm) {
            super(activity, fm);
        }

        @Override
        public final Fragment createFragment(int position, Object obj) {
            // 传入的obj是该频道的类型
            RankingListType type = (RankingListType) obj;
            Bundle args = new Bundle();
            String rankingTypeName = type.getName();
            args.putString("rankingTypeName", rankingTypeName);
            // For example, a name starting with "love" gets LoveRankingListFragment; every other
            // name gets RankingListFragment.
            Class<? extends BaseFragment> clazz = rankingTypeName.startsWith("love") ? LoveRankingListFragment.class
                    : RankingListFragment.class;
            // instantiate new fragment instance
            boolean fragmentHasNoInitialized = firstFragmentCreated == false;
            firstFragmentCreated = true;
            Fragment f = BaseFragment.newInstance(activity, clazz, args, fragmentHasNoInitialized);
            return f;
        }

        @Override
        public final CharSequence getPageTitle(Object obj) {
            RankingListType type = (RankingListType) obj;
            // The tab label is the sub-ranking's title.
            return type.getTitle();
        }
    }
}
