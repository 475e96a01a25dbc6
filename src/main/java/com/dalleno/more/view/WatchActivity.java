/*
 * Shows who guards the current user: one angel entry with its honor, friendly value and percent
 * progress, plus a "soon" list and an "ever" list. onCreate binds the views, loads the
 * section-title map and a cached JSON list from SharePreferenceHelp, and renders the cache at
 * once. onResume starts WatchListTask with task id 0, and a non-empty result replaces watchMeList
 * and renders again. showWatchMeList sorts entries by is_angel into the angel slot and the two
 * adapter-backed lists, stores in prefs whether an angel exists, and sizes both ListViews to fit
 * their content.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.SpringProgressView;
import com.dalleno.common.view.StrokeTextView;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.adapter.WatchAdapter;
import com.dalleno.more.entity.WatchEntity;
import com.dalleno.more.task.WatchListTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.GsonObject;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchActivity extends BaseActivity implements View.OnClickListener,ResultCallback{

	SharePreferenceHelp   prefs = SharePreferenceHelp.getInstance(this);
	ScrollView contentScroll;
	RelativeLayout watchTitleLayout;
	RelativeLayout angelBgLayout;
	ImageView angelHeadImg;
	TextView  descText;
	StrokeTextView levelText;
	TextView  experienceNumText;
	TextView  neverWatchText;
	TextView  watchNameText;
	TextView  soonTitleText;
	TextView  everTitleText;
	SpringProgressView experienceProgress;
	FrameLayout angelLayout;
	RelativeLayout soonLayout;
	RelativeLayout everLayout;
	ListView soonListView;
	ListView everListView;
	WatchEntity angelEntry;//mark守护天使


	/**
	 * The whole list as last loaded, from the prefs cache or WatchListTask; showWatchMeList splits
	 * it into the two lists below and angelEntry.
	 */
	List<WatchEntity>   watchMeList = new ArrayList<WatchEntity>();
	/**
	 * These are the adapters' backing lists. They are cleared and refilled in place, so the
	 * adapters keep the same list objects and notifyDataSetChanged shows the new contents.
	 */
	List<WatchEntity>   soonWatchList = new ArrayList<WatchEntity>();
	List<WatchEntity>   everWatchList = new ArrayList<WatchEntity>();

	private WatchAdapter            soonAdapter;
	private WatchAdapter            everAdapter;

	/**
	 * The background drawable serves as both the loading image and the failure image for the angel
	 * avatar.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ms_details_angel_bj)
	.showImageOnFail(R.drawable.ms_details_angel_bj)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.displayer(new ImageDisplayer())
	.imageScaleType(ImageScaleType.EXACTLY).build();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_watch_list);
		contentScroll = (ScrollView) findViewById(R.id.sl_content);
		watchTitleLayout = (RelativeLayout) findViewById(R.id.watch_title);
		angelBgLayout = (RelativeLayout) findViewById(R.id.layout_watch_angle_bg);
		angelLayout = (FrameLayout) findViewById(R.id.layout_watch_angel);
		angelHeadImg = (ImageView) findViewById(R.id.watch_angel_head_img);
		descText = (TextView) findViewById(R.id.tv_watch_desc);
		levelText = (StrokeTextView) findViewById(R.id.tv_watch_leve);
		// A zero-alpha stroke colour, so the stroke draws nothing visible.
		levelText.setStrokeColor(Color.parseColor("#00000000"));
		levelText.setTextColor(Color.parseColor("#E01941"));

		experienceNumText = (TextView ) findViewById(R.id.experience_num);
		neverWatchText = (TextView) findViewById(R.id.tv_never_watch);
		watchNameText = (TextView) findViewById(R.id.tv_watch_name);
		soonTitleText = (TextView) findViewById(R.id.tv_watch_soon_title);
		everTitleText    =  (TextView) findViewById(R.id.tv_watch_ever_title);
		experienceProgress = (SpringProgressView) findViewById(R.id.experience_progressBar);
		soonLayout = (RelativeLayout) findViewById(R.id.layout_watch_soon);
		everLayout = (RelativeLayout) findViewById(R.id.layout_watch_ever);
		soonListView = (ListView) findViewById(R.id.lv_watch_soon);
		everListView = (ListView) findViewById(R.id.lv_watch_ever);
		soonAdapter = new WatchAdapter(this, soonWatchList, false);
		soonListView.setAdapter(soonAdapter);

		everAdapter = new WatchAdapter(this, everWatchList, false);
		everListView.setAdapter(everAdapter);
		// The cached list is stored per user, under "WatchMeList" followed by the user id.
		String watchMe_str = prefs.getStringValue("WatchMeList"
				+ ApplicationBase.loginInfo.getUserid());
		String watchTitleStr = prefs.getStringValue("watchTitle");
		Gson gson  = new Gson();
		// The title map is keyed by the is_angel code and must be set before showWatchMeList reads
		// it for the section headings. When nothing is cached, the earlier map is left as it was.
		if(!ConstellationUtil2.isBlank(watchTitleStr)){
		    UserConstants.userWatchName = (Map) gson.fromJson(watchTitleStr, GsonObject.class).getObject();
		}

		// Rendering the cache first fills the page before the network result reaches onResult.
		if (!ConstellationUtil2.isBlank(watchMe_str)) {
			watchMeList = gson.fromJson(watchMe_str, new TypeToken<ArrayList<WatchEntity>>(){}.getType());
			showWatchMeList();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Task id 0 is the id that onResult checks for.
		new WatchListTask(this).execute(new Integer[] {0});
	}


	/**
	 * Expects UserConstants.userWatchName to be set whenever the list holds entries coded "0" or
	 * "2".
	 */
	private void showWatchMeList() {
		// With a null or empty list nothing is cleared, so the previous lists and angelEntry stay;
		// the visibility section below still runs.
		if (watchMeList != null && watchMeList.size() > 0) {
			everWatchList.clear();
			soonWatchList.clear();
			angelEntry = null;
			for (int i = 0; i < watchMeList.size(); i++) {
				// Code "0" goes to the soon list, "1" becomes the angel and "2" goes to the ever
				// list, while any other code is dropped. With several "1" entries the last one
				// wins. The section title is set again for every matching entry, always from the
				// same map key.
				if (watchMeList.get(i).getIs_angel().equals("0")) {
					soonTitleText.setText(UserConstants.userWatchName.get(watchMeList.get(i).getIs_angel()));
					soonWatchList.add(watchMeList.get(i));
				} else if (watchMeList.get(i).getIs_angel().equals("1")) {
					angelEntry = watchMeList.get(i);
				} else if (watchMeList.get(i).getIs_angel().equals("2")) {
					everTitleText.setText(UserConstants.userWatchName.get(watchMeList.get(i).getIs_angel()));
					everWatchList.add(watchMeList.get(i));
				}
			}
			// Stores 1 or 0 per user under "watchmeNum" followed by the user id, recording whether
			// an angel was found.
			if(angelEntry != null){
				prefs.setIntValue("watchmeNum"+ApplicationBase.loginInfo.getUserid(), 1);
			}else{
				prefs.setIntValue("watchmeNum"+ApplicationBase.loginInfo.getUserid(), 0);
			}
			if(angelEntry != null){
				descText.setText(angelEntry.getDescription());
				levelText.setText(angelEntry.getWatch_honor());
				experienceNumText.setText(angelEntry.getFriendly());
				watchNameText.setText(angelEntry.getWatch_name());
				experienceProgress.setColors(new int[] {Color.parseColor("#ff6e3b"),Color.parseColor("#ff3b63"),Color.parseColor("#ff3b63")}, Color.parseColor("#cccbcb"));
				// percent is parsed to an int through ConstellationUtil2 before it is passed to
				// the progress view.
				experienceProgress.setProgress(ConstellationUtil2.parseInt(angelEntry.getPercent()));
				ImageLoader.getInstance().displayImage(angelEntry.getAvatar(), angelHeadImg, imageOptions);
				// watch_type "2" and "3" each pick a coloured background; any other type leaves
				// the background the view already had.
				if (angelEntry.getWatch_type().equals("2")) {
					angelBgLayout.setBackgroundResource(R.drawable.ms_guard_my_heads_purple);
				} else if (angelEntry.getWatch_type().equals("3")) {
					angelBgLayout.setBackgroundResource(R.drawable.ms_guard_my_heads_orange);
				}
			}
			soonAdapter.notifyDataSetChanged();
			everAdapter.notifyDataSetChanged();
			// Each list is sized to its rows after the data change so that the whole list shows
			// inside the scroll view.
			setListViewHeight(soonListView);
			setListViewHeight(everListView);
			contentScroll.smoothScrollTo(0,20);
		}
		// The angel header and the "never" text are shown one at a time, never both.
		if (angelEntry != null) {
			watchTitleLayout.setVisibility(View.VISIBLE);
			neverWatchText.setVisibility(View.GONE);
		}else{
			neverWatchText.setVisibility(View.VISIBLE);
			watchTitleLayout.setVisibility(View.GONE);
		}

		if (soonWatchList != null && soonWatchList.size() > 0) {
			soonLayout.setVisibility(View.VISIBLE);
		} else {
			soonLayout.setVisibility(View.GONE);
		}

		if (everWatchList != null && everWatchList.size() > 0) {
			everLayout.setVisibility(View.VISIBLE);
		} else {
			everLayout.setVisibility(View.GONE);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(int taskID, Map<String, Object> data) {
		// Null, empty or other-task results are ignored. An empty "list" value is assigned to
		// watchMeList but is not rendered.
		if (taskID == 0 && data != null && data.size() > 0) {
			watchMeList = (List<WatchEntity>) data.get("list");
			if (watchMeList != null && watchMeList.size() > 0) {
				showWatchMeList();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navbar_leftButton:
			finish();
			break;
		case R.id.watch_angel_head_layout:
			// Tapping the avatar area opens the angel's profile; with no angel the tap does
			// nothing.
			if (angelEntry != null) {
				Intent  angelIntent  = new Intent(this, UserInfoDetailActivity.class);
				angelIntent.putExtra("userid", angelEntry.getUserid());
				startActivity(angelIntent);
			}
			break;
		}
	}

	/**
	 * Measures every row with an unspecified size (0 as a MeasureSpec) and sets the list height to
	 * the sum of the rows plus the dividers between them. For example, three 60 px rows with 1 px
	 * dividers give 180 + 2 = 182 px.
	 */
	private static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row view is made fresh from the adapter only to be measured and is never
				// attached.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
}
