/*
 * Shows the VIP page: a member header, a list of VIP offers and a list of member rights, all read
 * from ResponseParser's static getters. onCreate binds the views and renders whatever data is
 * already held. Each onResume starts a VipInfoTask, and an onResult with task id 1 and a true
 * "suc" value renders again through showVipInfo. Offer rows report taps back through onAction,
 * which passes the chosen VipInfo on to ChooseRechargeWayActivity.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.entity.VipInfo;
import com.dalleno.more.entity.VipRight;
import com.dalleno.more.task.VipInfoTask;
import com.dalleno.more.view.layout.VipBelowLineView;
import com.dalleno.more.view.layout.VipTopLineView;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.tools.StringUtil;

import java.util.List;
import java.util.Map;

public class VipActivity extends BaseActivity  implements ActionCallback,ResultCallback{

	private RelativeLayout vipBox;
	private LinearLayout   notVipBox;
	private ImageView vipImage;
	private TextView  validityText;
	private LinearLayout topListBox;
	private LinearLayout bottomListBox;

	/**
	 * Built once in onCreate and reused for the level icon, with memory and disc caching and
	 * EXACTLY scaling.
	 */
	private DisplayImageOptions imageOptions = null;
	private Map<String, VipImage> vipImages  = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_vip);

		TextView titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.mosheng_vip);

		notVipBox = (LinearLayout)findViewById(R.id.top_not_vip_box);
		vipBox    = (RelativeLayout)findViewById(R.id.top_vip_box);

		topListBox    = (LinearLayout)findViewById(R.id.top_list_box);
		bottomListBox = (LinearLayout)findViewById(R.id.below_list_box);

		vipImage = (ImageView)findViewById(R.id.top_vip_iv);
		validityText = (TextView)findViewById(R.id.top_vip_tx2);

		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		new ResponseParser();
		// Read only once, at creation. The map is keyed by the VIP level string that showVipInfo
		// looks up.
		vipImages  = ResponseParser.getVipImages();
		// Renders from data already held, so the page is filled before the refresh started in
		// onResume returns.
		showVipInfo();
	}



	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate; its result arrives in
		// onResult.
		new VipInfoTask(this).execute(new Void[0]);
		super.onResume();
	}

	/**
	 * Rebuilds the header and both lists from the parser's current values. It can run repeatedly
	 * without duplicating rows because both containers are emptied before they are filled.
	 */
	private void showVipInfo(){
		new ResponseParser();
		String   level = ResponseParser.getVipLevel();
		// A member is any non-empty level other than "0". For "0" or an empty level neither header
		// box is touched, so each keeps the visibility the layout or an earlier call gave it.
		boolean  flag = !StringUtil.stringEmpty(level) && !level.equals("0");
		if(flag){
			notVipBox.setVisibility(View.GONE);
			vipBox.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipBox.getLayoutParams();
			// Converts 15dp to pixels for the current screen density before using it as the gap
			// below the member header.
			layoutParams.bottomMargin =DensityUtil.dip2px(this, 15.0F);
			if(vipImages != null && vipImages.get(level) != null){
				// A level with no entry in the map shows no icon.
				ImageLoader.getInstance().displayImage(vipImages.get(level).getImg_info(),vipImage, imageOptions);
			}
			//到期时间
			String limitTime = ResponseParser.getVipExpired();
			validityText.setText("有效期:"+limitTime);
		}



		//开通会员按钮
		int index = 1;
		List<VipInfo> vipInfos = ResponseParser.getVipInfos();
		// Cleared first so that each successful refresh replaces the rows instead of appending to
		// them.
		topListBox.removeAllViews();
		for(VipInfo vip:vipInfos){
			VipTopLineView infoSetView = new VipTopLineView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only rows after the first get a 1-pixel top margin as a separator, so three offers
			// get margins of 0, 1 and 1.
			if(index != 1){
				layoutParams.topMargin = 1;
			}
			topListBox.addView(infoSetView,layoutParams);
			// Registers this activity so that the row can report back through onAction.
			infoSetView.setCallback(this);
			infoSetView.setVipInfo(vip);
			index++;
		}

		//待遇
		index = 1;
		List<VipRight> vipRights = ResponseParser.getVipRights();
		bottomListBox.removeAllViews();
		// Uses the same margin rule as the offer rows: the first right has no top margin and later
		// ones have 1 pixel.
		for(VipRight vip:vipRights){
			VipBelowLineView vipRight = new VipBelowLineView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if(index != 1){
				layoutParams.topMargin = 1;
			}
			bottomListBox.addView(vipRight,layoutParams);
			vipRight.setCallback(this);
			vipRight.setVipRight(vip);
			index++;
		}


	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton: // 左
			finish();
			break;
		case R.id.rightButton:
			ActivityLauncher.openVipRights(this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		// Only task id 1 is handled. A false "suc" leaves the page as it was last rendered.
		if (taskID == 1) {
			boolean suc = (Boolean) data.get("suc");
			if (suc) {
				showVipInfo();
			}
		}
	}

	@Override
	public final void onAction(int taskID, Map data) {
		// Task id 1 carries the tapped offer under "vipInfo". Its name, price, product id and pay
		// modes are each sent as a separate extra, and the whole VipInfo is sent as well.
		if (taskID == 1) {
			VipInfo theVip = (VipInfo) data.get("vipInfo");
			Intent intent = new Intent(this, ChooseRechargeWayActivity.class);
			intent.putExtra("goldcoin", theVip.getName());
			intent.putExtra("money", theVip.getPrice());
			intent.putExtra("id", theVip.getProduct_id());
			intent.putExtra("pay_type", theVip.getPay_modes());
			intent.putExtra("vipInfo", theVip);
			startActivityWithAnim(intent);
		}
	}

}
