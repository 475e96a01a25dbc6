/*
 * Launch screen that shows a four-page swipeable guide with one dot indicator per page and starts
 * a background fetch of server configuration on every launch. Once the guide's register or login
 * button has set the "isFirst" preference, later launches skip the guide: they start a
 * device-registration post, route to the main tab, the profile screen or login depending on the
 * stored token and "isblank" flag, and finish at once. GetGKIntentService copies fields of the
 * config response into UserPrefs and hands the parsed root to UrlRouter. GetFirstService sends the
 * device id with a value derived from it and ignores the reply.
 */
package com.dalleno.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalleno.R;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.common.service.BaseTaskIntentService;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.device.DeviceInfo;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.adapter.LoginGuideAdapter;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStartViewPager extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * One dot per guide page, index-aligned with pager positions; filled by initGuidePages and
	 * repainted by onPageSelected.
	 */
	private ImageView[] indicators;
	/**
	 * Position of the last selected page, written only by onPageSelected.
	 */
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_start);
		setContentFitsSystemWindows(false);
        getStatusBar().setStatusBarTintEnabled(false);
        
        // Started before the first-run check, so both new and returning users refresh the stored
        // config on each launch.
        Intent intent1 = new Intent(this, GetGKIntentService.class);
		startService(intent1);
        // Pages and dots are built before the check below, so they are created even when the
        // activity finishes straight away.
        initGuidePages();
        // "isFirst" is set to true only by LoginGuideAdapter's buttons; the default false means a
        // fresh install stays on the guide.
        if(ApplicationBase.prefs.getBoolean("isFirst", false)) {
        	
        	Intent intent = new Intent(this, GetFirstService.class);
    		startService(intent);
    		
    		String token = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("token");
        	// Any non-blank stored token counts as logged in.
        	if(!ConstellationUtil2.isBlank(token)){//已登录
        		// An "isblank" of 0, which is also the default when the key is missing, opens the
        		// main tab; any other value sends the user to UserDetailActivity with a toast
        		// asking them to complete their details.
        		if(ApplicationBase.prefs.getInt("isblank", 0) == 0) {
        			ActivityLauncher.openMainTab(this, true);
        		} else {
        			startActivityWithAnim(new Intent(this, UserDetailActivity.class));
        			showToast(R.string.need_complete_info);
        		}
        		
        	} else {
        		startActivityWithAnim(new Intent(this, LoginActivity.class));
        	}
        	// Finishing removes this launch screen from the back stack on every routed path.
        	finish();
        }
        

	}

	/**
	 * Inflates the four guide layouts in a fixed order, gives them to LoginGuideAdapter and adds
	 * one plain dot per page to the indicator row.
	 */
	private void initGuidePages() {		
		ViewPager vp = (ViewPager) findViewById(R.id.vp);
		List<View> pageViews = new ArrayList<View>();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View page1 = inflater.inflate(R.layout.app_startview_one, null);
		View page2 = inflater.inflate(R.layout.app_startview_two, null);
		View page3 = inflater.inflate(R.layout.app_startview_three, null);
		View page4 = inflater.inflate(R.layout.app_startview_four, null);
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		pageViews.add(page4);

		LoginGuideAdapter adapter = new LoginGuideAdapter(pageViews, this);
		vp.setAdapter(adapter);
		// Only onPageSelected of this listener does any work; the other two callbacks are empty.
		vp.setOnPageChangeListener(this);
		// 初始化引导小圆点
		LinearLayout ll = (LinearLayout) findViewById(R.id.viewpager_ll);
		// The array size follows the page list, so adding a page layout above also adds its dot.
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			indicators[i] = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so neighbouring dots are 12 px apart (6 + 6).
			params.setMargins(6, 0, 6, 0);
			indicators[i].setLayoutParams(params);
			indicators[i].setImageResource(R.drawable.point_normal);
			ll.addView(indicators[i]);
		}
		// The pager opens on page 0, so its dot is marked focused here.
		indicators[0].setImageResource(R.drawable.point_focus);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		return;

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		return;

	}

	@Override
	public void onPageSelected(int arg0) {
		// Repaints every dot: selecting page 2 sets indicators[2] to point_focus and indicators 0,
		// 1 and 3 to point_normal.
		this.currentPage = arg0;
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource((currentPage == i) ? R.drawable.point_focus : R.drawable.point_normal);
		}
	}

	public static class GetGKIntentService extends BaseTaskIntentService {

		public GetGKIntentService() {
			super("GetGKIntentService");
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			HttpHelper.HttpResult response = ApiRequests.fetchServerConfig();

			// Both a successful transport and HTTP 200 are required; otherwise nothing is stored
			// and the router is not called.
			if (response.success && response.statusCode == 200) {
				String result = response.content;
				if (!StringUtil2.isEmpty(result)) {
					try {
						AppLogs.warnWithTag("zhaopei", "GK:" + result);
						JSONObject root = JsonParser.parseObject(result);
						// A non-zero errno skips every preference write, but the parsed root still
						// reaches UrlRouter below.
						int errno = root.getInt("errno");
						if (errno == 0) {
							JSONObject current1 = root.getJSONObject("config");

							// These keys are read with getInt/getString, which throw when a key is
							// missing; the throw aborts the remaining saves and the router call,
							// while values saved before it stay saved.
							UserPrefs.saveInt("showme", current1.getInt("showme"));

							UserPrefs.saveInt("ischinaip", current1.getInt("ischinaip"));
							UserPrefs.saveInt("smscounts", current1.getInt("smscounts"));
							UserPrefs.saveString("qqgroup", current1.getString("qqgroup"));
							UserPrefs.saveString("user_tips", current1.getString("user_tips"));

							// Optional keys are guarded by has(), so when the server omits them
							// the previously stored value is kept.
							if (current1.has("share_tips_interval")) {
								UserPrefs.saveString("share_tips_interval",current1.getString("share_tips_interval"));
							}
							
							if(current1.has("sendmsg_tips")) {
								UserPrefs.saveString("sendmsg_tips",current1.getString("sendmsg_tips"));
							}
							
							if(current1.has("sendmsg_tips_female")) {
								UserPrefs.saveString("sendmsg_tips_female",current1.getString("sendmsg_tips_female"));
							}

							UserPrefs.saveString("is_show_find", current1.getString("is_show_find"));
							UserPrefs.saveString("switch_enable", current1.getString("switch_enable"));
							UserPrefs.saveString("watchme_enable", current1.getString("watchme_enable"));
							
							UserPrefs.saveString("competition_max_time", current1.getString("competition_max_time"));
							UserPrefs.saveString("media_verify_enable", current1.getString("media_verify_enable"));
							UserPrefs.saveString("avatar_verify_enable", current1.getString("avatar_verify_enable"));
							
							UserPrefs.saveString("boy_desc", current1.getString("boy_desc"));
							UserPrefs.saveString("girl_desc", current1.getString("girl_desc"));
							UserPrefs.saveString("voice_desc", current1.getString("voice_desc"));
							UserPrefs.saveString("video_desc", current1.getString("video_desc"));
							
							

							JSONObject msg_unlock = root.getJSONObject("msg_unlock");
							UserPrefs.saveString("msg_desc", msg_unlock.getString("desc"));
							UserPrefs.saveString("msg_m", msg_unlock.getString("m"));
							UserPrefs.saveString("msg_n", msg_unlock.getString("n"));

							// Nested objects and arrays are saved as JSON text, so readers must
							// parse them again.
							UserPrefs.saveString("vip_img", root.getJSONObject("vip_img").toString());
							UserPrefs.saveString("gift_tag_img", root.getJSONObject("gift_tag_img").toString());
							UserPrefs.saveString("share_conf", root.getJSONObject("share_conf").toString());
							UserPrefs.saveString("medal_img", root.getJSONArray("medal_img").toString());
							// The response field "ranklist" is stored under the different key
							// "ranklist_type".
							UserPrefs.saveString("ranklist_type", root.getString("ranklist"));
							if (root.has("topic")) {
								JSONArray topics = root.getJSONArray("topic");
								UserPrefs.saveString("topic", topics.toString());
								
								AppLogs.warnWithTag("zhaopei", "GK 服务器话题:"+topics.toString());
							}
							if (root.has("nearlist")) {
								JSONArray nearlist = root.getJSONArray("nearlist");
								UserPrefs.saveString("nearlist", nearlist.toString());
								
								AppLogs.warnWithTag("zhaopei", "GK 首页TAB信息:"+nearlist.toString());
							}
						}
						
					    // Runs whenever the body parses and no earlier read threw, whatever the
					    // errno.
					    UrlRouter router = new UrlRouter();
					    router.applyUpgrade(root);
					    
					} catch (Exception e) {
						// Failures are only printed; the service reports nothing back to the
						// activity.
						e.printStackTrace();
					}
				}

			}

		}

	}
	
	public static class GetFirstService extends BaseTaskIntentService {

		public GetFirstService() {
			super("GetGKIntentService");
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			HttpHelper client = new HttpHelper();

			HttpHelper.PostParams params = new HttpHelper.PostParams();
			String udid = DeviceInfo.getUniqueId();
			params.add("udid", udid);
			// The password is MD5 applied twice to the udid joined with a fixed string, so a given
			// device always sends the same value.
			String pwd = MyCrpty.MD5(MyCrpty.MD5(udid + "YOUR_DEVICE_SALT"));

			params.add("pwd", pwd);
			// The response is ignored and no result is stored.
			client.post("https://setting.app.example/device_init.php", params);
		}
	}
}
