/*
 * Records a voice clip to go with a swipeable set of photos. The user can play the clip back,
 * record it again, delete photos or pick a cover, and then queue everything for upload. Recorder
 * callbacks and button clicks do not change views directly: they post numbered messages to one
 * handler, and the handler changes state and calls updateUiState to switch the screen between its
 * modes. Publishing stores one task per named photo plus one sound task under a shared millisecond
 * timestamp, broadcasts the result and closes the activity.
 */
package com.dalleno.dynamic.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.view.custom.progress.RoundProgressBar;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.StreamUtils;
import com.dalleno.dynamic.blog.AlbumAdapter;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.UserAlbumInfo;
import com.dalleno.more.view.photo.MyViewPager;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;

/** 
 * 类功能说明 ：发表声音<br/>
 */

public class Dynamic_PublicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private TextView titleView;
	MyViewPager photoPager;
	private TextView setPicView;
	/**
	 * Album list from the "userPhotos" extra. The pager, the delete action and publishing all read
	 * and change this same list.
	 */
	UserPhotos photos = null;
	/**
	 * Index of the page on screen, kept in step by onPageSelected and the delete handler. It is
	 * passed straight to get, so it must stay inside the list.
	 */
	int currentIndex = 0;
	int photoCount = 0;
	TextView currentNumView;
	AlbumAdapter adapter;
	private TextView audioTimeView;
	private TextView reAudioView;
	private TextView publicView;
	private TextView picIntroView;
	/**
	 * Passed to AudioPlayer.setUseSpeaker before each playback; stopPlay always sets the speaker
	 * flag back to true.
	 */
	private boolean playbackEnabled = true;
	
	private AudioPlayer.AudioRecord lastRecord = null;// 上一次录音文件
	private AudioPlayer recorder = null;
	private String recordPath = "";
	/**
	 * While recording, this holds milliseconds copied from onRecordProgress. Message 1 replaces it
	 * with whole seconds, and the progress math and publishing use that value.
	 */
	private long recordSeconds;// 录音时长
	
	/**
	 * Set by play-state callbacks and by message 13. stopPlay clears it.
	 */
	private boolean playing = false;
	/**
	 * True while a recording is running. Message 12 flips it: it starts recording when false and
	 * stops when true.
	 */
	private boolean paused = false;
	
	private ImageView startButton = null;
	private ImageView playButton = null;
	private ImageView leftWave = null;
	private ImageView rightWave = null;
	private AnimationDrawable leftAnim = null;
	private AnimationDrawable rightAnim = null;
	private RoundProgressBar progressBar = null;
	private LinearLayout reAudioLayout = null;
	private LinearLayout publicLayout = null;
	private RelativeLayout audioPlayLayout = null;
	private UserAlbumInfo currentAlbum;
	/**
	 * Limit in seconds (3 * 60 = 180). It is compared with the whole seconds computed in
	 * onRecordProgress.
	 */
	private long maxDuration = 3 * 60L;
	
	/**
	 * Saved name of the chosen cover photo. If it is null or blank at publish time, the photo at
	 * index 0 is flagged as first instead.
	 */
	String coverPath = null;
	/**
	 * Shared by the play and start buttons, so a tap on either one blocks both for 500 ms.
	 */
	private long lastClickTime = 0;
	/**
	 * 录音监听
	 */
	AudioPlayer.AudioPlayListener recorderListener = new AudioPlayer.AudioPlayListener()
	{
		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord record, boolean isSuccess)
		{
			// Kept even when recording failed.
			lastRecord = record;
			
			if (isSuccess)
			{
				
				long ss = recordSeconds;

				// recordSeconds still holds milliseconds here, copied from the last
				// onRecordProgress tick, so 1000 means one second. Shorter takes go to message 10,
				// which discards them and resets the screen.
				if (ss > 1000)
				{
					Object[] dataObj = new Object[]
					{ lastRecord.getPath(), ss };
					// Message 1 carries the file path and the raw millisecond length.
					handler.sendMessage(handler.obtainMessage(1, dataObj));
				}
				else
				{
					// Cleared so the next tap on start begins a new recording instead of trying to
					// stop one.
					paused = false;
					Message msg = new Message();
					msg.what = 10;
					msg.obj = ResourceUtil.getStringSafe(R.string.record_time_too_short);
					handler.sendMessage(msg);
				}
			}
			else
			{
				// On failure, message 6 shows the text and resets the screen to its initial
				// layout.
				Message msg = new Message();
				msg.what = 6;
				msg.obj = ResourceUtil.getStringSafe(R.string.chating_recording_text2);
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void onRecordProgress(long duration, float db)
		{
			// Stores milliseconds; s is whole seconds. For example, 2500 ms gives 2, which is
			// formatted for the timer.
			recordSeconds = duration;
			final long s = recordSeconds / 1000;
			handler.sendMessage(handler.obtainMessage(0, StreamUtils.formatTime(s)));
			// During second 1, message 2 with true switches to the recording look
			// (updateUiState(1, false)). This repeats for every tick within that second.
			if (s == 1)
			{
				handler.sendMessage(handler.obtainMessage(2, true));
			}
			else if (s >= maxDuration)
			{
				handler.sendMessage(handler.obtainMessage(12, false));
			}
		}
		
		@Override
		public void onRecordStart(long duration, float db)
		{
			// The start duration goes to message 9, which drives the progress bar.
			handler.sendMessage(handler.obtainMessage(9, duration));
			
		}
		
		@Override
		public void onPlayStateChanged(int code)
		{
			switch (code)
			{
				// Codes -1 and 2 both count as playback ended. Message 3 with false restores the
				// play button and releases the proximity and headset listeners. Code 1 only marks
				// playing.
				case -1:
				case 2:
					playing = false;
					Message msg = new Message();
					msg.what = 3;
					msg.obj = false;
					handler.sendMessage(msg);
					break;
				case 1:
					playing = true;
					
					break;
			}
		}
	};
	long taskTime = 0l;
	/**
	 * Dispatches the numbered messages on the thread that created the activity, so views are only
	 * touched here and in the click handlers.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{// 计时
					if (msg.obj != null)
					{
						final String rt = (String) msg.obj;
						if (audioTimeView != null)
						{
							audioTimeView.setText(rt);
						}
					}
				}
					break;
				case 1:
				{// 加载语音列表
					if (msg.obj != null)
					{
						Object[] obj = (Object[]) msg.obj;
						String path = obj[0].toString();
						recordPath = path;
						Long res = (Long) obj[1];
						// Converts milliseconds to whole seconds through an int cast. For example,
						// 4700 becomes 4.
						long ttt = (int) (res / 1000);
						recordSeconds = ttt;
						// Shows the finished layout. Publish becomes clickable because recordPath
						// is now set.
						updateUiState(1, true);
					}
				}
					break;
				case 2:
				{
					if (msg.obj != null)
					{
						boolean m_recording = (Boolean) msg.obj;
						// The flag is inverted, so true shows the recording animation.
						updateUiState(1, !m_recording);
					}
				}
					break;
				case 3:
				{
					if (msg.obj != null)
					{
						final boolean isPlaying = (Boolean) msg.obj;
						// Playing false gives state true, which shows the play icon and brings
						// back publish and re-record.
						updateUiState(2, !isPlaying);
						if (!isPlaying)
						{
							ProximityWakeLockManager.getInstance().stopListening();
							unregisterHeadsetReceiver();
						}
					}
					
				}
					break;
				case 6:
					String msgs = (String) msg.obj;
					if (msgs != null)
					{
						
						getToast(true).setCustomGravity(true);
						getToast(true).setText2(msgs).show(3);
						
					}
					
					// The failure path ends with the recorder idle, so the start button must begin
					// a new recording.
					paused = false;
					updateUiState(0, false);
					break;
				
				case 7:
				{// 录音初始化到此为止
					if (msg.obj != null)
					{
						// True stops any playback first and then starts the recorder; false stops
						// the recorder.
						final boolean watch = (Boolean) msg.obj;
						if (watch)
						{
							if (playing)
							{
								stopPlay();
							}
							if (recorder != null)
							{
								recorder.startRecord();
							}
						}
						else
						{
							if (recorder != null)
							{
								recorder.stopRecord();
							}
						}
					}
					
				}
					break;
				case 8:
				{// 播放语音
					if (msg.obj != null)
					{
						final boolean watch = (Boolean) msg.obj;
						// True plays recordPath, or shows a toast when no file is stored; false
						// stops playback.
						if (watch)
						{
							if (!ConstellationUtil2.isBlank(recordPath))
							{
								startPlay(recordPath);
							}
							else
							{
								playing = false;
								getToast(true).setCustomGravity(true);
								getToast(true).setText2("录音播放失败").show(3);
							}
							
						}
						else
						{
							// 停止播放
							stopPlay();
						}
					}
				}
					break;
				case 9:
				{// 播放或录音进度条变化
					if (msg.obj != null)
					{
						final long proInfo = (Long) msg.obj;
						// The guards keep recordSeconds from being a zero divisor. proInfo is cut
						// to whole seconds before scaling. For example, 5500 ms over 10 s gives 5
						// * 100 / 10 = 50.
						if (progressBar != null && proInfo > 0 && recordSeconds > 0)
						{
							final int progress = (int) (proInfo / 1000 * 100 / recordSeconds);
							progressBar.setProgress(progress);
							try
							{
								// Shows elapsed seconds while playing, otherwise the stored
								// recordSeconds.
								audioTimeView.setText(StreamUtils.formatTime(playing? (proInfo / 1000) : recordSeconds));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
					break;
				case 10:
					// Handles a take that is too short: it resets the screen, stops the recorder
					// and shows the reason.
					paused = false;
					updateUiState(0, false);
					if (recorder != null)
					{
						recorder.stopRecord();
					}
					String res = (String) msg.obj;
					if (res != null)
					{
						
						getToast(true).setCustomGravity(true);
						getToast(true).setText2(res).show(3);
						
					}
					break;
				case 11:
				{
					stopPlay();
				}
					break;
				case 12:
				{
					// The start-button toggle. Stopping shows the finished layout; starting shows
					// the recording animation.
					if (paused)
					{
						paused = false;
						if (recorder != null)
						{
							recorder.stopRecord();
						}
						updateUiState(1, true);
					}
					else
					{
						paused = true;
						if (recorder != null)
						{
							recorder.startRecord();
						}
						updateUiState(1, false);
					}
				}
					break;
				case 14:
				{// 重新录入
					// Re-record: stops both recorder and playback, then shows the same layout as
					// the initial state. recordPath is kept.
					if (recorder != null)
					{
						recorder.stopRecord();
					}
					
					stopPlay();
					// 此处的false，没有特别的意义
					updateUiState(4, false);
					
					break;
				}
				case 13:
				{// 播放或暂停
					// Playback toggle. The recorder is stopped before playback stops, so a running
					// recording is also ended.
					if (playing)
					{
						playing = false;
						if (recorder != null)
						{
							recorder.stopRecord();
						}
						stopPlay();
						updateUiState(2, true);
					}
					else
					{
						playing = true;
						if (!ConstellationUtil2.isBlank(recordPath))
						{
							startPlay(recordPath);
							updateUiState(2, false);
						}
						else
						{
							// No file to play, so the flag set just above is reverted.
							playing = false;
							updateUiState(2, false);
							getToast(true).setCustomGravity(true);
							getToast(true).setText2("录音播放失败").show(3);
						}
						
					}
				}
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// All views are bound before updateUiState(0, false), because that call touches them.
		setContentView(R.layout.activity_dynamicpublic);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText("录音");
		photoPager = (MyViewPager) findViewById(R.id.pager);
		currentNumView = (TextView) findViewById(R.id.tv_currenNum);
		setPicView = (TextView) findViewById(R.id.tv_setPic);
		audioTimeView = (TextView) findViewById(R.id.tv_audio_time);
		reAudioLayout = (LinearLayout) findViewById(R.id.layout_reaudio);
		publicLayout = (LinearLayout) findViewById(R.id.layout_public);
		audioPlayLayout = (RelativeLayout) findViewById(R.id.layout_audio_play);
		startButton = (ImageView) findViewById(R.id.tv_audio_start);
		playButton = (ImageView) findViewById(R.id.tv_audio_play);
		leftWave = (ImageView) findViewById(R.id.iv_audioing_left);
		rightWave = (ImageView) findViewById(R.id.iv_audioing_right);
		leftAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.dynamic_audioing_list);
		rightAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.dynamic_audioing_list);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		publicView = (TextView) findViewById(R.id.tv_audio_public);
		picIntroView = (TextView) findViewById(R.id.tv_pic_intro);
		reAudioView = (TextView) findViewById(R.id.tv_reaudio);
		reAudioLayout.setOnClickListener(this);
		
		updateUiState(0, false);
		
		Intent intent = this.getIntent();
		// The extra key is read as "curretPage". Its value must be a valid index for the get below
		// when photos exist.
		currentIndex = intent.getIntExtra("curretPage", 0);
		photos = (UserPhotos) intent.getSerializableExtra("userPhotos");
		if (photos != null)
		{
			photoCount = photos.getAlbumInfos().size();
			if (photos != null && photoCount > 0)
			{
				currentAlbum = (UserAlbumInfo) photos.getAlbumInfos().get(currentIndex);
			}
			// The photo on the opening page becomes the cover when it has a saved name.
			if (currentAlbum != null && ConstellationUtil2.isNotBlank(currentAlbum.m_saveName))
			{
				coverPath = currentAlbum.m_saveName;
				if (setPicView != null)
				{
					setPicView.setText("当前封面");
					setPicView.setBackgroundResource(R.drawable.ms_dynamic_set_button_pressed);
				}
			}
		}
		// The pager is only set up when there is at least one photo. The counter is 1-based: index
		// 2 of 5 shows "3/5".
		if (photos != null && photoCount > 0)
		{
			adapter = new AlbumAdapter(this, photos.getAlbumInfos(), 1, null);
			photoPager.setAdapter(adapter);
			photoPager.setCurrentItem(currentIndex);
			photoPager.setOnPageChangeListener(this);
			currentNumView.setText(new StringBuilder().append(currentIndex + 1).append("/").append(photoCount).toString());
		}
		
		// A single AudioPlayer does both recording and playback, and its listener feeds the
		// handler.
		recorder = new AudioPlayer();
		AudioPlayer.setUseSpeaker(playbackEnabled);
		recorder.playListener = recorderListener;
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 
	 * @param st
	 *            状态值
	 */
	@SuppressWarnings("deprecation")
	public void updateUiState(int st, boolean state)
	{
		
		if (st == 0 || st == 4)
		{
			/**
			 * 重新录音或者是初始化界面
			 */
			audioTimeView.setText("点击开始录音");
			startButton.setBackgroundResource(R.drawable.btn_dynamic_record_bg);
			startButton.setVisibility(View.VISIBLE);
			picIntroView.setVisibility(View.VISIBLE);
			
			audioPlayLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			playButton.setBackgroundResource(R.drawable.ms_dynamic_play_n);
			publicView.setSelected(false);
			publicView.setClickable(false);
			publicView.setVisibility(View.GONE);
			publicLayout.setVisibility(View.INVISIBLE);
			reAudioView.setVisibility(View.GONE);
			reAudioLayout.setVisibility(View.INVISIBLE);
			// 按钮波
			leftWave.setVisibility(View.GONE);
			rightWave.setVisibility(View.GONE);
		}
		else if (st == 1)
		{
			/**
			 * 录音时的ui效果
			 */
			startButton.setBackgroundResource(state ? R.drawable.btn_dynamic_record_bg : R.drawable.btn_dynamic_recording_bg);
			// 来个动画运行着
			if (state)
			{
				startButton.setVisibility(View.GONE);
				
				playButton.setBackgroundResource(R.drawable.btn_dynamic_play_bg);
				audioPlayLayout.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				reAudioLayout.setVisibility(View.VISIBLE);
				reAudioView.setVisibility(View.VISIBLE);
				publicLayout.setVisibility(View.VISIBLE);
				publicView.setVisibility(View.VISIBLE);
				
				// 按钮波
				// 暂停动画
				leftAnim.stop();
				rightAnim.stop();
				leftWave.setImageDrawable(ResourceUtil.getDrawable2(R.drawable.ms_dynamic_tapes_1));
				rightWave.setImageDrawable(ResourceUtil.getDrawable2(R.drawable.ms_dynamic_tapes_1));
				
				picIntroView.setVisibility(View.INVISIBLE);
				// Publish is enabled only when a recorded file path exists.
				if (ConstellationUtil2.isNotBlank(recordPath))
				{
					playButton.setClickable(true);
					publicView.setSelected(true);
					publicView.setClickable(true);
				}
				else
				{
					publicView.setSelected(false);
					publicView.setClickable(false);
				}
				
			}
			else
			{
				playButton.setBackgroundResource(R.drawable.ms_dynamic_play_n);
				playButton.setClickable(false);
				publicView.setVisibility(View.GONE);
				publicLayout.setVisibility(View.INVISIBLE);
				reAudioView.setVisibility(View.GONE);
				reAudioLayout.setVisibility(View.INVISIBLE);
				
				leftWave.setImageDrawable(leftAnim);
				rightWave.setImageDrawable(rightAnim);
				leftWave.setVisibility(View.VISIBLE);
				rightWave.setVisibility(View.VISIBLE);
				leftAnim.start();
				rightAnim.start();
			}
		}
		else if (st == 2)
		{
			// false shows the pause icon and resets the progress bar to 0 for the new playback.
			playButton.setBackgroundResource(state ? R.drawable.btn_dynamic_play_bg : R.drawable.btn_dynamic_playpause_bg);
			startButton.setBackgroundResource(R.drawable.btn_dynamic_record_bg);
			startButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			
			// 来个动画暂停着
			if (state)
			{
				publicView.setVisibility(View.VISIBLE);
				publicLayout.setVisibility(View.VISIBLE);
				reAudioView.setVisibility(View.VISIBLE);
				reAudioLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				
			}
			else
			{
				publicView.setVisibility(View.GONE);
				publicLayout.setVisibility(View.INVISIBLE);
				reAudioView.setVisibility(View.GONE);
				reAudioLayout.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}
			
		}
		
		else if (st == 3)
		{
			// 发布任务
			
			if (ConstellationUtil2.isNotBlank(recordPath))
			{
				// Playback is stopped before the tasks are saved.
				stopPlay();
				// After message 1 this is whole seconds, so any saved take passes unless it was
				// cut to 0.
				if (recordSeconds >= 1)
				{
					// Both DAOs are looked up by the "userid" stored in shared preferences.
					TaskDao taskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
					BlogDao blogDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
					// One millisecond timestamp serves as blog id, task type and start time, which
					// ties every task of this post together.
					taskTime = (System.currentTimeMillis());
					if (photos != null)
					{
						int size = photos.getAlbumInfos().size();
						if (size > 0)
						{
							blogDao.addBlog(String.valueOf(taskTime));
							for (int i = 0; i < size; i++)
							{
								// 发表动态
								DragUserAlbumInfo item = (DragUserAlbumInfo) photos.getAlbumInfos().get(i);
								if (item != null && ConstellationUtil2.isNotBlank(item.m_saveName))
								{
									TaskEntity albumTask = new TaskEntity();
									albumTask.setTaskType(String.valueOf(taskTime));
									albumTask.setTaskUploadPath(item.m_saveName);
									albumTask.setIsSoundTask(0);
									albumTask.setTaskUploadCount(0);
									albumTask.setBlogStartTime(String.valueOf(taskTime));
									// A photo matching coverPath is flagged first. With no cover,
									// index 0 is flagged: three photos give flags 1, 0, 0. If
									// index 0 has a blank name, no photo gets the flag.
									if (ConstellationUtil2.isNotBlank(coverPath))
									{
										if (coverPath.equals(item.m_saveName))
										{
											albumTask.setIsFirstBlog(1);
										}
										else
										{
											albumTask.setIsFirstBlog(0);
										}
									}
									else
									{
										if (i == 0)
										{
											albumTask.setIsFirstBlog(1);
										}
										else
										{
											albumTask.setIsFirstBlog(0);
										}
									}
									if (taskDao != null)
									{
										taskDao.addTask(albumTask);
									}
								}
							}
							String blogId = String.valueOf(taskTime);
							// This broadcast is sent only when at least one photo exists, after
							// its tasks are added.
							Intent messageintent = new Intent("com.dalleno.sendblog.action");
							messageintent.putExtra("blogid", blogId);
							ApplicationBase.instance.sendBroadcast(messageintent);
						}
					}
					if (ConstellationUtil2.isNotBlank(recordPath))
					{
						// The sound task stores its length in seconds and is never flagged first.
						TaskEntity soundTask = new TaskEntity();
						soundTask.setTaskType(String.valueOf(taskTime));
						soundTask.setTaskUploadPath(recordPath);
						soundTask.setSoundTime(String.valueOf(recordSeconds));
						soundTask.setIsSoundTask(1);
						soundTask.setTaskUploadCount(0);
						soundTask.setIsFirstBlog(0);
						soundTask.setBlogStartTime(String.valueOf(taskTime));
						if (taskDao != null)
						{
							taskDao.addTask(soundTask);
						}
					}
					// finish also stops the recorder and playback before the service broadcast
					// goes out.
					finish();
					Intent send = new Intent("com.dalleno.IICallService.nofince");
					send.putExtra("event_tag", 9);
					send.putExtra("blogTaskId", new StringBuilder().append(taskTime).toString());
					
					ApplicationBase.instance.sendBroadcast(send);
				}
				else
				{
					getToast(true).setCustomGravity(true);
					getToast(true).setText2("录音太短,还是重录吧").show(3);
					
				}
			}
			else
			{
				getToast(true).setCustomGravity(true);
				getToast(true).setText2("请先录制语音再发布").show(3);
			}
		}
		
	}
	
	/**
	 * 开始播放
	 */
	public void startPlay(String file)
	{
		// The speaker setting, proximity listening and headset receiver apply only when a recorder
		// exists. stopPlay and message 3 undo them.
		if (recorder != null)
		{
			AudioPlayer.setUseSpeaker(playbackEnabled);
			recorder.play(file);
			ProximityWakeLockManager.getInstance().startListening();
			registerHeadsetReceiver();
		}
	}
	
	/**
	 * 停止播放并复位状态
	 */
	public void stopPlay()
	{
		// Cleared even when no recorder exists.
		playing = false;
		
		if (recorder != null)
		{
			recorder.stop();
			AudioPlayer.setUseSpeaker(true);
			ProximityWakeLockManager.getInstance().stopListening();
			unregisterHeadsetReceiver();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		// The first back press closes the screen; held repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.leftButton:
				finish();
				break;
			case R.id.btn_imagedel:
			{
				// At least two photos are required, so deleting always leaves one.
				if (photoCount > 1)
				{
					final CustomDialog d1 = new CustomDialog(this);
					d1.setTitle("温馨提示");
					d1.setMessage("确定删除吗？");
					d1.setCancelable(true);
					d1.setButtonTexts("确定", "取消", null);
					d1.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener()
					{
						@Override
						public void onPick(SystemEnum.DialogPick pick, CustomDialog thisDialogs)
						{
							if (SystemEnum.DialogPick.ok.equals(pick))
							{
								UserAlbumInfo albumInfo = null;
								// Checked again inside the dialog, since the list may have changed
								// before the user confirmed.
								if (photos != null && photoCount > 1)
								{
									
									try
									{
										// Any exception from remove is caught, which leaves
										// albumInfo null and shows the failure toast.
										albumInfo = (UserAlbumInfo) photos.getAlbumInfos().remove(currentIndex);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									if (albumInfo != null)
									{
										
										adapter.notifyDataSetChanged();
										// The index is chosen using the count before removal. With
										// 5 photos, index 4 becomes 3, index 1 becomes 2, and
										// indexes 0 and 3 stay.
										if (currentIndex != 0)
										{
											if (currentIndex == photoCount - 1)
											{
												currentIndex--;
											}
											else
											{
												if (currentIndex < photoCount - 2)
												{
													currentIndex++;
												}
												
											}
										}
										if (ConstellationUtil2.isNotBlank(albumInfo.m_saveName) && (albumInfo.m_saveName.equals(coverPath)))
										{
											// Deleting the cover photo clears the cover, so
											// publishing falls back to index 0.
											coverPath = null;
										}
										// The count is refreshed only after the index is chosen,
										// so the checks above use the old count.
										photoCount = photos.getAlbumInfos().size();
										currentAlbum = (UserAlbumInfo) photos.getAlbumInfos().get(currentIndex);
										photoPager.setCurrentItem(currentIndex);
										
										currentNumView.setText(new StringBuilder().append(currentIndex + 1).append("/")
												.append(photoCount).toString());
										getToast(true).setCustomGravity(true);
										getToast(true).setText2("图片删除成功").show(3);
										
									}
									else
									{
										getToast(true).setCustomGravity(true);
										getToast(true).setText2("图片删除失败").show(3);
									}
								}
							}
						}
					});
					d1.show();
				}
				else
				{
					getToast(true).setCustomGravity(true);
					getToast(true).setText2("发布魅力秀最低需要一张图片").show(3);
				}
				break;
			}
			case R.id.tv_setPic:
			{// 设置封面
				if (currentAlbum != null)
				{
					// The photo on the current page becomes the cover. Publishing reads this
					// value.
					coverPath = currentAlbum.m_saveName;
					if (setPicView != null)
					{
						setPicView.setText("当前封面");
						setPicView.setBackgroundResource(R.drawable.ms_dynamic_set_button_pressed);
						
					}
					getToast(true).setCustomGravity(false);
					getToast(true).setText2(currentAlbum != null ? "封面设置成功" : "封面设置失败").show(2);
				}
				break;
			}
			case R.id.layout_reaudio:
			case R.id.tv_reaudio:
			{// 重新录音
				// Re-recording goes through message 14 so it runs in the handler like the other
				// state changes.
				handler.sendMessage(handler.obtainMessage(14));
				break;
			}
			
			case R.id.layout_audio_play:
			case R.id.tv_audio_play:
			{// 播放
				// Taps less than 500 ms after the last play or start tap are ignored.
				if(lastClickTime == 0 || (System.currentTimeMillis()-lastClickTime >500)){
					lastClickTime = System.currentTimeMillis();
					handler.sendMessage(handler.obtainMessage(13));
				}
				break;
			}
			case R.id.tv_audio_start:
			{// 开始
				if(lastClickTime == 0 || (System.currentTimeMillis()-lastClickTime >500)){
					lastClickTime= System.currentTimeMillis();
					handler.sendMessage(handler.obtainMessage(12));
				}
				
				break;
			}
			case R.id.layout_public:
			case R.id.tv_audio_public:
			{// 发布
				AppLogs.logError("========点击发布了=========");
				// Publishing runs through updateUiState(3), which saves the tasks and closes the
				// activity.
				updateUiState(3, false);
				break;
			}
		}
	}
	
	@Override
	public void finish()
	{
		// The recorder and playback are stopped on every exit path that calls finish, including
		// the back key and publishing.
		super.finish();
		if (recorder != null)
		{
			recorder.stopRecord();
		}
		stopPlay();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopPlay();
		// The proximity listener is dropped and the recorder's listener is unset, so late
		// callbacks no longer reach this screen.
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		if (recorder != null)
		{
			recorder.playListener = null;
		}
		recorder = null;
		currentAlbum = null;
		photos = null;
		photoPager = null;
		adapter = null;
		System.gc();
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}
	
	@Override
	public void onPageScrollStateChanged(int pageState)
	{
		
	}
	
	@Override
	public void onPageSelected(int position)
	{
		
		// Keeps the index, the current album and the counter in step with the pager.
		currentIndex = position;
		currentAlbum = (UserAlbumInfo) photos.getAlbumInfos().get(currentIndex);
		currentNumView.setText(new StringBuilder().append(currentIndex + 1).append("/").append(photoCount).toString());
		if (currentAlbum != null)
		{
			// The cover button reads "当前封面" only when this page's saved name equals coverPath, and
			// "设为封面" otherwise.
			if (ConstellationUtil2.isNotBlank(currentAlbum.m_saveName) && currentAlbum.m_saveName.equals(coverPath))
			{
				if (setPicView != null)
				{
					setPicView.setText("当前封面");
					setPicView.setBackgroundResource(R.drawable.ms_dynamic_set_button_pressed);
				}
			}
			else
			{
				if (setPicView != null)
				{
					setPicView.setText("设为封面");
					setPicView.setBackgroundResource(R.drawable.ms_dynamic_set_button);
				}
			}
		}
	}
}
