/*
 * Activity base that shares lifecycle work with subclasses: it reports resume and pause to the
 * analytics agent, tells the app when it enters or leaves the background, draws content under a
 * tinted translucent status bar, and shows gift animations sent by broadcast while resumed.
 * initOnCreate must run in place of onCreate, since it calls super.onCreate and registers the gift
 * receiver that onDestroy unregisters; release frees the owned dialogs, toast, callbacks and wake
 * lock once.
 */
package com.dalleno.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.view.ChatGiftAnimation;
import com.dalleno.chat.view.GiftCountAnimation;
import com.dalleno.common.DrawableUtil;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.common.view.StatusBarHelper;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.event.EventListener2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.broadcast.BroadcastSender;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.dorrerel.sua.MyAudioMng;

import java.io.File;
import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Static, so every instance posts to the same handler, and onDestroy of any instance drops all
	 * pending runnables, including those posted through postDelayed2 by other screens.
	 */
	private static final Handler mainHandler = new Handler();
	public Boolean initialized = false;
	private View giftView;
	private StatusBarHelper statusBar;
	private View contentView;
	private ActivityManager activityManager;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// pendingFlag latches the foreground notice: the first resume after onStop cleared it
		// sends sendBackgroundOn once, and later resumes skip it.
		if (!ApplicationBase.pendingFlag) {
			ApplicationBase.pendingFlag = true;
			BroadcastSender.sendBackgroundOn(this);
		}
		// resumed gates giftReceiver, which shows animations only while this screen is between
		// onResume and onPause.
		resumed = true;
	}

	public final StatusBarHelper getStatusBar() {
		return statusBar;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void initStatusBar() {
		// Runs from every setContentView overload, so each call builds a fresh helper that
		// replaces the previous one.
		statusBar = new StatusBarHelper(this);
		statusBar.setStatusBarTintEnabled(true);
		statusBar.setStatusBarTintResource(R.color.title_state_bg);
	}

	private void findContentView() {
		// Child 0 is the root given to setContentView; gift views added later by addContentView
		// come after it.
		contentView = ((ViewGroup) getWindow().findViewById(android.R.id.content)).getChildAt(0);
	}

	public final View getContentView() {
		return contentView;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public final void setContentFitsSystemWindows(boolean fitsSystemWindows) {
		// contentView must already be set by a setContentView overload, since it is dereferenced
		// here whenever the status bar is translucent.
		if (AdDisplayUtil.hasTranslucentStatus())
		{
			contentView.setFitsSystemWindows(fitsSystemWindows);
		}
	}

	public final void setLayoutNoLimits() {
		Window window = getWindow();
		android.view.WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.flags = android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | localLayoutParams.flags;
		window.setAttributes(localLayoutParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onStop() {
		// The wake lock is dropped before super.onStop on every stop, not only when the app goes
		// to the background.
		releaseWakeLock();
		super.onStop();
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// When the app as a whole has left the foreground, clears the latch so the next onResume
		// reports it back on.
		if (isInBackground(activityManager)) {
			ApplicationBase.pendingFlag = false;
			BroadcastSender.sendBackgroundOff(this);
		}
		resumed = false;
	}

	/**
	 * Whether the app has left the foreground: from API 21 by the process's importance, before
	 * that by the top task's package. An empty task list counts as still in the foreground.
	 */
	static boolean isInBackground(ActivityManager activityManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager.RunningAppProcessInfo appInfo = new ActivityManager.RunningAppProcessInfo();
			ActivityManager.getMyMemoryState(appInfo);
			return appInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		return !runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals("com.dalleno");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs inside initOnCreate, so this override must keep delegating there
		// rather than calling super itself.
		initOnCreate(savedInstanceState);
	}

	private void removeGiftAnimation() {
		// giftView only holds one of the two animation types set in giftReceiver; its listener is
		// cleared before removal.
		if (giftView != null) {
			if (giftView instanceof ChatGiftAnimation) {
				((ChatGiftAnimation) giftView).listener = null;
			} else {
				((GiftCountAnimation) giftView).setListener(null);
			}
			((ViewGroup) getWindow().findViewById(android.R.id.content)).removeView(giftView);
			giftView = null;
		}
	}

	public final void initOnCreate(Bundle savedInstanceState) {
		ScreenUtil.initScreenSize();
		initialized = false;
		super.onCreate(savedInstanceState);
		AppLogs.debug(getClass().getSimpleName(), "onCreate");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalleno.intent.action.SHOW_GIFT_ANIMATION");
		// Registered here and unregistered in onDestroy, so onDestroy needs this method to have
		// run or unregisterReceiver throws.
		registerReceiver(giftReceiver, filter);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The root must be found before fitsSystemWindows is set on it; the other two overloads
		// repeat these three steps in the same order.
		findContentView();
		setContentFitsSystemWindows(true);
		initStatusBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		findContentView();
		setContentFitsSystemWindows(true);
		initStatusBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		findContentView();
		setContentFitsSystemWindows(true);
		initStatusBar();
	}

	/**
	 * One callback receives results for every request code; the Event carries the intent, request
	 * code and result code, and release clears it.
	 */
	private EventListener resultCallback = null;

	public final void setResultCallback(EventListener callback) {
		resultCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCallback != null)
			resultCallback.onEvent(new Event(intent, requestCode, resultCode));
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private EventListener keyDownListener = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a down event, a key in keyCodes goes to the listener and returning true keeps super
		// from seeing it, so back does not finish the screen; other actions are checked only for
		// volume keys.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyDownListener != null && CheckKeyCodeInEvent(keyCode)) {
				keyDownListener.onEvent(new Event(keyCode, event));
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (keyDownListener != null && CheckKeyCodeInEvent(keyCode)) {
					keyDownListener.onEvent(new Event(keyCode, event));
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private int[] keyCodes = null;

	/**
	 * Linear scan of keyCodes; returns false when the array is null or empty, so no key is
	 * intercepted before setKeyDownListener runs.
	 */
	public boolean CheckKeyCodeInEvent(int keyCode) {
		boolean bok = false;
		if (keyCodes == null || keyCodes.length <= 0) {
			return bok;
		}
		for (int code : keyCodes) {
			if (code == keyCode) {
				bok = true;
				break;
			}
		}

		return bok;
	}

	public final void setKeyDownListener(EventListener listener) {

		// Only the back key is routed to the listener; this array replaces any earlier one.
		int[] keyCodes = new int[1];
		keyCodes[0] = KeyEvent.KEYCODE_BACK;

		keyDownListener = listener;
		this.keyCodes = keyCodes;
	}

	CustomToast toast = null;

	public final CustomToast getToast(Boolean systemToast) {
		// Keeps a single toast: reused while its system-toast mode matches the request, otherwise
		// cancelled and rebuilt in the new mode.
		if (toast == null) {
			toast = new CustomToast(this, systemToast);
		} else {
			if (toast.getUseSystemToast() == systemToast)
				return toast;
			toast.cancel();
			toast = new CustomToast(this, systemToast);
		}
		return toast;
	}

	public static void setSpeakerState(boolean bNotReceiver) {
		// A plugged headset always turns the speaker off; without one, bNotReceiver true turns it
		// on and false off, in both audio layers alike.
		if (AudioRouteManager.getInstance().isHeadsetOn()) {
			DorrerelInterface.setSpeakerOn(false);
			MyAudioMng.setSpeakerOn(false);
		} else {
			if (bNotReceiver) {
				DorrerelInterface.setSpeakerOn(true);
				MyAudioMng.setSpeakerOn(true);
			} else {
				DorrerelInterface.setSpeakerOn(false);
				MyAudioMng.setSpeakerOn(false);
			}
		}
	}

	CustomDialog popupDialog = null;
	ProgressDialog customDialog = null;
	ProgressDialog loadingDialog = null;
	ListDialog confirmDialog = null;

	public final ProgressDialog getCustomDialog() {
		if (customDialog == null)
			customDialog = new ProgressDialog(this);
		return customDialog;
	}

	public final void showLoading(int flag) {
		// flag 0 shows, creating the dialog if needed; flag 1 dismisses and drops it so the next
		// show builds a new one; other values do nothing.
		if (flag == 0) {
			if (loadingDialog == null)
				loadingDialog = new ProgressDialog(this);
			loadingDialog.show();
		} else if (flag == 1) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogs.debug(getClass().getSimpleName(), "onDestroy");
		release();
		mainHandler.removeCallbacksAndMessages(null);
		removeGiftAnimation();
		unregisterReceiver(giftReceiver);
	}

	public static void postOnMainThread(Runnable runnable) {
		// Queues the runnable on the shared handler with a fixed 200 ms delay rather than at once.
		postDelayed2(runnable, 200);
	}

	public static void postDelayed2(Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition override must follow super.finish to replace the default exit animation.
		overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_left_to_right);
	}

	public void SetActivityBackBound(View view) {
		if (view == null) {
			Window window = getWindow();
			window.setBackgroundDrawableResource(R.drawable.activity_list_bg);
		} else
			view.setBackgroundResource(R.drawable.activity_list_bg);
	}

	private boolean released = false;

	public final void release() {
		if (!released) {
			releaseWakeLock();
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			if (popupDialog != null) {
				popupDialog.dismiss();
				popupDialog = null;
			}

			if (customDialog != null) {
				customDialog.dismiss();
				customDialog = null;
			}

			if (confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}

			resultCallback = null;
			keyDownListener = null;
			released = true;
		}
	}

	private PowerManager.WakeLock wakeLock = null;
	public Boolean wakeLockHeld = false;
	/**
	 * releaseWakeLock acts only when this is 1 and then sets it to 2, so calling it from both
	 * onStop and release releases at most once.
	 */
	private int wakeLockState = 0;
	public String lastTag = "";

	private void releaseWakeLock() {
		if (wakeLockState == 1) {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLockState = 2;
				wakeLock = null;
			}
			wakeLockHeld = false;
		}
	}

	/**
	 * Description:带动画启动其他ACITIVITY
	 * 
	 * @param intent
	 */
	public final void startActivityWithAnim(Intent intent) {
		startActivity(intent);
		BaseActivity.this.overridePendingTransition(R.anim.activity_right_to_left, R.anim.fade_out);// 向左侧滑出
	}

	/**
	 * Description:带动画启动其他ACITIVITY
	 * 
	 * @param intent
	 * @param requestCode
	 */
	public final void startActivityForResultWithAnim(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		BaseActivity.this.overridePendingTransition(R.anim.activity_right_to_left, R.anim.fade_out);
	}

	protected void showView(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	protected void hideView(View v) {
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	public final void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	public final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds only the latest receiver from registerHeadsetReceiver; unregisterHeadsetReceiver
	 * removes that one and is a no-op when none is held.
	 */
	private HeadsetPlugReceiver headsetReceiver;

	public final void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetPlugReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		this.registerReceiver(headsetReceiver, intentFilter);

	}

	public final void unregisterHeadsetReceiver() {
		if (headsetReceiver != null) {
			this.unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
	}

	public class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The state extra is 0 when unplugged and 1 when plugged; a missing extra or any other
			// value changes nothing.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					DorrerelInterface.setSpeakerOn(true); // 耳机断开
					ProximityWakeLockManager.getInstance().startListening();
				} else if (intent.getIntExtra("state", 0) == 1) {
					DorrerelInterface.setSpeakerOn(false); // 使用耳机，声音从外放变为非外放
					ProximityWakeLockManager.getInstance().stopListening();
				}
			}

		}
	}

	public final boolean showFirstPlayTip() {
		// Shows once until the FirstPlay preference is cleared: the flag is set right after the
		// thread starts, so later calls return false.
		if (!SharePreferenceHelp.getInstance(this).getBooleanValue("FirstPlay")) {
			final Toast toast = Toast.makeText(this, "手机贴近耳朵，声音会自动内放", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// A background thread shows the same toast five times one second apart, about five
			// seconds in all, then cancels it.
			Thread thread = new Thread(new Runnable() {
				int count = 0;

				@Override
				public void run() {
					while (count < 5) {
						toast.show();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
						count++;
					}
					toast.cancel();
				}
			});
			thread.start();
			SharePreferenceHelp.getInstance(this).setBooleanValue("FirstPlay", true);
			return true;
		}
		return false;
	}

	private boolean resumed;

	private BroadcastReceiver giftReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent == null ? null : intent.getAction();
			if (!"com.dalleno.intent.action.SHOW_GIFT_ANIMATION".equals(action))
				return;
			if (resumed) {
				String url = intent.getStringExtra("gift_image_url");
				if (!TextUtils.isEmpty(url)) {
					// The gift image is only read from the image loader's disk cache; if it is not
					// cached yet or fails to decode, nothing is shown.
					File cacheFile = DrawableUtil.imageLoader.getDiskCache().get(url);
					if (cacheFile != null && cacheFile.exists()) {
						final Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
						if (bitmap != null) {
							String number = intent.getStringExtra("gift_number");
							if(TextUtils.isEmpty(number))
								number = "1";
							// type 1, also the default when the extra is absent, gives send true;
							// any other value gives false.
							boolean send = intent.getIntExtra("type", 1) == 1;
							AppLogs.debug(BaseActivity.this.getClass().getSimpleName(), "gift_image_url: " + url + "------gift_number: " + number + "------send: " + send);
							int count;
							try {
								// A missing number counts as 1 and an unparsable one falls back to
								// 1, e.g. " 3 " trims to 3 and "abc" gives 1.
								count = Integer.parseInt(number.trim());
							} catch (NumberFormatException e) {
								count = 1;
							}
							// A count of 1 or less, including 0 and negatives, plays the single
							// ChatGiftAnimation; 2 or more plays GiftCountAnimation with that
							// count.
							if(count <= 1) {
								final ChatGiftAnimation animation = new ChatGiftAnimation(BaseActivity.this);
								animation.setBitmap(bitmap);
								animation.listener = new EventListener2() {
									
									@Override
									public void onEvent(int model, Object object) {
										if(model == 1) {
											removeGiftAnimation();
										}
									}
								};
								// start is posted to the view so it runs after addContentView
								// below has attached it.
								animation.post(new Runnable() {

									@Override
									public void run() {
										animation.start(send);
									}
								});
								// Any earlier gift view is removed first, so at most one is on
								// screen.
								removeGiftAnimation();
								giftView = animation;
								addContentView(animation, new FrameLayout.LayoutParams(-1, -1));
							}
							else
							{
								final GiftCountAnimation animation = new GiftCountAnimation(BaseActivity.this, bitmap, count, send);
								animation.setListener(new GiftCountAnimation.GiftAnimationListener() {
									
									@Override
									public void onAnimationEnd() {
										removeGiftAnimation();
									}
								});
								animation.post(new Runnable() {

									@Override
									public void run() {
										animation.start();
									}
								});
								removeGiftAnimation();
								giftView = animation;
								addContentView(animation, new FrameLayout.LayoutParams(-1, -1));
							}
						}
					}
				}
				// Called whenever the screen is resumed, even if no animation was added, so an
				// ordered broadcast stops here.
				abortBroadcast();
			}
		}
	};
}
