/*
 * Lets a user edit profile fields and supply what an anchor application needs: a signature voice
 * clip, an avatar, and, unless preferences switch them off, a verification voice clip and a
 * verification avatar, which the submit button checks before sending everything. onCreate fills
 * the views from the passed or global UserInfo and starts tasks whose outcomes return through
 * onResult, keyed by the static task ids. Editor screens report back through onActivityResult by
 * result code, while camera, gallery and crop report back by request code. Background uploads and
 * player callbacks post to uiHandler or recordHandler, which change views on the main thread. The
 * static recordTarget and avatarTarget choose which of the two voice or avatar slots an upload
 * fills, and playTarget chooses which seek bar, button and time label playback drives.
 */
package com.dalleno.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.entity.AnchorInfo;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.ServerListParser;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.StreamUtils;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.view.SetInterestActivity;
import com.dalleno.more.view.SetJobActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.AdInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AdLoadTask;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.task.ApplyVerifyTask;
import com.dalleno.view.task.FetchAnchorInfoTask;
import com.dalleno.view.task.UploadAvatarTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播修改个人信息界面
 */
public class ApplyForAnchorActivity extends BaseActivity implements ResultCallback {
	/**
	 * Set by the record buttons before the dialog opens; the static VoiceVerifyTask reads it at
	 * upload time to pick the request, and the upload callback reads it to decide which slot the
	 * result fills.
	 */
	public static int recordTarget = 1;// 语音设置 : 1.语音设置1;2.语音设置2
	/**
	 * Read when cropping finishes: 1 uploads through avatarUploadListener and shows the result in
	 * headImage, any other value uploads through UploadAvatarTask into the verification image.
	 */
	public static int avatarTarget = 1;// 头像设置 : 1.头像设置1;2.头像设置2
	/**
	 * onResult compares its taskID against these values to pick a branch.
	 */
	public static int taskVerifyAvatar = 1;// 认证头像上传结果
	public static int taskSubmitVerify = 2;// 提交认证结果
	public static int taskAnchorInfo = 3;// 获取主播认证信息
	public static int taskLoadAd = 4;// 获取广告信息
	ImageView headImage;
	Button titleLeftButton;
	Button titleRightButton;
	SeekBar signSeekBar;
	RelativeLayout birthdayLayout;
	private Button pressRecordButton;
	private Button verifyPlayButton;
	TextView verifyTimeText;
	private Button verifyRerecordButton;
	private Button verifyRecordButton;
	private TextView verifyNoRecordText;
	private SeekBar verifySeekBar;
	private RelativeLayout verifyAvatarLayout;// 主播认证
	private ImageView verifyAvatarImage;
	private Button submitButton;// 认证提交按钮
	private WebView adWebView;
	private TextView authTitleText;
	private TextView voiceAuthTitleText;
	/**
	 * Decoded from the crop file before the upload starts, shown by uiHandler case 4 once the
	 * upload succeeds, and recycled in onDestroy.
	 */
	private Bitmap headBitmap;// 头像设置1的图片
	private Bitmap verifyAvatarBitmap;// 头像设置2的图片
	/**
	 * Must be non-blank before submit; onResult clears it when the server reports avatar_status
	 * "0", which forces a new avatar to be chosen.
	 */
	public String avatarUrl = "";// 头像
	/**
	 * Holds the server URL from FetchAnchorInfoTask, or, after a successful slot-2 upload, the
	 * local recordPath; play1 plays whichever is stored.
	 */
	public String verifyMediaUrl = "";// 认证语音
	public String verifyAvatarUrl = "";// 认证头像
	LinearLayout saveRecordLayout;
	Button playButton;
	TextView nicknameText;
	TextView sexText, birthdayText, constellationText, locationText, signatureText, recordTimeText, signTimeText, noRecordText;
	Button signRecordButton;
	Button rerecordButton;
	Button dialogLeftButton, dialogRightButton;
	ImageView recordingView, closeRecordView, playRecordView;
	String constellation = "";
	private ProgressDialog loadingDialog;
	String birthday = "";
	String nickName = "";
	String province = "";
	String city = "";
	String signature = "";
	/**
	 * One flag is shared by signature playback, verification playback and dialog preview, so
	 * starting one kind of playback is judged against whatever was playing before.
	 */
	boolean isPlaying = false;
	/**
	 * Chooses which icon recordHandler case 25 resets: the dialog's preview icon when true,
	 * otherwise the play button named by playTarget.
	 */
	private Boolean playingNewRecord = false;
	RelativeLayout nickLayout, jobLayout, interestLayout, signatureLayout, locationLayout, constellationLayout, headPicLayout;
	/**
	 * Last elapsed time in milliseconds reported by onRecordProgress; onRecordFinished reads it to
	 * reject clips of 1000 ms or less.
	 */
	private long recordDuration;
	AudioPlayer.AudioRecord lastRecord = null;
	AudioPlayer audioPlayer = new AudioPlayer();
	/**
	 * The routing that playback restores when no headset is in and the proximity sensor reports
	 * far.
	 */
	boolean speakerEnabled = true;
	boolean headsetOn = false;// 戴耳机状态
	UserInfo user;
	Dialog recordDialog;
	/**
	 * Filled by recordHandler case 12 from the finished recording and sent by uploadRecord.
	 */
	private String recordPath = "";// 上传音频路径
	/**
	 * Whole seconds, truncated: a 4700 ms recording gives 4.
	 */
	long recordSeconds = 0;
	/**
	 * Year, 1-based month and day as strings; onCreate splits them from the birthday,
	 * dateSetListener overwrites them, and onCreateDialog reads them as the picker's start date.
	 */
	String[] birthdayParts = null;
	/**
	 * Both paths are fresh temp JPG paths each time showAvatarPicker runs; the camera writes to
	 * cameraPath and the cropper writes to cropPath.
	 */
	String cameraPath = null;
	private String cropPath = null;
	/**
	 * Gates the title-bar save: when false the right button only finishes, so every edit path must
	 * set it to have its change sent.
	 */
	boolean infoChanged = false;
	private int age = 0;
	private TextView jobText;
	private TextView interestText;
	private ImageView jobIcon;

