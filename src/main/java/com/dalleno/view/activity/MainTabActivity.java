package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.ad.activity.WebAdDialogActivity;
import com.dalleno.ad.loader.AdLoader;
import com.dalleno.ad.dao.AdInfoDao;
import com.dalleno.ad.entity.AdInfo;
import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.chat.activity.RecentChatActivity;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.common.view.StatusBarHelper;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.more.entity.Upgrade;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.view.BaseTabActivity;
import com.dalleno.view.custom.radiogroup.MyRadioGroup;
import com.dorrerel.contants.Constants;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Root screen that hosts four tabs, each an embedded activity. It also listens for this app's
 * broadcasts that switch tabs, log out, refresh the chat badge or show an ad. The static instance
 * is set at the end of onCreate and cleared in onDestroy, so it is null while no main screen is
 * alive.
 */
public class MainTabActivity extends BaseTabActivity implements ResultCallback {
	public static MainTabActivity instance = null;
	public TabHost tabHost;

	public static WebView webView;

	RadioButton homeTab, manTab, msgTab, moreTab;
	private Intent homeIntent, manIntent, msgIntent, moreIntent;

	private TextView friendNewBadge;
	private TextView moreRedDot;

	private RecentMessageDao recentChatDao;

	private View contentView;
	private StatusBarHelper statusBar;

	private String adId = "", adType = "", adDuration = "";
	private AdInfoDao adDao;
	public static int currentTab=1;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from API 19; the StatusBarHelper below tints the
		// area behind it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// The profile screen opens on top, but this activity still builds its tabs, so they are
		// ready when the user comes back.
		if (ApplicationBase.prefs.getInt("isblank", 0) == 1) {// 新用户需要完善资料
			Intent intentw = new Intent(MainTabActivity.this,
					UserDetailActivity.class);
			startActivity(intentw);
			ToastUtil.cancel();
			ToastUtil.show("需要完善资料");
		}
		setContentView(R.layout.maintabs);
		// This is the root view of the maintabs layout, the first child of the content frame. Its
		// fitsSystemWindows setting decides whether it is drawn under the status bar.
		contentView = ((ViewGroup) this.getWindow().findViewById(
				android.R.id.content)).getChildAt(0);
		statusBar = new StatusBarHelper(this);
		statusBar.setStatusBarTintEnabled(true);
		statusBar.setStatusBarTintResource(R.color.title_state_bg);// 通知栏所需颜色
		if (AdDisplayUtil.hasTranslucentStatus()) {
			contentView.setFitsSystemWindows(false);
		}
		statusBar.setStatusBarTintResource(0);
		startService(new Intent(MainTabActivity.this,
				AppStartViewPager.GetGKIntentService.class));

		friendNewBadge = (TextView) findViewById(R.id.main_friend_new);
		moreRedDot = (TextView) findViewById(R.id.more_red_new);

		homeTab = (RadioButton) findViewById(R.id.radio_button0);
		manTab = (RadioButton) findViewById(R.id.radio_button1);
		msgTab = (RadioButton) findViewById(R.id.radio_button2);
		moreTab = (RadioButton) findViewById(R.id.radio_button3);

		homeIntent = new Intent(this, AnchorsAcivity.class);
		manIntent = new Intent(this, SelectTopicAcivity.class);
		msgIntent = new Intent(this, RecentChatActivity.class);
		moreIntent = new Intent(this, MoreSetActivity.class);

		((MyRadioGroup) findViewById(R.id.main_radio))
				.setOnCheckedIdListener(tabSwitchListener);
		if (ApplicationBase.loginInfo.getGender().equals("2")) {
			manTab.setText(R.string.main_female);
		}
		tabHost = getTabHost();

		// Tags A_TAB to D_TAB must match the tags in tabSwitchListener. The order added gives tab
		// indices 0 to 3.
		TabHost tabs = tabHost;
		tabs.addTab(createTabSpec("A_TAB", R.string.main_home,
				R.drawable.icon_1_n, homeIntent));
		tabs.addTab(createTabSpec("B_TAB", R.string.main_man,
				R.drawable.icon_1_n, manIntent));
		tabs.addTab(createTabSpec("C_TAB", R.string.main_msg,
				R.drawable.icon_3_n, msgIntent));
		tabs.addTab(createTabSpec("D_TAB", R.string.more, R.drawable.icon_4_n,
				moreIntent));

