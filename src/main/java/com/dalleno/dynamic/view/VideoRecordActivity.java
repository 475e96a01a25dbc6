/*
 * Records up to one minute of MP4 video with sound from the camera shown in a Preview, then hands
 * the file to PubVideoBlogActivity. onResume opens the default camera and onPause releases it. The
 * record button toggles between starting a MediaRecorder bound to the unlocked camera and stopping
 * it through stopRecording followed by openPublish. A Handler-posted timerTask advances an
 * on-screen minute and second counter each second, and at 60 seconds it stops the recording and
 * opens the publish screen itself. The recording flag, camera and recorder are shared by all of
 * these paths, and stopRecording clears the flag, the recorder and the counter display.
 */
package com.dalleno.dynamic.view;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.activity.ActivityVideoForbidHelp;
import com.dalleno.control.crop.BaseActivity;
import com.dalleno.dynamic.widget.Preview;

import java.io.File;

/**  
 *	录制视频  
 *  
 */
@SuppressWarnings("deprecation")
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener{
	private Preview preview;
	private Camera camera;
	private Button recordButton,switchCameraButton,cancelButton;
	private MediaRecorder recorder;
	/**
	 * True only between a successful recorder.start() and stopRecording; the cancel, back, pause
	 * and record paths all check it before stopping.
	 */
	private boolean recording = false;
	private int cameraCount;
	/**
	 * currentCameraId cycles through 0 to cameraCount-1 when the camera is switched.
	 */
	private int backCameraId,currentCameraId;//记录后面的摄像头id,记录当前的摄像头id
	private String outputPath;
	private Handler handler = new Handler();
	/**
	 * Selects the orientation hint and is passed to the publish screen.
	 */
	private String cameraFacingKey = "0";//0是后，1是前
	//时间
	private TextView secondPrefix,secondText,minutePrefix,minuteText;
	private Runnable timerTask = new Runnable() {     
	    @Override     
	    public void run() {  
	    	// The counts are parsed back from the displayed text, so the TextViews are the timer's
	    	// only state.
	    	int seconds = Integer.parseInt(secondText.getText().toString());
	    	int minutes = Integer.parseInt(minuteText.getText().toString());
	    	seconds ++;
	    	Log.d("tester", "second: "+seconds);
	    	if(seconds<10){
	    		secondText.setText(String.valueOf(seconds));
	    	} else if(seconds>=10 && seconds<60){
	    		// From 10 seconds on, the second-prefix view is hidden and only the value shows.
	    		secondPrefix.setVisibility(View.GONE);
	    		secondText.setText(String.valueOf(seconds));
	    	} else if(seconds>=60){
	    		// Example: secondText "59" becomes 60, so the seconds reset to "0" with the prefix
	    		// shown, and minuteText goes from "0" to "1".
	    		secondPrefix.setVisibility(View.VISIBLE);
	    		secondText.setText("0");
	    		minuteText.setText(String.valueOf(minutes+1));
	    		// While recording, reaching a minute ends the session and returns without
	    		// reposting, so the timer halts.
	    		if( recording){//达到1分钟自动跳到下一界面
	    			stopRecording( camera);
	    			openPublish();
	    			return;
	    		}
	    	}
	    	// Each tick reposts itself one second later; removeCallbacks in stopRecording cancels
	    	// the pending tick.
	    	handler.postDelayed(this, 1000);    
	    }  
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		minutePrefix = (TextView)findViewById(R.id.timestamp_minute_prefix);
		minuteText= (TextView)findViewById(R.id.timestamp_minute_text);
		secondPrefix = (TextView)findViewById(R.id.timestamp_second_prefix);
		secondText = (TextView)findViewById(R.id.timestamp_second_text);
		
		switchCameraButton = (Button)findViewById(R.id.switch_camera);
		cancelButton = (Button)findViewById(R.id.cancel_camera);
		cancelButton.setOnClickListener(this);
		
		preview = (Preview)findViewById(R.id.camera_preview);
		recordButton = (Button) findViewById(R.id.record_shutter);
		recordButton.setOnClickListener(this);
		
		// This listener replaces the activity itself as the cancel handler, so cancel stops any
		// recording and closes without publishing.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if( recording){
					stopRecording( camera);
				}
				finish();
			}
		});
		
		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Example: with 2 cameras and currentCameraId 0, the next id is (0+1)%2 = 1, and
				// from 1 it wraps back to 0.
				if(Camera.getNumberOfCameras()>1){
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					camera = Camera.open((currentCameraId+1)%cameraCount);
					currentCameraId = (currentCameraId+1)%cameraCount;
					preview.switchCamera( camera);
					camera.startPreview();
					// The facing key is flipped on each switch rather than read from CameraInfo.
					if( cameraFacingKey .equals("0")){
						cameraFacingKey = "1";
					} else{
						cameraFacingKey = "0";
					}
				} else {
					Toast.makeText(VideoRecordActivity.this, "您只有一个摄像头", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Keeps the first back-facing id, which onResume copies into currentCameraId after
		// Camera.open() opens the first back-facing camera.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
				cameraFacingKey = "0";
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK){
			// Back stops an active recording and closes without publishing; returning true
			// consumes the key.
			if( recording){
				stopRecording( camera);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		try{
			// If opening the camera throws, the help screen opens instead and this screen closes.
			camera = Camera.open();
			preview.setCamera(camera);
			// The back camera is what was just opened, because onPause released whichever camera
			// was in use.
			currentCameraId = backCameraId;
			cameraFacingKey = "0";
		} catch( Exception e){
			startActivity(new Intent( this, ActivityVideoForbidHelp.class));
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing mid-recording stops it without publishing and restores the switch button that
		// recording hid.
		if( recording){
			stopRecording( camera);
			switchCameraButton.setVisibility(View.VISIBLE);
		}
		if (camera != null) {
			// The preview callback and the Preview's camera reference are cleared before release.
			camera.setPreviewCallback(null);
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The same button starts recording or, when one is running, stops it and opens the publish
		// screen.
		if( recording){
			stopRecording( camera);
			openPublish();
		} else {
			/*获取相机硬件对象*/
			Camera android_camera = camera;
			/*初始化录像对象*/
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			/* 与相机进行绑定  */
			android_camera.unlock();
			// The camera is unlocked just above so MediaRecorder can take it; stopRecording locks
			// it back.
			recorder.setCamera(android_camera);
			// Front recordings get a 270-degree hint and back ones 90, so players show the
			// portrait image upright.
			if( "1".equals(cameraFacingKey)){
				recorder.setOrientationHint(270);
			} else{
				recorder.setOrientationHint(90);
			}
			/* 指定从哪里录制音频和视频   */
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs this order: sources first, then output format, then encoders,
			// limits, display and file, then prepare().
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			/* 设置输出格式 */
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			/* 设置录制的音频编码方式 */
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			/* 设置录制的视频编码方式 */
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			/* 设置录像时长 */
			recorder.setMaxDuration(60000);
			/* 指定SurfaceView作为预览画面载体 */
			recorder.setPreviewDisplay(preview.getHolder().getSurface());
			/* 指定录制文件存放位置 */
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "VideoRecorder");
			if( !dir.exists()){
				dir.mkdirs();
			}
			// Each recording gets a new file named VID_ plus the current milliseconds, so a
			// repeated recording does not overwrite an earlier one.
			outputPath = dir.getPath() + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
			recorder.setOutputFile(outputPath);
			
			
			// Switching is hidden while the recorder holds the current camera.
			switchCameraButton.setVisibility(View.GONE);

			/* 准备，开始录制  */
			if (recorder != null) {
				try {
					recorder.setOnErrorListener(null);
				    recorder.setOnInfoListener(null);
					recorder.prepare();
					recorder.start();
				} catch (Exception e) {
					// On a prepare or start failure, the recorder is released, the camera is
					// locked again and the switch button comes back, so another attempt can start
					// cleanly.
					recording = false;
					Log.e("tester", e.getMessage());
					recorder.release();
					recorder = null;
					android_camera.lock();
					switchCameraButton.setVisibility(View.VISIBLE);
					return;
				}
			}
			recordButton.setBackgroundResource(R.drawable.btn_record_stop);
			recording = true;
			// The first timer tick comes one second after recording starts.
			handler.postDelayed(timerTask, 1000);
		}
	
	}
	
	//打开发布说说页
	private void openPublish(){
		Intent intent = new Intent( VideoRecordActivity.this, PubVideoBlogActivity.class);
		intent.putExtra("path", outputPath);
		intent.putExtra("camera", cameraFacingKey);
		startActivity(intent);
		// The recorder is already stopped when this runs, so the file at outputPath is complete
		// when passed on.
		finish();
	}
	
	// 结束录制
	private void stopRecording( Camera mCamera){
		if( mCamera != null){
			// Takes the camera back from the recorder before the recorder is stopped and released.
			mCamera.lock(); 
		}
		if( recorder != null){
            recorder.setOnErrorListener(null);  
            recorder.setOnInfoListener(null);  
            recorder.setPreviewDisplay(null);  
            try {
                // stop() throws a RuntimeException when no valid data was recorded, such as right
                // after start; it is logged and release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("tester", "stop failed", e);
            }
            recorder.release();  
            recorder = null;  
		}
		// The flag is cleared even without a recorder, and the display resets to zero minutes and
		// zero seconds with both prefixes shown.
		recording = false;
		handler.removeCallbacks(timerTask);
		minutePrefix.setVisibility(View.VISIBLE);
		minuteText.setText("0");
		secondPrefix.setVisibility(View.VISIBLE);
		secondText.setText("0");
	}
}
