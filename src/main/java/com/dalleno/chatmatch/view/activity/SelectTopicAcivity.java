/*
 * Hosts the topic selection screen and picks which fragment to add from the logged-in gender
 * string. "2" gets TopicSelectFragment, while "1" or any other value gets SelectTopicFragment. It
 * also shows an ad banner in a WebView, built from a cached AdInfo, and reloads it when the
 * AdLoadTask started in onCreate reports back with task id refreshTaskId. A static instance is set
 * in onCreate and cleared in onDestroy, so static helpers can reach the current fragments. Each
 * helper returns a default or does nothing when there is no instance or the fragment it needs is
 * null.
 */
package com.dalleno.chatmatch.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chatmatch.view.topic.SelectTopicFragment;
import com.dalleno.chatmatch.view.topic.TopicSelectFragment;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AdLoadTask;
import com.dalleno.view.BaseFragmentActivity;
import com.dalleno.view.task.StopOrdersTask;
import com.dorrerel.tools.StringUtil;

import java.util.Map;

/**
 * 男端/女端选话界面
 */
public class SelectTopicAcivity extends BaseFragmentActivity implements View.OnClickListener, ActionCallback, ResultCallback {
    private TextView titleView;
    private Button rightButton;
    public SelectTopicFragment maleFragment = null;
    public TopicSelectFragment femaleFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_topic);
        setContentFitsSystemWindows(false);
        getSystemBarTint().setStatusBarTintEnabled(false);
        instance = this;

        View navBar = findViewById(R.id.navBar);
        ViewGroup.LayoutParams params = navBar.getLayoutParams();
        // When the status bar is translucent, the nav bar grows by the status bar height so its
        // own content is not drawn under the status bar.
        params.height += getSystemBarTint().isStatusBarTranslucent() ? getStatusBarHeight(this) : 0;
        navBar.setLayoutParams(params);

        // Only gender "2" overrides the title; every other value keeps the layout's text.
        titleView = (TextView) findViewById(R.id.titleTextView);
        // 女端
        if (ApplicationBase.loginInfo.getGender().equals("2"))
            titleView.setText(R.string.main_female);

        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setOnClickListener(this);

        // 男端
        if (ApplicationBase.loginInfo.getGender().equals("1")) {
            maleFragment = new SelectTopicFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, maleFragment).commit();
            // 女端
        } else if (ApplicationBase.loginInfo.getGender().equals("2")) {
            femaleFragment = new TopicSelectFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, femaleFragment).commit();
            // 默认
        } else {
            // Any gender other than "1" or "2" falls back to the male fragment, so after onCreate
            // exactly one of maleFragment and femaleFragment is set.
            maleFragment = new SelectTopicFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, maleFragment).commit();
        }

        adWebView = (WebView) findViewById(R.id.top_tv);
        loadAdBanner();

        // Starts a background ad load; its result comes to onResult, which rebuilds the banner
        // when the task id matches refreshTaskId.
        AdLoadTask task = new AdLoadTask(this);
        task.execute(new String[] { "1" });
    }

    /**
     * Public, static and not final, so the id compared in onResult can be changed from outside.
     */
    public static int refreshTaskId = 1;

    @Override
    protected void onDestroy() {
        // Clearing instance before the parent teardown turns every static helper into a no-op once
        // the screen is gone.
        instance = null;
        super.onDestroy();
    }

    @Override
    public final void onAction(int type, Map map) {
    }

    // 广告条
    private WebView adWebView;
    private boolean active = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadAdBanner() {
        ResponseParser parser = new ResponseParser();
        // Reads the ad JSON cached under the key "SelectTopicAcivity", defaulting to "". A null
        // result or an empty URL hides the banner.
        AdInfo info = parser.parseAdInfo(UserPrefs.getString("SelectTopicAcivity", ""));
        if (info != null && !StringUtil.stringEmpty(info.getUrl())) {
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.loadUrl(info.getUrl());
            // A zero color plus zero background alpha makes the banner transparent, so only the
            // page's own content shows.
            adWebView.setBackgroundColor(0);
            adWebView.getBackground().setAlpha(0);
            adWebView.setVisibility(View.VISIBLE);
            adWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links load inside the banner. Any other scheme goes to
                    // UrlRouter.handleUrl, and its return value tells the WebView whether to skip
                    // loading.
                    return (url.startsWith("http://") || url.startsWith("https://")) ? false
                            : UrlRouter.handleUrl(url, SelectTopicAcivity.this);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A load error hides the banner rather than showing an error page.
                    adWebView.setVisibility(View.GONE);
                }
            });
        } else {
            adWebView.setVisibility(View.GONE);
        }
    }

    public final void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Current screen, or null before onCreate and after onDestroy; read by all the static helpers
     * below.
     */
    public static SelectTopicAcivity instance;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rightButton:
                // 男端（含默认）
                if (!ApplicationBase.loginInfo.getGender().equals("2")) {
                    // Every gender other than "2" uses the male fragment, matching the fallback in
                    // onCreate. Passing false always shows the dialog and clears searching, so
                    // confirming from here does not start a match.
                    maleFragment.showChatTypeDialogIfNeeded(false);
                    // 女端
                } else {
                    femaleFragment.showChatTypeDialog();
                }
                break;
        }
    }

    /**
     * Forwards to the male fragment; passing true shows a non-cancelable loading dialog while
     * quitting.
     */
    public static void cancelMatch(boolean loading) {
        if (instance != null && instance.maleFragment != null) {
            instance.maleFragment.cancelMatch(loading);
        }
    }

    /**
     * Returns the female fragment of the current screen, or null.
     */
    public static TopicSelectFragment initSystemBarTint() {
        return instance != null ? instance.femaleFragment : null;
    }

    /**
     * Returns the male fragment of the current screen, or null.
     */
    public static SelectTopicFragment findContentChild() {
        return instance != null ? instance.maleFragment : null;
    }

    /**
     * Returns the male fragment's current coin value, or "" when there is no screen or male
     * fragment.
     */
    public static String removeGiftView() {
        return instance != null && instance.maleFragment != null ? instance.maleFragment.getCoin() : "";
    }

    /**
     * Puts the male fragment back to its start state and shows the right button again.
     */
    public static void releaseResources() {
        if (instance != null && instance.maleFragment != null) {
            instance.maleFragment.showMatchingState(false);
            instance.setRightButtonVisible(true);
        }
    }

    /**
     * Runs StopOrdersTask against the female fragment; does nothing on the male side.
     */
    public static void stopOrders() {
        if (instance != null && instance.femaleFragment != null) {
            new StopOrdersTask(instance.femaleFragment).execute();
        }
    }

    @Override
    public final void onResult(int taskID, Map<String, Object> result) {
        // Results with any other task id are ignored.
        if (taskID == refreshTaskId)
            loadAdBanner();
    }
}
