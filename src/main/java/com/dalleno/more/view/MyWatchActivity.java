/*
 * Shows the user's guard relationships in three lists, plus a header for the first entry of the
 * "1" group. onCreate renders the list and group titles cached in SharePreferenceHelp. Each
 * onResume starts a WatchListTask with ID 1, and the list it returns to onResult replaces
 * watchList and is rendered again. showMyWatchList splits watchList by is_angel into three
 * adapter-backed lists, stores the size of the "1" group, and fills the header from that group's
 * first entry. It then sizes each ListView to its content so all rows show inside the outer
 * ScrollView. Header and gift clicks act on currentAngel.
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
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.SpringProgressView;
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

public class MyWatchActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	ScrollView scrollView;
	RelativeLayout titleLayout;
	RelativeLayout angelBgLayout;
	FrameLayout angelLayout;
	ImageView angelHeadImage;
	ImageView sendGiftImage;
	TextView descTextView;
	TextView levelTextView;
	TextView experienceTextView;
	TextView neverWatchTextView;

	TextView soonTitleTextView;
	TextView everTitleTextView;
	TextView ofMyTitleTextView;

	SpringProgressView experienceProgress;

	RelativeLayout soonLayout;
	RelativeLayout everLayout;
	RelativeLayout ofMyLayout;

	ListView soonListView;
	ListView everListView;
	ListView ofMyListView;

	// 我守护的天使
	WatchEntity currentAngel;

	SharePreferenceHelp prefHelper = SharePreferenceHelp
			.getInstance(MyWatchActivity.this);

	private WatchAdapter soonAdapter;
	private WatchAdapter everAdapter;
	private WatchAdapter ofMyAdapter;

	/**
	 * watchList is the unsplit source. The other three are the adapters' backing lists and are
	 * cleared and refilled in place, so the adapters keep seeing the same list objects.
	 */
	List<WatchEntity> watchList = new ArrayList<WatchEntity>();
	List<WatchEntity> soonList = new ArrayList<WatchEntity>();
	List<WatchEntity> everList = new ArrayList<WatchEntity>();
	List<WatchEntity> ofMyList = new ArrayList<WatchEntity>();
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywatch_list);

		// Used only for the angel avatar; the same background drawable is shown while loading and
		// when loading fails.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_details_angel_bj) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.ms_details_angel_bj) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new ImageDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		scrollView = (ScrollView) findViewById(R.id.sl_content);
		titleLayout = (RelativeLayout) findViewById(R.id.watch_title);
		angelBgLayout = (RelativeLayout) findViewById(R.id.layout_Angel_BG);
		angelLayout = (FrameLayout) findViewById(R.id.layout_watch_angel);
		angelHeadImage = (ImageView) findViewById(R.id.watch_angel_head_img);
		sendGiftImage = (ImageView) findViewById(R.id.img_send_gift);
		descTextView = (TextView) findViewById(R.id.tv_watch_desc);
		levelTextView = (TextView) findViewById(R.id.tv_watch_leve);
		experienceTextView = (TextView) findViewById(R.id.experience_num);
		neverWatchTextView = (TextView) findViewById(R.id.tv_never_watch);

		soonTitleTextView = (TextView) findViewById(R.id.tv_watch_soon_title);
		everTitleTextView = (TextView) findViewById(R.id.tv_watch_ever_title);
		ofMyTitleTextView = (TextView) findViewById(R.id.tv_of_my_title);

		experienceProgress = (SpringProgressView) findViewById(R.id.experience_progressBar);

		soonLayout = (RelativeLayout) findViewById(R.id.layout_watch_soon);
		everLayout = (RelativeLayout) findViewById(R.id.layout_watch_ever);
		ofMyLayout = (RelativeLayout) findViewById(R.id.layout_watch_of_my);

		soonListView = (ListView) findViewById(R.id.lv_watch_soon);
		everListView = (ListView) findViewById(R.id.lv_watch_ever);
		ofMyListView = (ListView) findViewById(R.id.lv_watch_of_my);

		// Each adapter is bound to its list instance, so these lists must be changed in place
		// rather than reassigned.
		soonAdapter = new WatchAdapter(MyWatchActivity.this, soonList, true);
		soonListView.setAdapter(soonAdapter);
		everAdapter = new WatchAdapter(MyWatchActivity.this,
				everList, true);
		everListView.setAdapter(everAdapter);
		ofMyAdapter = new WatchAdapter(MyWatchActivity.this,
				ofMyList, true);
		ofMyListView.setAdapter(ofMyAdapter);

		// 读取缓存
		String jsonData = prefHelper.getStringValue("MyWatchList"
				+ ApplicationBase.loginInfo.getUserid());
		String jsonTitle = prefHelper.getStringValue("watchTitle");
		Gson gson = new Gson();
		if (!ConstellationUtil2.isBlank(jsonTitle)) {
			// Parsed with the raw GsonObject class into a map of section titles keyed by is_angel
			// code. It must be loaded before showMyWatchList reads it; if the cache is blank,
			// userWatchName keeps whatever value it already had.
			@SuppressWarnings("unchecked")
			GsonObject<Map<String, String>> result1 = gson.fromJson(
					jsonTitle, GsonObject.class);
			UserConstants.userWatchName = result1.getObject();
		}

		if (!ConstellationUtil2.isBlank(jsonData)) {

			// 反序列化
			watchList = gson
					.fromJson(jsonData,
							new TypeToken<ArrayList<WatchEntity>>() {
							}.getType());
			showMyWatchList();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// ID 1 is the task ID onResult checks for.
		new WatchListTask(this).execute(new Integer[] { 1 });
	}

	private void showMyWatchList() {
		if (watchList != null && watchList.size() > 0) {
			everList.clear();
			soonList.clear();
			ofMyList.clear();
			for (int i = 0; i < watchList.size(); i++) {
				// is_angel "0" goes to soonList, "1" to ofMyList and "2" to everList; entries with
				// any other value are dropped. Each section title is looked up in userWatchName by
				// the same code.
				if (watchList.get(i).getIs_angel().equals("0")) {
					soonTitleTextView.setText(UserConstants.userWatchName
							.get(watchList.get(i).getIs_angel()));
					soonList.add(watchList.get(i));
				} else if (watchList.get(i).getIs_angel().equals("1")) {
					ofMyTitleTextView.setText(UserConstants.userWatchName
							.get(watchList.get(i).getIs_angel()));
					ofMyList.add(watchList.get(i));
				} else if (watchList.get(i).getIs_angel().equals("2")) {
					everTitleTextView.setText(UserConstants.userWatchName
							.get(watchList.get(i).getIs_angel()));
					everList.add(watchList.get(i));
				}
			}
			if(ofMyList!=null){
				// Stores the "1" group's size before its first entry may be removed below, so the
				// stored count includes the header entry.
				prefHelper.setIntValue("MywatchNum"+ ApplicationBase.loginInfo.getUserid(), ofMyList.size());
			}else{
				prefHelper.setIntValue("MywatchNum"+ ApplicationBase.loginInfo.getUserid(), 0);
			}
			

			// 至少有一个天使
			if (ofMyList != null && ofMyList.size() > 0) {
				currentAngel = ofMyList.get(0);
				descTextView.setText(currentAngel.getDescription());
				levelTextView.setText(currentAngel.getWatch_honor());
				experienceTextView.setText(currentAngel.getFriendly());
				// With watch_type "1", the first entry fills the header and is removed from
				// ofMyList so it does not also appear as a row. For example, three "1" entries
				// give one header, two rows and a stored count of 3. Otherwise the entry stays in
				// the list and the never-watched text is shown.
				if (currentAngel.getWatch_type().equals("1")) {
					// 有天使
					neverWatchTextView.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					angelBgLayout.setBackgroundResource(R.drawable.ms_myguard_02);
					// 图片赋值
					ImageLoader.getInstance().displayImage(
							currentAngel.getAvatar(), angelHeadImage,
							imageOptions);
					ofMyList.remove(0);
					// 设置进度条百分比
					int colors[] = { Color.parseColor("#ff6e3b"),
							Color.parseColor("#ff3b63"),
							Color.parseColor("#ff3b63"), };
					experienceProgress.setColors(colors,
							Color.parseColor("#cccbcb"));
					// The percent string is converted with ConstellationUtil2.parseInt to set the
					// progress value.
					experienceProgress.setProgress(ConstellationUtil2
							.parseInt(currentAngel.getPercent()));
				}else{
					neverWatchTextView.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.GONE);
					angelBgLayout.setBackgroundResource(R.drawable.ms_myguard_01);
				}
				

			} else {
				// With no "1" entries, clearing currentAngel makes the header and gift taps do
				// nothing.
				currentAngel = null;
				neverWatchTextView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
			}
			ofMyAdapter.notifyDataSetChanged();
			soonAdapter.notifyDataSetChanged();
			everAdapter.notifyDataSetChanged();
			// Heights are measured after the adapters are notified, so they reflect the refilled
			// lists.
			setListViewHeight(soonListView);
			setListViewHeight(everListView);
			setListViewHeight(ofMyListView);
			scrollView.smoothScrollTo(0, 20);
		}
		// These visibility checks run even when watchList is empty, so each section follows its
		// current list contents, and sections are hidden before any data has arrived.
		if (ofMyList != null && ofMyList.size() > 0) {
			ofMyLayout.setVisibility(View.VISIBLE);
		} else {
			ofMyLayout.setVisibility(View.GONE);
		}

		if (soonList != null && soonList.size() > 0) {
			soonLayout.setVisibility(View.VISIBLE);
		} else {
			soonLayout.setVisibility(View.GONE);
		}
		if (everList != null && everList.size() > 0) {
			everLayout.setVisibility(View.VISIBLE);
		} else {
			everLayout.setVisibility(View.GONE);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		if (taskID == 1) {
			if (data != null && data.size() > 0) {
				// Unchecked cast of the task's "list" entry; a null or empty result leaves the
				// current display unchanged.
				watchList = (List) data.get("list");
				if (watchList != null && watchList.size() > 0) {
					showMyWatchList();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_leftButton:
			finish();
			break;
		case R.id.watch_angel_head_layout:
			Intent detailsInt;
			// Taps are ignored until a header entry has been chosen.
			if(currentAngel!=null){
				detailsInt = new Intent(MyWatchActivity.this,
						UserInfoDetailActivity.class);
				detailsInt.putExtra("userid", currentAngel.getUserid());
				startActivity(detailsInt);
			}
			
			break;
		case R.id.img_send_gift:
			Intent giftInt;
			if(currentAngel!=null){
				giftInt = new Intent(MyWatchActivity.this,
						GiftShopActivity.class);
				// The gift shop receives the ID under "userId", while the detail screen receives
				// it under "userid".
				giftInt.putExtra("userId", currentAngel.getUserid());
				startActivity(giftInt);
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * Measures every row with an unspecified size and sums the heights, plus one divider between
	 * each pair of rows. For example, 3 rows of 60px with 1px dividers give 60*3 + 1*2 = 182.
	 */
	private static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Passing null as convertView makes the adapter build a fresh row for each item just
			// for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
