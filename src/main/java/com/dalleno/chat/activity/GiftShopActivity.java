/*
 * Lists gifts in swipeable pages by type, shows the user's coin balance, and opens
 * GiftDetailActivity for a tapped gift. Page types and each type's gift list are read as JSON from
 * UserPrefs. onCreate starts GetGiftListIntentService and registers a local receiver. Its
 * GIFT_LIST_REFRESH action rebuilds the pages through initSystemBarTint, and its
 * UPDATE_COIN_NUMBER action rereads the stored balance. The balance first shows the stored value
 * and is then updated by CreditInfoTask, whose result arrives in onResult with tag 2. onDestroy
 * saves the last viewed type, and the rebuild uses it as the starting page.
 */
package com.dalleno.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.chat.adapter.GiftShopAdapter;
import com.dalleno.chat.asynctask.GetGiftListIntentService;
import com.dalleno.chat.entity.Gift;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.view.ProgressTip;
import com.dalleno.common.view.viewpagerindicator.TabPageIndicator;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.more.task.CreditInfoTask;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseFragmentActivity;
import com.dalleno.view.BaseFragment;
import com.dalleno.view.pager.BaseFragmentPagerAdapter;
import com.dalleno.view.pager.TabIndicatorListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftShopActivity extends BaseFragmentActivity implements ResultCallback{
	private String userId = "";
	
	private String blogId = "";
	
	/**
	 * Passed on to each tapped gift through setIndexFrom.
	 */
	private int index = 0;
	private TabPageIndicator tabIndicator;

	private GiftTypePagerAdapter pagerAdapter;

	private ViewPager viewPager;
	
	/**
	 * Shown from onCreate until initSystemBarTint finishes building the pages.
	 */
	private ProgressTip loader2;
	
	private TextView coinText;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		blogId = getIntent().getStringExtra("blogId");
		index = getIntent().getIntExtra("index", 0);
		setContentView(R.layout.activity_giftshop);
		loader2 = new ProgressTip(this);
		loader2.show();
		findViewById(R.id.leftButton).setOnClickListener(clickListener);
		findViewById(R.id.charge_btn).setOnClickListener(clickListener);
		TextView account_tv1 = (TextView) findViewById(R.id.account_tv1);
		Drawable d = getResources().getDrawable(R.drawable.ms_my_wallet_icon);
		d.setBounds(0, 0, DensityUtil.dip2px(this, 18.0F), DensityUtil.dip2px(this, 18.0F));
		account_tv1.setCompoundDrawables(d, null, null, null);
		account_tv1.setCompoundDrawablePadding(DensityUtil.dip2px(this, 8.0F));
		coinText = (TextView) findViewById(R.id.account_tv);
		// The cached balance is shown at once; the task below replaces it when its result arrives
		// in onResult.
		coinText.setText(ApplicationBase.prefs.getString("goldcoin", "0"));
		new CreditInfoTask(this, 2).execute(new String[]{"goldcoin"});
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new GiftTypePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);

		// Bind the tabs to the ViewPager
		tabIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(
				new TabIndicatorListener(pagerAdapter));
		// Builds pages from whatever type list is already stored; the service started below can
		// later trigger a rebuild through the refresh broadcast.
		initSystemBarTint();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalleno.intent.action.GIFT_LIST_REFRESH");
		intentFilter.addAction("com.dalleno.intent.action.UPDATE_COIN_NUMBER");
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
		startService(new Intent(this, GetGiftListIntentService.class));
	}

	/**
	 * Handles only the two actions registered in onCreate; any other action does nothing.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent == null ? null : intent.getAction();
			if("com.dalleno.intent.action.UPDATE_COIN_NUMBER".equals(action)) {
				coinText.setText(ApplicationBase.prefs.getString("goldcoin", "0"));
			}else if ("com.dalleno.intent.action.GIFT_LIST_REFRESH".equals(action)) {
				initSystemBarTint();
			}
		}
	};
	
	/**
	 * Rebuilds the pages from the stored type array, where each entry gives a "key" and a display
	 * "name". If the stored text is not a JSON array, it returns early, leaving the pages as they
	 * were and the progress tip showing.
	 */
	private void initSystemBarTint() {
		
		JSONArray arr = null;
		try {
			arr = new JSONArray(UserPrefs.getString("giftlist_type_array", ""));
		} catch (JSONException e) {
		}
		if (arr == null) {
			return;
		}
		
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		int currentPage = 0;
		for (int i = 0; i < arr.length(); i++) {
			JSONObject JO = arr.optJSONObject(i);
			// Entries that are not objects, or that have no non-empty key, are skipped.
			if (JO == null) {
				continue;
			}
			String key = JO.optString("key");
			if ("".equals(key)) {
				continue;
			}
			String name = JO.optString("name");
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", key);
			map.put("name", name);
			datas.add(map);
			// currentPage counts kept entries, not raw array positions. If the second of three
			// entries is skipped and the third matches the saved type, the start page is 1. With
			// no match the first page is used.
			if (UserPrefs.getString("last_chosen_giftlist_type", "").equals(key)) {
				currentPage = datas.size() - 1;
			}
		}
		pagerAdapter.setCurrentPosition(currentPage);
		pagerAdapter.setData(datas);
		// Setting the adapter again makes the pager recreate its pages for the new data, and the
		// indicator listener is rebuilt with the start page.
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setOnPageChangeListener(
				new TabIndicatorListener(pagerAdapter, currentPage));
		tabIndicator.notifyDataSetChanged();
		tabIndicator.setCurrentItem(currentPage);
		
		loader2.hide();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.leftButton) {
					finish();
				}else if(arg0.getId() == R.id.charge_btn) {
					Intent in1 = new Intent(GiftShopActivity.this, RechargeCoinsActivity.class);
					startActivity(in1);
				}
			}
	};
	
	/**
	 * One shop page: a grid of the gifts whose type is given in the "gift_type" argument.
	 */
	public static class GiftListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

		private String giftType;

		private GiftShopAdapter giftAdapter;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			giftType = getArguments().getString("gift_type");
			giftAdapter = new GiftShopAdapter(getActivity());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.common_gridview, container, false);

			GridView gridView = (GridView) rootView.findViewById(R.id.grid);
			gridView.setBackgroundColor(Color.parseColor("#f0f0f0"));
			int padding = getResources().getDimensionPixelSize(R.dimen.gift_grid_padding);
			gridView.setPadding(padding, padding, padding, padding);
			gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.gift_grid_column_width));
			gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.gift_grid_vertical_spacing));
			gridView.setStretchMode(GridView.STRETCH_SPACING);
			gridView.setAdapter(giftAdapter);
			gridView.setOnItemClickListener(this);
			return rootView;
		}

		@Override
		public final void onVisibleChanged(boolean isDesignView, boolean isVisibleToUser) {

			if (isVisibleToUser) {
				if (!giftAdapter.isEmpty()) {
					giftAdapter.notifyDataSetChanged();
					return;
				}
				String jsonString = UserPrefs.getString("giftlist_" + giftType, "");
				Type type = new TypeToken<List<Gift>>(){}.getType();
				List<Gift> datas = GsonHelper.gson.fromJson(jsonString, type);
				if (datas != null && !datas.isEmpty()) {
					giftAdapter.setGifts(datas);
					giftAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Gift gift = (Gift) giftAdapter.getItem(position);
			// Reads fields of the hosting GiftShopActivity, so this fragment must be hosted by it.
			// No "type" extra is added, so GiftDetailActivity uses its default type 1, the send
			// flow.
			gift.setIndexFrom(((GiftShopActivity)getActivity()).index);
			Intent intent = new Intent(getActivity(), GiftDetailActivity.class)
					.putExtra("gift", gift)
					.putExtra("receiver_id", ((GiftShopActivity)getActivity()).userId)
					.putExtra("blog_id", ((GiftShopActivity)getActivity()).blogId);
			startActivity(intent);
		}
	}

	/**
	 * Creates one GiftListFragment per type map, passing the map's "type" as "gift_type" and using
	 * its "name" as the tab title.
	 */
	private static final class GiftTypePagerAdapter extends BaseFragmentPagerAdapter {

		public GiftTypePagerAdapter(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public Fragment createFragment(int position, Object data) {

			Map<String, String> map = (Map<String, String>) data;
			Bundle arguments = new Bundle();
			arguments.putString("gift_type", map.get("type"));

			return BaseFragment.newInstance(activity,
					GiftListFragment.class, arguments, true);
		}

		@Override
		public CharSequence getPageTitle(Object data) {
			return ((Map<String, String>) data).get("name");
		}
	}

	@Override
	public void onResult(int tag, Map<String, Object> map) {
		if(tag == 2) {
			JSONObject json = (JSONObject) map.get("result");
			if(json != null) {
				try {
					if (json.has("goldcoin")) {
						String coin = json.getString("goldcoin");
						ApplicationBase.prefs.edit().putString("goldcoin", coin).commit();
						coinText.setText(coin);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the current page's type as the start page for the next visit; this is skipped when
		// no pages were built.
		if (pagerAdapter.getCount() > 0) {
			UserPrefs.saveString("last_chosen_giftlist_type",
					((Map<String, String>) pagerAdapter.getItemData(viewPager
							.getCurrentItem())).get("type"));
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
}
