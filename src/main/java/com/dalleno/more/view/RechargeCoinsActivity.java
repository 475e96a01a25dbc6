/*
 * Shows the gold-coin recharge products and an optional ad banner, filling both first from values
 * cached in preferences and then from background tasks that report back through onResult. onCreate
 * reads the cached product JSON, ad JSON and coin balance. If no product list is cached, a
 * progress dialog stays up until the product result arrives. onResume restarts the ad and product
 * loads, and onResult tells their results apart by task ID: 0 carries the coin balance, 5 the ad
 * and 9 the product list JSON. A row tap and adapter event 100 both open the pay-way screen with
 * the same four extras.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.more.adapter.RechargeAdapter;
import com.dalleno.more.entity.Recharge;
import com.dalleno.more.task.ProductListLoadTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AdLoadTask;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.SetHelpActivity;
import com.dorrerel.http.NetState;
import com.dorrerel.tools.AppTool;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCoinsActivity extends BaseActivity implements View.OnClickListener, ResultCallback{
	private ListView listView;
	private RechargeAdapter adapter;
	private RelativeLayout adLayout;//广告视图
	private WebView adWebView;//广告的webview视图
	/**
	 * Sent as the only string argument to AdLoadTask on every resume.
	 */
	private Integer rechargeMode = 3;
	private AdInfo adInfo = null;//广告
	private SharePreferenceHelp prefHelper = SharePreferenceHelp.getInstance(ApplicationBase.instance);
	/**
	 * Exists only while the first product load is pending with no cached list, and is nulled once
	 * task 9 answers.
	 */
	private ProgressDialog loadingDialog4;//等待对话框
	private String goldCoin;
	private String rechargeListJson="";
	/**
	 * Replaced by each parsed list rather than filled in place, so the adapter only sees a new
	 * list through setData.
	 */
	private List<Recharge> rechargeList = new ArrayList<Recharge>();
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_coins);
		adLayout = (RelativeLayout)findViewById(R.id.rl_ad);
		adWebView = (WebView)findViewById(R.id.webView_ad);
		// rechargeItemListener is a field initializer, so it is already set when onCreate builds
		// the adapter.
		adapter = new RechargeAdapter(RechargeCoinsActivity.this, rechargeList, rechargeItemListener);
		this.listView = (ListView) this.findViewById(R.id.lv_goldcoin_recharge);
		// The footer layout is wrapped in a plain LinearLayout so that it can take 13dp top and
		// 5dp bottom margins, converted to pixels by dip2px2.
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_recharge_item, null);
		LinearLayout layout = new LinearLayout(this);
		// Added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(layout, null, true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AppTool.dip2px2(this, 13);
		layoutParams.bottomMargin = AppTool.dip2px2(this, 5);
		layout.addView(footerView, layoutParams);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer was added with null data, so tapping it yields null here and the null
				// check skips it.
				Recharge recharge = (Recharge)parent.getItemAtPosition(position);
				if(recharge != null){
					Intent intent = new Intent(RechargeCoinsActivity.this,ChooseRechargeWayActivity.class);
					intent.putExtra("goldcoin", recharge.getTitle());
					intent.putExtra("money", recharge.getPrice_text());
					intent.putExtra("id", recharge.getId());
					intent.putExtra("pay_type", recharge.getPay_modes());
					startActivityWithAnim(intent);
				}
			}
		});
		goldCoin = ApplicationBase.prefs.getString("goldcoin", "");
		rechargeListJson = ApplicationBase.prefs.getString("rechargelist", "");
		ResponseParser parser = new ResponseParser();
		// The ad is cached under a key equal to this activity's class name, with null when nothing
		// is stored.
		String json = ApplicationBase.prefs.getString("RechargeCoinsActivity",null);
		adInfo = ResponseParser.parseAdInfo(json);
		ConstellationUtil2.isBlank(goldCoin);
		if(adInfo != null && !ConstellationUtil2.isBlank(adInfo.getUrl())){
			adLayout.setVisibility(View.VISIBLE);
			loadAdWebView(adInfo.getUrl());
		}else{
			adLayout.setVisibility(View.GONE);
		}
		// A cached list is shown at once, and the server list from onResume replaces it later.
		if(!ConstellationUtil2.isBlank(rechargeListJson)){
			rechargeList.clear();
			// The parser returns a new list, so showRechargeList has to hand it to the adapter again.
			rechargeList = parser.parseRecharges(rechargeListJson);
			showRechargeList();
		}else{
			// Shown only when nothing is cached; the task 9 branch of onResult dismisses it.
			loadingDialog4 = new ProgressDialog(this);
			loadingDialog4.show();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so returning from the payment screen refreshes the ad
		// and the products.
		new AdLoadTask(this).execute(new String[] {String.valueOf(rechargeMode)});//获取广告
		new ProductListLoadTask(this).execute(new Void[] {});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.btn_right://帮助中心
			// The help page is opened only when a connection is available; otherwise a toast is
			// shown and the switch is left.
			if(!NetState.checkNetConnection()){
				CustomToast.showToast(this, null, "网络异常，请检查网络", 1);
				break;
			}
			Intent intent = new Intent(RechargeCoinsActivity.this, SetHelpActivity.class);
			intent.putExtra("helpName", "mycredit");
			startActivity(intent);
			break;
		// Opens the ad URL with ACTION_VIEW, so the system picks the app that handles it.
		case R.id.webView_ad:
			//触发广告的动作
			Uri uri = Uri.parse(adInfo.getUrl());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.iv_close_ad_tip://关闭广告
			adLayout.setVisibility(View.GONE);
			// The closed ad's id is stored under "ad_id" in preferences.
			prefHelper.setStringValue("ad_id", adInfo.getAid());
			break;
		}

	}

	@Override
	public void onResult(int taskID, Map<String, Object> data) {
		// A reply without "goldcoin" keeps the previous balance, but that balance is still written
		// back to preferences.
		if (taskID == 0) {//返回值
			JSONObject jsonObject = (JSONObject) data.get("result");
			if(jsonObject != null){
				try {
					if(jsonObject.has("goldcoin")){
						goldCoin = jsonObject.getString("goldcoin");
					}
					ApplicationBase.prefs.edit().putString("goldcoin", goldCoin).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(taskID == 5){
			// The banner is shown only for a non-null ad with a non-blank URL, as in onCreate.
			adInfo = (AdInfo) data.get("adInfo");
			if(adInfo == null){
				adLayout.setVisibility(View.GONE);
			}else if(!ConstellationUtil2.isBlank(adInfo.getUrl())){
				adLayout.setVisibility(View.VISIBLE);
				loadAdWebView(adInfo.getUrl());
			}else{
				adLayout.setVisibility(View.GONE);
			}
		}else if(taskID == 9){
			// The dialog is dismissed even when the reply is blank, so an empty reply leaves the
			// current rows on screen.
			if(loadingDialog4 != null){
				loadingDialog4.dismiss();
				loadingDialog4 = null;
			}
			rechargeListJson = (String) data.get("result");
			AppLogs.warnWithTag("devlog", "充值列表："+rechargeListJson);
			if(!ConstellationUtil2.isBlank(rechargeListJson)){
				ResponseParser parser = new ResponseParser();
				rechargeList = parser.parseRecharges(rechargeListJson);
				showRechargeList();
			}
			
		}
		
	}
	
	private void showRechargeList(){
		// A null or empty parse result returns early, so the adapter keeps showing the cached
		// rows.
		if (rechargeList == null || rechargeList.size() <=0) {
			return ;
		}
		adapter.setData(rechargeList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Receives adapter events; only event 100 with a Recharge object starts the same pay-way
	 * screen as a row tap.
	 */
	EventCallback rechargeItemListener = new EventCallback() {
		
		@Override
		public void onEvent(int eventModel, Object ob, Object param1, Object param2) {		
		}
		
		@Override
		public void onEvent(int eventModel, Object ob) {
			if (eventModel == 100) {
				Recharge recharge = (Recharge) ob;
				if(recharge != null){
					Intent intent = new Intent(RechargeCoinsActivity.this,ChooseRechargeWayActivity.class);
					intent.putExtra("goldcoin", recharge.getTitle());
					intent.putExtra("money", recharge.getPrice_text());
					intent.putExtra("id", recharge.getId());
					intent.putExtra("pay_type", recharge.getPay_modes());
					startActivityWithAnim(intent);
				}				
			}
		}
	};
	 /**
	  * Loads the ad page into the banner WebView with JavaScript on, file access and zoom off, and
	  * the cache mode chosen by connectivity.
	  */
	 private void loadAdWebView(String url) {

	     adWebView.loadUrl(url);
	     adWebView.setFocusable(true);
	     WebSettings webSettings = adWebView.getSettings();
	     // 支持javascript
	     webSettings.setJavaScriptEnabled(true);
	     webSettings.setAllowFileAccess(false);
	     webSettings.setSupportZoom(false);
	     // 有网络时按默认方式加载，无网络时优先使用缓存
	     if(NetState.checkNetConnection()){
	     webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	     }else{
	     webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	     }
	     webSettings.setAllowFileAccess(false);
	     webSettings.setAppCacheEnabled(true);

	     adWebView.setWebViewClient(new WebViewClient(){
	         // Each link is passed to UrlRouter and also loaded in the same WebView; returning
	         // true tells the WebView the load is already handled.
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	             UrlRouter.handleUrl(url, RechargeCoinsActivity.this);
	             if (adWebView != null) {
	                 adWebView.loadUrl(url);
	                 adWebView.requestFocus();
	                 return true;
	             }
	             return false;
	         }

	         // Replaces the WebView's error page with an empty HTML page.
	         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	             if (adWebView != null) {
	                 adWebView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
	             }
	         }

	     });

	 }
}
