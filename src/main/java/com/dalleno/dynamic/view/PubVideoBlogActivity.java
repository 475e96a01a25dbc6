/*
 * Lets the user preview a just-recorded video and publish it with a required description. The file
 * path and camera facing come from the "path" and "camera" extras, which VideoRecordActivity's
 * openPublish sets. Tapping the play button plays the file once and hides the button until
 * playback completes. The right button shows a loading dialog and starts a PublishBlogTask with
 * this activity as its ResultCallback. onResult handles type 1 by dismissing the dialog, then
 * either shows a failure toast or closes the screen and notifies listeners.
 */
package com.dalleno.dynamic.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.crop.BaseActivity;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.dynamic.blog2.PublishBlogTask;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dorrerel.tools.StringUtil;

import java.util.Map;

//录制完长按说说结束的界面，用于播放,发布视频
public class PubVideoBlogActivity extends BaseActivity implements ResultCallback{
	private RelativeLayout videoPlayBox;
	VideoView videoView;
	ImageView playButton;
	private Button leftButton,rightButton;
	
	private EditText descriptionEdit;//描述
	private ProgressDialog loadingDialog;
	
	/**
	 * Both stay "" until onCreate reads the extras; cameraFacing is "0" for the back camera and
	 * "1" for the front, as VideoRecordActivity sets it.
	 */
	private String videoPath = "",cameraFacing="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub_video_blog);
		videoPlayBox = (RelativeLayout)findViewById(R.id.video_play_box);
		videoView = (VideoView)findViewById(R.id.video_play);
		playButton = (ImageView)findViewById(R.id.video_play_button);
		
		rightButton = (Button)findViewById(R.id.rightButton);
		leftButton = (Button)findViewById(R.id.leftButton);
		descriptionEdit = (EditText)findViewById(R.id.video_descripe);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	     
		rightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String des = descriptionEdit.getText().toString().trim();
				// An empty or whitespace-only description gets only a toast, so no dialog opens
				// and no task starts.
				if (!des.equals("")) {
					loadingDialog = new ProgressDialog(PubVideoBlogActivity.this);
					loadingDialog.show();
					PublishBlogTask task = new PublishBlogTask(PubVideoBlogActivity.this);
					// Task arguments are, in order: the video path, the trimmed description and
					// the camera facing key.
					task.execute(new String[]{videoPath,descriptionEdit.getText().toString().trim(),cameraFacing});
				} else {
					Toast.makeText(PubVideoBlogActivity.this, "请填写描述信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Intent intent = getIntent();
		// Declared final so the play-button listener below can capture it.
		final String path = intent.getStringExtra("path");
		cameraFacing = intent.getStringExtra("camera");
		// Without a path, the preview box keeps its layout visibility and the play button gets no
		// listener.
		if( !StringUtil.stringEmpty(path)){
			AppLogs.debug("tester", "录制的路径:"+path);
			videoPath = path;
			videoPlayBox.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					playButton.setVisibility(View.GONE);
					if( path == ""){
						return;
					}
					videoView.setVideoURI(Uri.parse(path));
					MediaController mediaController =  new MediaController(PubVideoBlogActivity.this);  
					// The controller is attached but kept invisible, so playback shows no control
					// bar.
					mediaController.setVisibility(View.INVISIBLE);
					videoView.setMediaController(mediaController);
					videoView.requestFocus();
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// Brings the play button back after the video ends, so the clip can be
							// replayed.
							playButton.setVisibility(View.VISIBLE);
						}
					});
					videoView.start();
				}
			});
		}
	}

	@Override
	public void onResult(int type, Map<String, Object> map) {
		switch (type) {
			case 1://发布说说结果
				// The dialog exists only if publishing was started, so it is checked for null
				// before dismissing.
				if(loadingDialog!= null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// The map must carry a Boolean under "result"; false means the upload failed and
				// the screen stays open for another try.
				boolean result = (Boolean) map.get("result");
				if(!result){
					Toast.makeText(PubVideoBlogActivity.this, "上传失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
				else{
					// On success this screen closes, a broadcast reports the sent blog, and an
					// open MyInfoActivity reloads its drafts and its server blogs.
					finish();
					Intent intent = new Intent("com.dalleno.sendblog.success.action2");
					ApplicationBase.instance.sendBroadcast(intent);
					if(MyInfoActivity.instance!= null){
						MyInfoActivity.instance.loadDraftBlogs();
						MyInfoActivity.instance.loadServerBlogs();
					}
					
				}
				break;
		}
	}
}
