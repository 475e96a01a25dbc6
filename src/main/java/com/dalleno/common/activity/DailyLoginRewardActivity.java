/*
 * Shows the full-screen daily login reward screen, whose three day images are picked from the
 * "daily" intent extra and picked again when the reward is claimed. Opening the screen clears the
 * stored "daily" preference. The OK layout plays sound 35 and switches the images to their claimed
 * state. It then closes the screen after 1.5 seconds and ignores repeat taps through a flag. The
 * cancel layout closes at once and, when a share entry exists, loads its image and starts a friend
 * share from the load callback.
 */
package com.dalleno.common.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.config.AppConstants;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.share.ShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class DailyLoginRewardActivity extends Activity implements View.OnClickListener{
	
	private ImageView dailyOneImage, dailyTwoImage,dailyThreeImage;
	
	/**
	 * Set from the "daily" extra in onCreate. Both onCreate and the OK branch compare it to "1",
	 * "2" and "3" and otherwise parse it as an int, so it must be a numeric string.
	 */
	private String dailyType="";
	
	/**
	 * One shared instance from getInstance(). reset() runs on create and before each button's
	 * work, and play(35) is issued only on claim.
	 */
	AudioRouteManager taskManager = AudioRouteManager.getInstance();
	
	/**
	 * Created along with the activity on the main thread, so the delayed finish() posted on claim
	 * runs on the UI thread.
	 */
	Handler handler = new Handler();

	// Keeps the share image target reachable until the image load completes.
	private ImageView shareImageView;

	//是否已领取每日奖励金币
	boolean rewardClaimed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.customize_login_award_bg);
		
		taskManager.reset();
		
		dailyType = getIntent().getStringExtra("daily");
		
		dailyOneImage = (ImageView) findViewById(R.id.iv_daily_one);
		dailyTwoImage = (ImageView) findViewById(R.id.iv_daily_two);
		dailyThreeImage = (ImageView) findViewById(R.id.iv_daily_three);
		
		// Images per day: "1" gives ms1_1, ms2_1, ms3_1, and "2" gives ms1_2, ms2_2, ms3_1. "3"
		// and any larger number give ms1_2, ms2_3, ms3_2; for example "5" parses to 5, which is
		// greater than 3. A value such as "0" matches no branch and leaves the layout's own
		// backgrounds.
		if(dailyType.equals("1")){
			dailyOneImage.setBackgroundResource(R.drawable.ms1_1);
			dailyTwoImage.setBackgroundResource(R.drawable.ms2_1);
			dailyThreeImage.setBackgroundResource(R.drawable.ms3_1);
		}else if(dailyType.equals("2")){
			dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
			dailyTwoImage.setBackgroundResource(R.drawable.ms2_2);
			dailyThreeImage.setBackgroundResource(R.drawable.ms3_1);
		}else if(dailyType.equals("3")){
			dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
			dailyTwoImage.setBackgroundResource(R.drawable.ms2_3);
			dailyThreeImage.setBackgroundResource(R.drawable.ms3_2);
		}else if(Integer.parseInt(dailyType)>3){
			dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
			dailyTwoImage.setBackgroundResource(R.drawable.ms2_3);
			dailyThreeImage.setBackgroundResource(R.drawable.ms3_2);
		}
		
		
		// commit() writes the empty "daily" value synchronously during creation, so the stored
		// value is cleared whichever button is pressed later, or if neither is.
		ApplicationBase.prefs.edit().putString("daily", "").commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel path: logs event 66 and closes. The share below starts only when
		// getShareEntities() returns at least one entry, and only the first entry is used.
		case R.id.control_customize_dialog_button_cancel_layout:{
			ActionLogger.logEvent(66);
			taskManager.reset();
			List<ShareEntity> shareList = ShareHelper.getShareEntities();
			ShareEntity share = new ShareEntity();
			if(shareList.size() > 0){
				final ShareEntity body = shareList.get(0);
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
						imageScaleType(ImageScaleType.NONE)
						.showImageOnLoading(R.drawable.mosheng_icon)
						.showImageForEmptyUri(R.drawable.mosheng_icon)
						.showImageOnFail(R.drawable.mosheng_icon)
						.build();
				// The image loads into shareImageView, which is never attached. The success
				// and failure callbacks share the same way, so a failed load still shares. A blank
				// title falls back to a fixed text, and a blank body becomes "".
				shareImageView = new ImageView(this);
				ImageLoader.getInstance().displayImage(body.getImgurl(), shareImageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String loadUri, View view, Bitmap loadedImage) {
						((BitmapDrawable) ((ImageView)view).getDrawable()).getBitmap();
						String appId = ConstellationUtil2.isBlank(body.getAppid())?AppConstants.WX_APP_ID:body.getAppid();
						ShareHelper.sharePlugFriend(DailyLoginRewardActivity.this, body.getUrl(), ConstellationUtil2.isBlank(body.getTitle())?"如此之快你敢试吗？":body.getTitle(), 
								ConstellationUtil2.isBlank(body.getBody())?"":body.getBody());
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((BitmapDrawable) ((ImageView)view).getDrawable()).getBitmap();
						String appId = ConstellationUtil2.isBlank(body.getAppid())?AppConstants.WX_APP_ID:body.getAppid();
						ShareHelper.sharePlugFriend(DailyLoginRewardActivity.this, body.getUrl(), ConstellationUtil2.isBlank(body.getTitle())?"如此之快你敢试吗？":body.getTitle(), 
								ConstellationUtil2.isBlank(body.getBody())?"":body.getBody());
					}
				});
			}
			
			// Called without waiting for the image load, so the share may start from a callback
			// after the activity is already finishing.
			finish();
		}
		break;
		
		case R.id.control_customize_dialog_button_ok_layout:{
			
			//重复点击时阻止
			if(rewardClaimed)
				return;
			
			// Set before any other step, so a second tap during the 1500 ms wait returns early. It
			// is never cleared, so the claim runs at most once per activity instance.
			rewardClaimed = true;
			
			ActionLogger.logEvent(65);
			
			taskManager.reset();
			
			taskManager.play(35);
			// Claimed state per day: "1" switches the first image to ms1_2, and "2" switches the
			// second to ms2_3. "3" and larger keep the images already set in onCreate.
			if(dailyType.equals("1")){
				dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
				dailyTwoImage.setBackgroundResource(R.drawable.ms2_1);
				dailyThreeImage.setBackgroundResource(R.drawable.ms3_1);
			}else if(dailyType.equals("2")){
				dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
				dailyTwoImage.setBackgroundResource(R.drawable.ms2_3);
				dailyThreeImage.setBackgroundResource(R.drawable.ms3_1);
			}else if(dailyType.equals("3")){
				dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
				dailyTwoImage.setBackgroundResource(R.drawable.ms2_3);
				dailyThreeImage.setBackgroundResource(R.drawable.ms3_2);
			}else if(Integer.parseInt(dailyType)>3){
				dailyOneImage.setBackgroundResource(R.drawable.ms1_2);
				dailyTwoImage.setBackgroundResource(R.drawable.ms2_3);
				dailyThreeImage.setBackgroundResource(R.drawable.ms3_2);
			}
			// The 1500 ms delay leaves the claimed images on screen before the screen closes.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1500);
		}
		break;

		default:
			break;
		}
	}


	
	/**
	 * Only delegates to Activity.finish(). Both the delayed runnable and the cancel path call it.
	 */
	@Override
	public void finish() {
		super.finish();
	}
}