		// Checking the radio button fires tabSwitchListener, which selects A_TAB and colours the
		// labels, so this must come after the tabs are added.
		homeTab.setChecked(true);

		final IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.dalleno.close.maintab");
		intfilter.addAction("com.dalleno.perfect.information");

		intfilter.addAction("com.dalleno.show.main.tab1");
		intfilter.addAction("com.dalleno.show.main.tab2");
		intfilter.addAction("com.dalleno.show.main.tab3");
		intfilter.addAction("com.dalleno.show.main.tab4");
		intfilter.addAction("com.dalleno.show.more.point");
		intfilter.addAction("com.dalleno.msg.refresh.chatmessage.count");
		intfilter.addAction("com.dalleno.view.main.action_main_tab_show_ad.action");
		// RECEIVER_NOT_EXPORTED exists from API 33. With it, other apps cannot deliver these
		// actions to the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(tabReceiver, intfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(tabReceiver, intfilter);
		}

		// With no stored userid, or zero unread messages, the badge keeps the visibility set in
		// the layout.
		final String userId = SharePreferenceHelp.getInstance(
				ApplicationBase.instance).getStringValue("userid");
		if (!ConstellationUtil2.isBlank(userId)) {
			recentChatDao = RecentMessageDao.getInstance(userId);
			int newCount = recentChatDao != null ? recentChatDao.countUnread()
					: 0;
			if (newCount > 0) {
				updateChatBadge(true, newCount);
			}
		}

		final RedPointManager redManager = new RedPointManager();
		final boolean newPoint = redManager.hasAnyNewPoint();
		if (newPoint) {
			moreRedDot.setVisibility(View.VISIBLE);
		} else {
			moreRedDot.setVisibility(View.GONE);
		}

		// When Upgrade.update is 1, a broadcast with event_tag 8 goes to the IICallService action.
		// That receiver decides what happens.
		if (Upgrade.update == 1) {
			final Intent information = new Intent("com.dalleno.IICallService.nofince");
			information.putExtra("event_tag", 8);
			ApplicationBase.instance.sendBroadcast(information);
		}

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		// The lock is only created here. keepAwakeAfterDelay acquires it and onDestroy releases
		// it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE , "TAG");  
		ApplicationBase.prefs.getBoolean("isNewbie", false);
		// force=true pushes the rtp list at startup, whatever the stored next update time.
		updateRtpList(true);
		// The instance is published only after the screen is fully built.
		instance = this;
		keepAwakeAfterDelay();
	}

	/**
	 * After 5000 ms this lets the window show over the lock screen, turn the screen on and keep it
	 * on, then takes the wake lock. It runs on every onCreate and onNewIntent. Posting through a
	 * view makes it run on the UI thread.
	 */
	private void keepAwakeAfterDelay() {
		friendNewBadge.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				wakeLock.acquire();
			}
		}, 5000);
	}
	
	/**
	 * Rows with failtime 3 are purged first, then the newest stored ad is loaded. The DAO is
	 * created here on first use, and the 401 branch of onResult uses it.
	 */
	public final void showAd() {
		if(adDao == null){
			adDao =  new AdInfoDao(DatabaseManager.getInstance().getDatabase(ApplicationBase.loginInfo.getUserid()), ApplicationBase.instance);
		}
		adDao.delete("adinfo", "failtime = 3", null);//删除失败3次的广告
		AdInfo ai = adDao.getLatestAd();
		if (ai != null) {
			AppLogs.warnWithTag("zhaopei", "sdk广告id" + ai.getId());
			String[] adIds = { ai.getId() };
			AdLoader adLoader = new AdLoader(this);
			adLoader.loadAds(adIds);
		}
	}

	/**
	 * 按下返回键时将应用退到后台
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLogs.warnWithTag("zhaopei", "主页按下键值:event.getKeyCode()");

		boolean dispatchKeyEvent = false;
		// Only the non-UP back event is consumed, and it sends the task to the background instead
		// of finishing. Every other event, including the back UP, goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			this.moveTaskToBack(true);

		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEvent;
	}

	/**
	 * Counts 1 to 9 get the narrow background and 10 or more the wide one. Above 99 the text is
	 * "99+", so 150 shows "99+". A count of 0 or less with visiable true still shows the badge and
	 * keeps its old background.
	 */
	public final void updateChatBadge(boolean visiable, int count) {
		if (visiable) {
			if (friendNewBadge != null) {
				friendNewBadge.setVisibility(View.VISIBLE);
				if (count > 0 && count <= 9) {
					friendNewBadge.setBackgroundResource(R.drawable.ms_red_bg1);
				} else if (count >= 10 && count <= 99) {
					friendNewBadge.setBackgroundResource(R.drawable.ms_red_bg);
				} else if (count > 99) {
					friendNewBadge.setBackgroundResource(R.drawable.ms_red_bg);
				}
				friendNewBadge.setText(count > 99 ? "99+" : (count + ""));
			}
		} else {
			if (friendNewBadge != null) {
				friendNewBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This uses the tabHost field, so tabHost must be assigned before any call.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int title, int icon, Intent intent) {
		return tabHost
				.newTabSpec(tag)
				// setIndicator()这个是设置tab的标题和图标
				.setIndicator(getString(title), getResources().getDrawable(icon))
				// setContent()这个是设置要显示的内容,参数是一个Intent
				.setContent(intent);
	}

	BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The tab actions only check a radio button; tabSwitchListener then does the switch.
			if (action.equals("com.dalleno.show.main.tab1")) {
				homeTab.setChecked(true);
			} else if (action.equals("com.dalleno.show.main.tab2")) {
				manTab.setChecked(true);
			} else if (action.equals("com.dalleno.show.main.tab3")) {
				msgTab.setChecked(true);
				SipMessageReceiver.getInstance();
				SipMessageReceiver.clearUnreadNotification();
			} else if (action.equals("com.dalleno.show.main.tab4")) {
				moreTab.setChecked(true);
			} else if (action.equals("com.dalleno.perfect.information")) { // 完善资料
				Intent intentw = new Intent(MainTabActivity.this,
						UserDetailActivity.class);
				MainTabActivity.this.startActivity(intentw);
				MainTabActivity.this.finish();
			} else if (action.equals("com.dalleno.view.main.action_main_tab_show_ad.action")) {
				showAd();
			} else if (action.equals("com.dalleno.close.maintab")) {
				DorrerelInterface.loginOut();
				SharePreferenceHelp.getInstance(MainTabActivity.this)
						.setStringValue("token", "");
				new UserLoginHelper();
				UserLoginHelper.savePassword("");
				SharePreferenceHelp.getInstance(MainTabActivity.this)
						.setBooleanValue("online", false);
				boolean isKickOff = intent.getBooleanExtra("isKickOff", false);
				if (!isKickOff) {
					Intent loginActivity = new Intent(MainTabActivity.this,
							LoginActivity.class);
					// erronContact comes from the intent that started or last renewed this
					// activity, not from the broadcast.
					final Intent intentw = getIntent();
					final String contact = intentw
							.getStringExtra("erronContact");
					if (contact != null && contact.length() > 0) {
						loginActivity.putExtra("erronContact",
								contact);
					}
					MainTabActivity.this.startActivity(loginActivity);
					MainTabActivity.this.finish();
				}

			} else if (action.equals("com.dalleno.msg.refresh.chatmessage.count")) {
				final String userId = SharePreferenceHelp.getInstance(
						ApplicationBase.instance).getStringValue(
						"userid");
				// The badge is hidden when there is no user id or nothing is unread.
				if (!ConstellationUtil2.isBlank(userId)) {
					recentChatDao = RecentMessageDao.getInstance(userId);
					int newCount = recentChatDao.countUnread();
					System.out.println("newCount=" + newCount);
					if (newCount > 0) {
						updateChatBadge(true, newCount);
					} else {
						updateChatBadge(false, 0);
					}
				} else {
					updateChatBadge(false, 0);
				}
			} else {
				action.equals("com.dalleno.show.more.point");
			}
		}
	};

	/**
	 * 切换事件监听
	 */
	@SuppressLint("ResourceAsColor")
	MyRadioGroup.CheckedIdListener tabSwitchListener = new MyRadioGroup.CheckedIdListener() {
		@Override
		public void onCheckedIdChanged(int checkedId) {
			// Each case selects the tab by tag and colours the checked label #ff6418 and the rest
			// #929292.
			switch (checkedId) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag("A_TAB");
				homeTab.setTextColor(Color.parseColor("#ff6418"));
				manTab.setTextColor(Color.parseColor("#929292"));
				moreTab.setTextColor(Color.parseColor("#929292"));
				msgTab.setTextColor(Color.parseColor("#929292"));
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag("B_TAB");
				homeTab.setTextColor(Color.parseColor("#929292"));
				manTab.setTextColor(Color.parseColor("#ff6418"));
				msgTab.setTextColor(Color.parseColor("#929292"));
				moreTab.setTextColor(Color.parseColor("#929292"));
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag("C_TAB");
				homeTab.setTextColor(Color.parseColor("#929292"));
				manTab.setTextColor(Color.parseColor("#929292"));
				msgTab.setTextColor(Color.parseColor("#ff6418"));
				moreTab.setTextColor(Color.parseColor("#929292"));
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag("D_TAB");
				homeTab.setTextColor(Color.parseColor("#929292"));
				manTab.setTextColor(Color.parseColor("#929292"));
				msgTab.setTextColor(Color.parseColor("#929292"));
				moreTab.setTextColor(Color.parseColor("#ff6418"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later reads of getIntent() see the new extras: "newMessage" in onResume and
		// "erronContact" at logout.
		setIntent(intent);
		keepAwakeAfterDelay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		// The extra stays true on every resume until a new intent replaces it, so each resume
		// selects the fourth tab again.
		final boolean needUpdate = intent.getBooleanExtra("newMessage", false);
		if (needUpdate) {
			SipMessageReceiver.getInstance();
			SipMessageReceiver.clearUnreadNotification();
			moreTab.setChecked(true);
		}
		updateRtpList(false);
	}

	/**
	 * This runs when forced or once the stored next time has passed. A successful push sets the
	 * next time to now + 600000 ms, so at most one unforced push happens every 10 minutes. An
	 * empty list leaves the time unchanged, so the next resume checks again.
	 */
	private static void updateRtpList(boolean force) {
		final String KEY_NEXT_TIME_TO_UPDATE_NUMBER = "next_time_to_update_rtp";
		boolean shouldUpdateRtp = force
				|| (System.currentTimeMillis() > ApplicationBase.prefs.getLong(
						KEY_NEXT_TIME_TO_UPDATE_NUMBER, 0));
		if (shouldUpdateRtp) {
			String rtpListStr = ApplicationBase.prefs.getString("rtp_list", "");
			if (!TextUtils.isEmpty(rtpListStr)) {
				final String[] rtpListArr = rtpListStr.split(",");
				final ArrayList<String> list = new ArrayList<String>();
				Collections.addAll(list, rtpListArr);
				AppLogs.warnWithTag("updateRtp", list.toString());
				Constants.m_pjSipHelper.rtppUpdate(list);
				ApplicationBase.prefs
						.edit()
						.putLong(
								KEY_NEXT_TIME_TO_UPDATE_NUMBER,
								System.currentTimeMillis()
										+ 600000L)
						.commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
		unregisterReceiver(tabReceiver);
		// Releasing the lock only while it is held avoids the exception WakeLock.release throws
		// when the lock is not held.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> resultMap) {
		// A missing resultCode becomes "null", which matches no branch. Code 0 with type "1" loads
		// the url into the static webView. Code 401 deletes the ad by its id.
		String resultCode = "" + (Integer) resultMap.get("resultCode");
		String url = (String) resultMap.get("url");
		adDuration = (String) resultMap.get("duration");
		adId = (String) resultMap.get("id");
		adType = (String) resultMap.get("type");

		if (resultCode.equals("0")) {
			if (adType.equals("1")) {
				// The page opens in WebAdDialogActivity once loaded; the close button shows after
				// adDuration seconds.
				if (webView == null) {
					webView = new WebView(ApplicationBase.instance);
				}
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String loadedUrl) {
						view.setWebViewClient(null);
						startActivity(new Intent(MainTabActivity.this, WebAdDialogActivity.class)
								.putExtra("duration", adDuration));
					}
				});
				webView.loadUrl(url);
			}
		} else if (resultCode.equals("401")) {
			adDao.delete("adinfo", "id = ?",
					new String[] { adId });
		}
	}

}