	/**
	 * 任务结果的界面处理
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Profile save accepted (errno 0): persist locally, publish as the global user,
			// broadcast the refresh, clear infoChanged, then close the screen.
			case 0:
				dismissLoading();
				new UserManager();
				UserManager.saveUser(user);
				ApplicationBase.userInfo = user;
				BroadcastSender.sendUserInfoRefresh(ApplyForAnchorActivity.this, user);
				infoChanged = false;
				finish();
				CustomToast.showToast(ApplyForAnchorActivity.this, null, "保存信息成功",
						Toast.LENGTH_SHORT);
				break;

			// Server answered with a nonzero errno; obj is the response's "content" text, which is
			// null when the key is absent.
			case 1:
				dismissLoading();
				String errorMsg = (String) msg.obj;
				Toast.makeText(ApplyForAnchorActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
				break;
			// Request failure or avatar upload error; obj is the error text from the listener.
			case 3:
				dismissLoading();
				String error = (String) msg.obj;
				ToastUtil.cancel();
				ToastUtil.show(error);
				break;
			// Avatar upload succeeded; avatarUploadListener has already stored the new URLs on
			// user, so only persisting, broadcasting and showing the decoded bitmap remain.
			case 4:

				dismissLoading();
				new UserManager();
				UserManager.saveUser(user);
				BroadcastSender.sendUserInfoRefresh(ApplyForAnchorActivity.this, user);
				if (headBitmap != null) {
					headImage.setImageBitmap(headBitmap);
				}
				break;
			// Stops signature playback; the view reset runs 100 ms later and touches only the
			// controls of the current playTarget, plus the dialog icon when the dialog was built.
			case 123:
				if (audioPlayer != null) {
					stopPlaying();
				}
				
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(playTarget==1){
							signSeekBar.setProgress(0);
						}
						if(playTarget==2){
							verifySeekBar.setProgress(0);
						}
						isPlaying = false;
						if(playTarget==1){
							playButton.setBackgroundResource(R.drawable.ms_play_icon_small);
						}
						if(playTarget==2){
							verifyPlayButton.setBackgroundResource(R.drawable.ms_play_icon_small);
						}
						
						if (playRecordView != null) {
							playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
						}
					}
				}, 100);
				break;
			// Same stop path as 123, but it always resets the verification controls, whatever
			// playTarget holds.
			case 1231:
				if (audioPlayer != null) {
					stopPlaying();
				}
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						verifySeekBar.setProgress(0);
						isPlaying = false;
						verifyPlayButton.setBackgroundResource(R.drawable.ms_play_icon_small);
						if (playRecordView != null) {
							playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
						}
					}
				}, 100);
				break;

			// Carries a local file path; playVoice posts this directly for any sound whose path
			// does not start with "http".
			case 2023:
				String url = (String) msg.obj;
				
				 if (!StringUtil2.isBlank(url)) { 
	                    // 本地语音
					 ProximityWakeLockManager.getInstance().startListening();
			    	  registerHeadsetReceiver();
			          // Progress for either target is scaled by the stored signature length, in
			          // seconds times 1000; signsoundtime must be blank or hold a whole number.
			          final long duration = StringUtil2.isBlank(user.getSignsoundtime()) ? 0 : Long.parseLong(user.getSignsoundtime())*1000;
			          AudioPlayer.setUseSpeaker(true);
		              // 播放声音
			          audioPlayer.playListener = new AudioPlayer.AudioPlayListener() {

			              @Override
			              public void onRecordFinished(AudioPlayer.AudioRecord audioRecord, boolean success) {
			                  // ignore
			              }

			              @Override
			              public void onRecordProgress(long timer, float amplitude) {
			                  // ignore
			              }

			              @Override
			              public void onPlayProgress(long timer, float amplitude) {
			            	  AppLogs.logWarn("timer: " + timer);
			            	  if(playTarget==1){
			            		  // Example: with signsoundtime "5", duration is 5000 and a timer
			            		  // of 2500 gives 50. With duration 0 the float division yields
			            		  // Infinity, or NaN at timer 0, which the int cast turns into
			            		  // Integer.MAX_VALUE or 0.
			            		  signSeekBar.setProgress((int) ((timer / (duration * 1.0f)) * 100));
			            	  }
			            	 
			            	  if(playTarget==2){
			            		  verifySeekBar.setProgress((int) ((timer / (duration * 1.0f)) * 100));
			            	  }
			            	 
			            	  // Adding 200 ms before the integer division shows the next second
			            	  // from 800 ms into it: 1800 ms gives 2, 1700 ms gives 1.
			            	  int time = (int) ((timer+200)/ 1000);
			            	  recordHandler.sendMessage(recordHandler.obtainMessage(27, StreamUtils.formatTime(time)));
			              }

						@Override
						public void onPlayStateChanged(int state) {
							// States -1 and 2 count as the end of playback, matching the check in
							// recordListener.
							if (-1 == state || 2 == state) {
			                    // runOnUiThread runs the block at once on the main thread, or
			                    // posts it there from any other thread, so views are changed only
			                    // on the main thread.
			                    runOnUiThread(new Runnable() {

			                        @Override
			                        public void run() {
			                        	// The bar is set to 100 first and back to 0 after 150 ms,
			                        	// so the end of the clip shows as a full bar.
			                        	if(playTarget==1){
			                        		signSeekBar.setProgress(100);
			                        		playButton.setBackgroundResource(R.drawable.ms_play_icon_small);
			                        		uiHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													signSeekBar.setProgress(0);
												}
											}, 150);
			                        		
			                        	}
			                        	if(playTarget==2){
			                        		verifySeekBar.setProgress(100);
			                        		verifyPlayButton.setBackgroundResource(R.drawable.ms_play_icon_small);
			                        		uiHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													verifySeekBar.setProgress(0);
												}
											}, 150);
			                        	}
			                        	
			                            isPlaying = false;
			                            ProximityWakeLockManager.getInstance()
			                                    .stopListening();
			                            unregisterHeadsetReceiver();
			                            // Restores the recording listener that onCreate installed,
			                            // so later record and preview callbacks reach
			                            // recordHandler again.
			                            audioPlayer.playListener = recordListener;
			                        }
			                    });
			                }
						}
			          };
				
			          audioPlayer.play(url);
			          
	              }
				break;
			case 2024:
				ToastUtil.cancel();
				ToastUtil.show("下载失败,请确保网络连接正常");
				break;

			}

		}

	};

	 /**
	  * Created without an explicit Looper, so it is bound to the main thread; recording callbacks
	  * and the upload callback post their view changes here.
	  */
	 Handler recordHandler = new Handler() {// 录音Handler

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// obj is the formatted elapsed recording time from onRecordProgress.
			case 6:
				String times=(String)msg.obj;
				 if (times !=null && recordTimeText!=null){
					 recordTimeText.setText(times);
					 recordTimeText.setVisibility(View.VISIBLE);
		                }
			        break;
			case 8:
				String txt = (String) msg.obj;
				if (txt != null) {
					ToastUtil.cancel();
					ToastUtil.show(txt);
				}
				break;
			
			// obj is {path, Long milliseconds} from onRecordFinished; the dialog switches from its
			// record state to the review state with save, discard and preview controls.
			case 12:
				if (msg.obj != null) {
					Object[] obj = (Object[]) msg.obj;
					// 录完音的处理
					// 隐藏掉 播放的动画 显示播放 按钮
					saveRecordLayout.setVisibility(View.VISIBLE);
					// 显示回听
					pressRecordButton.setVisibility(View.GONE);
					recordingView.setVisibility(View.GONE);
					playRecordView.setVisibility(View.VISIBLE);
					recordPath = obj[0].toString();
					// Example: a Long of 12345 ms becomes 12 seconds.
					recordSeconds = (int) ((Long) obj[1] / 1000);
				}
				break;
			case 13:
				if (msg.obj != null) {
					if ((Boolean) msg.obj) {
						// 启动动画
						startRecordAnimation();
					} else {
						// 停止动画
						stopRecordAnimation();
					}
				}
				break;
			// "LOADING" leaves the label as it is; any other string makes the time label visible.
			case 14:
				// 设置等待标志
				String order = (String) msg.obj;
				if (order != null) {
					if (!"LOADING".equals(order)) {
						if (recordTimeText != null) {
							recordTimeText.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 15:
				// obj is whole seconds already used; the toast shows the seconds left out of 60,
				// so 50 gives 10.
				int PrevTime = (Integer) msg.obj;
				if (PrevTime >= 0) {
					Toast.makeText(
							ApplyForAnchorActivity.this,
							ResourceUtil.getString2(R.string.chating_recording_text3, 60 - PrevTime),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 16:
				// Case 16 with false is sent by onRecordProgress when the time limit is reached,
				// which ends the recording as if the button were released.
				onRecordPress((Boolean)msg.obj);
				break;
			// Signature clip accepted: show the playback controls in place of the record prompt
			// and persist the updated signsound fields.
			case 20:
				playButton.setVisibility(View.VISIBLE);
				signTimeText.setVisibility(View.VISIBLE);
				rerecordButton.setVisibility(View.VISIBLE);
				signRecordButton.setVisibility(View.GONE);
				noRecordText.setVisibility(View.GONE);
				UserManager manager=new UserManager();
				manager.saveUser(user);
				showToast(R.string.upload_success);
				break;
			case 21:
				ToastUtil.cancel();
				ToastUtil.show("上传失败");
				break;
				
			// Playback ended; when a preview from the dialog was playing, only the dialog icon is
			// reset, otherwise the play button named by playTarget.
			case 25:
				isPlaying = false;
				if (playingNewRecord) {
					playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
				} else {
					if(playTarget==1){
						playButton.setBackgroundResource(R.drawable.ms_play_icon_small);
					}
					if(playTarget==2){
						verifyPlayButton.setBackgroundResource(R.drawable.ms_play_icon_small);
					}
				}
				break;
				
			// obj is the formatted play time from onPlayProgress; it goes to the time label of the
			// current playTarget.
			case 27://同步时间显示
				if(playTarget==1){
					String time=(String)msg.obj;
					if (time !=null){
						signTimeText.setText(time);
		                }
				}
				if(playTarget==2){
					String time=(String)msg.obj;
					if (time !=null){
						verifyTimeText.setText(time);
		                }
				}
				
			        break;
			// Verification clip accepted; unlike case 20, nothing is saved to UserManager here.
			case 200://上传认证信息成功
				verifyPlayButton.setVisibility(View.VISIBLE);
				verifyTimeText.setVisibility(View.VISIBLE);
				verifyRerecordButton.setVisibility(View.VISIBLE);
				verifyRecordButton.setVisibility(View.GONE);
				verifyNoRecordText.setVisibility(View.GONE);
				showToast(R.string.upload_success);
				break;

			}
			
		};
	};
	/**
	 * 1 drives the signature seek bar, button and time label, 2 the verification ones; it is set
	 * only when play or play1 starts playback.
	 */
	private int playTarget=1;

	/**
	 * Every click is refused with a network toast while user is null, which happens when neither
	 * the intent extra nor the global user supplied one.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(user==null){
				ToastUtil.cancel();
				ToastUtil.show("网络异常，请检查网络");
				return;
			}
			switch (v.getId()) {
			// Discard in the record dialog: stop any preview and return the dialog to its record
			// state with the timer at 00:00; recordPath keeps the old value until the next
			// recording.
			case R.id.leftButton:
				if (isPlaying) {
					// 停止
					isPlaying = false;
					playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
					audioPlayer.stop();
				}
				if (isPlaying) {
					if (audioPlayer != null) {
						isPlaying = false;
						playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
						audioPlayer.stop();
					}
				}
				recordingView.setVisibility(View.VISIBLE);
				stopRecordAnimation();
				playRecordView.setVisibility(View.GONE);
				pressRecordButton.setVisibility(View.VISIBLE);
				saveRecordLayout.setVisibility(View.GONE);
				recordTimeText.setVisibility(View.VISIBLE);
				recordTimeText.setText(StreamUtils.formatTime(0L));
				break;
			// Save in the record dialog: uploads the clip to the slot chosen by recordTarget;
			// uploadRecord shows a loading dialog until the server answers.
			case R.id.rightButton:
				if (NetworkState.isNetworkReady()) {
					uploadRecord(recordPath, String.valueOf(recordSeconds));
				} else {
					showToast(R.string.http_network_error);
				}
				break;
			// Toggles preview of the clip just recorded; playingNewRecord makes the end-of-play
			// message reset this dialog icon and not a list button.
			case R.id.img_play:
				if (isPlaying) {
					// 停止
					isPlaying = false;
					playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
					audioPlayer.stop();
				} else {
					isPlaying = true;
					playingNewRecord = true;
					playRecordView.setBackgroundResource(R.drawable.ms_recording_suspended_icon);
					playRecording(recordPath);
				}
				break;
			// Request code 1; the nickname editor answers with result code 1, which
			// onActivityResult matches before any request code.
			case R.id.nick_layout:
				if(!NetworkState.isNetworkReady()){
					ToastUtil.cancel();
					ToastUtil.show("网络异常，请检查网络");
				}else{
					Intent intent = new Intent(ApplyForAnchorActivity.this,
							SetNickName.class);
					if (user != null) {
						if (StringUtil2.isBlank(user.getNickname())) {
							intent.putExtra("nickname", "");
						} else {
							intent.putExtra("nickname", user.getNickname());
						}
						
						startActivityForResultWithAnim(intent, 1);
					}
				}
				
				break;
			// Request code 2; the area screen answers with result code 2, carrying province and
			// city.
			case R.id.location_layout:
				Intent intent1 = new Intent(ApplyForAnchorActivity.this,
						SetAreaActivity.class);
				intent1.putExtra("level", 1);
				startActivityForResultWithAnim(intent1, 2);
				break;
			// Request code 3; the signature editor answers with result code 3, so it is caught
			// before the crop branch that shares request code 3.
			case R.id.signature_layout:
				if(!NetworkState.isNetworkReady()){
					ToastUtil.cancel();
					ToastUtil.show("网络异常，请检查网络");
				}else{
					Intent intent3 = new Intent(ApplyForAnchorActivity.this,
							SetSignatureActivity.class);
					if (StringUtil2.isBlank(user.getSigntext())) {
						intent3.putExtra("signature", "");
					} else {
						intent3.putExtra("signature", user.getSigntext());
					}
					startActivityForResultWithAnim(intent3, 3);
				}
				break;
			// Re-record for the signature slot; recordTarget must be set before the dialog opens
			// because the upload reads it later.
			case R.id.img_retaped_record:// 语音设置1
				recordTarget = 1;
				if(!NetworkState.isNetworkReady()){
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"网络异常，请检查网络", Toast.LENGTH_LONG);
				}else{
					showRecordDialog();
				}
				break;
			case R.id.img_retaped_record1:// 语音设置2
				recordTarget = 2;
				if(!NetworkState.isNetworkReady()){
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"网络异常，请检查网络", Toast.LENGTH_LONG);
				}else{
					showRecordDialog();
				}
				break;
			// Until the preference flag is true, PictureDialogActivity is shown in place of the
			// picker; albumReceiver opens the picker when the album broadcast arrives.
			case R.id.rl_headpic:// 头像设置
				avatarTarget = 1;
				if ( !SharePreferenceHelp.getInstance(ApplyForAnchorActivity.this).getBooleanValue("showeduploadCommonPicdialog", false)) {
					Intent intent2 = new Intent(ApplyForAnchorActivity.this, PictureDialogActivity.class);
					intent2.putExtra("from", "UserBaseInfoActivity");
					startActivity(intent2);
				}else{
					showAvatarPicker();
				}
				break;
			// infoChanged is set before the picker opens, so cancelling the date still leads the
			// title-bar save to send the profile. showDialog creates the dialog through
			// onCreateDialog only on its first use and reuses it after that.
			case R.id.birthday_layout:
				infoChanged = true;
				showDialog(0);
				break;
			// Request code 4 and result code 4; the current job string is passed so the editor can
			// start from it.
			case R.id.job_layout:
				Intent intentJob = new Intent(ApplyForAnchorActivity.this, SetJobActivity.class);
				intentJob.putExtra("job", user.getJob());
				startActivityForResultWithAnim(intentJob, 4);
				break;
			case R.id.interest_layout:
				Intent intentinterest = new Intent(ApplyForAnchorActivity.this, SetInterestActivity.class);
				intentinterest.putExtra("interest", user.getHobby());
				startActivityForResultWithAnim(intentinterest, 5);
				break;
			// Record button for the verification slot; event 56 is logged for both record buttons.
			case R.id.reord1:
				recordTarget = 2;
				ActionLogger.logEvent(56);
				if(!NetworkState.isNetworkReady()){
					showToast(R.string.http_network_error);
				}else{
					showRecordDialog();
				}
				break;
			case R.id.reord:

				recordTarget = 1;
				ActionLogger.logEvent(56);
				if(!NetworkState.isNetworkReady()){
					showToast(R.string.http_network_error);
				}else{
					showRecordDialog();
				}
				break;
			// Dropping the reference makes the next showRecordDialog build a new dialog and rebind
			// all the dialog view fields.
			case R.id.close_recod:// 关闭录音对话框
				if (isPlaying) {
					// 停止
					isPlaying = false;
					playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
					stopPlaying();
				}
				if (recordDialog != null) {
					if (recordDialog.isShowing()) {
						recordDialog.cancel();
						recordDialog = null;
					}
				}
				break;
			// Checks run in this order and the first missing item shows its toast and stops the
			// submit.
			case R.id.btn_sub:
				if(StringUtil2.isBlank(user.getSignsound())){
					Toast.makeText(ApplyForAnchorActivity.this,"请先上传语音签名", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(avatarUrl)){
					Toast.makeText(ApplyForAnchorActivity.this,"请修改你的头像", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getNickname())){
					Toast.makeText(ApplyForAnchorActivity.this,"请填写昵称", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getGender())){
					Toast.makeText(ApplyForAnchorActivity.this,"请选择性别", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getSigntext())){
					Toast.makeText(ApplyForAnchorActivity.this,"请填写签名", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getSigntext())){
					Toast.makeText(ApplyForAnchorActivity.this,"请填写签名", Toast.LENGTH_LONG).show();
					return;
				}

				if(StringUtil2.isBlank(user.getProvince()) || StringUtil2.isBlank(user.getCity())){
					Toast.makeText(ApplyForAnchorActivity.this,"请选择家乡", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getJob())){
					Toast.makeText(ApplyForAnchorActivity.this,"请选择职业", Toast.LENGTH_LONG).show();
					return;
				}
				if(StringUtil2.isBlank(user.getHobby())){
					Toast.makeText(ApplyForAnchorActivity.this,"请填写爱好", Toast.LENGTH_LONG).show();
					return;
				}
				// A verification item is required unless its preference is exactly "0"; a missing
				// preference reads as "" and so still requires it.
				if(!UserPrefs.getString("media_verify_enable", "").equals("0")){
					if(StringUtil2.isBlank(verifyMediaUrl)){
						Toast.makeText(ApplyForAnchorActivity.this,"请先上传认证审核语音", Toast.LENGTH_LONG).show();
						return;
					}
					
				}
				if(!UserPrefs.getString("avatar_verify_enable", "").equals("0")){
					if(StringUtil2.isBlank(verifyAvatarUrl)){
						Toast.makeText(ApplyForAnchorActivity.this,"请先上传认证审核头像", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The whole user object goes to ApplyVerifyTask.
				new ApplyVerifyTask(ApplyForAnchorActivity.this).execute(new UserInfo[] { user });
				break;
				
			// A network check runs even when the signature sound is a local path.
			case R.id.play://音频播放
				if(!NetworkState.isNetworkReady()){
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"网络异常，请检查网络", Toast.LENGTH_LONG);
					return;
				}
				// Stopping sends message 123 and also resets the bar and button here, so the stop
				// shows at once and again after the handler's delay.
				if (isPlaying) {
					isPlaying = false;
					sendStopPlay();
					signSeekBar.setProgress(100);
					playButton.setBackgroundResource(R.drawable.ms_play_icon_small);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							signSeekBar.setProgress(0);
						}
					}, 150);
					isPlaying = false;
					ProximityWakeLockManager.getInstance().stopListening();
					unregisterHeadsetReceiver();
				} else {
					isPlaying = true;
					playingNewRecord = false;
					// playTarget must be set before playVoice, because the progress and end
					// callbacks read it to pick the controls.
					playTarget=1;
					playButton.setBackgroundResource(R.drawable.ms_suspended_icon_small);
					playVoice(user.getSignsound(), uiHandler);
				}
				break;
			// Same toggle as play, but for the verification clip, with stop message 1231 and
			// playTarget 2.
			case R.id.play1://音频播放
				if(!NetworkState.isNetworkReady()){
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"网络异常，请检查网络", Toast.LENGTH_LONG);
					return;
				}
				if (isPlaying) {
					isPlaying = false;
					sendStopVerifyPlay();
					verifySeekBar.setProgress(100);
					verifyPlayButton.setBackgroundResource(R.drawable.ms_play_icon_small);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							verifySeekBar.setProgress(0);
						}
					}, 150);
					isPlaying = false;
					ProximityWakeLockManager.getInstance().stopListening();
					unregisterHeadsetReceiver();
				} else {
					isPlaying = true;
					playingNewRecord = false;
					playTarget=2;
					verifyPlayButton.setBackgroundResource(R.drawable.ms_suspended_icon_small);
					playVoice(verifyMediaUrl, uiHandler);
				}
				
				break;
			// Sets slot 2 so the crop result goes through UploadAvatarTask into the verification
			// image.
			case R.id.layout_pic_authenticationInfo_box://主播认证上传头像
				avatarTarget = 2;
				showAvatarPicker();
				break;
			}
		}
	};

	/**
	 * 播放语音，网络地址先下载
	 */
	 public static void playVoice(String sound, Handler amVoice) {
			String mFileID = MediaManager.getFileBaseName(sound);
			String mFilePath = MediaManager.resolveFilePath(MediaManager.MediaModel.Customize, MediaManager.FileType.Sound, mFileID, true);
			if(sound.startsWith("http")){
					// 需要下载
					FileDownloader mFileDownloader = new FileDownloader(ServerListParser.downloadUrl, amVoice);
					mFileDownloader.setUrl(sound);
					mFileDownloader.setSavePath(mFilePath);
					mFileDownloader.startDownload();

			}else{
				Message playVoiceMsg = Message.obtain();
				playVoiceMsg.what = 2023;
				playVoiceMsg.obj = sound;
				amVoice.sendMessage(playVoiceMsg);
			}

		}
	/**
	 * Builds the birthday without zero padding, so a pick of 1995, 2, 7 (DatePicker's 0-based
	 * month) becomes "1995-3-7", and updates the text, constellation, birthdayParts and age
	 * together.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			int mon = monthOfYear + 1;
			birthday = year + "-" + mon + "-" + dayOfMonth;

			constellation = ConstellationUtil2.getConstellation(birthday);
			birthdayText.setText(birthday);
			constellationText.setText(constellation);
			user.setBirthday(birthday);
			birthdayParts[0] = String.valueOf(year);
			birthdayParts[1] = String.valueOf(mon);
			birthdayParts[2] = String.valueOf(dayOfMonth);
			Date currDate = new Date();
			int Age = 0;
			// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. One is
			// taken off the year difference when this year's birthday is still ahead: today on
			// month 5 day 10 with a birthday on month 5 day 12 gives the difference minus 1.
			Age = (currDate.getYear() + 1900) - year;
			if ((currDate.getMonth() + 1) > mon) {
				age = Age;
			} else if ((currDate.getMonth() + 1) < mon) {
				age = Age - 1;
			} else if ((currDate.getMonth() + 1) == mon) {
				if (currDate.getDate() >= dayOfMonth) {
					age = Age;
				} else {
					age = Age - 1;
				}
			}
			user.setAge(""+age);

		}
	};

	/**
	 * 上传头像的回调
	 */
	private EventListener avatarUploadListener = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			if (!eventObject.isResult) {
				Event args = UserAccountApi.uploadAvatar(eventObject.getValue().toString());
				eventObject.getAgent().setResult(args);
				eventObject.getAgent().notifyResult();
			} else if (eventObject.getValue().equals(true)) {
				String[] result = (String[]) eventObject.getResult();
				user.setAvatar_large(result[1]);
				user.setAvatar(result[2]);
				avatarUrl = result[2];
				ApplicationBase.userInfo = user;
				uiHandler.sendEmptyMessage(4);
			} else if (eventObject.getResult() != null) {
				// A failed upload with a result posts its text to uiHandler case 3, which also
				// closes the loading dialog.
				postToUi(3, eventObject.getResult().toString());
			}
		}
	};

	/**
	 * 更新UI
	 */
	public final void postToUi(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Event values read by userEventListener to choose between a profile update and a signature
	 * upload.
	 */
	private final static int UPDATEUSER = 0;
	private final static int PLAYSIGN = 1;
	/**
	 * Runs on the EventAgent's call, posts to uiHandler or recordHandler with the result, and does
	 * not change views itself.
	 */
	EventListener userEventListener = new EventListener() {
		@Override
		public void onEvent(Event eventObject) {
			if (!eventObject.isResult) {
				switch ((Integer) eventObject.getValue()) {
				case UPDATEUSER:
					Event resultEvent = UserAccountApi
							.updateUserInfo(user);
					AppLogs.warnWithTag("anchorlog", "提交给服务器的用户的信息为=" + user);
					if ((Boolean) resultEvent.getValue()) {
						String serverInfo = (String) resultEvent.getResult();
						AppLogs.warnWithTag("anchorlog", "提交给服务器的serverInfo=" + serverInfo);
						String message = null;
						if (!StringUtil2.isBlank(serverInfo)) {
							try {
								// The response must be a JSON object; errno 0 closes the screen
								// through case 0, any other errno shows "content" through case 1.
								JSONObject docsss = new JSONObject(serverInfo);
								if (docsss.has("content")) {
									message = docsss.getString("content");
								}
								int errorNo = JsonParser
										.getInt(docsss, "errno", -1);
								if (errorNo == 0) {
									postToUi(0, "");
								} else {
									postToUi(1, message);
								}
							} catch (JSONException e) {
								AppLogs.logException(e);
							}
						}
					} else {
						postToUi(3, "请求异常");
					}
					break;
				// Uploads recordPath with its length in seconds; on errno 0 the returned signsound
				// URL and the recorded length are stored on user before case 20 persists them.
				case PLAYSIGN:
					Event resultEvent1 = UserAccountApi
					.uploadPhotoAtTime(recordPath, String.valueOf(recordSeconds));
			if ((Boolean) resultEvent1.getValue()) {
				String result = (String) resultEvent1.getResult();
				if (!StringUtil2.isBlank(result)) {
					try {
						JSONObject docsss = JsonParser.parseObject(result);
						int errorNo = JsonParser
								.getInt(docsss, "errno", -1);
						if (errorNo == 0) {
							String content = JsonParser
									.getString(docsss, "content");
							String signsound = JsonParser
									.getString(docsss, "signsound");
							user.setSignsound(signsound);
							user.setSignsoundtime(String.valueOf(recordSeconds));
							recordHandler.sendEmptyMessage(20);
						} else {
							recordHandler.sendEmptyMessage(21);
						}
					} catch (Exception e) {
						AppLogs.logException(e);
					}

				}
			} else {
				String error = (String) resultEvent1.getResult();
				ToastUtil.cancel();
				ToastUtil.show(error);
			}
					break;

				}
			}

		}
	};

	
	 /**
	  * Taken from recordingView's background on first use; showRecordDialog sets it to null when
	  * it builds a new dialog, because the new view has its own drawable.
	  */
	 AnimationDrawable recordingAnimation = null;// 录音动画

	/***
	 * 启动图片裁剪
	 * 
	 * @param uri
	 *            原图路径
	 * */
	private void startCrop(Uri uri) {
		 // Requests a square crop at the app's image size written to cropPath; with return-data
		 // false the result comes back as that file, read by the request-code-3 branch.
		 int outputWH = ApplicationBase.getImageSize();
		try {
			Intent intent = new Intent(ApplyForAnchorActivity.this, CropPhoto.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("quality", 85);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputWH);
			intent.putExtra("outputY", outputWH);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(cropPath)));
			startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException anfe) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(albumReceiver);
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		stopPlaying();
		if (headBitmap != null) {
			headBitmap.recycle();
			headBitmap = null;
		}
		
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoading(boolean cancelable, boolean cancelableOutside) {
		// Any dialog still open is closed first, so at most one loading dialog is tracked in
		// loadingDialog.
		dismissLoading();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(cancelableOutside);
		loadingDialog.show();
	}

	/***
	 * 
	 * 功能描述:关闭加载对话框
	 */
	final void dismissLoading() {
		// Safe to call when nothing is showing; the field is cleared only when a showing dialog
		// was dismissed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showJob() {
		if (!StringUtil2.isBlank(user.getJob())) {
			jobIcon.setVisibility(View.VISIBLE);
			jobText.setText(user.getJob());
			
			// The job is read as "category-sub"; the part before the first "-" picks the icon, and
			// an unknown category leaves the icon as it was.
			String[] array = user.getJob().split("-");
			String type = array[0];
			if("信息技术".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_it);
			}else if("金融保险".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jin);
			}else if("商业服务".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_shang);
			}else if("工程制造".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_gong);
			}else if("交通运输".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_jiao);
			}else if("文化传媒".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wen);
			}else if("娱乐体育".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_yi);
			}else if("公共事业".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_zheng);
			}else if("学生".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_xue);
			}else if("无".equals(type)){
				jobIcon.setBackgroundResource(R.drawable.ms_zhiye_wu);
			}
		} else {
			jobIcon.setVisibility(View.GONE);
			jobText.setText("未填写");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_apply_for_anchor);
		// The UserInfo extra wins; without it the global user is edited in place, so changes reach
		// ApplicationBase.userInfo before any save.
		UserInfo anchorInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		if (anchorInfo == null) {
			anchorInfo = ApplicationBase.userInfo;
		}
		user = anchorInfo;
		signSeekBar = (SeekBar) findViewById(R.id.play_voice_recorder_pbar);
		titleLeftButton = (Button) findViewById(R.id.button_left);
		titleRightButton = (Button) findViewById(R.id.button_right);
		signRecordButton = (Button) findViewById(R.id.reord);
		playButton = (Button) findViewById(R.id.play);
		rerecordButton = (Button) findViewById(R.id.img_retaped_record);
		jobIcon = (ImageView) findViewById(R.id.im_job);
		jobLayout = (RelativeLayout) findViewById(R.id.job_layout);
		interestLayout = (RelativeLayout) findViewById(R.id.interest_layout);
		jobText = (TextView) findViewById(R.id.tv_job);
		interestText = (TextView) findViewById(R.id.et_interest);
		signTimeText = (TextView) findViewById(R.id.record_time);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
		signatureLayout = (RelativeLayout) findViewById(R.id.signature_layout);
		locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
		constellationLayout = (RelativeLayout) findViewById(R.id.constellation_layout);
		nicknameText = (TextView) findViewById(R.id.et_nickname);
		sexText = (TextView) findViewById(R.id.btn_choice_sex);
		birthdayText = (TextView) findViewById(R.id.et_brithday);
		constellationText = (TextView) findViewById(R.id.et_constellation);
		locationText = (TextView) findViewById(R.id.et_location);
		signatureText = (TextView) findViewById(R.id.et_signature);
		noRecordText = (TextView) findViewById(R.id.tx_noreord);
		headPicLayout = (RelativeLayout) findViewById(R.id.rl_headpic);
		headImage = (ImageView) findViewById(R.id.img_head);
		
		titleLeftButton.setOnClickListener(titleClickListener);
		titleRightButton.setOnClickListener(titleClickListener);
		jobLayout.setOnClickListener(clickListener);
		interestLayout.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		rerecordButton.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		nickLayout.setOnClickListener(clickListener);
		signatureLayout.setOnClickListener(clickListener);
		locationLayout.setOnClickListener(clickListener);
		headPicLayout.setOnClickListener(clickListener);
		signRecordButton.setOnClickListener(clickListener);
		AudioPlayer.setUseSpeaker(speakerEnabled);
		audioPlayer.playListener = recordListener;
		if (user != null) {
			// An empty birthday gives three empty parts, which onCreateDialog turns into zeros.
			birthdayParts = "".equals(user.getBirthday()) ? new String[] { "", "", "" } : user.getBirthday().split("-");
			nicknameText.setText("".equals(user.getNickname()) ? "未填写" : user.getNickname());
			// Gender "1" is shown as male, any other value as female.
			sexText.setText(StringUtil2.parseInt(user.getGender()) == 1 ? "男" : "女");
			boolean bd = "".equals(user.getBirthday());
			birthdayText.setText(bd ? "未填写" : user.getBirthday());
			boolean constellation = "".equals(user.getConstellation());
			constellationText.setText(constellation ? "未填写" : user.getConstellation());
			boolean loc = "".equals(user.getProvince());
			locationText.setText(loc ? "未填写" : user.getProvince() + " " + user.getCity());
			boolean sign = "".equals(user.getSigntext());
			signatureText.setText(sign ? "未填写" : user.getSigntext());
		    if(!StringUtil2.isBlank(user.getSignsound())){
		    	playButton.setVisibility(View.VISIBLE);
		    	rerecordButton.setVisibility(View.VISIBLE);
			    signTimeText.setVisibility(View.VISIBLE);
			    if(!StringUtil2.isBlank(user.getSignsoundtime())){
			    	// signsoundtime is whole seconds as a string, for example "12", and must be
			    	// blank or an integer.
			    	signTimeText.setText(StreamUtils.formatTime(Integer.parseInt(user.getSignsoundtime())));
			    }else{
			    	signTimeText.setText("00:00");
			    }
			    signRecordButton.setVisibility(View.GONE);
			    noRecordText.setVisibility(View.GONE);
		    }
		    avatarUrl = user.getAvatar();
			if (!StringUtil2.isEmpty(avatarUrl)) {
				ImageLoader.getInstance().displayImage(avatarUrl, headImage,
						new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.ms_common_def_header_square)
								.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true)
								.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
								.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 4.0F)))
								.build());
			} else {
				headImage.setBackgroundResource(R.drawable.ms_common_def_header);
			}
			
			if(!StringUtil2.isBlank(user.getHobby())){
				interestText.setText(user.getHobby());
			}else{
				interestText.setText("未填写");
			}
			
			showJob();
		}
		// Near the ear, playback moves to the earpiece; away from it, to the speaker unless a
		// headset is in.
		ProximityWakeLockManager.getInstance().setDistanceListener(
				new ProximityWakeLockManager.DistanceListener() {

					@Override
					public void onNear() {
						setSpeakerState(false);
					}

					@Override
					public void onFar() {
						// 切换听筒或者扬声器模式
						if (!AudioRouteManager.getInstance().isHeadsetOn()) {
							setSpeakerState(true);
						} else {
							setSpeakerState(false);
						}

					}

				});
		// An openRecord extra opens the record dialog at once, with recordTarget at its current
		// static value.
		if(getIntent().getBooleanExtra("openRecord", false)){
			showRecordDialog();
		}
		
		// Both actions are registered, but albumReceiver acts only on the album one.
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.dalleno.intent.action.OPEN_ALBLUM_ON_MYINFO");
		intfilter.addAction("com.dalleno.intent.action.OPEN_CANERA_ON_MYINFO");
		registerReceiver(albumReceiver, intfilter);
		
		verifyPlayButton = (Button) findViewById(R.id.play1);
		verifyPlayButton.setOnClickListener(clickListener);
		verifyTimeText = (TextView) findViewById(R.id.record_time1);
		verifyRerecordButton = (Button) findViewById(R.id.img_retaped_record1);
		verifyRerecordButton.setOnClickListener(clickListener);
		verifyRecordButton = (Button) findViewById(R.id.reord1);
		verifyRecordButton.setOnClickListener(clickListener);
		verifyNoRecordText = (TextView) findViewById(R.id.tx_noreord1);
		verifySeekBar = (SeekBar) findViewById(R.id.play_voice_recorder_pbar1);
		verifyAvatarImage = (ImageView) findViewById(R.id.layout_pic_authenticationInfo);
		verifyAvatarLayout = (RelativeLayout)findViewById(R.id.layout_pic_authenticationInfo_box);
		verifyAvatarLayout.setOnClickListener(clickListener);
		submitButton = (Button)findViewById(R.id.btn_sub);
		submitButton.setOnClickListener(clickListener);
		
		// FetchAnchorInfoTask's outcome reaches onResult under taskAnchorInfo, where the avatar
		// and the verification slots are refreshed.
		new FetchAnchorInfoTask(this).execute(new Void[0]);
		adWebView = (WebView) findViewById(R.id.message_tv); 
		// The ad is shown first from the cached prefs entry. When AdLoadTask finishes, onResult
		// calls showAd again.
		showAd();
		new AdLoadTask(this).execute(new String[] { "5" });
		authTitleText = (TextView) findViewById(R.id.layout_authenticationInfo_title);
		voiceAuthTitleText = (TextView) findViewById(R.id.layout_voic_authenticationInfo_title1);
		authTitleText.setText(Html.fromHtml("以下认证通过后：<font color='#ff931f'>才能接单</font>"));
		voiceAuthTitleText.setText(Html.fromHtml("请点击下面录音按钮照着朗读<font color='#ff931f'>“无聊就来聊吧”</font>这段话"));
        // The same two preferences gate the submit checks, so the sections hidden here are exactly
        // the ones submit does not require.
        if(UserPrefs.getString("media_verify_enable", "").equals("0") && UserPrefs.getString("avatar_verify_enable", "").equals("0")){
        	findViewById(R.id.layout_authenticationInfo_title).setVisibility(View.GONE);
        }
        if(UserPrefs.getString("media_verify_enable", "").equals("0")){
        	findViewById(R.id.layout_voic_authenticationInfo_title).setVisibility(View.GONE);
        	findViewById(R.id.layout_voic_authenticationInfo_title1).setVisibility(View.GONE);
        	findViewById(R.id.voice_layout1).setVisibility(View.GONE);
        }
        if(UserPrefs.getString("avatar_verify_enable", "").equals("0")){
        	findViewById(R.id.layout_pic_authenticationInfo_title).setVisibility(View.GONE);
        	findViewById(R.id.layout_pic_authenticationInfo_content).setVisibility(View.GONE);
        	findViewById(R.id.layout_pic_authenticationInfo_box).setVisibility(View.GONE);
        }
        
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showAd() {
		ResponseParser apiResolver = new ResponseParser();
		AdInfo info = apiResolver.parseAdInfo(UserPrefs.getString("ApplyForAnchorActivity", ""));
		if(info!=null && !StringUtil2.isEmpty(info.getUrl())){
			adWebView.setVisibility(View.VISIBLE);
			adWebView.getSettings().setJavaScriptEnabled(true);
			adWebView.loadUrl(info.getUrl());
			adWebView.setBackgroundColor(0);
			adWebView.getBackground().setAlpha(0);
			adWebView.setVisibility(View.VISIBLE);
			adWebView.setWebViewClient(new WebViewClient() {   
                
	               @Override   
	               public boolean shouldOverrideUrlLoading(WebView view, String urlStr) { 
	            	   // Returning false lets the WebView load http and https links itself; other
	            	   // schemes go to UrlRouter, whose return value decides whether the WebView
	            	   // loads them.
	            	   if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
	            		   return false;
	            	   }else {
	            		   return UrlRouter.handleUrl(urlStr, ApplyForAnchorActivity.this);
	            	   }
	               }   
	            });  
		}else{
			adWebView.setVisibility(View.GONE);
		}
		
	}
    /**
     * Registered in onCreate and unregistered in onDestroy; it opens the avatar picker without
     * resetting avatarTarget, so the last target set by a click applies.
     */
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {  
         
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	String action = intent.getAction();
        	if (action.equals("com.dalleno.intent.action.OPEN_ALBLUM_ON_MYINFO")) {
        		showAvatarPicker();
        	}
        }  
          
    };  

    /**
     * Any playback is stopped first through message 123, which resets the controls of the current
     * playTarget.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isPlaying){
				sendStopPlay();
				isPlaying = false;
			}
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_right:
				// The checks read the displayed labels, so a field still showing the placeholder
				// text blocks the save.
				if (nicknameText.getText().equals("未填写")) {
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"昵称不能为空", Toast.LENGTH_SHORT);
				}

				else if (birthdayText.getText().equals("未填写")) {
					CustomToast.showToast(ApplyForAnchorActivity.this, null,
							"生日不能为空", Toast.LENGTH_SHORT);
				} else {
					// Only an edited profile is sent; the outcome comes back through
					// userEventListener and uiHandler, where success closes the screen.
					if (infoChanged) {
						if (NetworkState.isNetworkReady()) {
							if (user != null) {
								if(NetworkState.isNetworkReady()){
									showLoading(true, true);
									EventAgent eventAgent = new EventAgent();
									eventAgent.setEvent(new Event(UPDATEUSER));
									eventAgent.setListener(userEventListener);
									eventAgent.start();
								}else{
									CustomToast.showToast(ApplyForAnchorActivity.this, null,
											"网络异常，请检查网络", Toast.LENGTH_LONG);
								}
							}

						} else {
							CustomToast.showToast(ApplyForAnchorActivity.this, null,
									"网络异常，请稍后再试", Toast.LENGTH_SHORT);
						}

					} else {
						finish();
					}
				}
				break;
			}
		}
	};

	/**
	 * 停止签名语音播放
	 */
	private void sendStopPlay() {
		// Message 123 makes uiHandler stop the player and reset the controls of the current
		// playTarget.
		Message message = new Message();
		message.what = 123;
		uiHandler.sendMessage(message);
	}

	/**
	 * 停止认证语音播放
	 */
	private void sendStopVerifyPlay() {
		// Message 1231 makes uiHandler stop the player and reset the verification controls.
		Message message = new Message();
		message.what = 1231;
		uiHandler.sendMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(user==null){
			ToastUtil.cancel();
			ToastUtil.show("网络异常，请检查网络");
			return;
		}
		if (resultCode == 1) {
			infoChanged = true;
			nickName = data.getStringExtra("nickName");
			nicknameText.setText(nickName);
			user.setNickname(nickName);
		} else if (resultCode == 2) {
			infoChanged = true;
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			locationText.setText(province + " " + city);
			user.setProvince(province);
			user.setCity(city);
		} else if (resultCode == 3) {
			infoChanged = true;
			signature = data.getStringExtra("signature");
			signatureText.setText(signature);
			user.setSigntext(signature);

		}else if (resultCode == 4) {
			infoChanged = true;
			String job = data.getStringExtra("job");
			user.setJob(job);
			if(!ConstellationUtil2.isBlank(job)){
				jobText.setText(job);
				showJob();
			}else{
				jobIcon.setVisibility(View.GONE);
				jobText.setText("未填写");
			}
		}else if (resultCode == 5) {
			infoChanged = true;
			String interest = data.getStringExtra("interest");
			user.setHobby(interest);
			if(!ConstellationUtil2.isBlank(interest)){
				interestText.setText(interest);
			}else{
				interestText.setText("未填写");
			}
		} else {
			// 拍摄、相册取消时返回0
			if (resultCode == 0) {
				return;
			}
			// 拍摄
			if (requestCode == 1) {
				try {
					// The photo was written to cameraPath by the camera, so its file is cropped.
					startCrop(Uri.fromFile(new File(cameraPath)));
				} catch (Exception e) {
				}
			}

			// 裁剪
			else if (requestCode == 3) {
				if (data != null) {
					try {
						Uri uri = Uri.fromFile(new File(cropPath));
						if (uri == null) {
							return;
						}
						// The loading dialog is closed by uiHandler case 4 or 3 for slot 1, and by
						// onResult's taskVerifyAvatar branch for slot 2.
						showLoading(true, true);
						if(avatarTarget==1){
							// Decoded at a size limit of 500 dp in pixels before uploading; the
							// bitmap is shown only once the upload reports success.
							headBitmap = BitmapUtil.decodeUri(ApplyForAnchorActivity.this, uri, DensityUtil
									.dip2px(ApplyForAnchorActivity.this, 500.0F));
							EventAgent headerDAgent = new EventAgent();
							headerDAgent.setEvent(new Event(cropPath));
							headerDAgent.setListeners(avatarUploadListener, avatarUploadListener);
							headerDAgent.start();
						}else{
							verifyAvatarBitmap = BitmapUtil.decodeUri(ApplyForAnchorActivity.this, uri, DensityUtil
									.dip2px(ApplyForAnchorActivity.this, 500.0F));
							new UploadAvatarTask(this).execute(new String[] { cropPath });
						}
						
					} catch (Exception e) {
					}
				}

			} else if (requestCode == 2) {
				if (data != null) {
					try {
						// The gallery's chosen image URI goes straight to the cropper.
						startCrop(data.getData());
					} catch (Exception e) {
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			Date currDate = new Date();
			int currYear = currDate.getYear() - 16; // 最小年龄为16岁
			int currMonth = currDate.getMonth();
			int currDay = currDate.getDate();

			DatePickerDialog datePickerDialog = new DatePickerDialog(
					ApplyForAnchorActivity.this,
					dateSetListener,
					StringUtil2.isEmpty(birthdayParts[0]) ? 0 : Integer
							.parseInt(birthdayParts[0]),
					(StringUtil2.isEmpty(birthdayParts[1]) ? 0 : Integer
							.parseInt(birthdayParts[1])) - 1,
							StringUtil2.isEmpty(birthdayParts[2]) ? 0 : Integer
							.parseInt(birthdayParts[2]));
			DatePicker dp = datePickerDialog.getDatePicker();
			Date date = new Date(currYear, currMonth, currDay);
			dp.setMaxDate(date.getTime());
			datePickerDialog.setCanceledOnTouchOutside(false);
			return datePickerDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		if (taskID == taskVerifyAvatar) {
			String avatar = (String)data.get("avatar");
			// A non-empty avatar URL counts as success; then the decoded crop bitmap is shown.
			if (!StringUtil2.isEmpty(avatar)) {
				verifyAvatarUrl = avatar;
				dismissLoading();
				if (verifyAvatarBitmap != null) {
					verifyAvatarImage.setImageBitmap(verifyAvatarBitmap);
				}
			} else {
				dismissLoading();
				ToastUtil.cancel();
				ToastUtil.show("上传失败,请重试");
			}
		}else if(taskID == taskAnchorInfo){
			AnchorInfo anchorInfo = (AnchorInfo)data.get("anchorInfo");
			if (anchorInfo != null) {
				// Status "0" clears the avatar so submit demands a new one.
				if(anchorInfo.avatar_status.equals("0")){
					avatarUrl = "";
					headImage.setImageBitmap(null);
					headImage.setBackgroundResource((R.drawable.ms_common_def_header));
				}
				// A verification clip counts only when present and its status is not "0"; the
				// stored URL then becomes what play1 plays.
				if(!StringUtil2.isBlank(anchorInfo.verify_media) && !anchorInfo.verify_media_status.equals("0")){
					verifyMediaUrl = anchorInfo.verify_media;
					verifyPlayButton.setVisibility(View.VISIBLE);
					verifyRerecordButton.setVisibility(View.VISIBLE);
					verifyTimeText.setVisibility(View.VISIBLE);
					// The time label is filled from the signature's length, not from a
					// verification length.
					if(!StringUtil2.isBlank(user.getSignsoundtime())){
						verifyTimeText.setText(StreamUtils.formatTime(Integer.parseInt(user.getSignsoundtime())));
					}else{
						verifyTimeText.setText("");
					}
					verifyRecordButton.setVisibility(View.GONE);
					verifyNoRecordText.setVisibility(View.GONE);
				}
				if(!StringUtil2.isBlank(anchorInfo.verify_avatar)&& !anchorInfo.verify_avatar_status.equals("0")){
					verifyAvatarUrl=anchorInfo.verify_avatar;
					DisplayImageOptions Header2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(verifyAvatarUrl, verifyAvatarImage, Header2);
				}
			}
		}
		if(taskID == taskLoadAd){
			showAd();
		}else if(taskID == taskSubmitVerify){
			dismissLoading();
			boolean result = (Boolean)data.get("result");
			if(result){
				Toast.makeText(this,"提交成功,请等待审核",Toast.LENGTH_LONG).show();
				// After acceptance, "3" is stored as the avatar_verify value in preferences and on
				// the global user, and a broadcast lets other screens refresh before this one
				// closes.
				UserPrefs.saveString("avatar_verify", "3");
				ApplicationBase.userInfo.setAvatar_verify("3");
				new UserManager();
				UserManager.saveUser(user);
				Intent intent = new Intent("UPDATE_MORE_SET_ANCHOR_ENTER");
				sendBroadcast(intent);
				finish();
			}else{
				Toast.makeText(this, "提交审核失败", Toast.LENGTH_LONG).show();
			}
		}
	}
    
	/**
	 * Static, so it reads the static recordTarget at the moment it runs. It returns the parsed
	 * JSON on HTTP 200 with success, otherwise null.
	 */
	private static final class VoiceVerifyTask extends CallbackAsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			return requestVoiceVerify((String[]) params);
		}

		private static JSONObject requestVoiceVerify(String... params) {
			HttpHelper.HttpResult result = null;
			// Slot 1 sends path and seconds through uploadMedia; slot 2 posts the path under
			// "mediaurl".
			if (recordTarget == 1) {
				result = ApiRequests.uploadMedia(params[0], params[1]);
			}
			if(recordTarget == 2){
				 String voiceUrl = params[0];
				 HttpHelper httpHelper = new HttpHelper();
				 HttpHelper.PostParams postParams = new HttpHelper.PostParams(
							new HttpHelper.PostParam("mediaurl", voiceUrl, true));
					postParams.hasFile = true;
				 result = httpHelper.post("http://user.anchorapp.example/media_verify.php", postParams);
				 
			}
			
			if (result.success && result.statusCode == 200) {
				try {
					AppLogs.warnWithTag("verifylog", "上传语音认证返回结果:"
							+ result.content);
					return new JSONObject(result.content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

	}

	/**
	 * 上传录音文件
	 */
	private void uploadRecord(String path, String seconds) {
		VoiceVerifyTask task = new VoiceVerifyTask();
		task.setCallback(new CallbackAsyncTask.Callback2() {
			@Override
			public void onPostExecute(Object result) {
				dismissLoading();
				JSONObject json = (JSONObject) result;
				if (json != null && JsonParser.getInt(json, "errno", -1) == 0) {
					dismissRecordDialog();
					if (recordTarget == 1) {
						user.setSignsound(JsonParser.getString(json, "signsound"));
						user.setSignsoundtime(String.valueOf(recordSeconds));
						recordHandler.sendEmptyMessage(20);
					} else {
						// The verification slot keeps the local recording path rather than a
						// returned URL.
						verifyMediaUrl = recordPath;
						recordHandler.sendEmptyMessage(200);
					}
				} else {
					recordHandler.sendEmptyMessage(21);
				}
			}
		});
		// The loading dialog stays up until the upload answers.
		showLoading(true, true);
		task.execute(new String[] { path, seconds });
	}

	/**
	 * 停止播放
	 */
	public final void stopPlaying() {
		// Also stops proximity listening and switches speaker use off, so the next playback sets
		// routing again.
		audioPlayer.stop();
		AudioPlayer.setUseSpeaker(false);
		ProximityWakeLockManager.getInstance().stopListening();
		unregisterHeadsetReceiver();
	}

	/***
	 * 
	 * 功能描述: 录音、播放回调处理
	 * 
	 */
	AudioPlayer.AudioPlayListener recordListener = new AudioPlayer.AudioPlayListener() {
		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord audioRecord, boolean success) {
			lastRecord = audioRecord;
			if (success) {
				long time = recordDuration;
				// Clips of 1000 ms or less are rejected with a toast and never reach the review
				// state; 1200 ms passes.
				if (time > 1000L) {
					Object[] obj = new Object[] {
							lastRecord.getPath(), time };
					recordHandler.sendMessage(recordHandler.obtainMessage(
							12, obj));
					recordHandler.sendMessage(recordHandler.obtainMessage(
							14,"LOADING"));
				} else {
					Message msg = new Message();
					msg.what = 8;
					msg.obj = ResourceUtil.getStringSafe(
							R.string.chating_recording_text1);
					recordHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = ResourceUtil.getStringSafe(
						R.string.chating_recording_text2);
				recordHandler.sendMessage(msg);
			}
		}

		@Override
		public void onRecordProgress(long timer, float amplitude) {
			if (recordTimeText != null) {
				// The limit is 60 seconds, or 180 when the global user's vip level is not "0"; the
				// check is an equality on whole seconds, so 60500 ms gives 60 and ends the
				// recording.
				long mTime = 60;
				if(!ApplicationBase.userInfo.getVip_level().equals("0")){
					mTime = 180;
				}
				recordDuration = timer;
				long time = recordDuration / 1000;
				recordHandler.sendMessage(recordHandler.obtainMessage(6, StreamUtils.formatTime(time)));
				// 启动录音动画
				if (time==1) {
					recordHandler.sendMessage(recordHandler.obtainMessage(
							13, true));
				}else if(time == mTime){
					recordHandler.sendMessage(recordHandler.obtainMessage(
							16, false));
				}
			}
		}

		@Override
		public void onPlayProgress(long timer, float amplitude) {
			
		}

		@Override
		public void onPlayStateChanged(int state) {
			if (state == -1 || state == 2) {
				Message onPlayCompletedMsg = new Message();
				onPlayCompletedMsg.what = 25;
				onPlayCompletedMsg.arg1 = state;
				recordHandler.sendMessage(onPlayCompletedMsg);
			} else if (state == 1) {
				isPlaying = true;
				recordHandler.sendEmptyMessage(26);
			}
		}

	};

	/**
	 * 按下、松开录音按钮
	 */
	final void onRecordPress(boolean isPressed) {
		// Recording needs mounted external storage; any playback and any earlier recording are
		// stopped before a new one starts.
		if (isPressed) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 再判断有卡的情况
				recordHandler.sendMessage(recordHandler.obtainMessage(
						14, "LOADING"));
				pressRecordButton.setText(ResourceUtil
						.getStringSafe(R.string.chating_recording_text4));
				if (audioPlayer != null && isPlaying) {
					stopPlaying();
					isPlaying = false;
					sendStopRecord();
				}
				recordHandler.sendEmptyMessage(26);
				if (audioPlayer != null) {
					audioPlayer.stopRecord();
				}
				sendStopRecord();
				if (audioPlayer != null) {
					audioPlayer.startRecord();
				}
			} else {
				Toast.makeText(
						this,
						ResourceUtil
								.getStringSafe(R.string.chating_media_error_nocard),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// On release the recorder stops; the finished clip then arrives through
			// onRecordFinished.
			pressRecordButton.setText(ResourceUtil
					.getStringSafe(R.string.chating_recording_text5));
			if (audioPlayer != null) {
				audioPlayer.stopRecord();
			}
			recordHandler.sendMessage(recordHandler.obtainMessage(13,
					false));
			
		}

	}

	private void sendStopRecord() {
		recordHandler.sendEmptyMessage(10);
	}

	/**
	 * 启动录音动画
	 */
	private void startRecordAnimation() {
		// recordingView's background must be an AnimationDrawable for the cast to hold.
		if (recordingView != null) {
			if (recordingAnimation == null) {
				recordingAnimation = (AnimationDrawable) recordingView
						.getBackground();
			}
			recordingAnimation.start();
		}
	}

	/**
	 * 停止录音动画
	 */
	private void stopRecordAnimation() {
		// Also clears isPlaying and resets the preview icon, so callers need not do that
		// themselves.
		if (recordingAnimation != null) {
			recordingAnimation.stop();
		}
		isPlaying = false;
		playRecordView.setBackgroundResource(R.drawable.ms_recording_play_icon);
	}

	/**
	 * 播放录音文件
	 */
	public final void playRecording(String path) {
		// Plays the dialog's local recording with the current speaker setting, then starts
		// proximity and headset handling so routing follows the ear and the headset during
		// playback.
		showFirstPlayTip();
		AudioPlayer.setUseSpeaker(speakerEnabled);
		audioPlayer.play(path);
		ProximityWakeLockManager.getInstance().startListening();
          registerHeadsetReceiver();
	}
	
	private void showRecordDialog() {
		// The dialog and its view fields are built once and reused until close or a successful
		// upload sets recordDialog to null.
		if (recordDialog == null) {
			recordingAnimation = null;
			recordDialog = new Dialog(ApplyForAnchorActivity.this, R.style.mydialog);
			recordDialog.setCanceledOnTouchOutside(false);
			recordDialog.setContentView(R.layout.custon_record);
			pressRecordButton = (Button) recordDialog.findViewById(R.id.recordButton);
			recordTimeText = (TextView) recordDialog.findViewById(R.id.redio_time_text);
			closeRecordView = (ImageView) recordDialog.findViewById(R.id.close_recod);
			recordingView = (ImageView) recordDialog.findViewById(R.id.recording_view);
			saveRecordLayout = (LinearLayout) recordDialog
					.findViewById(R.id.layout_save_sound_recording);
			playRecordView = (ImageView) recordDialog.findViewById(R.id.img_play);
			dialogRightButton = (Button) recordDialog.findViewById(R.id.rightButton);
			dialogLeftButton = (Button) recordDialog.findViewById(R.id.leftButton);
			playRecordView.setOnClickListener(clickListener);
			pressRecordButton.setOnTouchListener(recordTouchListener);
			closeRecordView.setOnClickListener(clickListener);
			dialogRightButton.setOnClickListener(clickListener);
			dialogLeftButton.setOnClickListener(clickListener);
			recordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The keep-screen-on flag added at each show is cleared only when the dialog
					// is cancelled.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
		recordDialog.show();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 关闭录音对话框
	 */
	private void dismissRecordDialog() {
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.cancel();
			recordDialog = null;
		}
	}

	/**
	 * 选择头像来源
	 */
	private void showAvatarPicker() {
		// Fresh temp paths each time, and the crop file exists before the cropper is asked to
		// write into it.
		cameraPath = MediaManager.getTempJpgPath();
		cropPath = MediaManager.getTempJpgPath();
		FileUtil.createFile(cropPath);
		ListDialog listDialog = new ListDialog(ApplyForAnchorActivity.this);
		List<DialogItem> infos = new ArrayList<DialogItem>();
		infos.add(new DialogItem(1, "本地图片"));
		// The camera item is left out when ApplicationBase.isXiaomi is set.
		if (!ApplicationBase.isXiaomi) {
			infos.add(new DialogItem(2, "手机拍摄"));
		}
		listDialog.setMenuItems(infos);
		listDialog.setTitle("上传头像");
		listDialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {

			@Override
			public void onMenuClick(int menuId, ListDialog thisDialog) {
				switch (menuId) {
				case 1:
					pickImage();
					break;
				case 2:
					openCamera();
					break;
				}
			}
		});
		listDialog.show();
	}

	/**
	 * 拍照
	 */
	private void openCamera() {
		// Request code 1; the photo is written to cameraPath and no data is read back.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, 1);
	}

	/**
	 * 从相册选择
	 */
	private void pickImage() {
		// Request code 2; the chooser returns the picked image URI in data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent,
				getResources().getString(R.string.public_user_head_set_photo)), 2);
	}
    
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Hold-to-record: press starts recording, lifting ends it; returning true consumes
			// every touch event on the button.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressRecordButton.setBackgroundResource(R.drawable.rerecord_right_bottom_pre_bg);
				onRecordPress(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				onRecordPress(false);
				pressRecordButton.setBackgroundResource(R.drawable.rerecord_right_bottom_nor_bg);
			}
			return true;
		}
	};

	/**
	 * 耳机插入状态
	 * 
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 0 restores the chosen routing and state 1 turns the speaker off; an intent
			// without the "state" extra changes nothing.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					headsetOn = false;
					AudioPlayer.setUseSpeaker(speakerEnabled);
				} else if (intent.getIntExtra("state", 0) == 1) {
					headsetOn = true;
					AudioPlayer.setUseSpeaker(false);
				}
			}
		}
	}

}
