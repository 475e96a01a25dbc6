/*
 * Shows a full-screen picture notice whose text and confirm action depend on the "from" extra.
 * Confirming saves a shown flag in preferences when the checkbox is ticked. It then broadcasts an
 * action to open the album, camera or private images, or calls the static photoManager's pick
 * dialog, and the dialog closes. The caller must set photoManager before opening from the album
 * sources, and onDestroy clears it.
 */
package com.dalleno.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.photo.UserAlbumView;
import com.dorrerel.tools.SharePreferenceHelp;

public class PictureDialogActivity extends Activity{
	
    /**
     * Set from outside and used only for the two View_UserAlbumManager sources. It is nulled in
     * onDestroy so the static field stops holding the view once the dialog is gone.
     */
    public static UserAlbumView photoManager = null;
	private LinearLayout confirmLayout;
	private CheckBox confirmCheckBox;
	private TextView tipText;
	private ImageView assistantAvatar;
	
	private String fromPage = "";
	private String openType = "";
	private UserInfo assistantUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sendpic_dialog_layout);
		confirmLayout = (LinearLayout) findViewById(R.id.layout_btn2);
		confirmLayout.setOnClickListener(clickListener);
		tipText = (TextView) findViewById(R.id.txt_gurad_contact);	
		confirmCheckBox = (CheckBox) findViewById(R.id.confirm_cb);
		assistantAvatar = (ImageView) findViewById(R.id.img_guard_head);
		fromPage = getIntent().getStringExtra("from");
		// Missing extras become "", so the equals() checks never see null. With no "from" extra,
		// no branch matches and confirming only closes the dialog.
		if(fromPage == null){
			fromPage = "";
		}
		openType = getIntent().getStringExtra("opentype");
		if(openType == null){
			openType = "";
		}
		new UserManager();
		// When the user with ID "8000" is found, the avatar shows the local drawable instead of
		// the layout's image.
		assistantUser = UserManager.findUser("8000");
		if(assistantUser != null){
			assistantAvatar.setImageResource(R.drawable.xiaomishu);
		}
		if(fromPage.equals("View_UserAlbumManager_private")){
			tipText.setText("注意：私照必须是本人且露出漂亮的脸蛋，黄图将一律删除。别人解锁查看后你将获得积分。");
			tipText.setTextColor(Color.parseColor("#f7580b"));
			
		}
		// Coin tip mode: the checkbox is hidden and the text is read from preferences by the
		// logged-in gender, "1" or "2". Any other gender keeps the layout's text.
		if(fromPage.equals("NewChatActivity_popedExtraCoinTip")){
			confirmCheckBox.setVisibility(View.GONE);
			if(ApplicationBase.loginInfo.getGender().equals("1")){
				tipText.setText(UserPrefs.getString("sendmsg_tips", ""));
			}
			if(ApplicationBase.loginInfo.getGender().equals("2")){
				tipText.setText(UserPrefs.getString("sendmsg_tips_female", ""));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		photoManager = null;
		super.onDestroy();
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_btn2:
					// Preference keys are shared: both NewChatActivity sources set
					// showedsendpicdialog, and the public album and UserBaseInfoActivity both set
					// showeduploadCommonPicdialog.
					if(fromPage.equals("NewChatActivity")){
						if(confirmCheckBox.isChecked()){
							SharePreferenceHelp.getInstance(PictureDialogActivity.this).setBooleanValue("showedsendpicdialog", true);
						}
						// openType "1" broadcasts the album action and "2" the camera action; any
						// other value sends nothing.
						if(openType.equals("1")){
							ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.OPEN_ALBLUM_ON_NEWCHAT"));
						}
						if(openType.equals("2")){
							ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.OPEN_CAMERA_ON_NEWCHAT"));
						}
					}else if(fromPage.equals("NewChatActivity_private")){
						if(confirmCheckBox.isChecked()){
							SharePreferenceHelp.getInstance(PictureDialogActivity.this).setBooleanValue("showedsendpicdialog", true);
						}
						ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.OPEN_PRIVATE_IMAGE_ON_NEWCHAT"));
					}else if (fromPage.equals("View_UserAlbumManager")) {
						if(confirmCheckBox.isChecked()){
							SharePreferenceHelp.getInstance(PictureDialogActivity.this).setBooleanValue("showeduploadCommonPicdialog", true);
						}
						photoManager.showPhotoPickDialog();
					}else if (fromPage.equals("View_UserAlbumManager_private")) {
						if(confirmCheckBox.isChecked()){
							SharePreferenceHelp.getInstance(PictureDialogActivity.this).setBooleanValue("showeduploadPrivatePicdialog", true);
						}
						photoManager.showPhotoPickDialog();
					}else if(fromPage.equals("NewChatActivity_popedExtraCoinTip")){
						
					}else if(fromPage.equals("UserBaseInfoActivity")){
						if(confirmCheckBox.isChecked()){
							SharePreferenceHelp.getInstance(PictureDialogActivity.this).setBooleanValue("showeduploadCommonPicdialog", true);
						}
						ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.OPEN_ALBLUM_ON_MYINFO"));
					}
					// Every source closes the dialog here, including the coin tip, whose branch
					// does nothing.
					PictureDialogActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
}
