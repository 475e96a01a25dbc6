/*
 * Lists users in a pull-to-refresh grid, with an optional web ad banner, a row of tabs, a filter
 * button and a back-to-top bar. loadNearby starts NearbyListTask with the sex filter, location,
 * offset, page size, page token, city, sort type and selected tab code, and the result returns
 * through onResult with TASK_LIST. A refresh, a tab tap or a filter result resets offset to 0 so
 * the list is replaced, while pulling up reuses nextOffset so results are appended. AdLoadTask
 * leads to onResult with TASK_AD, and showAd then reads the stored ad; a touch listener and a
 * scroll listener hide or show the back-to-top bar.
 */
package com.dalleno.anchors.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshGridView;
import com.dalleno.R;
import com.dalleno.anchors.adapter.AnchorAdapter;
import com.dalleno.anchors.entity.TabClass;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AdLoadTask;
import com.dalleno.nearby.task.NearbyListTask;
import com.dalleno.nearby.view.NearbyFilterActivity;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;
import com.dorrerel.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnchorsAcivity extends BaseActivity implements View.OnClickListener, ActionCallback,ResultCallback {
	/**
	 * Compared with the taskID passed to onResult to decide whether a finished task carried the ad
	 * or a list page.
	 */
	public static int TASK_AD = 1;
	public static int TASK_LIST = 2;
	/**
	 * Static and read once from "selectSex_near" when the class loads, so it persists across
	 * instances; 0, 1 and 2 match the labels in updateSearchButtonText.
	 */
	public static int sexFilter = UserPrefs.getInt("selectSex_near", 0);
	private WebView adWebView;
	private PullToRefreshGridView refreshGrid;// 主播列表
	private AnchorAdapter adapter;
	private Button searchButton;
	private LinearLayout moveTopBar;
	LinearLayout tabBox;
	TabClass selectedTab = null;
	/**
	 * Paging state: offset is sent with each request, nextOffset is what a pull-up sends, and
	 * pageToken is taken from the last non-empty result and sent with the next request.
	 */
	private int pageSize=20;
	private String pageToken="";
	int offset=0;
	private int cityId=0;
	private String sortType="0";
	private int nextOffset=0;
	private String nearFlag="0";
	
	/**
	 * Drag tracking for gridTouchListener; tabBarVisible tracks whether the back-to-top bar was
	 * last shown.
	 */
	boolean tabBarVisible=true;
	float touchStartY=0.0f;
	boolean touching=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchors);
		setContentFitsSystemWindows(false); 
		getStatusBar().setStatusBarTintEnabled(false);
    	
		View navBar=(View) findViewById(R.id.navBar);
		ViewGroup.LayoutParams lp= navBar.getLayoutParams();
		int navBarDefDp=lp.height;
		// With a translucent status bar, the nav bar grows by the status bar height so its content
		// sits below it.
		if(getStatusBar().isStatusBarTranslucent()){
			navBarDefDp+=getStatusBarHeight(this);	
		}
		lp.height=navBarDefDp;
		navBar.setLayoutParams(lp);
		
		adWebView = (WebView) findViewById(R.id.top_tv);
		refreshGrid=(PullToRefreshGridView) findViewById(R.id.gview);
		searchButton = (Button) findViewById(R.id.leftButton);
		searchButton.setOnClickListener(this);
		moveTopBar = (LinearLayout) findViewById(R.id.move_top_bar);
		
		//默认显示异性;
		if(ApplicationBase.loginInfo.getGender().equals("1")){//男
			// A male login sets the filter to 2 and a female login sets it to 1, saving each over
			// the stored value; any other gender keeps what was stored, and a null gender would
			// throw.
			sexFilter=2;
			UserPrefs.saveInt("selectSex_near",2);
		}
    	else if(ApplicationBase.loginInfo.getGender().equals("2")){//女
    		sexFilter=1;
    		UserPrefs.saveInt("selectSex_near",1);
    	}
    
		UserPrefs.saveBoolean("firstenterAnchors", false);

		// When this finishes, onResult with TASK_AD calls showAd, which reads the ad from
		// the "AnchorsAcivity" preference.
		AdLoadTask adLoadTask = new AdLoadTask(this);
		adLoadTask.execute(new String[] { "4"});// 获取广告
		
		// The header and the footer each get an idle, a loading and a release label.
		com.dalleno.common.view.pulltorefresh.library.a_2 headerLoadingLayout = refreshGrid.a(true, false);
		headerLoadingLayout.d("下拉刷新...");
		headerLoadingLayout.b("正在加载...");
		headerLoadingLayout.c("松开加载...");
		
		com.dalleno.common.view.pulltorefresh.library.a_2 footerLoadingLayout = refreshGrid.a(false, true);
		footerLoadingLayout.d("上拉加载更多...");
		footerLoadingLayout.b("正在加载...");
		footerLoadingLayout.c("松开加载...");
		adapter = new AnchorAdapter(this);
		refreshGrid.setAdapter(adapter);
		// The first callback restarts from offset 0, so its result replaces the list; the second
		// continues from nextOffset, so its result is appended.
		refreshGrid.a(new PullToRefreshBase.c<GridView>() {

			@Override
			public void a() {
				offset=0;
				Double[] coord = ApplicationBase.getLocation();
				loadNearby(coord);
			}

			@Override
			public void b() {
				offset=nextOffset;
				AppLogs.warnWithTag("anchors_debug", "offset_near:"+offset);
				Double[] coord = ApplicationBase.getLocation();
				loadNearby(coord);
			}
		});
		tabBox=(LinearLayout) findViewById(R.id.tabBox);
		
		UrlRouter r=new UrlRouter();
		// Tabs come from the "nearlist" preference: a single tab is selected in plain white text
		// without a click listener, while several tabs start with the first selected in orange and
		// underlined. With no tabs, selectedTab stays null and requests send an empty tab code.
		List<TabClass> tabList=r.parseTabs(UserPrefs.getString("nearlist", ""));
		if(tabList.size()>0) {
			if(tabList.size()==1) {
				TabClass tab=tabList.get(0);
				TextView tv=new TextView(this);
				tv.setTextSize(20);
				tv.setTag(tab);
				this.tabBox.addView(tv);
				selectedTab=tab;
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setText(Html.fromHtml(tab.name));
			}
			else {
				for(int i=0;i<tabList.size();i++) {
					TabClass tab=tabList.get(i);
					TextView tv=new TextView(this);
					tv.setTextSize(20);
					tv.setTag(tab);
					this.tabBox.addView(tv);
					if(i==0) {
						selectedTab=tab;
						tv.setTextColor(Color.parseColor("#ff6418"));
						tv.setText(Html.fromHtml("<u>"+tab.name+"</u>"));
					}
					else {
						// This must come after addView, which gives the view LinearLayout params;
						// before that, getLayoutParams returns null.
						LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams) tv.getLayoutParams();
						lp2.leftMargin=DensityUtil.dip2px(AnchorsAcivity.this, 20);
						tv.setText(tab.name);
						tv.setTextColor(Color.parseColor("#ffffff"));
					}
					tv.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Tabs are matched by code, so every tab sharing the tapped code is
							// highlighted; the list then reloads from offset 0.
							selectedTab=(TabClass) v.getTag();
							for(int j=0;j<tabBox.getChildCount();j++) {
								TextView tv2=(TextView)tabBox.getChildAt(j);
								if(((TabClass)v.getTag()).code.equals(((TabClass)tv2.getTag()).code)) {
							      tv2.setTextColor(Color.parseColor("#ff6418"));
							      tv2.setText(Html.fromHtml("<u>"+((TabClass)tv2.getTag()).name+"</u>"));
								}
								else {
									tv2.setText(((TabClass)tv2.getTag()).name);
									tv2.setTextColor(Color.parseColor("#ffffff"));
								}
							}
							Double[] coord = ApplicationBase.getLocation();
							offset=0;
							loadNearby(coord);
						}
					});
				}
				
			}
		}
		// The first load runs whether or not any tabs were built.
		Double[] coord = ApplicationBase.getLocation();
		loadNearby(coord);
		GridView lv=((GridView) refreshGrid.k());
		lv.setOnTouchListener(gridTouchListener);
		lv.setOnScrollListener(new GridScrollListener());
		moveTopBar.setOnClickListener(this);
		updateSearchButtonText();
	}
	
	/**
	 * The city is reread from "onecity" on every load; coord needs at least two entries, with
	 * coord[1] sent before coord[0].
	 */
	private void loadNearby(Double[] coord){
		cityId=SharePreferenceHelp.getInstance(this).getIntValue("onecity", 0);
		if(selectedTab!=null) {
			new NearbyListTask(AnchorsAcivity.this).execute(new String[] { sexFilter+"",coord[1] + "", coord[0] + "",offset+"",pageSize+"",pageToken,cityId+"",sortType,"", selectedTab.code});//0全部，1男，2女
		}
		else {
			new NearbyListTask(AnchorsAcivity.this).execute(new String[] { sexFilter+"",coord[1] + "", coord[0] + "",offset+"",pageSize+"",pageToken,cityId+"",sortType,"", ""});//0全部，1男，2女
		}
	}
	
	@Override
	protected void onResume(){
		// The ad is rebuilt from preferences on every resume, so an ad stored while the screen was
		// paused appears on return.
		showAd();
		super.onResume();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void showAd() {
		  ResponseParser responseParser = new ResponseParser();
			String adResult = UserPrefs.getString("AnchorsAcivity", "");
			final AdInfo adInfo = responseParser.parseAdInfo(adResult);
			// Without a parsed ad URL the banner is hidden; with one, only non-http(s) links go to
			// UrlRouter.handleUrl, whose result decides whether the web view skips them, and any
			// load error hides the banner.
			if (adInfo != null && !StringUtil.stringEmpty(adInfo.getUrl())) {
				adWebView.getSettings().setJavaScriptEnabled(true);
				adWebView.loadUrl(adInfo.getUrl());
				// A zero colour and alpha 0 make the banner background transparent over the
				// layout.
				adWebView.setBackgroundColor(0); 
				adWebView.getBackground().setAlpha(0); 
				adWebView.setVisibility(View.VISIBLE);
				adWebView.setWebViewClient(new WebViewClient() {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url){
			        	if(!url.startsWith("http://")&&!url.startsWith("https://")){
			        		return UrlRouter.handleUrl(url, AnchorsAcivity.this);
			        	}
			        	else{
			        		return false;
			        	}			 
			        }
			        @Override
			        public void onReceivedError(WebView view, int errorCode,
			                String description, String failingUrl) {
			            super.onReceivedError(view, errorCode, description, failingUrl);
			            adWebView.setVisibility(View.GONE);
		
			        }
			    });
			} 
			else {
				adWebView.setVisibility(View.GONE);
			}
	}
	
	/**
	 * A filter outside 0 to 2 leaves the label unchanged.
	 */
	private void updateSearchButtonText() {	
		switch(sexFilter){
		case 0:
			searchButton.setText("搜索(全部)");
			break;
		case 1:
			searchButton.setText("搜索(男)");
			break;
		case 2:
			searchButton.setText("搜索(女)");
			break;
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			Intent intent=new Intent(this,NearbyFilterActivity.class);
			// nearFlag is always "0" here.
			intent.putExtra("isNear", nearFlag);
			startActivityForResult(intent, 1);
		}
		else if (v.getId() == R.id.move_top_bar) {//点击顶部栏，回到列表顶部
			((GridView) refreshGrid.k()).smoothScrollToPosition(0);
			// The bar is hidden right away, but tabBarVisible is left unchanged.
			moveTopBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAction(int actionID, @SuppressWarnings("rawtypes") Map map) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the filter screen started in onClick. On success the label is
		// refreshed, the photo choice (if the filter returned one) is kept, and the list reloads
		// from the first page.
		if (requestCode ==1 && resultCode == this.RESULT_OK) {
			// When the extra is missing, the current sortType is used as the default, so for
			// example "0" stays "0"; sortType must hold digits for parseInt.
			sortType = String.valueOf(data.getIntExtra("avatarstatus", Integer.parseInt(sortType)));
			updateSearchButtonText();
			offset=0;
			Double[] coord = ApplicationBase.getLocation();
			loadNearby(coord);
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> map) {
		if (taskID == TASK_AD) {
			showAd();
		}
		else if(taskID==TASK_LIST)
		{
		  	String sResult = (String) map.get("resultStr");
		  	AppLogs.warnWithTag("anchors_debug", "resultStr:"+sResult);
			ArrayList<UserBaseInfo> tempData = null;
			// An empty result string leaves the list, nextOffset and pageToken untouched.
			if (!StringUtil.stringEmpty(sResult)) {
				 tempData = new ResponseParser().parseMatchUsers(sResult);
				 pageToken=ResponseParser.parseTimestamp(sResult);
				// A result at offset 0 replaces the list, even an empty one, and sets nextOffset to
				// pageSize (0 for an empty list). Later results append and add pageSize. So the
				// offsets go 0, 20, 40. An empty later page leaves the list and nextOffset unchanged,
				// so the same offset is asked for again. pageToken is updated from every non-empty
				// result.
				if(offset==0)
				{
					if(tempData!=null)
					{						
						adapter.setItems(tempData);
						nextOffset=tempData.size()>0?pageSize:0;
					}
				}
				else
				{
					if(tempData!=null&&tempData.size()>0)
					{
						adapter.addItems(tempData);
						nextOffset+=pageSize;
					}
				}
			}
			
			// Runs 300 ms after every list result, whether or not it had data.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshGrid.q();
				}
			}, 300);
			
		}
	}
	/**
	 * Tracks vertical drags over the grid; the start point is set on down, or on the first move if
	 * no down was seen. A drag of more than 20 px upward hides the back-to-top bar, and more than
	 * 20 px downward shows it. Returning false lets the grid still handle the touch and scroll.
	 */
	private View.OnTouchListener gridTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				touching=false;
				break;
			case MotionEvent.ACTION_DOWN: // 按下
				touching=true;
				touchStartY=event.getY();
				break;
			case MotionEvent.ACTION_MOVE: // 移动
				if(!touching) {
					touching=true;
					touchStartY=event.getY();
					break;
				}
				// The start point is not reset after a toggle, so distance is always measured from
				// where the drag began.
				float endY=event.getY();
				if( (endY-touchStartY) < (-20) && tabBarVisible) {
					tabBarVisible=false;
					moveTopBar.setVisibility(View.GONE);
				}
				else if((endY-touchStartY) > 20 && !tabBarVisible) {
					tabBarVisible=true;
					moveTopBar.setVisibility(View.VISIBLE);
				}
				break;
			}
			return false;
		}
	};
	private final class GridScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// When the first cell is at or within 8 px of the grid top, the list is at the top and
			// the back-to-top bar is hidden.
			if(firstVisibleItem==0) {
				View viewTop=((GridView) refreshGrid.k()).getChildAt(firstVisibleItem);
				if(viewTop!=null && viewTop.getY()<=8) {
					moveTopBar.setVisibility(View.GONE);
				}
			}
		}
		
	}
}
