/*
 * Runs a one-to-one chat screen with a single friend: it loads and pages stored messages into a
 * list, sends text, faces, photos and recorded voice, and shows incoming messages and delivery or
 * read updates. Outgoing messages go through addMessage, which saves them, updates the
 * recent-conversation record and sends text at once or uploads media first through
 * SendMessageTask. Callbacks from the messaging layer, the audio player and background tasks
 * arrive on other paths and are turned into Handler messages, so list and view changes happen on
 * the main thread. The in-memory messages list, the adapter built on it and the two DAOs are
 * shared state that most methods read and update, so onCreate must set them up before any other
 * callback uses them.
 */
package com.dalleno.chat.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.callclient.launcher.CallLauncher;
import com.dalleno.chat.adapter.ChatListAdapter;
import com.dalleno.chat.asynctask.SendMessageTask;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.view.ChatingDownViewControl;
import com.dalleno.chat.view.FaceListControl;
import com.dalleno.chat.view.KeyboardLinearLayout;
import com.dalleno.chat.view.MsgListView;
import com.dalleno.control.tools.RefreshLoadProcessBar;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.FileDownloader;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dorrerel.tools.SharePreferenceHelp;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.task.BlockUserTask;
import com.dalleno.nearby.task.ReportTask;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.interfaces.RecevierMessageInterface;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.tools.Base64;
import com.calmevik.dorrerel.sua.MyAudioMng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通信的会话聊天界面
 */
public class ChatActivity extends ChatBaseActivity implements View.OnClickListener, ResultCallback {

	/**
	 * Static reference to the live chat screen; set in onCreate and cleared in onDestroy, so
	 * getInstance returns null when no chat screen exists.
	 */
	private static ChatActivity instance = null;
	ChatMessageDao messageDao;
	private RecentMessageDao recentMessageDao;
	private KeyboardLinearLayout rootLayout;
	private EditText inputText;
	private Button sendButton;
	private Button expressionButton;
	private ImageView callImage;
	private Button recordVoiceButton, recordVoiceButton2;
	// 录音相关
	private LinearLayout recordingLayout;
	private ImageView recordingImage;
	private TextView recordingTime;
	private ProgressBar startingProgress;

	// 底部区域
	LinearLayout funcationLayout, expressionLayout;

	private Button indicator1, indicator2;
	private ChatingDownViewControl faceList1, faceList2;
	//标头区域
	private LinearLayout showMsgLayout;
	private TextView titleText1, titleText2, showMsgText;
	private RelativeLayout tools1, tools2;
	/**
	 * Elapsed recording time in milliseconds, written on each progress callback and read by
	 * onRecordFinished to reject recordings of one second or less.
	 */
	private long recordTime;

	/** 消息区 */
	MsgListView messageList;
	ChatListAdapter adapter;
	LinkedList<ChatMessage> messages;
	private RefreshLoadProcessBar loadProgressBar;
	private String photoPath = null;
	private String cropPath = null;

	// user cache
	private UserManager userCache = new UserManager();

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 播放相关
	public boolean isPlaying = false;
	private AudioPlayer.AudioRecord currentRecord = null;
	private AudioPlayer audioRecorder = new AudioPlayer();
	/**
	 * Passed to AudioPlayer.setUseSpeaker in onCreate; the proximity listener then switches the
	 * speaker through MyAudioMng.
	 */
	boolean speakerEnabled = true;
	private AnimationDrawable voiceAnimation = null;
	private AnimationDrawable recordingAnimation = null; // 录音中动画
	/**
	 * Static pool and id map rebuilt on every onCreate and released in onDestroy; only the send-ok
	 * sound is loaded into it.
	 */
	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundIds;

	int sendCounter = 0;
	/**
	 * Id bound used by paging: when the oldest loaded message id is at or below it, no older
	 * history is fetched.
	 */
	int lastMsgId = -1;

	// 记录距我的距离
	private String distance = "0km";
	// 是否自动播放后一条
	private boolean autoPlayNext = false;
	/**
	 * Defaults to "8000" and is replaced by the "userid" extra when that is non-blank; onResult
	 * also uses "8000" as the sender of the offline notice it writes.
	 */
	public String friendId = "8000";
	private String friendName = "";
	String myId = "";
	private UserInfo friendInfo = null;
	/**
	 * True from onCreate until onDestroy, so code outside this class can tell whether the screen
	 * is alive.
	 */
	public boolean active = false;
	//顶部消息显示控制
	private Animation slideInAnim = null;
	private Animation slideOutAnim = null;
	/**
	 * Guard that lets only one tip animate at a time; cleared when a tip starts and set again when
	 * its slide-out animation ends.
	 */
	private boolean tipShown = true;

	public static ChatActivity getInstance() {
		return instance;
	}
	
