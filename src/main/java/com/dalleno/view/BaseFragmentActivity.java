/*
 * Base for the app's fragment activities, tying each screen into shared app state and common
 * screen setup. onResume and onStop flip ApplicationBase.pendingFlag so the foreground and
 * background broadcasts go out once per switch. onCreate makes the status bar translucent and
 * registers giftReceiver, which lays a gift animation over the content while the activity is
 * resumed. Every setContentView overload then finds the content child and installs the status bar
 * tint. Activity results and chosen key presses are passed on to listeners, and releaseResources
 * drops dialogs, listeners and the wake lock once, from either finishWithDispose or onDestroy.
 */
package com.dalleno.view;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.broadcast.BroadcastSender;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.interfaces.DorrerelInterface;
import com.calmevik.dorrerel.sua.MyAudioMng;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Static, so one handler is shared by every instance; onDestroy clears all of its callbacks
     * and messages, not only those this activity posted.
     */
    private static final Handler handler = new Handler();
    public Boolean isInitialized = false;
    /**
     * The toast and dialogs held for the activity's life; releaseResources cancels or dismisses
     * each one and sets it to null.
     */
    CustomToast loader = null;
    CustomDialog progressDialog = null;
    ProgressDialog alertDialog = null;
    ListDialog confirmDialog = null;
    /**
     * These listeners receive activity results and key events wrapped in Event objects;
     * releaseResources clears both.
     */
    private EventListener activityResultListener = null;
    private EventListener keyEventListener = null;
    /**
     * Key codes routed to keyEventListener; a null or empty array means no key is routed.
     */
    private int[] keyCodes = null;
    public String label = "";

    /**
     * 广播
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which fails the equals check below, so nothing
            // happens.
            String action = intent == null ? null : intent.getAction();
            String gift_image_url = null;
            String gift_number = null;
            Bitmap bitmap = null;
            // Handled only while this activity is resumed, so among all registered instances only
            // a resumed one shows the gift.
            if ("com.dalleno.intent.action.SHOW_GIFT_ANIMATION".equals(action)
                    && isResumed) {
                gift_image_url = intent.getStringExtra("gift_image_url");
                if (!TextUtils.isEmpty(gift_image_url)) {
                    // The bitmap comes only from the image loader's disk cache; a URL that is not
                    // cached yet shows nothing, though the broadcast is still aborted below.
                    File file = DrawableUtil.imageLoader.getDiskCache().get(
                            gift_image_url);
                    if (file != null && file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (bitmap != null) {
                            gift_number = intent.getStringExtra("gift_number");
                            if (TextUtils.isEmpty(gift_number)) {
                                gift_number = "1";
                            }
                            // type defaults to 1 when the extra is absent; send is true only for
                            // 1, and any other value passes false to the animation.
                            int type = intent.getIntExtra("type", 1);
                            final boolean send = type == 1 ? true : false;
                            AppLogs.warnWithTag(BaseFragmentActivity.this.getClass().getSimpleName(),
                                    "gift_image_url: "
                                    + gift_image_url + "------gift_number: "
                                    + gift_number + "------send: " + send);
                            int count;
                            // Blanks are trimmed and anything unparseable counts as 1: " 3 " gives
                            // 3 and the count animation, while "x" gives 1 and the single
                            // ChatGiftAnimation.
                            try {
                                count = Integer.parseInt(gift_number.trim());
                            } catch (NumberFormatException e) {
                                count = 1;
                            }
                            if (count > 1) {
                                final GiftCountAnimation animation = new GiftCountAnimation(
                                        BaseFragmentActivity.this, bitmap,
                                        count, send);
                                animation
                                        .setListener(new GiftCountAnimation.GiftAnimationListener() {

                                            @Override
                                            public void onAnimationEnd() {
                                                removeGiftView();
                                            }
                                        });
                                // post queues start on the view, so it runs after addContentView
                                // below has added the view.
                                animation.post(new Runnable() {
                                    public void run() {
                                        animation.start();
                                    }
                                });
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);
                                // Only one reference is kept. A second gift that arrives before
                                // the first ends removes the first one before taking its place.
                                removeGiftView();
                                giftView = animation;
                                addContentView(animation, params);

                            } else {
                                final ChatGiftAnimation animation = new ChatGiftAnimation(
                                        BaseFragmentActivity.this);
                                animation.setBitmap(bitmap);
                                animation.listener = new EventListener2() {

                                    @Override
                                    public void onEvent(int nSource,
                                                        final Object obj) {
                                        // Only source 1 removes the overlay; other sources are
                                        // ignored.
                                        switch (nSource) {
                                            case 1:
                                                removeGiftView();
                                                break;
                                        }
                                    }
                                };
                                animation.post(new Runnable() {
                                    public void run() {
                                        animation.start(send);
                                    }
                                });
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);
                                removeGiftView();
                                giftView = animation;
                                addContentView(animation, params);
                            }
                        }
                    }
                }
                // For an ordered broadcast this keeps it from lower-priority receivers; it is
                // reached whenever the action matches and the activity is resumed, even when no
                // animation was shown.
                abortBroadcast();
            }
        }
    };

    /**
     * The single gift overlay on screen, always a ChatGiftAnimation or a GiftCountAnimation;
     * removeGiftView casts on that basis.
     */
    private View giftView;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // pendingFlag is static, so only the first resume after it was cleared calls
        // sendBackgroundOn; later resumes in any activity send nothing while it stays set.
        if (!ApplicationBase.pendingFlag) {
            ApplicationBase.pendingFlag = true;
            BroadcastSender.sendBackgroundOn(this);
        }
        isResumed = true;
    }

    /**
     * True from onResume until onPause or onStop; giftReceiver checks it.
     */
    private boolean isResumed;

    private ActivityManager activityManager;

    private HeadsetPlugReceiver headsetPlugReceiver;

    private StatusBarHelper systemBarTint;

    private View contentChild;

    public final StatusBarHelper getSystemBarTint() {
        return systemBarTint;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the resource
     * id is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Runs on every setContentView call and replaces the earlier helper; getSystemBarTint returns
     * null until the first call.
     */
    private void initSystemBarTint() {
        systemBarTint = new StatusBarHelper(this);
        systemBarTint.setStatusBarTintEnabled(true);
        systemBarTint.setStatusBarTintResource(R.color.title_state_bg);
    }

    /**
     * Takes the first child of the window's content frame, which is the view just passed to
     * setContentView, so it must run after super.setContentView.
     */
    private void findContentChild() {
        ViewGroup contentParent = (ViewGroup) getWindow().findViewById(
                android.R.id.content);
        contentChild = contentParent.getChildAt(0);
    }

    /**
     * Uses contentChild, so call it only after a setContentView; it does nothing when
     * AdDisplayUtil.hasTranslucentStatus is false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void setContentFitsSystemWindows(boolean fitSystemWindows) {
        if (AdDisplayUtil.hasTranslucentStatus()) {
            contentChild.setFitsSystemWindows(fitSystemWindows);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResumed = false;
    }

    /**
     * If the process is no longer in the foreground (before API 21: another package's activity
     * tops the task list), the app is treated as backgrounded. pendingFlag is cleared so the
     * next onResume sends the foreground broadcast again.
     */
    @Override
    protected void onStop() {
        // The wake lock is released on every stop, before the background check.
        releaseWakeLock();
        super.onStop();
        activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 判断该应用是否切到后台
        if (BaseActivity.isInBackground(activityManager)) {
            ApplicationBase.pendingFlag = false;
            BroadcastSender.sendBackgroundOff(this);
        }
        isResumed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills ScreenUtil's static size and density before this activity does anything else;
        // later activities find them set and skip the read.
        ScreenUtil.initScreenSize();
        isInitialized = false;
        super.onCreate(savedInstanceState);
        AppLogs.warnWithTag(getClass().getSimpleName(), "onCreate");
        // From KitKat on, FLAG_TRANSLUCENT_STATUS lets the window draw behind the status bar; each
        // setContentView then sets fitsSystemWindows on the content child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalleno.intent.action.SHOW_GIFT_ANIMATION");
        // Registered for the activity's whole life; onDestroy unregisters it.
        registerReceiver(giftReceiver, filter);
    }

    /**
     * Clears the overlay's listener before removing the view, so the removed animation no longer
     * reaches this method; with no overlay it does nothing.
     */
    private void removeGiftView() {
        if (giftView != null) {
            if (giftView instanceof ChatGiftAnimation)
                ((ChatGiftAnimation) giftView).listener = null;
            else
                ((GiftCountAnimation) giftView).setListener(null);
            ViewGroup contentParent = (ViewGroup) getWindow().findViewById(
                    android.R.id.content);
            contentParent.removeView(giftView);
            giftView = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload runs the same steps in this order: set the content, find its first child,
        // apply fitsSystemWindows, then create the status bar tint.
        super.setContentView(layoutResID);
        findContentChild();
        setContentFitsSystemWindows(true);
        initSystemBarTint();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findContentChild();
        setContentFitsSystemWindows(true);
        initSystemBarTint();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        findContentChild();
        setContentFitsSystemWindows(true);
        initSystemBarTint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Intent goes into the Event together with the boxed request and result codes;
        // the listener runs before the superclass call, which still follows.
        if (activityResultListener != null) {
            Event evt = new Event(data, Integer.valueOf(requestCode),
                    Integer.valueOf(resultCode));
            activityResultListener.onEvent(evt);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // On key down any listed code goes to keyEventListener and returns true, which skips the
        // default handling; for other actions only the volume keys are routed. Example: with
        // keyCodes {KEYCODE_BACK} and a listener set, Back never reaches super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEventListener != null && CheckKeyCodeInEvent(keyCode)) {
                Event evt = new Event(Integer.valueOf(keyCode), event);
                keyEventListener.onEvent(evt);
                result = true;
                return result;
            }
        } else {
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && keyEventListener != null
                    && CheckKeyCodeInEvent(keyCode)) {
                Event evt = new Event(Integer.valueOf(keyCode), event);
                keyEventListener.onEvent(evt);
                result = true;
                return result;
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Linear search of keyCodes; returns false when the array is null or empty.
     */
    public boolean CheckKeyCodeInEvent(int keyCode) {
        boolean result = false;
        if (keyCodes == null || keyCodes.length <= 0)
            return result;
        for (int Keycode : keyCodes)
            if (Keycode == keyCode) {
                result = true;
                return result;
            }
        return result;
    }

    /**
     * A plugged headset forces the speaker off on both audio layers whatever is passed; otherwise
     * both layers follow isSpeakerOn.
     */
    public static void setSpeakerOn(boolean isSpeakerOn) {
        if (AudioRouteManager.getInstance().isHeadsetOn()) {
            DorrerelInterface.setSpeakerOn(false);
            MyAudioMng.setSpeakerOn(false);
        } else {
            if (isSpeakerOn) {
                DorrerelInterface.setSpeakerOn(true);
                MyAudioMng.setSpeakerOn(true);
            } else {
                DorrerelInterface.setSpeakerOn(false);
                MyAudioMng.setSpeakerOn(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogs.warnWithTag(getClass().getSimpleName(), "onDestroy");
        // releaseResources is guarded by isDestroyed, so after an earlier finishWithDispose(false)
        // this call does nothing.
        releaseResources();
        handler.removeCallbacksAndMessages(null);
        removeGiftView();
        unregisterReceiver(giftReceiver);
    }

    @Override
    public void finish() {
        // The custom transition is applied right after finish; finishWithDispose calls
        // super.finish directly and so skips it.
        super.finish();
        overridePendingTransition(R.anim.activity_fade_out,
                R.anim.activity_left_to_right);
    }

    /**
     * With DelayDispost false, dialogs, listeners and the wake lock are released at once;
     * otherwise onDestroy releases them.
     */
    public void finishWithDispose(boolean DelayDispost) {
        if (!DelayDispost)
            releaseResources();
        super.finish();
    }

    /**
     * With no target the drawable becomes the window background; otherwise it is set on the given
     * view.
     */
    public void SetActivityBackBound(View targetview) {
        if (targetview == null)
            getWindow().setBackgroundDrawableResource(
                    R.drawable.activity_list_bg);
        else
            targetview.setBackgroundResource(R.drawable.activity_list_bg);
    }

    /**
     * Set by releaseResources so its cleanup runs at most once.
     */
    private boolean isDestroyed = false;

    private void releaseResources() {
        if (isDestroyed)
            return;
        releaseWakeLock();
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        activityResultListener = null;
        keyEventListener = null;
        isDestroyed = true;
    }

    private PowerManager.WakeLock wakeLock = null;

    public Boolean wakeLockHeld = false;

    /**
     * releaseWakeLock acts only when this is 1, then sets it to 2 and drops the lock, so repeated
     * calls from onStop and releaseResources release it once.
     */
    private int wakeLockState = 0;

    private void releaseWakeLock() {
        if (wakeLockState != 1)
            return;
        if (wakeLock != null) {
            wakeLock.release();
            wakeLockState = 2;
            wakeLock = null;
        }
        wakeLockHeld = false;
    }

    protected void showView(View v) {
        if (null == v)
            return;
        v.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE; a null view is ignored.
     */
    protected void hideView(View v) {
        if (null == v)
            return;
        v.setVisibility(View.INVISIBLE);
    }

    public void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // -----------------------------------------------------------------------
    public final void registerHeadsetReceiver() {
        // Each call registers a new receiver; unregisterHeadsetReceiver removes the latest one and
        // does nothing when none is held.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter headsetPlug = new IntentFilter();
        headsetPlug.addAction("android.intent.action.HEADSET_PLUG");
        this.registerReceiver(headsetPlugReceiver, headsetPlug);
    }

    public final void unregisterHeadsetReceiver() {
        if (headsetPlugReceiver != null) {
            this.unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        // 耳机插拔广播的接受者
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a state extra are ignored; state 0 turns the speaker on and
            // starts proximity listening, state 1 turns it off and stops listening, and other
            // values change nothing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    DorrerelInterface.setSpeakerOn(true);
                    // 当耳机拔出来的
                    ProximityWakeLockManager.getInstance().startListening();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // 当耳机插入的时候
                    DorrerelInterface.setSpeakerOn(false);
                    ProximityWakeLockManager.getInstance().stopListening();
                }
            }
        }
    }
    // -----------------------------------------------------------------------
}
