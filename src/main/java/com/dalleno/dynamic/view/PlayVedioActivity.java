/*
 * Plays a video from the URL in the launching intent's "url" extra and shows a loading spinner
 * until the player is ready. Three MediaPlayer listeners drive the flow: prepared starts playback
 * and hides the spinner, completion rewinds and stops, and error shows a toast and closes the
 * screen. The public isPlaying flag becomes true only on prepare, and the other paths clear it.
 * onDestroy reads it to decide whether playback still has to be stopped.
 */
package com.dalleno.dynamic.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.dynamic.widget.MyVideoView;
import com.dalleno.view.BaseActivity;

/**  
 *  播放视频类
 *  
 */
public class PlayVedioActivity extends BaseActivity {

	private MyVideoView videoView ;
	private ProgressBar progressBar;
	private String videoUrl = "";
	/**
	 * Set true in onPrepared and false on completion, error or destroy.
	 */
	public  boolean isPlaying = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		
		videoView = (MyVideoView)findViewById(R.id.video_view);
		progressBar = (ProgressBar)findViewById(R.id.video_play_load_progress);
		
		videoUrl = getIntent().getStringExtra("url");
		// Loading begins here, and the spinner made visible below stays until onPrepared or one of
		// the failure or completion paths hides it.
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus(); 
		
		progressBar.setVisibility(View.VISIBLE);
		//播放完毕
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				if( videoView!=null){
					progressBar.setVisibility(View.GONE);
					// Rewinding before stopPlayback leaves the view at the first frame.
					videoView.seekTo(0);
					videoView.stopPlayback();
					isPlaying = false;
				}
			}
		});
		
		
		
		//播放错误  
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Toast.makeText(PlayVedioActivity.this, "播放失败,请检查网络", Toast.LENGTH_SHORT).show();
				videoView.seekTo(0);
				progressBar.setVisibility(View.GONE);
				videoView.stopPlayback();
				isPlaying = false;
				finish();
				// Returning true marks the error as handled, so the completion listener is not
				// called as well.
				return true;
			}
		});
		//开始播放
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPlaying = true;
				// Playback starts only after preparation, not right after setVideoURI.
				videoView.start();
				progressBar.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Guarded by isPlaying, so a video that completed, failed or was never prepared is not
		// stopped again.
		if( isPlaying){
			videoView.seekTo(0);
			videoView.stopPlayback();
			isPlaying = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
