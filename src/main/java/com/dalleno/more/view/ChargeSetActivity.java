/*
 * Edits the user's call settings (signature, avatar, audio and video charge choice and the two
 * enable switches) and sends them in one SetCallChargeTask. Fields start from
 * ApplicationBase.userInfo, and charge choices come back from CallChargeSetActivity under request
 * codes 1 (audio) and 2 (video). A new avatar comes from the camera (3) or the gallery (4) and
 * goes through cropImage to CropPhoto (5), which writes cropOutputPath. GetAvatarTask then uploads
 * that file, and onResult with taskID 1 stores the returned URL in avatarUrl. Saving reports back
 * through onResult with taskID 2, and showLoading and hideLoading wrap each task.
 */
package com.dalleno.more.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ListDialog.OnMenuClickListener;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.crop.BaseActivity;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.more.entity.CallChargeSet;
import com.dalleno.more.task.GetAvatarTask;
import com.dalleno.more.task.SetCallChargeTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorrerel.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeSetActivity extends BaseActivity implements ResultCallback{

	private EditText signEdit;
	private ImageView avatarView;
	private CheckBox videoEnableBox;
	private TextView videoPriceView;
	private CheckBox audioEnableBox;
	private TextView audioPriceView;
	private RelativeLayout videoBox;
	private RelativeLayout audioBox;
	private Button backButton;
	private Button saveButton;
	private ProgressDialog loadingDialog;
	
	private CallChargeSet videoChargeSet;
	private CallChargeSet audioChargeSet;
	/**
	 * URL of the uploaded avatar; saving is refused while it is empty, so it must come from
	 * userInfo or a finished upload.
	 */
	private String avatarUrl = "";
	Bitmap avatarBitmap = null;
	String cameraPath = null;
	/**
	 * cameraPath and cropOutputPath get fresh temp paths on each avatar tap, before the source is
	 * chosen.
	 */
	private String cropOutputPath = null;
	
	/**
	 * Avatar display shows the default header while loading or on failure, is cached in memory and
	 * on disc, and has corners rounded by 7 dp converted to pixels.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ms_common_def_header)
	.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true)
	.cacheOnDisc(true)
	.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 7.0F))).imageScaleType(ImageScaleType.EXACTLY).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_chargeset);
		signEdit = (EditText)findViewById(R.id.sign_edit);
		avatarView = (ImageView)findViewById(R.id.avator);
		videoBox = (RelativeLayout)findViewById(R.id.set_video_box);
		audioBox = (RelativeLayout)findViewById(R.id.set_audio_box);
		videoBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChargeSetActivity.this, CallChargeSetActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("callChargeSet", videoChargeSet);
				// Request code 2 is the video branch of onActivityResult; type "2" gives the
				// picker its video title.
				ChargeSetActivity.this.startActivityForResult(intent, 2);
			}
		});
		audioBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChargeSetActivity.this, CallChargeSetActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("callChargeSet", audioChargeSet);
				// Request code 1 pairs with type "1", the audio branch.
				ChargeSetActivity.this.startActivityForResult(intent, 1);
			}
		});
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cameraPath = MediaManager.getTempJpgPath();//相机录制的照片路径
				cropOutputPath = MediaManager.getTempJpgPath();//截割之后的照片路径
				// The crop target file is created before any source is picked; the same path is
				// later handed to CropPhoto as output and then uploaded.
				FileUtil.createFile(cropOutputPath);
            	ListDialog dialog = new ListDialog(ChargeSetActivity.this);
        		List<DialogItem> items = new ArrayList<DialogItem>();
        		items.add(new DialogItem(1, "本地图片"));
        		// The camera entry is left out when ApplicationBase.isXiaomi is set, leaving only
        		// the gallery.
        		if (!ApplicationBase.isXiaomi) {
        			items.add(new DialogItem(2, "手机拍摄"));			
        		}
        		dialog.setMenuItems(items);
        		dialog.setTitle("上传头像");
        		dialog.setOnMenuClickListener(new OnMenuClickListener() {
        			
        			@Override
        			public void onMenuClick(int nCmdID, ListDialog thisDiaLogs) {
        				switch (nCmdID) {
        				case 1:{//本地图库
        					Intent intent=new Intent(Intent.ACTION_PICK);
        					intent.setType("image/*");
        					startActivityForResult(Intent.createChooser(intent,ChargeSetActivity.this.getResources().getString(R.string.public_user_head_set_photo)), 4);
        					break;
        				}
        				case 2:{//相机
        					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        					// The camera writes the full image to cameraPath, so the request 3
        					// branch reads that file rather than the returned intent.
        					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        					startActivityForResult(intent, 3);
        					break;
        				}
        				default:
        					break;
        				}
        			}
        		});
        		dialog.show();
			}
		});
		videoEnableBox = (CheckBox)findViewById(R.id.set_video_enable);
		videoPriceView = (TextView)findViewById(R.id.set_video_box_price);
		audioEnableBox = (CheckBox)findViewById(R.id.set_audio_enable);
		audioPriceView = (TextView)findViewById(R.id.set_audio_box_price);
		backButton = (Button)findViewById(R.id.leftButton);
		saveButton = (Button)findViewById(R.id.button_right);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order, signature first and then avatar, so only the first missing
				// item is reported.
				if (StringUtil.stringEmpty(signEdit.getText().toString())) {
					Toast.makeText(ChargeSetActivity.this, "请编辑签名信息", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.stringEmpty(avatarUrl)) {
					Toast.makeText(ChargeSetActivity.this, "请编辑头像", Toast.LENGTH_SHORT).show();
				} else {
					showLoading();
					// A charge type never picked on this screen is sent as an empty cid.
					String voiceid = audioChargeSet == null ? "" : audioChargeSet.getCid();
					String videoid = videoChargeSet == null ? "" : videoChargeSet.getCid();
					String isvoice = audioEnableBox.isChecked() ? "1" : "0";
					String isvideo = videoEnableBox.isChecked() ? "1" : "0";
					// Parameter order is voice cid, video cid, voice flag, video flag, signature,
					// avatar URL.
					new SetCallChargeTask(ChargeSetActivity.this).execute(new String[] {voiceid, videoid, isvoice, isvideo, 
							signEdit.getText().toString(), avatarUrl});
				}
			}
		});
		
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getSigntext())) {
			signEdit.setText(ApplicationBase.userInfo.getSigntext());
		}
		
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getAvatar())) {
			avatarUrl = ApplicationBase.userInfo.getAvatar();
			ImageLoader.getInstance().displayImage(ApplicationBase.userInfo.getAvatar(), avatarView, avatarOptions);
		}
		
		// Audio price comes from goldcoin and video price from videocoin, each shown as "N金币/分钟"
		// until a pick replaces it with the entry's name.
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getGoldcoin())) {
			audioPriceView.setText(ApplicationBase.userInfo.getGoldcoin() + "金币/分钟");
		}
		
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getVideocoin())) {
			videoPriceView.setText(ApplicationBase.userInfo.getVideocoin() + "金币/分钟");
		}
		
		// A switch is turned on only when the stored flag is exactly "1"; otherwise it keeps its
		// layout state.
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getIsvoice())
				&& ApplicationBase.userInfo.getIsvoice().equals("1")) {
			audioEnableBox.setChecked(true);
		}
		
		if (ApplicationBase.userInfo != null && !StringUtil.stringEmpty(ApplicationBase.userInfo.getIsvideo())
				&& ApplicationBase.userInfo.getIsvideo().equals("1")) {
			videoEnableBox.setChecked(true);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; super is still called for every result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				audioChargeSet = (CallChargeSet) data.getSerializableExtra("callChargeSet");
				if (audioChargeSet != null) {
					audioPriceView.setText(audioChargeSet.getName());
				}
			} else if (requestCode == 2) {
				videoChargeSet = (CallChargeSet) data.getSerializableExtra("callChargeSet");
				if (videoChargeSet != null) {
					videoPriceView.setText(videoChargeSet.getName());
				}
			} else if (requestCode == 3) {////////相机回调
				try {
					// cameraPath is the one set on the last avatar tap.
					cropImage(Uri.fromFile(new File(cameraPath)));
				} catch (Exception e) {

				}
			} else if (requestCode == 5) { // 照片裁剪回调

				// Only the presence of data is checked; the cropped image itself is read from
				// cropOutputPath.
				if (data != null) {
					try {
						Uri uri = Uri.fromFile(new File(cropOutputPath));
						if (uri == null) {
							return;
						}
						// The loading dialog stays up until onResult with taskID 1 hides it.
						showLoading();
						new GetAvatarTask(this).execute(new String[]{cropOutputPath});
					} catch (Exception e) {
						
					}

				}

			} else if (requestCode == 4) {////图库回调
				if (data != null) {
					// The gallery returns a content URI, which goes to cropImage as is.
					Uri originalUri = data.getData();// 获得图片的uri
					try {
						cropImage(originalUri);

					} catch (Exception e) {

					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showLoading() {
		// Any dialog still showing is dismissed first, so at most one is open. It cannot be
		// cancelled, so the user waits until onResult hides it.
		hideLoading();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	private void hideLoading() {
		// The reference is cleared only when the dialog was showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 跳转到截图界面
	 */
	private void cropImage(Uri uri) {

		// 获取设备适合的头像尺寸
		int nImageSize = ApplicationBase.getImageSize();

		// The crop is square (aspect 1:1) at ApplicationBase.getImageSize pixels per side, quality
		// 85. With return-data false, the result lands in the cropOutputPath file and the reply
		// under request code 5 carries no image. If CropPhoto cannot be started, nothing further
		// happens.
		try {
			Intent intent = new Intent(this, CropPhoto.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("quality", 85);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", nImageSize);// 输出图片大小
			intent.putExtra("outputY", nImageSize);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(cropOutputPath)));// 图片输出地址
			startActivityForResult(intent, 5);// 剪切完成的返回值
		} catch (ActivityNotFoundException anfe) {

		}
	}

	@Override
	public void onResult(int taskID, Map<String, Object> objMap) {
		// Upload result: a null map shows the failure toast, while an empty avatar value leaves
		// avatarUrl unchanged with no message. A new URL is displayed, and RE_FETCH_MYINFO is
		// broadcast so other screens reload user info.
		if (taskID == 1){
			hideLoading();
			if (objMap != null) {
				String avatar = (String)objMap.get("avatar");
				if (!StringUtil.stringEmpty(avatar)) {
					avatarUrl = avatar;
					ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
				    Intent bro = new Intent("RE_FETCH_MYINFO");
					sendBroadcast(bro);
				}
			} else {
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		} else if (taskID == 2) {
			hideLoading();
			// A null map only closes the dialog. On success the screen also broadcasts
			// RE_FETCH_MYINFO and closes; on failure it stays open for another try.
			if (objMap != null) {
				boolean bSuc = (Boolean)objMap.get("suc");
				if (bSuc) {
					Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
				    Intent bro = new Intent("RE_FETCH_MYINFO");
					sendBroadcast(bro);
					finish();
				} else {
					Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
				}
			}
		} 
	}
}