	/** 消息回调 */
	public RecevierMessageInterface messageCallback = new RecevierMessageInterface(){
		@Override
		public void getMessgeContact(final String deviceID, final String toDeviceID, String message, int statusCode,
				int state, String resText) {
			// The payload is Base64 text holding JSON; blank or non-"ClientMsg" payloads are
			// ignored, and a JSON error is only printed.
			final String messageStr = Base64.decodeStr(message, 2);
			try {
				if (!ConstellationUtil2.isBlank(messageStr)) {
					JSONObject jsonRoot = new JSONObject(messageStr);
					String cmd = jsonRoot.getString("cmd");
					if ("ClientMsg".equals(cmd)) {
						String msgID = jsonRoot.getString("MsgID");
						int msgState = -1; // -1 表示不更新状态
						// Status mapping: 100, 200 and 202 give state 2; 408 gives 4 unless the
						// stored message is already 2 or 3, in which case -1 keeps it; 607 gives
						// 2; any other code of 300 or more gives 4; anything else, such as 201,
						// also gives 4.
						if (statusCode == 100 || statusCode == 200 || statusCode == 202) {
							AppLogs.warnWithTag("chatlog", "消息已送达");
							msgState = 2; // 写入成功，即已送达
						}else if (statusCode == 408) {
							// 超时：状态为 2 或 3 的消息保持原状态
							ChatMessage cm = messageDao.findMessage(msgID);
							if (cm != null && cm.getState() != 2 && cm.getState() != 3) {
								msgState = 4;
							}
						} else if (statusCode >= 300) {
							if (statusCode == 607) {
								msgState = 2;
							} else {
								msgState = 4;
							}
						} else { // 其他值都认为失败
							msgState = 4;
						}
						 // Posted as what 24 with the id, the raw status and the new state, so the
						 // handler can look the message up and update the list on the main thread.
						 Message message1 = new Message();
	                    	message1.what = 24;
	                    	Bundle bu = new Bundle();
	                    	bu.putString("msgID", msgID);
	                    	bu.putInt("status", statusCode);
	                    	bu.putInt("msgState", msgState);
	                    	message1.setData(bu);
	                    	handler.sendMessage(message1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	};

	@Override
	protected void onResume() {
		// Registers the callback on every resume so this screen gets send results while it is in
		// front; onDestroy sets it to null again.
		DorrerelInterface.setMessageCallback(messageCallback);
		// The DAOs are null when no user id was stored, so read marking and unread clearing are
		// skipped then; otherwise the two broadcasts refresh the conversation list and the unread
		// count.
		if (recentMessageDao != null && messageDao != null) {
			messageDao.markRead(friendId);
			recentMessageDao.clearUnread(friendId);
			Intent intent2 = new Intent("com.dalleno.msg.refresh.chat.list");
			sendBroadcast(intent2);
			sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message_layout);

		SipMessageReceiver.getInstance();
		SipMessageReceiver.clearUnreadNotification();
		// While audio plays, the proximity sensor turns the speaker off when the phone is near the
		// ear and back on when it moves away.
		ProximityWakeLockManager.getInstance().setDistanceListener(new ProximityWakeLockManager.DistanceListener(){
			@Override
			public void onNear() {
				MyAudioMng.setSpeakerOn(false);
			}

			@Override
			public void onFar() {
				MyAudioMng.setSpeakerOn(true);
			}
		});
		ChatActivity.instance = this;
		// A distance of exactly "0.0km" is shown as "0.01km" instead.
		distance = getIntent().getStringExtra("distance");
		if ("0.0km".equals(distance)) {
			distance = "0.01km";
		}
		String tempId = getIntent().getStringExtra("userid");
		if (!ConstellationUtil2.isBlank(tempId)) {
			friendId = tempId;
		}
		active = true;
		friendName = getIntent().getStringExtra("friendShowName");
		// The title prefers the cached friend's nickname, then the username, and falls back to the
		// "friendShowName" extra.
		if (!ConstellationUtil2.isBlank(friendId)) {
			friendInfo = new UserManager().findUser(friendId);
			if (friendInfo != null && !ConstellationUtil2.isBlank(friendInfo.getNickname())) {
				friendName = friendInfo.getNickname();
			} else if (friendInfo != null && !ConstellationUtil2.isBlank(friendInfo.getUsername())) {
				friendName = friendInfo.getUsername();
			}
			// When the friend is not cached, UserInfoTask is started with task id 3, the friend id
			// and two location values in reverse array order (index 1 first); onResult then fills
			// the title.
			if (friendInfo == null) {
				Double[] ds = ApplicationBase.getLocation();
				new UserInfoTask(this, 3).execute(new String[]{String.valueOf(friendId), String.valueOf(ds[1]),
						String.valueOf(ds[0])});
			}
		}
		// Without a stored user id the DAOs stay null, and later calls to messageDao in this class
		// would then fail.
		myId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		if (!ConstellationUtil2.isBlank(myId)) {
			messageDao = ChatMessageDao.getInstance(myId);
			recentMessageDao = RecentMessageDao.getInstance(myId);
			lastMsgId = messageDao.getLastMsgId(friendId, friendId);
		}

		// Up to five streams on the music channel; the map links the raw resource id to the pool's
		// sound id so onDestroy can unload it.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(R.raw.msg_send_ok, soundPool.load(this, R.raw.msg_send_ok, 1));

		callImage = (ImageView) findViewById(R.id.callImage);
		titleText1 = (TextView) findViewById(R.id.tv_title1);
		titleText2 = (TextView) findViewById(R.id.tv_title2);
		titleText1.setText(friendName);
		titleText2.setText(distance);
		titleText2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ms_top_location_icon, 0, 0, 0);

		showMsgLayout = (LinearLayout) findViewById(R.id.ll_show_msg_layout);
		showMsgText = (TextView) findViewById(R.id.tv_show_msg);
		rootLayout = (KeyboardLinearLayout) findViewById(R.id.kll_rootlayout);
		recordVoiceButton = (Button) findViewById(R.id.btn_record_voice);
		recordVoiceButton2 = (Button) findViewById(R.id.btn_record_voice2);
		loadProgressBar = (RefreshLoadProcessBar) findViewById(R.id.rlp_progress_bar);
		loadProgressBar.setVisibility(View.GONE);
		recordingTime = (TextView) findViewById(R.id.tv_recording_time);
		startingProgress = (ProgressBar) findViewById(R.id.pb_starting_img);
		messageList = (MsgListView) findViewById(R.id.lv_message_list);
		messageList.setDivider(null);

		// 关闭缓存
		messageList.setAnimationCacheEnabled(false);
		messageList.setDrawingCacheEnabled(false);
		messageList.setCacheColorHint(0);
		recordingLayout = (LinearLayout) findViewById(R.id.ll_recording_layout);
		recordingImage = (ImageView) findViewById(R.id.iv_recording);

		funcationLayout = (LinearLayout) findViewById(R.id.ll_chat_footer_funcation);
		expressionLayout = (LinearLayout) findViewById(R.id.ll_chat_footer_expression);
		faceList1 = (ChatingDownViewControl) findViewById(R.id.cdvc_facelist1);
		faceList2 = (ChatingDownViewControl) findViewById(R.id.cdvc_facelist2);
		faceList1.showFlows(MyViewFlowsType.DefaultFace2);
		faceList2.showFlows(MyViewFlowsType.DefaultGifFace2);

		indicator1 = (Button) findViewById(R.id.btn_indicator1);
		indicator2 = (Button) findViewById(R.id.btn_indicator2);
		tools1 = (RelativeLayout) findViewById(R.id.rl_chat_tools1);
		tools2 = (RelativeLayout) findViewById(R.id.rl_chat_tools2);
		inputText = (EditText) findViewById(R.id.et_input_text);
		sendButton = (Button) findViewById(R.id.btn_send);
		expressionButton = (Button) findViewById(R.id.btn_under_expression2);
		// Friend ids listed in UserConstants.secretaryID get no call button and the second
		// toolbar; all other friends get the first toolbar.
		if (UserConstants.secretaryID.contains(friendId)) {
			callImage.setVisibility(View.GONE);
			tools1.setVisibility(View.GONE);
			tools2.setVisibility(View.VISIBLE);
		} else {
			tools1.setVisibility(View.VISIBLE);
			tools2.setVisibility(View.GONE);
		}
		inputText.addTextChangedListener(inputWatcher);
		// Touching the text field closes both bottom panels; returning false lets the field still
		// handle the touch and show the keyboard.
		inputText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				funcationLayout.setVisibility(View.GONE);
				expressionLayout.setVisibility(View.GONE);
				return false;
			}
		});
		faceList1.setListener(faceSelectListener);
		faceList2.setListener(faceSelectListener);

		// A press that starts less than 500 ms after the last release is ignored for starting a
		// recording, so rapid taps cannot restart the recorder; every release still stops it.
		recordVoiceButton.setOnTouchListener(new View.OnTouchListener() {
			// 上次松开的时间
			private long lastUpTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (System.currentTimeMillis() - lastUpTime >= 500) {
						setVoiceRecording(true);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					lastUpTime = System.currentTimeMillis();
					setVoiceRecording(false);
				}
				return true;
			}
		});
		recordVoiceButton2.setOnTouchListener(new View.OnTouchListener() {
			// 上次松开的时间
			private long lastUpTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (System.currentTimeMillis() - lastUpTime >= 500) {
						setVoiceRecording(true);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					lastUpTime = System.currentTimeMillis();
					setVoiceRecording(false);
				}
				return true;
			}
		});
		// 设定键盘事件处理器
		rootLayout.setKeyboardListener(new KeyboardLinearLayout.KeyboardListener() {
		});
		// 消息列表加载更多消息的监听器
		messageList.setLoadMoreListener(new MsgListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (messages == null || messages.size() == 0) {
					return;
				}
				// Recomputed here with myId as the second argument, while onCreate used friendId
				// twice.
				lastMsgId = messageDao.getLastMsgId(friendId, myId);
				int id = messages.get(0).get_ID();
				if (id <= lastMsgId) {
					return;
				}
				// 显示更新的菊花动画
				setLoadProgressVisible(1);
				// 用于显示菊花图
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LinkedList<ChatMessage> list = messageDao.queryMessages(friendId, friendId, messages.size(), 10);
						setLoadProgressVisible(0);
						if (messages == null || list == null || list.size() <= 0) // 没有数据了
						{
							return;
						}
						// Example: with 10 messages loaded and 10 older ones prepended, the list
						// holds 20 and position is 20 - 10 - 1 = 9, so selection 8 keeps the view
						// near the rows that were on screen.
						int sz = messages.size();
						messages.addAll(0, list);
						if (adapter != null) {
							// Transcript mode 0 stops the list from jumping to the bottom when the
							// data changes.
							messageList.setTranscriptMode(0);// 禁止自动滑动
							adapter.notifyDataSetChanged();
							// 当前listView所在item位置
							int position = messages.size() - sz - 1;
							if (position > 0) {
								messageList.setSelection(position - 1);
							}
						}
					}
				}, 300);
			}
		});

		// 消息列表的touch事件不做处理
		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The adapter wraps this same list object, so every later add, remove or clear on messages
		// must be followed by notifyDataSetChanged.
		messages = new LinkedList<ChatMessage>();
		adapter = new ChatListAdapter(this, messages, friendId);
		if (messageList != null) {
			messageList.setAdapter(adapter);
		}
		adapter.setEventCallback(eventListener);

		// The first page is the 10 messages at offset 0, and selecting index size() moves the view
		// to the end.
		if (messageDao != null) {
			LinkedList<ChatMessage> list = messageDao.queryMessages(friendId, friendId, 0, 10);
			messages.addAll(list);
			messageList.setSelection(messages.size());
		}
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_buttom);
		// The follow hint appears only for a known, not followed, non-secretary friend who has
		// already sent at least three of the loaded messages.
		if (countReceivedMessages() >= 3 && friendInfo != null && !"1".equals(friendInfo.getIsfollowed()) && !UserConstants.secretaryID.contains(friendId)) {
			String msg = this.getResources().getString(R.string.chat_show_msg1);
			showTip(msg);
		}
		AudioPlayer.setUseSpeaker(speakerEnabled);
		// The same listener gets recording progress, recording results and playback state changes.
		audioRecorder.playListener = recordListener;
		// Camera output goes to a fixed temp file in the images folder and crop output to a fixed
		// temp file in the temp folder, so each new photo overwrites the previous one.
		photoPath = StorageDirs.imagesDir + "/" + "temp.jpg";
		cropPath = StorageDirs.tempDir + "/" + "temp.jpg";
		// The receiver stays registered until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.dalleno.user.info.refresh.action");  
		registerReceiver(refreshReceiver, filter);  
	}
	
	/**
	 * Counts loaded messages whose send type is "receiver" and stops at three, so it returns 0 to
	 * 3; callers only check whether the result reaches 3.
	 */
	private int countReceivedMessages(){
		int i = 0;
		if(messages != null && messages.size() > 0){
			for(ChatMessage msg: messages){
				if("receiver".equals(msg.getMsgSendType())){
					i++;
					if(i >= 3) return i;
				}
			}
		}
		return i;
	}
	
	/**
	 * After 500 ms the bar slides in, and 4000 ms later it slides out and hides; calls made while
	 * a tip is showing are dropped, not queued.
	 */
	private void showTip(String msgStr){
		if(tipShown){
			tipShown = false;
			showMsgText.setText(msgStr);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMsgLayout.setVisibility(View.VISIBLE);
					showMsgLayout.startAnimation(slideInAnim);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									showMsgLayout.setVisibility(View.GONE);
									tipShown = true;
								}
							});
							showMsgLayout.startAnimation(slideOutAnim);
						}
					}, 4000);
				}
			}, 500);
		}
	}
	

	// 触摸屏幕隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On a finger down, hides the keyboard when the focused EditText was touched outside its
		// bounds and the touch is not on the send button; for a secretary chat with the text field
		// hidden, a touch outside an open panel closes that panel.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 表示按住的.
			View v = this.getCurrentFocus();
			View btn_send = this.findViewById(R.id.btn_send);
			if (isTouchOutsideInput(v, ev) && !isTouchInside(btn_send, ev)) {
				System.out.println("========dispatchTouchEvent");
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}else if(UserConstants.secretaryID.contains(friendId)){
				if(!isTouchOutsideInput(v, ev) && inputText.getVisibility() != View.VISIBLE){
					if(funcationLayout.getVisibility() == View.VISIBLE && !isTouchInside(funcationLayout, ev)){
						funcationLayout.setVisibility(View.GONE);
					}
					if(expressionLayout.getVisibility() == View.VISIBLE && !isTouchInside(expressionLayout, ev)){
						expressionLayout.setVisibility(View.GONE);
					}
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Moves and releases go to the window first and fall back to onTouchEvent when the window
		// does not consume them.
		return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window rectangle; the bounds are strict, so a touch exactly on an edge counts as outside,
	 * and null or non-EditText views give false.
	 */
	private static boolean isTouchOutsideInput(View v, MotionEvent event) {
		boolean touchedOutsideInput = false;
		if (v != null && v instanceof EditText) {
			int[] loc = new int[2];
			v.getLocationInWindow(loc);
			int left = loc[0], top = loc[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				touchedOutsideInput = true;
			}
		}
		return touchedOutsideInput;
	}

	/**
	 * Same rectangle test without the EditText check; false for a null view.
	 */
	private static boolean isTouchInside(View v, MotionEvent event) {
		boolean isInside = false;
		if (v != null) {
			int[] loc = new int[2];
			v.getLocationInWindow(loc);
			int left = loc[0], top = loc[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				isInside = true;
			}
		}
		return isInside;
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first; a separator is added
	 * to the base so "/data/audio2/x" is not taken as inside "/data/audio"; an IOException gives
	 * false.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * GB18030 encodes ASCII as one byte and common Chinese characters as two, so "ab中" measures 4;
	 * null, empty or an unsupported charset all give 0.
	 */
	private static long getGb18030Length(CharSequence c)
	{
		if (c == null || c.length() == 0) {
			return 0;
		}
		
		try {
			byte[] bs = c.toString().getBytes("GB18030");
			return bs.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}		
	}

	/** 显示更新的菊花动画 */
	final void setLoadProgressVisible(int nshow) {
		// Zero hides the spinner after 200 ms; any other value shows it at once.
		if (nshow == 0) // 关闭
		{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadProgressBar.setVisibility(View.GONE);
				}
			}, 200);
		} else {
			loadProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches every click this activity is registered for by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton: {
				finish();
				break;
			}
			case R.id.rightImage: {
				// Menu ids: 8 opens the profile, 7 clears history, 6 blocks and 5 reports; block
				// and report are left out for secretary ids.
				ArrayList<DialogItem> list = new ArrayList<DialogItem>(6);
				list.clear();
				DialogItem f1 = new DialogItem(8, "查看资料");
				DialogItem f2 = new DialogItem(7, "清空聊天记录");
				list.add(f1);
				list.add(f2);
				if (!UserConstants.secretaryID.contains(friendId)) {
					DialogItem f3 = new DialogItem(6, "拉黑");
					DialogItem f4 = new DialogItem(5, "举报");
					list.add(f3);
					list.add(f4);
				}
				ListDialog c = new ListDialog(ChatActivity.this);
				c.setCanceledOnTouchOutside(true);
				c.setMenuItems(list);
				c.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {	
					@Override
					public void onMenuClick(int menuId, ListDialog dialog) {
						switch (menuId) {
							case 8:
								ActivityLauncher.openFriendProfile(ChatActivity.this, friendId);
								dialog.dismiss();
								break;
							case 7:
								clearChatHistory();
								dialog.dismiss();
								break;
							case 6:
								showBlacklistDialog();
								dialog.dismiss();
								break;
							case 5:
								showReportDialog();
								dialog.dismiss();
								break;
						}
					}      
				});
				c.show();	
				break;
			}
			case R.id.callImage: {
				// Calling needs either a followed friend or at least three loaded messages
				// received from them; otherwise a tip explains the rule.
				if(friendInfo != null && "1".equals(friendInfo.getIsfollowed())){
					UserInfo userInfo = new UserInfo();
					userInfo.setUserid(friendId);
					CallLauncher.startCallActivity(userInfo, false);
				}else{
					if(countReceivedMessages() >= 3){
						UserInfo userInfo = new UserInfo();
						userInfo.setUserid(friendId);
						CallLauncher.startCallActivity(userInfo, false);
					}else{
						String msgStr = this.getResources().getString(R.string.chat_show_msg2);
						showTip(msgStr);
					}
				}
				break;
			}
			case R.id.btn_under_add: // 功能
			case R.id.btn_under_add2: // 功能
			{
				if (funcationLayout.getVisibility() == View.GONE) {
					funcationLayout.setVisibility(View.VISIBLE);
					expressionLayout.setVisibility(View.GONE);
				} else {
					funcationLayout.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.btn_under_expression2: // 表情
			case R.id.btn_under_expression: // 表情
			{
				// The keyboard is hidden before the face panel opens, and opening it also shows
				// the text field and closes the function panel and second voice button.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) { // 如果开启
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 关闭软键盘
				}
				if (expressionLayout.getVisibility() == View.GONE) {
					inputText.setVisibility(View.VISIBLE);
					expressionLayout.setVisibility(View.VISIBLE);
					funcationLayout.setVisibility(View.GONE);
					recordVoiceButton2.setVisibility(View.GONE);
					findViewById(R.id.btn_text_model).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_audio_model).setVisibility(View.GONE);
				} else {
					expressionLayout.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.btn_send: {
				System.out.println("========btn_send");
				sendInputText();
				break;
			}
			case R.id.btn_audio_model: {
				findViewById(R.id.btn_text_model).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_audio_model).setVisibility(View.GONE);
				findViewById(R.id.et_input_text).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_record_voice2).setVisibility(View.GONE);
				break;
			}
			case R.id.btn_text_model: {
				findViewById(R.id.btn_text_model).setVisibility(View.GONE);
				findViewById(R.id.btn_audio_model).setVisibility(View.VISIBLE);
				findViewById(R.id.et_input_text).setVisibility(View.GONE);
				findViewById(R.id.btn_record_voice2).setVisibility(View.VISIBLE);
				break;
			}
			case R.id.btn_under_photo: // 相册
			{
				// Gallery pick uses request code 2; onActivityResult sends the chosen image to the
				// crop screen.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.public_user_head_set_photo)), 2);
				break;
			}
			case R.id.btn_under_shooting: // 拍摄
			{
				// The camera writes straight to photoPath; request code 1 sends that file to the
				// crop screen.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				startActivityForResult(intent, 1);
				break;
			}
			case R.id.btn_indicator1: {
				faceList1.setVisibility(View.VISIBLE);
				faceList2.setVisibility(View.GONE);
				indicator1.setBackgroundColor(Color.parseColor("#e6e6e6"));
				indicator1.setTextColor(Color.parseColor("#737373"));
				indicator2.setBackgroundColor(Color.parseColor("#ffffff"));
				indicator2.setTextColor(Color.parseColor("#888888"));
				break;
			}
			case R.id.btn_indicator2: {
				faceList1.setVisibility(View.GONE);
				faceList2.setVisibility(View.VISIBLE);
				indicator1.setBackgroundColor(Color.parseColor("#ffffff"));
				indicator1.setTextColor(Color.parseColor("#888888"));
				indicator2.setBackgroundColor(Color.parseColor("#e6e6e6"));
				indicator2.setTextColor(Color.parseColor("#737373"));
				break;
			}
		}
	}
	
	/**
	 * Converts the field's face spans to text, sends it and empties the field; synchronized with
	 * sendTextMessage on this activity.
	 */
	private synchronized void sendInputText() {
		sendChatMessage(FaceUtil.toFaceText(inputText.getText()), 0, "", 0);
		inputText.setText("");
		sendCounter = 0;
	}

	private synchronized void sendTextMessage(String msgText) {
		sendChatMessage(msgText, 0, "", 0);
		sendCounter = 0;
	}


	/**
	 * 发送消息
	 * 
	 * @param body
	 * @param commType
	 * @param fileName
	 * @param fileLength
	 */
	private void sendChatMessage(String body, int commType, String fileName, long fileLength) {

		// The sender's nickname is attached when a logged-in user is known.
		String showName = "";
		if (ApplicationBase.userInfo != null) {
			showName = ApplicationBase.userInfo.getNickname();
		}
		if (!ConstellationUtil2.isBlank(myId)) {
			// The message id is the user id followed by the current millisecond time, so user
			// "123" at time 5000 gives "1235000".
			String msgID = myId + String.valueOf(System.currentTimeMillis());
			// Blank text is dropped; image and voice messages are sent even with an empty body,
			// and nothing is sent when myId is blank.
			if (!(commType == 0 && ConstellationUtil2.isBlank(body))) {
				ChatMessage chatMessage = ChatMessageUtils.createMessage(myId, friendId, showName, msgID, body, commType, fileName, fileLength, 0, "send");
				addMessage(chatMessage, false);
			}
		}
	}

	/**
	 * 添加消息 isres代表是否是发送后的响应
	 * 
	 * @param chatMessage
	 * @param isres
	 */
	private void addMessage(ChatMessage chatMessage, boolean isres) {
		// When isres is false the message is new, so it is appended, shown and saved; when true it
		// is a resend whose stored state is updated without changing its time.
		if (!isres) {
			if (messages != null && chatMessage != null) {
				messages.addLast(chatMessage);
				adapter.notifyDataSetChanged();
				messageList.setSelection(messageList.getBottom());
			}
			messageDao.saveMessage(chatMessage);
		} else // 状态更新，不改变时间
		{
			messageDao.updateState(chatMessage.getMsgID(), chatMessage.getState());
		}

		// recent change
		RecentMessage recentMessage = new RecentMessage();
		recentMessage.setMsgId(chatMessage.getMsgID());
		recentMessage.setBody(chatMessage.getBody());
		recentMessage.setUserid(friendId);
		recentMessage.setUnreadCount(0);
		recentMessage.setCreateTime(chatMessage.getCreateTime());
		recentMessage.setCommType(chatMessage.getCommType());
		recentMessageDao.save(recentMessage);
		Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
		sendBroadcast(intent);
		// Text goes out at once as a "Text" payload.
		if (chatMessage.getCommType() == 0) {
			String messageType = "Text";
			ChatMessageUtils.sendTyped(messageType, ChatMessageUtils.buildMessagePayload(chatMessage, messageType), friendId);
		}

		// Images (type 1) and voice (type 2) are uploaded first with the local file, the kind
		// string and the message id.
		if (chatMessage.getCommType() != 0) {
			new SendMessageTask(new EventCallback() {
				@Override
				public void onEvent(int eventModel, Object obj1, Object obj2, Object obj3) {
				}

				@Override
				public void onEvent(int eventModel, Object ob) {
					switch (eventModel) {
						case 1:
							HttpResult info = (HttpResult) ob;
							// With HTTP 200 and errno 0 the body becomes the server's "mid", the
							// state becomes 1 and the typed message is sent; a 200 with another
							// errno changes nothing.
							if (info.statusCode == 200) {
								JSONObject doess = OperateJson.ReadJsonString(info.content, false);
								if (doess != null) {
									int errno = Integer.parseInt(OperateJson.getString(doess, "errno"));
									if (errno == 0) {
										String mid = "";
										try {
											mid = doess.getString("mid");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										chatMessage.setBody(mid);
										chatMessage.setPace("100");
										chatMessage.setState(1);
										String messageType = "Image";
										if(chatMessage.getCommType() == 1){
											messageType = "Image";
										}else if(chatMessage.getCommType() == 2){
											messageType = "Sound";
										}
										ChatMessageUtils.sendTyped(messageType, ChatMessageUtils.buildMessagePayload(chatMessage, messageType), friendId);
										if (messageDao != null) {
											messageDao.updateState(chatMessage.getMsgID(), 1);
										}
									}
								}
							} else {
								// Any HTTP status other than 200 marks the message failed (state
								// 4) in memory and in the database.
								chatMessage.setPace("0");
								chatMessage.setState(4);
								if (messageDao != null) {
									messageDao.updateState(chatMessage.getMsgID(), 4);
								}
							}
							adapter.notifyDataSetChanged();
							break;
					}
				}
			}).execute(new String[] {chatMessage.getLocalFileName(), chatMessage.getCommType() == 1 ? "image"
					: chatMessage.getCommType() == 2 ? "sound" : "", chatMessage.getMsgID()});
		}
	}

	/**
	 * 使软键盘隐藏
	 * 
	 * @param view 当前视图
	 */
	void setSoftInputHide(View view) {
		// Hides the keyboard for the window of the given view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 按下开始录音，松开停止录音
	 */
	final void setVoiceRecording(boolean start) {
		// Recording needs mounted external storage; otherwise only a toast is shown.
		if (start) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				recordingLayout.setVisibility(View.VISIBLE);
				recordVoiceButton.setBackgroundResource(R.drawable.chating_sound_down_layout_press);
				if (handler != null) {
					// Message 14 with "LOADING" hides the time label until the first progress
					// update shows it.
					handler.sendMessage(handler.obtainMessage(14, "LOADING"));
				}
				recordVoiceButton.setText(ResourceUtil.getStringSafe(R.string.chating_recording_text4));
				recordVoiceButton.setTextColor(0xff88a98b);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The animation is read from the image background once and reused, so the
						// delay gives the layout time to appear first.
						if (recordingAnimation == null) {
							recordingAnimation = (AnimationDrawable) recordingImage.getBackground();
						}
						recordingAnimation.start();
					}
				}, 100);
				// stopRecord before startRecord resets a recorder that may still be running from
				// an earlier press.
				if (audioRecorder != null) {
					audioRecorder.stopRecord(); // reset
				}
				if (audioRecorder != null) {
					audioRecorder.startRecord();
				}
			} else {
				showToast(R.string.chating_media_error_nocard);
			}
		} else {
			recordingLayout.setVisibility(View.GONE);
			recordVoiceButton.setBackgroundResource(R.drawable.chating_sound_down_layout_nomal);
			recordVoiceButton.setText(ResourceUtil.getStringSafe(R.string.chating_recording_text5));
			recordVoiceButton.setTextColor(0xff565656);
			// Only voiceAnimation is checked here, not the recording animation started above.
			if (voiceAnimation != null && voiceAnimation.isRunning()) {
				voiceAnimation.stop();
			}
			if (audioRecorder != null) {
				audioRecorder.stopRecord();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is a cancel, so nothing more is done.
		if (resultCode == 0) // 取消
		{
			return;
		}
		// Request 1 is the camera, 2 the gallery and 3 the crop screen; both photo sources go
		// through cropImage before anything is sent.
		if (requestCode == 1) // 拍照
		{

			try {
				Uri uri = Uri.fromFile(new File(photoPath));
				cropImage(uri);
			} catch (Exception e) {
				//打开图片失败
			}

		} else if (requestCode == 3) // 裁剪完成
		{
			// The crop result is read from cropPath, not from the returned data.
			if (data == null)
				return;
			try {
				Uri taphotoUri = Uri.fromFile(new File(cropPath));
				if (taphotoUri == null)
					return;
				Bitmap bitmap = BitmapFactory.decodeFile(cropPath);

				// The cropped bitmap is saved at JPEG quality 100 under a new name made from the
				// current time, so each sent image has its own file.
				String headMyInfoImage = StorageDirs.imagesDir + "/" + System.currentTimeMillis() + ".jpg";
				File hold = new File(StorageDirs.systemHeadPicDir);
				if (!hold.exists()) {
					hold.mkdirs();
				}
				try {
					FileOutputStream outputStream = new FileOutputStream(headMyInfoImage);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					} finally {
						outputStream.close();
					}
				} catch (FileNotFoundException e) {
					//保存图片失败
				}

				// The saved path is sent as an image message.
				if (headMyInfoImage != null) {
					sendChatMessage("", 1, headMyInfoImage, headMyInfoImage.length());
					sendCounter = 0;
				}

			} catch (Exception e) {
				//剪切图片或缓存图片失败
			}
		} else if (requestCode == 2) // 相册选择图片
		{
			if (data == null) {
				return;
			}
			try {
				Uri uri = data.getData();
				cropImage(uri);
			} catch (Exception e) {
				// 获取图片失败
			}

		}
		// Request 10007 only refreshes the list.
		if (requestCode == 10007){
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Main-thread dispatcher for recording, sending and playback events that other callbacks post
	 * as numbered messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Shows the elapsed time text from onRecordProgress and hides the starting
				// spinner.
				case 6: {
					String times = (String) msg.obj;

					if (times != null) {
						startingProgress.setVisibility(View.GONE);
						recordingTime.setText(times);
						recordingTime.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 8: {
					showToast(R.string.chating_recording_text0);
					break;
				}
				// Holds the recorded file path and its length in milliseconds from
				// onRecordFinished and sends them as a voice message.
				case 12: {
					if (msg.obj != null) {
						Object[] obj = (Object[]) msg.obj;
						sendChatMessage("", 2, obj[0].toString(), (Long) obj[1]);
						sendCounter = 0;
					}
					break;
				}
				// "LOADING" hides the recording time label; any other text shows it.
				case 14: {
					String order = (String) msg.obj;
					if (order != null) {
						if ("LOADING".equals(order)) {
							if (recordingTime != null) {
								recordingTime.setVisibility(View.GONE);
							}
						} else {
							if (recordingTime != null) {
								recordingTime.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				}
				// Posted when recording reaches 60 seconds, so recording stops on its own.
				case 16: {
					setVoiceRecording(false);
					break;
				}
				// Playback start refreshes the list and then falls through into 24.
				case 26: {
					// 开始播放，刷新列表；没有 break，继续执行 case 24
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Looks the message up in the database and passes its sender, receiver, status and
				// new state to onMessageStateChanged.
				case 24:{
					String msgID = msg.getData().getString("msgID");
                	int status = msg.getData().getInt("status");
                	int msgState = msg.getData().getInt("msgState");
                	ChatMessage cm = messageDao.findMessage(msgID);
                	if(cm != null){
                		onMessageStateChanged(cm.getFromUserid(), cm.getToUserid(), msgID, status, msgState);
                	}
					break;
				}
				// Playback ended: clears the play flag of the row that was playing.
				case 25: {	
					isPlaying = false;
					ChatMessage temp = messages.get(adapter.getPlayingPosition());
					if(temp != null){
						temp.setPlayFlag(false);
					}
					//读取后自动读下条
					if(autoPlayNext){
						// Auto-play runs only when the last play marked a message as read and the
						// playing row is above index 0; it starts the next state-5 voice message
						// after 100 ms.
						if(adapter.getPlayingPosition() > 0){
							for(int i = adapter.getPlayingPosition() + 1; i < messages.size(); i++){
								ChatMessage cm = messages.get(i);
								if(cm.getState() == 5){
									cm.setPlayFlag(true);
									adapter.setPlayingPosition(i);
									final int p = i;
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											eventListener.onEvent(16, p);
										}
									}, 100);
									break;
								}
							}
						}
					}
					if (adapter != null) {
						adapter.clearPlaying();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Formats seconds as m:ss up to one minute: 5 gives "0:05", 42 gives "0:42", and 60 or more
	 * gives "1:00".
	 */
	public static String formatTime(long time) {
		if (time < 10) {
			return "0:0" + time;
		}
		if (time < 60) {
			return "0:" + time;
		}

		return "1:00";
	}

	/** 启动裁剪界面，结果输出到 cropPath */
	private void cropImage(Uri uri) {
		// Opens CropPhoto for a square crop at the app's image size with quality 65, writing to
		// cropPath; request 3 returns to onActivityResult, and a missing crop screen is ignored.
		int size = ApplicationBase.getImageSize();
		try {
			Intent intent = new Intent(this, CropPhoto.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", false);
			intent.putExtra("aspectX", 1);// 裁剪的宽高比
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", size);// 输出的宽高
			intent.putExtra("outputY", size);
			intent.putExtra("scale", false);
			intent.putExtra("return-data", false);
			intent.putExtra("quality", 65);
			intent.putExtra("output", Uri.fromFile(new File(cropPath)));
			startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Confirming runs BlockUserTask; onResult handles its answer as task id 2.
	 */
	public final void showBlacklistDialog() {
		CustomDialog dialoge = new CustomDialog(this);
		dialoge.setTitle("确定要拉黑TA吗?");
		dialoge.setMessage("拉黑后你将不再收到对方的消息和呼叫，且在好友列表互相看不到对方");
		dialoge.setCancelable(true);
		dialoge.setButtonTexts("确认", "取消", null);
		dialoge.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
			@Override
			public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
				if (pickType.equals(SystemEnum.DialogPick.ok)) {
					new BlockUserTask(ChatActivity.this).execute(new String[]{friendId});
				} else if (pickType.equals(SystemEnum.DialogPick.cancel)) {}
			}
		});
		dialoge.show();
	}

	int reportType = 0;

	/**
	 * Each reason stores its menu id in reportType and runs ReportTask with the friend id, that
	 * type and an empty text; onResult handles the answer as task id 1.
	 */
	public final void showReportDialog() {
		ListDialog customizeHeadpicMenu = new ListDialog(this);
		List<DialogItem> items = new ArrayList<DialogItem>();

		DialogItem dialogsMenuItemInfo1 = new DialogItem(1, "恶意骚扰");
		DialogItem dialogsMenuItemInfo2 = new DialogItem(2, "色情信息");
		DialogItem dialogsMenuItemInfo3 = new DialogItem(3, "性别不符");
		DialogItem dialogsMenuItemInfo4 = new DialogItem(4, "垃圾广告");
		DialogItem dialogsMenuItemInfo5 = new DialogItem(5, "盗用他人资料");
		items.add(dialogsMenuItemInfo1);
		items.add(dialogsMenuItemInfo2);
		items.add(dialogsMenuItemInfo3);
		items.add(dialogsMenuItemInfo4);
		items.add(dialogsMenuItemInfo5);
		customizeHeadpicMenu.setMenuItems(items);
		customizeHeadpicMenu.setTitle("选择举报的原因");
		customizeHeadpicMenu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
				switch (menuId) {
					case 1:
						reportType = 1;
						new ReportTask(ChatActivity.this).execute(new String[]{friendId, String.valueOf(reportType), ""});
						break;
					case 2:
						reportType = 2;
						new ReportTask(ChatActivity.this).execute(new String[]{friendId, String.valueOf(reportType), ""});
						break;
					case 3:
						reportType = 3;
						new ReportTask(ChatActivity.this).execute(new String[]{friendId, String.valueOf(reportType), ""});
						break;
					case 4:
						reportType = 4;
						new ReportTask(ChatActivity.this).execute(new String[]{friendId, String.valueOf(reportType), ""});
						break;
					case 5:
						reportType = 5;
						new ReportTask(ChatActivity.this).execute(new String[]{friendId, String.valueOf(reportType), ""});
						break;
				}

			}
		});
		customizeHeadpicMenu.show();
	}

	/**
	 * Deletes the conversation from both DAOs, empties the shared list and tells the list screen
	 * to refresh.
	 */
	public final void clearChatHistory() {
		if (messageDao != null)
			messageDao.deleteConversation(friendId);
		recentMessageDao.deleteRecent(friendId);
		messages.clear();
		adapter.notifyDataSetChanged();
		Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
		sendBroadcast(intent);
	}

	/** 长按listitem事件 */
	public void showDialogMsgOnLongClick(int postion) {
		// Long-press menu for one row.
		if (adapter == null) {
			return;
		}
		final ChatMessage MsgInfo = (ChatMessage) adapter.getItem(postion);
		if (MsgInfo == null) {
			return;
		}
		ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>(4);
		// A failed outgoing message (state 4) offers resend; every other message offers copy;
		// delete is always offered.
		if (MsgInfo.getState() == 4 && "send".equals(MsgInfo.getMsgSendType())) {
			longMenuList.add(new DialogItem(0, ResourceUtil.getStringSafe(R.string.chating_dialog_menu_resend)));
		} else {
			longMenuList.add(new DialogItem(1, ResourceUtil.getStringSafe(R.string.chating_dialog_menu_copy)));
		}
		longMenuList.add(new DialogItem(3, ResourceUtil.getStringSafe(R.string.chating_dialog_menu_del)));

		ListDialog gmlist = new ListDialog(ChatActivity.this);
		gmlist.setCanceledOnTouchOutside(true);
		gmlist.setMenuItems(longMenuList);
		gmlist.setData(MsgInfo);
		gmlist.setPosition(postion);
		gmlist.setCanceledOnTouchOutside(true);
		gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int menuId, ListDialog dialog) {
				ChatMessage msgInfo = (ChatMessage) dialog.getData();
				switch (menuId) {
					case 0: { // 重发
						// Resend needs a ready network; the message goes back to state 0 and
						// addMessage with isres true updates its stored state and sends it again.
						if (NetworkState.isNetworkReady(true)) {
							msgInfo.setState(0);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							addMessage(msgInfo, true);
						}
						break;
					}
					case 1: { // 复制
						ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						if (msgInfo != null && msgInfo.getBody() != null) {
							clipBoard.setText(msgInfo.getBody());
						}
						break;
					}
					case 3: { // 删除
						if (msgInfo != null && messageDao != null) {
							// Deletes by message id from the database and removes the same object
							// from the shared list.
							messageDao.deleteMessage(msgInfo.getMsgID());
							messages.remove(msgInfo);
							adapter.notifyDataSetChanged();
						}
						break;
					}
					case 4: {
						dialog.dismiss();
						break;
					}
				}
			}
		});
		gmlist.show();
	}
	
	/**
	 * Face picks from either face panel.
	 */
	private FaceListControl.FlowsEventListener faceSelectListener = new FaceListControl.FlowsEventListener() {
		@Override
		public void onEvent(MyViewFlowsType flowsType, Object object) {
			switch (flowsType) {
				case DefaultFace2: {
					FaceItem faceInfo = (FaceItem) object;
					if (faceInfo != null) {
						// In secretary chats a static face is inserted at the cursor to be sent
						// with the text; otherwise it is sent alone at once, and animated faces
						// are always sent at once.
						if (UserConstants.secretaryID.contains(friendId)) {
							inputText.getEditableText().insert(inputText.getSelectionStart(), FaceUtil.toFaceTag(faceInfo.tag));
							return;
						}
						String msgText = FaceUtil.toFaceTag(faceInfo.tag);
						sendTextMessage(msgText);
					}
					break;
				}
				case DefaultGifFace2: {
					FaceItem faceInfo = (FaceItem) object;
					if (faceInfo != null) {
						String msgText = FaceUtil.toFaceTag(faceInfo.tag);
						sendTextMessage(msgText);
					}
					break;
				}
				default:
					break;
			}
		}

	};

	/**
	 * Switches between the send and face buttons by whether the field is empty, and limits the
	 * text to 400 GB18030 bytes.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		private int selStart;
		private int selEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			selStart = inputText.getSelectionStart();
			selEnd = inputText.getSelectionEnd();
			// The watcher is removed while it edits the text and restored at the end, so its own
			// delete and setSelection do not call it again.
			inputText.removeTextChangedListener(inputWatcher);
			if (s != null && s.length() > 0) {
				if (sendButton.getVisibility() != View.VISIBLE) {
					sendButton.setVisibility(View.VISIBLE);
				}
				if (expressionButton.getVisibility() != View.GONE) {
					expressionButton.setVisibility(View.GONE);
				}
			} else {
				expressionButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			}
			// 输入内容限制在 400 字节(GB18030)以内
			while (getGb18030Length(s.toString()) > 400) {
				// Removes the character before the cursor until the limit holds; example: 201
				// Chinese characters measure 402 bytes, so one deletion brings the text to 400.
				s.delete(selStart - 1, selEnd);
				selStart--;
				selEnd--;
			}
			inputText.setSelection(selStart);
			inputText.addTextChangedListener(inputWatcher);
		}
	};

	/*
	 * 录音与播放回调
	 * playState 为 -1 或 2 表示播放结束，为 1 表示开始播放
	 */
	AudioPlayer.AudioPlayListener recordListener = new AudioPlayer.AudioPlayListener() {
		// Recording and playback callbacks; they only post handler messages and never touch views
		// directly.
		@Override
		public void onRecordStart(long pos, float maxAmp) {
		}

		@Override
		public void onRecordProgress(final long pos, final float maxAmp) {
			// pos is in milliseconds, so 52300 becomes 52 seconds and is shown as "0:52".
			recordTime = pos;
			int nNew = (int) (pos / 1000);// 换算成秒
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = 6;
				message.obj = formatTime(nNew);
				handler.sendMessage(message);
				// From 52 to 59 seconds a what 15 countdown is posted, and at 60 seconds what 16
				// stops recording; second 1 posts neither.
				if (nNew != 1) {
					if (nNew >= 52 && nNew < 60) {
						handler.sendMessage(handler.obtainMessage(15, nNew));
					} else if (nNew == 60) {
						handler.sendMessage(handler.obtainMessage(16, false));
					}
				}
			}
		}

		@Override
		public void onPlayStateChanged(int playState) {
			// States -1 and 2 end playback and stop the proximity sensor; state 1 starts it and
			// marks isPlaying.
			if (playState == -1 || playState == 2) {
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = playState;
				ProximityWakeLockManager.getInstance().stopListening();
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else if (playState == 1){
				isPlaying = true;
				ProximityWakeLockManager.getInstance().startListening();
				if (handler != null) {
					handler.sendEmptyMessage(26);
				}
			}
		}

		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord record, boolean recordSuccess) {
			// A recording counts only when it succeeded and lasted more than 1000 ms; otherwise
			// what 8 shows the too-short or failure toast.
			currentRecord = record;
			if (recordSuccess)
			{
				long sountTime = recordTime;
				if (sountTime > 1000) {

					Object[] dataObj = { currentRecord.getPath(), sountTime };
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(12, dataObj));
						handler.sendMessage(handler.obtainMessage(14, "LOADING"));
					}
				} else {
					Message msg = new Message();
					msg.what = 8;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 8;
				msg.obj = ResourceUtil.getStringSafe(R.string.chating_recording_text2);
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}
	};

	/*
	 * 点击listitem事件
	 */
	EventCallback eventListener = new EventCallback() {

		// Row events from the adapter: 15 long press, 16 play voice, 17 stop voice.
		@Override
		public void onEvent(int eventModel, Object ob) {
			switch (eventModel) {
				case 15: {
					int postion = (Integer) ob;
					showDialogMsgOnLongClick(postion);
					break;
				}
				case 16: // 选中的item播放语音
				{
					if (adapter != null && audioRecorder != null) {
						ChatMessage chatMessage = (ChatMessage) adapter.getItem((Integer) ob);
						chatMessage.setPlayFlag(true);
						// The first play of an unplayed voice message (state 5) sets it to 6,
						// stores that and sends a "ReadMsg" receipt, and only this case enables
						// auto-play of the next one.
						if (chatMessage.getState() == 5) {
							chatMessage.setState(6);
							messageDao.updateState(chatMessage.getMsgID(), 6);
							String jsonStr = ChatMessageUtils.buildReadPayload(chatMessage, myId);
							ChatMessageUtils.sendPlain("ReadMsg", jsonStr, friendId);
							autoPlayNext = true;
						}else{
							autoPlayNext = false;
						}
						// Any earlier playback is stopped before the new file plays, and the list
						// is refreshed 100 ms later.
						audioRecorder.stop();
						if (chatMessage != null && !ConstellationUtil2.isBlank(chatMessage.getLocalFileName())) {
							audioRecorder.play(chatMessage.getLocalFileName());
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						}, 100);
					}
					break;
				}
				case 17: // 选中的item停止语音
				{
					// Stopping has effect only while isPlaying is set.
					if (audioRecorder != null) {
						if (isPlaying) {
							ChatMessage chatMessage = (ChatMessage) adapter.getItem((Integer) ob);
							chatMessage.setPlayFlag(false);
							audioRecorder.stop();
							adapter.notifyDataSetChanged();
							isPlaying = false;
							autoPlayNext = false;
						}
					}
					break;
				}
			}
		}

		@Override
		public void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
		}
	};

	@Override
	public final void onMessageReceived(ChatMessage chatMessage) {
		// Only messages from the friend of this screen are shown here.
		super.onMessageReceived(chatMessage);
		if (friendId.equals(chatMessage.getFromUserid())) {
			// Voice is saved as the message id plus ".amr" in the audio folder; if the id makes
			// that path leave the folder, for example an id holding "../", the message is marked
			// failed and not downloaded.
			final String audioPath = StorageDirs.audioDir + "/" + chatMessage.getMsgID() + ".amr";
			if(chatMessage.getCommType() == 2 && !isInsideDir(StorageDirs.audioDir, audioPath)){
				chatMessage.setState(4);
				messageDao.updateState(chatMessage.getMsgID(), 4);
			}else if(chatMessage.getCommType() == 2){
				// While downloading the state is 11, then 5 with the local file on success or 4 on
				// failure.
				final String downlaodUrl = ApiRequests.buildMessageUrl(chatMessage.getBody());
				chatMessage.setState(11);
				messageDao.updateState(chatMessage.getMsgID(), 11);
				FileDownloader fd = new FileDownloader(downlaodUrl, new FileDownloader.DownloadListener() {
					@Override
					public void onProgress(int progressInPercent){
					}
					@Override
					public void onFailed(){
						chatMessage.setState(4);
						messageDao.updateState(chatMessage.getMsgID(), 4);
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onCompleted(String filePath){
						System.out.println("=========filePath=" + filePath);
						Log.d("chatlog", "dfg 1");
						chatMessage.setState(5);
						chatMessage.setLocalFileName(filePath);
						messageDao.updateLocalFile(chatMessage.getMsgID(), filePath);
						adapter.notifyDataSetChanged();
					}
				}, true);
				fd.setSavePath(audioPath);
				fd.start();
			}else{
				// Text and images are marked read at once with a "ReadMsg" receipt and state 6;
				// voice is marked read only when played.
				String jsonStr = ChatMessageUtils.buildReadPayload(chatMessage, myId);
				ChatMessageUtils.sendPlain("ReadMsg", jsonStr, friendId);
				chatMessage.setState(6);
				messageDao.updateState(chatMessage.getMsgID(), 6);
			}
			// The new message is appended and scrolled into view, and the list screen refreshes
			// this friend's row.
			messages.addLast(chatMessage);
			adapter.notifyDataSetChanged();
			messageList.setSelection(messages.size()-1);
			Intent intent = new Intent("com.dalleno.msg.refresh.chat.list.by.userid");
			intent.putExtra("userid", friendId);
			sendBroadcast(intent);
		}
	}

	@Override
	public final void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
		super.onMessageStateChanged(fromUserid, toUserid, msgID, status, msgState);
		if (messages != null) {
			if (msgState != -1) {
				ChatMessage cm = new ChatMessage();
				cm.setMsgID(msgID);
				// Finds the row with indexOf on a probe that carries only the id, so the match
				// depends on how ChatMessage defines equality; state -1 leaves the row unchanged.
				int index = messages.indexOf(cm);
				if (index != -1) {
					if (messages.get(index) != null) {
						messages.get(index).setState(msgState);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}
	
	@Override
	public final void onMessageRead(String msgID) {
		// Records the read receipt time on the matching row; the list is refreshed even when no
		// row matches.
		super.onMessageRead(msgID);
		if (messages != null) {
			ChatMessage cm = new ChatMessage();
			cm.setMsgID(msgID);
			int index = messages.indexOf(cm);
			if (index != -1) {
				cm = messages.get(index);
				cm.setAck(1);
				cm.setAckTime(System.currentTimeMillis());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Unhooks the message callback, stops playback, frees the sound pool, stops the proximity
		// sensor and clears the static instance before unregistering the receiver.
		DorrerelInterface.setMessageCallback(null);
		if (audioRecorder != null) {
			audioRecorder.stop();
		}
		if (soundIds != null && soundPool != null) {
			for (Map.Entry<Integer, Integer> entry : soundIds.entrySet()) {
				if (entry != null) {
					soundPool.unload(entry.getValue());
				}
			}
			soundIds.clear();
			soundPool.release();
		}
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		active = false;
		ChatActivity.instance = null;
		unregisterReceiver(refreshReceiver);
		super.onDestroy();

	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		// Task 2 is block: on success the friend is added to the blacklist with the current time
		// and the screen closes.
		if (taskID == 2) { // 拉黑
			Boolean suc = (Boolean) data.get("suc");
			if (suc) {
				userCache.addToBlacklist(this.friendId, dateFormat.format(new Date()));
				CustomToast.showToast(this, null, "拉黑成功", 0);
				finish();
			}
		} else if (taskID == 1) { // 举报
			// Task 1 is report: errno 0 shows success, 103 shows the server's "content" text, and
			// other codes show nothing.
			String reportResult = (String) data.get("result");
			try {
				if (!ConstellationUtil2.isBlank(reportResult)) {
					JSONObject jsonRoot = OperateJson.ReadJsonString(reportResult, false);
					if (jsonRoot.has("errno")) {
						int errno = jsonRoot.getInt("errno");
						if (errno == 0) {
							CustomToast.showToast(this, null, "举报成功", 0);
						} else if (errno == 103) {
							if (jsonRoot.has("content")) {
								CustomToast.showToast(this, null, jsonRoot.getString("content"), 0);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (taskID == 3) // 获取好友信息
		{
			// Task 3 is the friend's profile: the title, distance and cache are updated and other
			// screens are told of the refresh.
			UserInfo info = (UserInfo) data.get("userInfo");
			if (info != null) {
				BroadcastSender.sendUserInfoRefresh(this, info);
				distance = info.getDistance();
				userCache.saveUser(info);
				friendName = info.getNickname();
				titleText1.setText(friendName);
				titleText2.setText(distance);
				// When the friend is offline ("0"), a local notice from "8000" is saved and shown
				// as an already read incoming text.
				if (info.getOnline().equals("0")) {
					ChatMessageDao cmd = messageDao;
					ChatMessage cm = new ChatMessage();
					cm.setCommType(0);
					cm.setState(6);
					cm.setCreateTime(System.currentTimeMillis());
					cm.setMsgID(myId + String.valueOf(System.currentTimeMillis()));
					cm.setMsgSendType("receiver");
					cm.setFileLength(0);
					cm.setFromUserid("8000");
					cm.setToUserid(myId);
					cm.setBody("<tag url=\"dalleno://xiaomishu_offline\">小秘书当前不在线</tag>");
					cmd.saveMessage(cm);
					messages.addLast(cm);
					adapter.notifyDataSetChanged();
					messageList.setSelection(messages.size() - 1);
				}
			}
		}
	}

	/**
	 * When another screen refreshes this friend's profile, the adapter reloads it from the cache
	 * and redraws.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dalleno.user.info.refresh.action".equals(action)) {
				String userid = intent.getStringExtra("userid");
				if (adapter != null && friendId.equals(userid)) {
					UserManager userManager = new UserManager();
					UserInfo friendInfo = userManager.findUser(friendId);
					adapter.setFriendInfo(friendInfo);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
