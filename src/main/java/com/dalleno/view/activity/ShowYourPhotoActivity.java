/*
 * Shows the cropped photo passed in the "path" extra next to the user's current avatar, and
 * submits that photo for avatar verification. submitAuthPhoto opens a progress dialog and starts a
 * background event carrying photoPath. authCallback calls the verification API and posts message 0
 * on success or 1 on failure to the handler, which dismisses the dialog and shows the server text.
 * Success also marks the user's avatar verification state and closes the screen. The edit button
 * opens the profile editor, and the avatar view is reloaded on every resume.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.BitmapUtils;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 显示自己的头像
 */
public class ShowYourPhotoActivity extends BaseActivity {
	/** 自定义Dialog */
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_yourseft);
		// SetYourPhotoActivity puts its crop output path here; without the extra, photoPath is
		// null.
		photoPath=getIntent().getStringExtra("path");
        /**找出手机控件的id*/
        headView=(ImageView)findViewById(R.id.img_of_my_head);
        authHeadView=(ImageView)findViewById(R.id.img_of_my_auth_head);

        
        backButton=(Button) findViewById(R.id.button_left);
        backButton.setOnClickListener(clickListener);
        authButton=(Button)findViewById(R.id.btn_Auth_photo);
        authButton.setOnClickListener(clickListener);
        editHeadButton=(Button)findViewById(R.id.btn_edit_head);
        editHeadButton.setOnClickListener(clickListener);
        
		// Only the verification preview uses this path; headView is filled in onResume from the
		// user's stored avatar address.
		if(!StringUtil2.isEmpty(photoPath))
		{
			authHeadView.setImageBitmap(BitmapUtils.loadBitmap(photoPath));
		}
	}
	private String photoPath="";
	/** Button */
	private Button backButton,authButton,editHeadButton;
	/** ImageView */
	private ImageView authHeadView,headView;
	Bitmap photoBitmap=null;
	
	protected void onResume() {
		// Reloaded on each resume, so an avatar changed in UserBaseInfoActivity appears on return,
		// provided that screen updated userInfo.
		if(!StringUtil2.isEmpty(ApplicationBase.userInfo.getAvatar()))
		{
			ImageLoader.getInstance().displayImage(ApplicationBase.userInfo.getAvatar(), headView, imageOptions);
			
		}
		super.onResume();
	}
	
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY).build(); // 创建配置过得DisplayImageOption对象
	/** Button监听 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.btn_edit_head:
				intent = new Intent(ShowYourPhotoActivity.this,
						UserBaseInfoActivity.class);
				ShowYourPhotoActivity.this.startActivity(intent);
				break;
			case R.id.btn_Auth_photo:
				submitAuthPhoto();
				break;
			}
		}
	};
	
	
	EventListener authCallback = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			// The event value is photoPath, set in submitAuthPhoto.
			String verifyAvatar = eventObject.getValue().toString();
			String[] result =UserAccountApi.verifyAvatar(verifyAvatar);
			 
			// On success, result[1] replaces the local path cached in submitAuthPhoto, and result[2]
			// becomes the toast text.
			if(result[0].equals("0"))
			{
				SharePreferenceHelp.getInstance(ShowYourPhotoActivity.this).setStringValue("AuthPhotoPath", result[1]);
				postUpdate(result[2]);
			}
			else
			{
				// The failure message carries result[2] only when the array has a third element;
				// otherwise the handler gets null and shows no toast.
				handler.obtainMessage(1, result.length > 2 ? result[2] : null).sendToTarget();
			}
			
		}
	};

	/**
	 * Shows the loading dialog and submits photoPath for verification.
	 */
	public final void submitAuthPhoto() {
		// A new dialog is created on each tap, and the handler dismisses whichever one the field
		// holds last.
		progressDialog = new ProgressDialog(ShowYourPhotoActivity.this);
		progressDialog.show();
		EventAgent headerDAgent = new EventAgent();
		headerDAgent.setEvent(new Event(photoPath));
		headerDAgent.setListener(authCallback);
		headerDAgent.start();
		 
		// The local path is cached before the server answers, so ShowAuthPhotoActivity can decode
		// it from disk meanwhile; it stays cached if verification fails.
		SharePreferenceHelp.getInstance(this).setStringValue("AuthPhotoPath", photoPath);
	}
	 
	/**
	 * This is called only from the success branch, so only success closes the screen.
	 */
	public final void postUpdate(Object result) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	/** 显示头像认证结果 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// "3" is written only into the in-memory user info; this screen does not persist
				// it.
				ApplicationBase.userInfo.setAvatar_verify("3");
				// Cancelling first stops an earlier toast from hiding this result.
				ToastUtil.cancel();
				String info=(String)msg.obj;
				ToastUtil.show(info);
				// progressDialog is non-null here, because message 0 is posted only after
				// submitAuthPhoto has created it.
				progressDialog.dismiss();
				finish();
				break;
			case 1:
				progressDialog.dismiss();
				if(!StringUtil2.isEmpty((String)msg.obj))
				{
					ToastUtil.show((String)msg.obj);
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
