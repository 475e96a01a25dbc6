/*
 * Runs the voice-call screen for both outgoing and incoming calls, driving the call through
 * DorrerelInterface and showing its progress. onCreate picks the direction from the intent. An
 * incoming call shows answer and reject buttons and starts ringing or vibration, while an outgoing
 * call starts dialing at once. Call progress arrives as broadcasts, and callStateReceiver turns
 * them into numbered messages that uiHandler applies on the main thread. Once the call is up, the
 * same handler also receives ping results from a timer thread. callWakeLock, the ping timer and
 * the receiver are all released in onDestroy.
 */
package com.dalleno.callclient.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.config.AppConstants;
import com.dalleno.nearby.call.CallPinger;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 通话界面。
 */

public class CallingView extends BaseActivity {
	private TextView nameText; // 姓名
	private ImageView headerImage;// 头像
	private TextView stateText; // 状态
	private ImageView netStrengthIcon;// 信号强度图标

	private RelativeLayout bottomLayout;
	private LinearLayout answerLayout;

	private Button endButton; // 拨号中   结束
	private Button hangupButton; // 接打   	 挂断
	private Button answerButton; // 接打   	 接听

	private LinearLayout carryButton; // 免提
	private LinearLayout quietButton; // 静音

	private ImageView carryIcon; // 免提图标
	private ImageView quietIcon; // 静音图标

	private TextView carryText; // 免提图文
	private TextView quietText; // 静音图文

	/**
	 * Read only by the state-9 branch, which vibrates once for 250 ms while this is false;
	 * onCreate sets it false again for outgoing calls.
	 */
	boolean isConnected = false;// 通话是否已经联通

	Timer pingTimer = null;
	TimerTask pingTask = null;
	CallPinger pinger;
	boolean pendingCall = false;
	boolean hasVibrated = false;// 是否已经震动
	boolean isForeground = true;

	private SoundPool soundPool; // 播放声音
	private Vibrator vibrator = null; // 震动
	SharePreferenceHelp preferences = SharePreferenceHelp.getInstance(this);
	private UserInfo userInfo = null;

	/**
	 * Both come from intent extras; when the userinfo extra is absent and both of these are
	 * non-empty, onCreate treats the screen as an incoming call and looks the user up by
	 * calledUserId.
	 */
	private String calledCallId = "";// 被叫的通话Id
	private String calledUserId = "";// 被呼叫的用户Id

	/**
	 * Static, so only the first instance in the process creates the screen wake lock and gives it
	 * its 5000 ms timed acquire; later instances skip both steps.
	 */
	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock wakeLock2 = null;
	/**
	 * Created in onCreate with level 32 and tag Calling_Activity. It stays null if creation
	 * throws, which is why acquireWakeLock and releaseWakeLock2 both check for null.
	 */
	private PowerManager.WakeLock callWakeLock;

