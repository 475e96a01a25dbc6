/*
 * Shows the user's verification photo under a title built from the nickname. The photo location
 * comes from the "AuthPhotoPath" preference. A value starting with "http" is loaded through
 * ImageLoader, and any other non-empty value is decoded as a local file. An empty value starts a
 * background query whose result is cached in that preference and then posted to the handler for
 * display. The right button opens SetYourPhotoActivity to take a new photo.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.BitmapUtils;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 显示自己的认证照片
 */
public class ShowAuthPhotoActivity extends BaseActivity {
	private ImageView photoView;
	private TextView titleView;
	private Button rightButton,leftButton;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY).build(); // 创建配置过得DisplayImageOption对象
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_auth_photo);
		photoView=(ImageView)findViewById(R.id.my_auth_photo_img);
		titleView=(TextView)findViewById(R.id.tv_title_center);
		leftButton=(Button)findViewById(R.id.button_left);
		leftButton.setOnClickListener(clickListener);
		rightButton=(Button)findViewById(R.id.button_right);
		rightButton.setOnClickListener(clickListener);
		titleView.setText(ApplicationBase.userInfo.getNickname()+"的认证");
		// ShowYourPhotoActivity writes the local crop path here on submit and the server's value
		// on success, so this may hold either kind.
		String authPhotoPath=SharePreferenceHelp.getInstance(this).getStringValue("AuthPhotoPath");
		if(StringUtil2.isEmpty(authPhotoPath))
		{
			 //查询认证头像的地址
			EventAgent headerDAgent = new EventAgent();
			headerDAgent.setEvent(new Event());
			headerDAgent.setListener(authCallback);
			headerDAgent.start();
		}
		else
		{
			// Anything not starting with "http" is treated as a file path on the device.
			if(authPhotoPath.startsWith("http"))
			{
				ImageLoader.getInstance().displayImage(authPhotoPath, photoView, imageOptions);
			}
			else 
			{
				photoView.setImageBitmap(BitmapUtils.loadBitmap(authPhotoPath));
			}
		}
	
	}
	
	EventListener authCallback =new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			// Element 0 is the status, with "0" for success and element 1 holding the photo
			// address; on any other status nothing is cached or shown.
			String [] result=UserAccountApi.getVerifyAvatar();
			if(result[0].equals("0"))
			{
				// Caching the address lets the next visit skip this query and load the image
				// directly.
				SharePreferenceHelp.getInstance(ShowAuthPhotoActivity.this).setStringValue("AuthPhotoPath", result[1]);
				postImage(result[1]);
			}
		}
	};
	
	/** 显示认证图片 */
	public final void postImage(Object result) {
		// The handler is created with the activity on the main thread, so the message hands the
		// address to that thread for the view update, whatever thread calls this method.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String photoPath = (String) msg.obj;
				// An empty address from the server leaves the view blank.
				if (!StringUtil2.isEmpty(photoPath)) {
					ImageLoader.getInstance().displayImage(photoPath, photoView, imageOptions );
				}
				break;
			}
		}
	};
	
	View.OnClickListener clickListener =new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent=null;
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_right://重新认证
				intent=new Intent(ShowAuthPhotoActivity.this,SetYourPhotoActivity.class);
				startActivityWithAnim(intent);
				break;
			}
		}
	};
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
