/*
 * Records a video with MovieRecorderView and plays the recorded file back on a SurfaceView through
 * a single MediaPlayer. The start and stop buttons drive the recorder. Play resets the player and
 * loads the file from recorderView.getRecordedFile(), and pause switches between pausing and
 * resuming. onPause saves the playback position and stops the player; when the surface is created
 * again, surfaceCreated reloads the file and seeks back to that position if it is above zero.
 */
package com.dalleno.chat.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.dalleno.R;
import com.dalleno.chat.view.MovieRecorderView;
import com.dalleno.view.BaseActivity;

public class RecordVideoActivity extends BaseActivity{
	MovieRecorderView recorderView;
	private Button startButton;
	private Button stopButton;
	private Button playButton;
	private Button pauseButton;
	MediaPlayer mediaPlayer;
	SurfaceView playSurface;
	/**
	 * Position in milliseconds saved by onPause; 0 means there is nothing to restore, and
	 * surfaceCreated resets it to 0 after seeking.
	 */
	int playPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.moive_recorder_view);
		recorderView = (MovieRecorderView) findViewById(R.id.moive_rv);
		startButton=(Button) findViewById(R.id.start_btn);
		stopButton=(Button) findViewById(R.id.stop_btn);
		playButton=(Button) findViewById(R.id.play_btn);
		pauseButton=(Button) findViewById(R.id.pause_btn);
		
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recorderView.startRecord(new MovieRecorderView.RecordCallback(){
					
				});
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recorderView.stopRecord();
			}
		});
	playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 try {
					 Log.d("play:","");
					 	// reset puts the player back in the idle state, so setDataSource is
					 	// allowed on every press, even after an earlier playback.
					 	mediaPlayer.reset();
			            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			            String path=recorderView.getRecordedFile().getAbsolutePath();
			            mediaPlayer.setDataSource(path);
			            Log.d("play:",path);
			            mediaPlayer.setDisplay(playSurface.getHolder());
			            mediaPlayer.prepare();
			            mediaPlayer.start();
			        } catch (Exception e) {
			        } 
			}
		});
	pauseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pauses while playing and otherwise starts, so one button serves as both pause
				// and resume.
				if (mediaPlayer.isPlaying()) {
		            mediaPlayer.pause();
		        }
		        else {
		            mediaPlayer.start();
		        }

			}
		});
	// Created after the listeners are attached; they only touch the player when clicked.
	mediaPlayer=new MediaPlayer();
	playSurface=(SurfaceView) findViewById(R.id.play_surfaceV);
	// Push-buffer surfaces are needed for video on older platform versions; newer versions set the
	// type themselves.
	playSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	playSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			if (playPosition>0) {
				try {
	             try {
					 Log.d("play:","");
						mediaPlayer.reset();
			            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			            String path=recorderView.getRecordedFile().getAbsolutePath();
			            mediaPlayer.setDataSource(path);
			            Log.d("play:",path);
			            mediaPlayer.setDisplay(playSurface.getHolder());
			            mediaPlayer.prepare();
			            mediaPlayer.start(); 
					} catch (Exception e) {
					}
				 
	                // Seeks only after the player has been prepared and started, then clears the
	                // saved position.
	                mediaPlayer.seekTo(playPosition);
	                playPosition=0;
				} catch (Exception e) {
				}
	            }
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			
		}
	});
	}
	@Override 
	protected void onPause() {
		if (mediaPlayer.isPlaying()) {
			// The position is read before stop, so playback can resume from it when the surface
			// comes back.
			playPosition = mediaPlayer.getCurrentPosition();
	        mediaPlayer.stop();
	    }
	    super.onPause();
	}
}
