/*
 * Shows ranking lists as tabs in a ViewPager, built from a JSON list of RankingListType stored in
 * UserPrefs under "ranklist_type". When that list is empty, a tappable refresh area replaces the
 * tabs; tapping it re-reads the stored list or runs RankTypeLoadTask, whose callback rebuilds the
 * tabs. The left button opens NearbyFilterActivity, and its label follows the "sex" filter and
 * "onecity" flag kept in SharePreferenceHelp. On a user's first visit the filter defaults to the
 * opposite gender. Back goes to the home screen instead of closing, and RankingPagerAdapter
 * chooses a fragment class for each tab.
 */
package com.dalleno.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.asynctask.CallbackAsyncTask.Callback2;
import com.dalleno.common.view.viewpagerindicator.TabPageIndicator;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.nearby.view.NearbyFilterActivity;
import com.dalleno.ranking.entity.RankingListType;
import com.dalleno.ranking.task.RankTypeLoadTask;
import com.dalleno.ranking.views.list.LoveRankingListFragment;
import com.dalleno.ranking.views.list.RankingListFragment;
import com.dalleno.ranking.views.list.RankingTabsFragment;
import com.dalleno.view.BaseFragmentActivity;
import com.dalleno.view.BaseFragment;
import com.dalleno.view.pager.BaseFragmentPagerAdapter;
import com.dalleno.view.pager.TabIndicatorListener;
import com.dorrerel.http.NetState;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseFragmentActivity {
	private Button leftButton;
	private TabPageIndicator tabIndicator;
	private View refreshLayout;
	private ProgressBar progressBar;
	private TextView refreshTipText;
	private ViewPager viewPager;

	private SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(ApplicationBase.instance);
	private RankingPagerAdapter pagerAdapter;
	/**
	 * Super is not called, so nothing is written to the Bundle and a recreated activity starts
	 * without saved view or fragment state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setContentFitsSystemWindows(false);
		getSystemBarTint().setStatusBarTintEnabled(false);
		View statusBarView = findViewById(R.id.statusBarTintView);
		ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
		// Tinting was disabled just above, so this height always resolves to 0 and the placeholder
		// takes no space.
		params.height = getSystemBarTint().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0;
		statusBarView.setLayoutParams(params);
		leftButton = (Button)findViewById(R.id.leftButton);
		// The button is hidden here, yet its label is still kept in step with the filter below and
		// in onActivityResult.
		leftButton.setVisibility(View.GONE);
		// 帮助
		final Button rightButton = (Button)findViewById(R.id.rightButton);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mywallet_question_bg, 0);
		rightButton.setVisibility(View.VISIBLE);
		
		refreshLayout = findViewById(R.id.refreshLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		refreshTipText = (TextView)findViewById(R.id.refreshTipText);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		pagerAdapter = new RankingPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		
		tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new TabIndicatorListener(pagerAdapter));
		
		updateRankingTabs();
		leftButton.setBackgroundResource(0);
		// Stored filter "0" means everyone, "1" men and "2" women, going by the labels; "onecity"
		// equal to 1 adds the same-city mark to each label.
		if ("0".equals(prefs.getStringValue("sex"))) {
			if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
				leftButton.setText("搜索(同城)");
			}else {
				leftButton.setText("搜索");
			}
			
		} else if ("1".equals(prefs.getStringValue("sex"))) {
			if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
				leftButton.setText("搜索(同城,男)");
			}else {
				leftButton.setText("搜索(男)");
			}
		} else if ("2".equals(prefs.getStringValue("sex"))) {
			if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
				leftButton.setText("搜索(同城,女)");
			}else {
				leftButton.setText("搜索(女)");
			}
		} else {
			leftButton.setText("搜索");
		}
		
		// The flag is keyed by user id and defaults to true, so this runs once per user: gender
		// "1" stores filter "2" and gender "2" stores "1", any other gender leaves the filter
		// untouched, and the flag is then cleared.
		if (SharePreferenceHelp.getInstance(this).getBooleanValue("firstFilterzp"+ApplicationBase.loginInfo.getUserid(), true)) {
			if (ApplicationBase.loginInfo.getGender().equals("1")) {
				prefs.setStringValue("sex", "2");
				if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
					leftButton.setText("搜索(同城,女)");
				}else {
					leftButton.setText("搜索(女)");
				}
				
			}else if (ApplicationBase.loginInfo.getGender().equals("2")) {
				prefs.setStringValue("sex", "1");
				if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
					leftButton.setText("搜索(同城,男)");
				}else {
					leftButton.setText("搜索(男)");
				}
			}
			SharePreferenceHelp.getInstance(this).setBooleanValue("firstFilterzp"+ApplicationBase.loginInfo.getUserid(), false);
		}
	}
	
	private void updateRankingTabs() {
		TextView titleText = (TextView)findViewById(R.id.titleTextView);
		titleText.setText(R.string.ranking_list);
		
		// A missing key gives "", which Gson parses to null; the null check below turns that into
		// an empty list, which takes the refresh branch.
		String json = UserPrefs.getString("ranklist_type","");
		List<RankingListType> rankingTypes = (List<RankingListType>) GsonHelper.gson.fromJson(json, new TypeToken<List<RankingListType>>() {
		}.getType());

		if (rankingTypes == null)
			rankingTypes = new ArrayList<RankingListType>();

		if (rankingTypes != null && !rankingTypes.isEmpty()) {
			refreshLayout.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			pagerAdapter.setData(rankingTypes);
			// The adapter is set again after setData so the pager rebuilds its pages from the new
			// list, and the indicator is told to redraw its tabs.
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.notifyDataSetChanged();
		} else {
			// The progress bar is hidden here, which is the state the refreshLayout click checks
			// before it will start another load.
			refreshLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			refreshTipText.setText(R.string.ranking_list_empty_refresh_tip);
			
			tabIndicator.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
			ActionLogger.logEvent(72);
			Intent intent = new Intent(RankingActivity.this, NearbyFilterActivity.class);
			
			intent.putExtra("initSex", prefs.getStringValue("sex"));
			intent.putExtra("isNear", "0");
			startActivityForResult(intent, 1);
			break;
		case R.id.rightButton:
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(RankingActivity.this, null, "网络异常，请检查网络", 1);
			} else {
				ActivityLauncher.openHelp(RankingActivity.this, null, null, "http://m.chatapp.example/guide/rule.html");
			}
			break;
		case R.id.refreshLayout:
			// A visible progress bar means a load is already under way, so extra taps are ignored
			// until updateRankingTabs hides it again.
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
				refreshTipText.setText(R.string.loading);
				
				String json = UserPrefs.getString("ranklist_type","");
				// Only an empty stored list runs RankTypeLoadTask; any other stored JSON is simply
				// parsed again.
				if ("".equals(json)) {
					RankTypeLoadTask task = new RankTypeLoadTask();
					task.setCallback(refreshCallback);
					task.execute(new Void[0]);
				} else {
					updateRankingTabs();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The task's result is ignored; updateRankingTabs re-reads UserPrefs, and if the list is still
	 * empty it shows the refresh tip again with the progress bar hidden.
	 */
	private Callback2 refreshCallback = new Callback2() {
		@Override
		protected final void onPostExecute(Object result) {
			updateRankingTabs();
		}
		
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The returned codes map inversely onto stored values: 1 stores "2", 2 stores "1", 3
			// stores "0"; a missing extra defaults to 0 and changes nothing.
			int sex = data.getIntExtra("sex", 0);// 1女，2男，3全部
			if (sex == 1) {
				prefs.setStringValue("sex", "2");
				
				if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
					leftButton.setText("搜索(同城,女)");
				}else {
					leftButton.setText("搜索(女)");
				}
			} else if (sex == 2) {
				prefs.setStringValue("sex", "1");
				if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
					leftButton.setText("搜索(同城,男)");
				}else {
					leftButton.setText("搜索(男)");
				}
			} else if (sex == 3) {
				prefs.setStringValue("sex", "0");
				if (SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0)==1) {
					leftButton.setText("搜索(同城)");
				}else {
					leftButton.setText("搜索");
					
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Launching the home intent and returning true consumes Back, so the activity is sent to
		// the background instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Each page object is a RankingListType, which supplies both the tab title and the fragment to
	 * build.
	 */
	private static final class RankingPagerAdapter extends BaseFragmentPagerAdapter {
		
		public RankingPagerAdapter(FragmentActivity activity) {
			super(activity);
		}
		
		@Override
		public final Fragment createFragment(int position, Object object) {
			RankingListType rankTypesList = (RankingListType)object;
			Class<?> fragmentClass;
			Bundle args = new Bundle();
			List<RankingListType> subRanks = rankTypesList.getSubrank();
			// A type with sub-ranks gets RankingTabsFragment with the whole type serialized; a
			// leaf type passes only its name, and "love_new" selects LoveRankingListFragment
			// instead of RankingListFragment.
			if (subRanks !=null && !subRanks.isEmpty()) {
				args.putSerializable("rankingType", rankTypesList);
				fragmentClass = RankingTabsFragment.class;
			} else {
				String rankType = rankTypesList.getName();
				args.putString("rankingTypeName", rankType);
				if("love_new".equals(rankType) ) {
					  fragmentClass = LoveRankingListFragment.class;
				}else {
					 fragmentClass = RankingListFragment.class;
				}
			}
			return BaseFragment.newInstance(activity, fragmentClass, args, position == 0);
		}

		@Override
		public final CharSequence getPageTitle(Object object) {
			RankingListType rankingListType = ((RankingListType)object);
			return rankingListType.getTitle();
		}
		
	}
}
