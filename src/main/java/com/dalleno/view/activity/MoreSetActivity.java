package com.dalleno.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.dynamic.view.DynamicActivity;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.view.FansListActivity;
import com.dalleno.more.view.FocusListActivity;
import com.dalleno.more.view.FreeEarnCoinActivity;
import com.dalleno.more.view.MoreSettingActivity;
import com.dalleno.more.view.MyPartnerActivity;
import com.dalleno.more.view.MyWatchActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面第四个标签“更多”：我的资料（头像、昵称）、关注、粉丝，以及钱包、VIP、免费赚金币、设置、动态、排行榜、
 * 谁看过我、我的守护、聊友、主播认证入口。
 * 各入口的红点按 RedPointManager 显示，每次回到本页刷新。
 */
public class MoreSetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImage;
	private TextView nicknameText;
	private SimpleAdapter functionAdapter;
	private final List<Map<String, Object>> functionItems = new ArrayList<Map<String, Object>>();
	private final RedPointManager redPoints = new RedPointManager();

	// 列表项的键和对应控件
	private final String[] itemKeys = { "logo", "title", "haveNew" };
	private final int[] itemViewIds = { R.id.logoImageView, R.id.titleTextView,
			R.id.newImageView };
	/** 列表行（与 itemIcons 同序；最后一行主播认证只给未认证的女用户） **/
	private final String[] itemTitles = { "我的钱包", "VIP会员", "免费赚金币", "设置", "动态", "排行榜",
			"谁看过我", "我的守护", "聊友", "主播认证" };
	private final int[] itemIcons = { R.drawable.ms_my_wallet_icon, R.drawable.ms_ltq_left_vip1,
			R.drawable.ms_gold_coins_button, R.drawable.ms_dynamic_set_button,
			R.drawable.ms_dynamic_photo_choice, R.drawable.ms_rankings_crown_one,
			R.drawable.ms_data_browsing_normal, R.drawable.ms_myguard_01,
			R.drawable.ms_chat_open_private, R.drawable.ms_wallet_integral_iocn };

	/** 主播认证状态变化（SipMessageReceiver、ApplyForAnchorActivity）时刷新入口 **/
	private final BroadcastReceiver anchorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshItems();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_set);
		headImage = (ImageView) findViewById(R.id.img_of_my_head);
		nicknameText = (TextView) findViewById(R.id.nickname);
		findViewById(R.id.rl_head).setOnClickListener(this);
		findViewById(R.id.rl_follow).setOnClickListener(this);
		findViewById(R.id.rl_fans).setOnClickListener(this);

		functionAdapter = new SimpleAdapter(this, functionItems, R.layout.my_wallet_function_item,
				itemKeys, itemViewIds);
		functionAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view.getId() == R.id.newImageView) {
					view.setVisibility(((Boolean) data) ? View.VISIBLE : View.INVISIBLE);
					return true;
				}
				return false;
			}
		});
		ListView functionList = (ListView) findViewById(R.id.functionListView);
		functionList.setAdapter(functionAdapter);
		functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					ActivityLauncher.openWallet(MoreSetActivity.this);
					break;
				case 1:
					ActivityLauncher.openVip(MoreSetActivity.this);
					break;
				case 2:
					startActivity(new Intent(MoreSetActivity.this, FreeEarnCoinActivity.class));
					break;
				case 3:
					startActivity(new Intent(MoreSetActivity.this, MoreSettingActivity.class));
					break;
				case 4:
					startActivity(new Intent(MoreSetActivity.this, DynamicActivity.class));
					break;
				case 5:
					startActivity(new Intent(MoreSetActivity.this, RankingActivity.class));
					break;
				case 6:
					startActivity(new Intent(MoreSetActivity.this, VisitorRecordActivity.class));
					break;
				case 7:
					startActivity(new Intent(MoreSetActivity.this, MyWatchActivity.class));
					break;
				case 8:
					startActivity(new Intent(MoreSetActivity.this, MyPartnerActivity.class));
					break;
				case 9:
					ActivityLauncher.openApplyAnchor(MoreSetActivity.this);
					break;
				default:
					break;
				}
			}
		});
		IntentFilter filter = new IntentFilter("UPDATE_MORE_SET_ANCHOR_ENTER");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(anchorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(anchorReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(anchorReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo me = UserManager.findUser(ApplicationBase.loginInfo.getUserid());
		if (me != null) {
			nicknameText.setText(me.getNickname());
			if (!ConstellationUtil2.isBlank(me.getAvatar())) {
				ImageLoader.getInstance().displayImage(me.getAvatar(), headImage);
			}
		}
		refreshItems();
	}

	private void refreshItems() {
		boolean[] haveNew = { false, redPoints.isVipNew(),
				redPoints.isDailyTaskNew() || redPoints.isNewbieTaskNew(), redPoints.isAboutNew(),
				false, false, false, false, false, false };
		boolean showAnchor = "2".equals(ApplicationBase.loginInfo.getGender())
				&& !"1".equals(UserPrefs.getString("avatar_verify", ""));
		functionItems.clear();
		for (int i = 0; i < (showAnchor ? itemTitles.length : itemTitles.length - 1); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put(itemKeys[0], itemIcons[i]);
			item.put(itemKeys[1], itemTitles[i]);
			item.put(itemKeys[2], haveNew[i]);
			functionItems.add(item);
		}
		functionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			ActivityLauncher.openUserProfile(this, ApplicationBase.loginInfo.getUserid());
			break;
		case R.id.rl_follow:
			startActivityWithAnim(new Intent(this, FocusListActivity.class));
			break;
		case R.id.rl_fans:
			startActivityWithAnim(new Intent(this, FansListActivity.class));
			break;
		default:
			break;
		}
	}
}
