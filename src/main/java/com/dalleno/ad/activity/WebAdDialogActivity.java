/*
 * Shows a full-screen ad screen that takes over the web view held in MainTabActivity.webView,
 * moving it out of its current parent into this screen's ad box. The "duration" extra sets when
 * the close button appears: at once for "0", otherwise after that many seconds. The back key is
 * consumed, so the close button is the only way this code finishes the screen. The static instance
 * points at the live screen from onCreate until onDestroy.
 */
package com.dalleno.ad.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.MainTabActivity;

/**
 * @description: 网页广告对话框
 */
public class WebAdDialogActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a screen exists.
	 */
	public static WebAdDialogActivity instance = null;
	private RelativeLayout adBox = null;
	private TextView closeButton = null;
	private String duration;//关闭按钮显示时间，单位秒
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if(AdDisplayUtil.hasTranslucentStatus()){
			setLayoutNoLimits();
		}
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.web_ad_dialog);
		setContentFitsSystemWindows(false); 	
		getStatusBar().setStatusBarTintEnabled(false);       
		instance = this;
		duration = this.getIntent().getStringExtra("duration");
		adBox = (RelativeLayout) findViewById(R.id.ad_box);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A view can have only one parent, and addView throws if the shared web view is still
		// attached, so it is detached first; the cast assumes that parent is a RelativeLayout.
		if(MainTabActivity.webView.getParent()!=null){
			((RelativeLayout)MainTabActivity.webView.getParent()).removeView(MainTabActivity.webView);	
		}
		adBox.removeAllViews();
		adBox.addView(MainTabActivity.webView, lp);
		closeButton = (TextView)findViewById(R.id.close);
		// The extra must be present, since equals is called on it; for example "5" shows the
		// button after 5 * 1000 = 5000 ms.
		if(duration.equals("0")){
			closeButton.setVisibility(View.VISIBLE);	
		}
		else{
			closeButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);	
				}
			}, ConstellationUtil2.parseInt(duration)*1000);	
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
       
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the ad up until the close button is tapped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return  true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		// Detaching the shared web view here leaves it free to be added to another parent.
		adBox.removeAllViews();
		super.onDestroy();
	}
}