	/**
	 * 通话状态广播接收者
	 */
	BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		// Each state code only posts work to uiHandler or touches callWakeLock, so view changes
		// happen on the main thread. Most failure codes post text with code 1 and release the
		// lock, while codes 1 and 7 only change the text. For example, states 5 and 6 both show
		// call_status_userbusy and release the lock.
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogs.printLog("action = " + intent.getAction());
			if (intent.getAction().equals("com.dalleno.calling.state.acaion")) {
				// A broadcast without this extra reads as 0 and is handled like a failed
				// connection.
				int state = intent.getIntExtra("calling_state", 0);
				AppLogs.printLog("收到通话状态：" + state);
				switch (state) {
				case 0:
					sendMessage(
							1,
							getResources().getString(
									R.string.call_status_net_nosuccess));
					releaseWakeLock2();
					break;
				case 1:
					sendMessage(
							1,
							getResources()
									.getString(R.string.call_status_mainreaded));
					break;
				case 2:
					sendMessage(
							1,
							getResources().getString(
									R.string.call_status_net_nosuccess));
					releaseWakeLock2();
					break;
				case 3:
					sendMessage(
							1,
							getResources()
									.getString(
											R.string.call_status_p2p_main_user_offline));
					releaseWakeLock2();
					break;
				case 4:
					sendMessage(
							1,
							getResources()
									.getString(
											R.string.call_status_p2p_main_user_notresponse));
					releaseWakeLock2();
					break;
				case 5:
					sendMessage(
							1,
							getResources().getString(
									R.string.call_status_userbusy));
					releaseWakeLock2();
					break;
				case 6:
					sendMessage(
							1,
							getResources().getString(
									R.string.call_status_userbusy));
					releaseWakeLock2();
					break;
				case 7:
					sendMessage(1, getResources().getString(
							R.string.call_status_callring));
					break;
				case 8:
					sendMessage(
							1,
							getResources()
									.getString(
											R.string.call_status_p2p_main_user_notappcet));
					releaseWakeLock2();
					break;
				case 9:
					// State 9 is the only code that acquires the lock, starts the one-second ping
					// timer and silences ringing, so the status line is refreshed from then on.
					acquireWakeLock();
					if (!isConnected) {
						Vibrator vib = (Vibrator) getApplication()
								.getSystemService(VIBRATOR_SERVICE);
						vib.vibrate(250);
					}
					startPingTimer();
					stopRinging();
					break;
				case 10:
					// State 10 shows no text; it only drops the lock and closes the screen after
					// one second.
					releaseWakeLock2();
					finishDelayed();
					break;
				case 11:
					sendMessage(
							1,
							getResources()
									.getString(R.string.call_status_networkerror));
					releaseWakeLock2();
					break;
				case 12:
					sendMessage(
							1,
							getResources()
									.getString(R.string.call_status_networkerror));
					releaseWakeLock2();
					break;
				case 51:
					// Code 8 posted here, and the code 10 posted after every broadcast, reach the
					// handler's default branch, which does nothing.
					sendMessage(8, "对方正忙，通话暂停中...");
					break;
				case 52:
					sendMessage(8, "");
					break;
				}
			} else if (intent.getAction().equals(
					"com.dalleno.calling.state.net.acaion")) {
				// A missing extra defaults to 5, which updateNetStrength shows as ms_sign_icon0.
				int net = intent.getIntExtra("calling_net_state", 5);
				sendMessage(2, net);
			} else if (intent.getAction().equals(
					"com.dalleno.calling.time.out.state.acaion")) {
				AppLogs.printLog("广播超时");
				// On timeout the call is ended first, and then message 4 cancels the ping timer
				// and releases the lock.
				CallingView.endCall();
				sendMessage(4, "");
			}
			sendMessage(10, "");
		}
	};

	/**
	 * Static, so it needs no screen instance; the receiver's timeout branch calls it.
	 */
	public static void endCall() {
		DorrerelInterface.endCall();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call_down_control_carry:// 免提
				toggleSpeaker();
				break;
			case R.id.call_down_control_quiet:// 静音
				toggleMute();
				break;
			case R.id.call_down_control_overImg:// 结束
				hangUp();
				break;
			// Answering passes 200 and swaps the answer panel for the in-call controls; rejecting
			// passes 486 and closes the screen one second later.
			case R.id.btn_answer:
				answerCall(200);
				bottomLayout.setVisibility(View.VISIBLE);
				answerLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_hangup:
				answerCall(486);
				finishDelayed();
				break;
			}
		}
	};

	// 设置文本
	public void setStateText(String notice) {
		stateText.setText(notice);
	}

	/**
	 * 结束
	 */
	public void hangUp() {
		// The timer and its task are both cancelled before the call ends, so no ping runs after
		// hang-up. Unlike the reject path, the screen closes at once.
		if (pingTimer != null) {
			pingTimer.cancel();
		}
		if (pingTask != null) {
			pingTask.cancel();
		}
		DorrerelInterface.endCall();
		finish();
	}

	// 接听
	public static void answerCall(int type) {
		DorrerelInterface.answerCall(type, 0);
	}

	private boolean speakerOn = false; // 免提是否开启
	private boolean micMuted = false;// 麦克风是否静音

	/**
	 * 处理界面更新消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		// Created as a field initializer on the main thread, so posts from the timer thread and
		// the receiver are applied there. Code 1 expects a String in obj and code 2 an Integer;
		// any other type would throw ClassCastException.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String info = (String) msg.obj;
				setStateText(info);
				break;
			case 2:
				int strength = (Integer) msg.obj;
				updateNetStrength(strength);
				break;
			case 4://超时关闭页面
				AppLogs.printLog("超时关闭界面");
				// Code 4 cancels the timer but leaves the task and the screen as they are.
				if (pingTimer != null) {
					pingTimer.cancel();
				}
				releaseWakeLock2();
				break;
			case 5:
				releaseWakeLock2();
				break;
			case 9:
				finishDelayed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 延迟一段时间再finish
	 */
	public void finishDelayed() {
		// The sleep runs on a new thread so the main thread is not blocked; finish, and with it
		// stopRinging, then runs on that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(1000);
				finish();
			}
		}).start();
	}

	/**
	 * 控制扬声器
	 */
	public void toggleSpeaker() {
		// Turning the speaker off clears speakerOn before acquireWakeLock, because that method
		// refuses to acquire while speakerOn is true; turning the speaker on releases the lock
		// instead.
		if (speakerOn) {
			speakerOn = false;
			carryIcon.setBackgroundResource(R.drawable.ms_hands_free_icon_normal);
			carryText.setTextColor(Color.parseColor("#847865"));
			acquireWakeLock();
			DorrerelInterface.setSpeakerOn(false);

		} else {
			DorrerelInterface.setSpeakerOn(true);
			carryIcon
					.setBackgroundResource(R.drawable.ms_hands_free_icon_pressed);
			carryText.setTextColor(getResources().getColor(R.color.white));
			speakerOn = true;
			releaseWakeLock2();
		}

	}

	/**
	 * 控制静音
	 */
	public void toggleMute() {
		// Flips micMuted, sends the new state to DorrerelInterface and restyles the icon and label
		// to match.
		if (micMuted) {
			micMuted = false;
			DorrerelInterface.setMicMute(false);
			quietIcon.setBackgroundResource(R.drawable.ms_muted_icon_normal);
			quietText.setTextColor(Color.parseColor("#847865"));
		} else {
			DorrerelInterface.setMicMute(true);
			quietIcon.setBackgroundResource(R.drawable.ms_muted_icon_pressed);
			quietText.setTextColor(getResources().getColor(R.color.white));
			micMuted = true;
		}
	}

	/**
	 * Acquires only when the lock exists, the speaker is off and the lock is not already held, so
	 * repeated state-9 broadcasts or toggles do not stack acquisitions.
	 */
	private void acquireWakeLock() {
		// 打开电源屏幕
		if (callWakeLock != null && !speakerOn && !callWakeLock.isHeld()) {
			callWakeLock.acquire();
		}
	}

	/**
	 * The isHeld check keeps the many failure codes and onDestroy from releasing a lock that is
	 * not held, which would throw.
	 */
	private void releaseWakeLock2() {
		// 关闭电源屏幕
		if (callWakeLock != null && callWakeLock.isHeld()) {
			callWakeLock.release();
		}
	}

	public void sendMessage(int what, Object obj) {
		// Posts through uiHandler, so this may be called from any thread, including the ping
		// timer's.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		uiHandler.sendMessage(message);
	}

	// 每秒获取一次通话信息并显示
	public void startPingTimer() {
		// Creates a new pinger and timer on each call; the task runs at once and then every 1000
		// ms, posting each ping result as status text.
		pinger = new CallPinger();
		pingTimer = new Timer("call_ping");
		pingTask = new TimerTask() {
			@Override
			public void run() {
				try {
					sendMessage(1, pinger.ping());
				} catch (Exception e) {
					// Any exception from ping stops the schedule: the timer and task are
					// cancelled, pingTimer is set to null, and errors while cancelling are
					// ignored.
					try {
						if (pingTimer != null) {
							pingTimer.cancel();
							pingTask.cancel();
							pingTimer = null;
						}
					} catch (Exception e2) {
					}
				}
			}
		};
		pingTimer.schedule(pingTask, 0, 1000);
	}

	/**
	 * 停止震动和铃声
	 */
	public void stopRinging() {
		// Cancels the vibration started in onCreate, whose repeat index 0 loops the pattern until
		// cancelled, then stops SoundPlayer.
		if (vibrator != null) {
			vibrator.cancel();
		}
		SoundPlayer.stop();
	}

	// 设置信号强度
	public void updateNetStrength(int strength) {
		// Higher values show lower-numbered icons: 0 gives ms_sign_icon5, 3 gives ms_sign_icon2
		// and 5 gives ms_sign_icon0. Anything outside 0 to 5 shows the same icon as 0.
		switch (strength) {
		case 0:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon5);
			break;
		case 1:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon4);
			break;
		case 2:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon3);
			break;
		case 3:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon2);
			break;
		case 4:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon1);
			break;
		case 5:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon0);
			break;
		default:
			netStrengthIcon.setBackgroundResource(R.drawable.ms_sign_icon5);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the call screen appear over the lock screen, wake the display and keep it on while
		// this window is shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (powerManager == null) {
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}
		if (wakeLock2 == null) {
			wakeLock2 = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "TAG");
			wakeLock2.acquire(5000);
		}

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.dalleno.calling.state.net.acaion");
		mFilter.addAction("com.dalleno.calling.state.acaion");
		mFilter.addAction("com.dalleno.calling.time.out.state.acaion");
		// From Android 13 the receiver is registered as not exported, so other apps' broadcasts do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(callStateReceiver, mFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(callStateReceiver, mFilter);
		}
		// A failure to create the lock is swallowed, leaving callWakeLock null for the rest of the
		// screen's life.
		try {
			callWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(32, "Calling_Activity");
		} catch (Exception localException) {
		}
		setContentView(R.layout.activity_calling);

		nameText = (TextView) findViewById(R.id.call_name);
		netStrengthIcon = (ImageView) findViewById(R.id.call_netStrength);
		headerImage = (ImageView) findViewById(R.id.call_up_control_header);
		stateText = (TextView) findViewById(R.id.call_up_control_statetext);

		bottomLayout = (RelativeLayout) findViewById(R.id.calling_buttom_layout);
		answerLayout = (LinearLayout) findViewById(R.id.call_answerSlidingTab);

		endButton = (Button) findViewById(R.id.call_down_control_overImg);
		carryButton = (LinearLayout) findViewById(R.id.call_down_control_carry);
		quietButton = (LinearLayout) findViewById(R.id.call_down_control_quiet);
		quietIcon = (ImageView) findViewById(R.id.iv_control_quiet);
		carryIcon = (ImageView) findViewById(R.id.iv_control_carry);
		carryText = (TextView) findViewById(R.id.tv_control_carry);
		quietText = (TextView) findViewById(R.id.tv_control_quiet);

		hangupButton = (Button) findViewById(R.id.btn_hangup);
		answerButton = (Button) findViewById(R.id.btn_answer);

		carryButton.setOnClickListener(clickListener);
		quietButton.setOnClickListener(clickListener);
		endButton.setOnClickListener(clickListener);
		hangupButton.setOnClickListener(clickListener);
		answerButton.setOnClickListener(clickListener);
		headerImage.setOnClickListener(clickListener);

		Intent intent = getIntent();
		userInfo = (UserInfo) intent.getSerializableExtra("userinfo");
		calledCallId = intent.getStringExtra("called_callid");
		calledUserId = intent.getStringExtra("called_userid");

		// The call is treated as incoming only when no userinfo extra was passed and both called
		// ids are present. Every other combination goes to the outgoing branch, which needs
		// userInfo to be non-null.
		if (userInfo == null && !StringUtil2.isEmpty(calledCallId)
				&& !StringUtil2.isEmpty(calledUserId)) {
			// 是从别人呼叫过来的进入该页面。
			AppLogs.printLog("被叫拉起界面");
			stateText.setText(getResources().getString(
					R.string.call_status_bareaded));
			bottomLayout.setVisibility(View.GONE);
			answerLayout.setVisibility(View.VISIBLE);
			new UserManager();
			userInfo = UserManager.findUser(calledUserId);

			final AudioManager audioManager = AudioRouteManager.getInstance()
					.getAudioManager();
			int mRingerMode = audioManager.getRingerMode(); // 铃声模式

			boolean vibrateWhenRinging = Settings.System.getInt(
					getApplicationContext().getContentResolver(),
					"vibrate_when_ringing", 0) == 1;

			boolean vibrateInNormal = Settings.System.getInt(
					getApplicationContext().getContentResolver(),
					"vibrate_in_normal", 0) == 1;
			// Vibration starts if the ringer is not silent and either system setting is 1. In
			// vibrate mode the next block starts the same looping pattern regardless of these
			// settings.
			if (mRingerMode != AudioManager.RINGER_MODE_SILENT
					&& (vibrateWhenRinging || vibrateInNormal)) {
				try {
					if (vibrator == null)
						vibrator = ((Vibrator) getSystemService("vibrator"));

					if (vibrator != null)
						vibrator.vibrate(new long[] { 700, 1000, 700, 1000 },
								0);
				} catch (Exception localException1) {
				}

			}

			if (AudioManager.RINGER_MODE_VIBRATE == mRingerMode) {
				try {
					if (vibrator == null)
						vibrator = ((Vibrator) getSystemService("vibrator"));

					if (vibrator != null)
						vibrator.vibrate(new long[] { 700, 1000, 700, 1000 },
								0);
				} catch (Exception localException2) {
				}
			}
			// Sound plays only in normal ringer mode. If the setting_ring preference is true, any
			// current sound is stopped and SoundPlayer.playRingtone is used; otherwise R.raw.ring
			// plays.
			if (AudioManager.RINGER_MODE_NORMAL == mRingerMode) { // 正常模式
				if (preferences.getBooleanValue("setting_ring")) {
					stopRinging();
					SoundPlayer.playRingtone(this);
				} else {
					SoundPlayer.play(this, R.raw.ring, true);
				}
			}

		} else {
			// 主动呼出
			isConnected = false;
			stateText.setText(getResources().getString(
					R.string.call_status_mainreaded));
			nameText.setText(StringUtil2.isEmpty(userInfo.getRemarkName()) ? userInfo
					.getNickname() : userInfo.getRemarkName());
			bottomLayout.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
			// Dialing starts here; a false result only changes the status text, and the screen
			// stays open.
			final boolean cmd = DorrerelInterface.startCall(userInfo.getUserid());
			if (!cmd) {
				setStateText(getResources().getString(
						R.string.call_status_net_nosuccess));
			}
			acquireWakeLock();
		}
		// Both branches reach this line, so userInfo must be non-null by now, including after
		// UserManager.findUser for incoming calls.
		if (!StringUtil2.isEmpty(userInfo.getAvatar())) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
					headerImage, AppConstants.avatarOptions);
		}
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		AppLogs.printLog("create pool "
				+ (soundPool == null ? "failed" : "success"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate and the timer set up; the receiver registered in onCreate is
		// unregistered only here.
		releaseWakeLock2();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (pingTimer != null) {
			pingTimer.cancel();
		}
		if (pingTask != null) {
			pingTask.cancel();
		}
		unregisterReceiver(callStateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	boolean ready = true;
	private boolean available = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so it cannot leave the call screen; volume keys return false without
		// reaching super.
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭该页面。
	 */
	@Override
	public void finish() {
		// hangUp and finishDelayed both close through here, so ringing and vibration stop whenever
		// the screen closes by finish.
		stopRinging();
		super.finish();
	}
}
