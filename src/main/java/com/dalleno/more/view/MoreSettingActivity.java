/*
 * Settings screen that shows the do-not-disturb state and an update marker and routes taps to the
 * settings, blacklist, about and logout actions. userSet is loaded in onCreate and again in
 * onResume, falling back to a new UserSet, and is passed to the notification and do-not-disturb
 * screens. A receiver registered in onCreate and removed in onDestroy refreshes the label when a
 * type 5 broadcast arrives. Logout either sends the user to the change-password screen, when a
 * first-register value is stored, or asks for confirmation and then clears the static login state.
 */
package com.dalleno.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.account.AccountStore;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.entity.UserSet;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.SetAboutActivity;
import com.dalleno.view.activity.SetChangePWDActivity;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dalleno.view.activity.SystemSettingsActivity;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 更多界面里的设置功能
 * 
 */
public class MoreSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Reloaded in onCreate, in onResume and on the disturb broadcast. The receiver path can store
	 * null, which showSettings tolerates.
	 */
	private UserSet userSet = null;
	private TextView disturbText;
	/**
	 * Its about flag decides whether the check-update icon is shown.
	 */
	RedPointManager redPointManager = new RedPointManager();
	private ImageView checkUpdateIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_setting_activity);
		// A missing record becomes a default UserSet so showSettings and the intent extras always
		// have an object here.
		userSet = UserSettingsDao.loadUserSet(ApplicationBase.userInfo
				.getUserid());
		if (userSet == null) {
			userSet = new UserSet();
		}
		disturbText = (TextView) findViewById(R.id.text_disturb_text);
		checkUpdateIcon = (ImageView) findViewById(R.id.img_check_update_newico);

		showSettings();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalleno.setting.disturb.action");
		disturbReceiver = new DisturbReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		MoreSettingActivity.this.registerReceiver(disturbReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume means the label reflects what the DAO holds whenever the screen
		// returns to the front.
		userSet = UserSettingsDao.loadUserSet(ApplicationBase.loginInfo
				.getUserid());
		if (userSet == null) {
			userSet = new UserSet();
		}
		showSettings();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(disturbReceiver);
		super.onDestroy();
	}

	/**
	 * Start flag 1 with all flag 1 shows "everyone", start flag 1 alone shows "strangers", any
	 * other start value shows "not enabled". A null userSet leaves both views unchanged.
	 */
	private void showSettings() {
		if (userSet != null) {
			if (1 == userSet.Not_Disturb_Start_Boolean) {
				if (1 == userSet.m_not_disturb_all) {
					disturbText.setText("所有人");
				} else {
					disturbText.setText("陌生人");
				}
			} else {
				disturbText.setText("未开启");
			}
			if (redPointManager.isAboutNew()) {
				checkUpdateIcon.setVisibility(View.VISIBLE);
			} else {
				checkUpdateIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton: // 返回按钮
			this.finish();
			break;
		case R.id.vipRightsSettingsBar: // vip特权
			ActivityLauncher.openVipRights(this);
			break;

		case R.id.rl_new_im: // 消息提醒
			ActionLogger.logEvent(61);

			Intent settingsize = new Intent(this,
					SystemSettingsActivity.class);
			// Hands the loaded settings to the next screen under the key "userSet".
			settingsize.putExtra("userSet", userSet);
			this.startActivity(settingsize);
			break;

		case R.id.receive_not_disturb_layout: // 免打扰
			ActionLogger.logEvent(62);
			Intent intent = new Intent(this,
					SetNotDisturbActivity.class);
			intent.putExtra("userSet", userSet);
			this.startActivity(intent);
			break;

		case R.id.rl_block_layout: // 黑名单
			ActionLogger.logEvent(63);
			Intent blackintent = new Intent(this,
					BlackListActivity.class);
			this.startActivity(blackintent);
			break;

		case R.id.tableRow_about:
			ActionLogger.logEvent(51);
			// Clearing the flag hides the check-update icon the next time showSettings runs, on
			// resume.
			redPointManager.setAboutNew(false);
			startActivity(new Intent(MoreSettingActivity.this,
					SetAboutActivity.class));
			break;

		case R.id.rl_login_out:
			ActionLogger.logEvent(64);
			// A non-blank stored value skips the confirmation entirely: the change-password screen
			// opens, this screen finishes and the early break leaves the switch.
			if (!StringUtil2.isBlank(SharePreferenceHelp.getInstance(this)
					.getStringValue("isFirstRegiser"))) {
				Intent changePwdIntent = new Intent(MoreSettingActivity.this,
						SetChangePWDActivity.class);
				startActivity(changePwdIntent);
				finish();
				break;
			}
			// Cancelable, so backing out or choosing cancel leaves the login state untouched.
			CustomDialog customizeDialogs = new CustomDialog(
					MoreSettingActivity.this);
			customizeDialogs.setTitle("确定要退出吗？");
			customizeDialogs.setMessage("退出后不会删除历史数据，下次登录时需要手动输入账号和密码");
			customizeDialogs.setCancelable(true);
			customizeDialogs.setButtonTexts("退出", "取消", null);
			customizeDialogs.setButtons(SystemEnum.DialogType.ok_cancel,
					new CustomDialog.PickListener() {

						@Override
						public void onPick(SystemEnum.DialogPick pickType,
								CustomDialog thisDialogs) {
							if (SystemEnum.DialogPick.ok.equals(pickType)) {
								// On OK the main tab is told to close before the static account
								// fields are cleared and this screen finishes.
								BroadcastSender.sendCloseMainTab("");
								// clear the cached login state
								SipMessageReceiver.instance = null;
								ApplicationBase.loginInfo = null;
								ApplicationBase.userInfo = null;
								AccountStore.accountName = "";
								AccountStore.accountToken = "";
								AccountStore.accountPassword = "";
								finish();
							}
						}
					});
			customizeDialogs.show();
			break;
		}
	}

	/**
	 * Created in onCreate; onDestroy relies on it being set.
	 */
	private DisturbReceiver disturbReceiver;

	/**
	 * Listens for "com.dalleno.setting.disturb.action". It reacts only to type 5 and refreshes the
	 * do-not-disturb label.
	 */
	private final class DisturbReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type reads as 0 and is ignored. The reload here can store null, in which
			// case showSettings changes nothing.
			if (intent.getIntExtra("type", 0) == 5) {
				userSet = UserSettingsDao.loadUserSet(ApplicationBase.userInfo
						.getUserid());
				showSettings();
			}
		}
	}
}
