package com.dalleno.chat.activity;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dalleno.R;
import com.dalleno.chat.activity.listener.CallStateListener;
import com.dalleno.chat.activity.listener.ChatActionCallbacks;
import com.dalleno.chat.activity.listener.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.CallRightDao;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.view.ChatViewCallback;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.common.view.WaveViewSquare2;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.UserLockDao;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.SipManager;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener,
AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener, ChatMessageSource.ChatActionListener, CallStateListener.ChatEventListener, ChatActionCallbacks.ChatListListener, ChatViewCallback.Listener, ActionCallback, ResultCallback {

	/**
	 * Static state is shared by every instance of this screen. instance is reassigned in onCreate,
	 * so it refers to the most recently created one.
	 */
	public static NewChatActivity instance = null;
	public static int screenWidth = 0;
	/**
	 * Surface and proximity callbacks treat a blank value as having no call peer and skip the
	 * video calls.
	 */
	public static String callUserId = "";
	public static int dateItemHeight = 0;
	public static int bottomPanelOffset = 0;
	public static boolean visible = false;
	public Button hangupButton;
	ListView chatListView;
	private TextView friendlyView;
	private TextView recordHintText;
	private TextView addFriendText;
	private Button recordMoveButton;
	private TextView callStatusText;
	private ToggleButton speakerToggle;
	private ToggleButton muteToggle;
	private CallRightDao callRightDao;
	private ImageView avatarImage;
	TextView callTipView;
	ImageView flowerImage;
	private ImageView flowerImageView1;
	private ImageView flowerImageView2;
	private ImageView flowerImageView3;
	private ImageView emojiIcon;
	ImageButton recordButton;
	Button callButton;
	private ImageButton addButton;
	ImageView progressBar;
	private RelativeLayout callUserHeadLayout;
	private RelativeLayout answerLayout;
	private RelativeLayout actionPanel;
	private RelativeLayout callEndLayout;
	private RelativeLayout answerCallLayout;
	private LinearLayout bottomBox;
	ImageView avatarImage2;
	ImageView privateImage;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private WaveViewSquare2 waveView;
	RelativeLayout bottomLayout;
	private View bottomPanelView;
	private ProximityWakeLockManager.DistanceListener cameraHelper;
	private RelativeLayout localVideoLayout;
	private RelativeLayout localChatPanel;
	private SurfaceView localSurface;
	private SurfaceView localSurface2;
	private TextView answerHintView;
	private TextView ageText;
	private TextView callUserHeadTip3;
	private TextView hintText;
	private ImageView flowerImageView5;
	private LinearLayout topSpacer;
	private LinearLayout bottomSpacer;
	private AbsListView.LayoutParams topSpacerParams;
	private AbsListView.LayoutParams bottomSpacerParams;
	private ImageView answerIconView;
	private AutoHeightLayout autoHeightLayout;
	View editPanel;
	private CheckBox emojiToggle;
	private EditText inputEdit;
	private CheckBox attachToggle;
	private FragmentManager fragmentManager;
	LinearLayout bottomLayout2;
	public ChatMessageAdapter chatAdapter;
	public TextView coinsPerMinuteText;
	public Button leftButton;
	public Button leftButton2;
	public Button endVideoCallButton;
	public boolean active = false;
	private AudioPlayer audioPlayer = new AudioPlayer();
	private UserManager userManager = new UserManager();    
	private UserInfo peerUserInfo = null;  
	Animation shakeAnimation = null;
	private int allowCallFlag = 0;
	private String cameraImagePath = null;
	private String albumTempPath = null;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header)
			.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	private TextView lastTextView = null;
	boolean playingRing = false;
	/**
	 * Only 1 lets the surface callbacks attach or detach call video.
	 */
	public int callType = 0;
	private boolean cameraReady = false;

	/**
	 * Counts down, refreshing the chat list every second, then marks the message as destroyed.
	 */
	public final class MessageDestroyThread extends Thread {
		/**
		 * Written only in the constructor. It is both the key removed from destroyThreads and the
		 * id whose status is set when the countdown ends.
		 */
		private String msgId = "";
		/**
		 * Public so others can read or change the time left. Each loop pass takes about a second,
		 * so 10 gives ten list-refresh broadcasts over roughly ten seconds. At 0 or below the
		 * message is marked at once.
		 */
		public int seconds = 10;

		public MessageDestroyThread(String msgId) {
			this.msgId = msgId;
		}

		@Override
		public final void run() {
			try {
				// An interrupt leaves the loop early but still falls through to the status update
				// below, so interrupting a countdown destroys the message sooner rather than
				// cancelling it.
				while (seconds > 0) {
					Thread.sleep(1000L);
					seconds--;
					ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
				}
			} catch (InterruptedException e1) {}
			// The user id is read from preferences when the countdown ends, not when the thread
			// was created.
			ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).updateState(msgId, 6);
			Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			intent.putExtra("msgId", msgId);
			ApplicationBase.instance.sendBroadcast(intent);
			// Runs only after the status update and the fire broadcast.
			NewChatActivity.destroyThreads.remove(msgId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		if(AdDisplayUtil.hasTranslucentStatus()){
			//透明状态栏     
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		
		fragmentManager = this.getSupportFragmentManager();
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The screen-bright, wake-up and on-after-release flags are only set up here. Nothing
		// acquires the lock in onCreate.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "TAG");
		IntentFilter it = new IntentFilter();
		it.addAction("com.dalleno.calling.state.net.acaion");
		it.addAction("com.dalleno.show.local.video");
		it.addAction("com.dalleno.calling.state.acaion");
		it.addAction("com.dalleno.calling.time.out.state.acaion");
		it.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		it.addAction(Intent.ACTION_SCREEN_OFF);
		it.addAction(Intent.ACTION_SCREEN_ON);
		it.addAction("com.dalleno.calling.finish.view.acaion");
		// These two actions are the ones MessageDestroyThread sends, so this screen hears every
		// countdown tick and the final destroy.
		it.addAction("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
		it.addAction("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST");
		it.addAction("com.dalleno.intent.action.ADD_MESSAGE");
		it.addAction("show_remote_video");
		it.addAction("com.dalleno.show_set_video_right_help");
		it.addAction("com.dalleno.intent.action.OPEN_ALBLUM_ON_NEWCHAT");
		it.addAction("com.dalleno.intent.action.OPEN_PRIVATE_IMAGE_ON_NEWCHAT");
		it.addAction("com.dalleno.intent.action.OPEN_CAMERA_ON_NEWCHAT");
		it.addAction("com.dalleno.seng.blog.gift.action");
		registerReceiver(callStateReceiver, it);
		AudioRouteManager.getInstance().reset();
		setContentView(R.layout.activity_newchat);

		AppLogs.warnWithTag("devuser", "方向:" + getWindowManager().getDefaultDisplay().getRotation() );
		//将之前所有聊天默认加锁
		if(!SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue("doOldDataUnLock", false)){
			List<RecentMessage> messageList= RecentMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).loadRecent();
			for(RecentMessage rm:messageList){
				UserLockDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).saveLock(rm.getUserid(),"true","0");
			}
			SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue("doOldDataUnLock", true);
		}
		SipMessageReceiver.clearUnreadNotification();
		SipMessageReceiver.cancelNotifications();
		bottomPanelView = findViewById(R.id.callTimeLayout);
		avatarImage2 = (ImageView) findViewById(R.id.fall_head);
		ImageView riv_header = (ImageView) findViewById(R.id.riv_header);
		avatarImage = (ImageView) findViewById(R.id.root_box);
		coinsPerMinuteText = (TextView) findViewById(R.id.match_price);
		recordMoveButton=(Button)findViewById(R.id.btn_record_move);
		recordButton=(ImageButton)findViewById(R.id.btn_record);
		hintText=(TextView)findViewById(R.id.video_chat_time);
		callTipView=(TextView)findViewById(R.id.waveCircleBall_tip0);
		callButton=(Button)findViewById(R.id.btn_call);
		endVideoCallButton=(Button)findViewById(R.id.end_video_call_btn);
		leftButton=(Button)findViewById(R.id.video_qianhou_btn);
		leftButton2=(Button)findViewById(R.id.video_gift_btn);
		hangupButton=(Button)findViewById(R.id.video_zuixiaohua_btn);
		leftButton.setOnClickListener(this);
		leftButton2.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		bottomBox=(LinearLayout)findViewById(R.id.bottomBox);
		callStatusText=(TextView)findViewById(R.id.timeShower);
		speakerToggle=(ToggleButton)findViewById(R.id.btn_speakon);
		bottomLayout2=(LinearLayout)findViewById(R.id.private_image_black_bg);
		privateImage=(ImageView)findViewById(R.id.private_image);
		progressBar= (ImageView) findViewById(R.id.private_image_progress);
		speakerToggle.setOnClickListener(this);
		muteToggle=(ToggleButton)findViewById(R.id.btn_mute);
		muteToggle.setOnClickListener(this);
		friendlyView=(TextView) findViewById(R.id.tv_title_friendly);
		callUserHeadLayout = (RelativeLayout)findViewById(R.id.callUserHead);
		addButton=(ImageButton) findViewById(R.id.btn_function);
		flowerImage = (ImageView)findViewById(R.id.flower0);
		flowerImageView1 = (ImageView)findViewById(R.id.flower1);
		flowerImageView2 = (ImageView)findViewById(R.id.flower2);
		flowerImageView3 = (ImageView)findViewById(R.id.flower3);
		emojiIcon = (ImageView)findViewById(R.id.flower4);
		flowerImageView5 = (ImageView)findViewById(R.id.flower5);
		addFriendText=(TextView)findViewById(R.id.tv_add_friendly);
		answerIconView = (ImageView)findViewById(R.id.callUserHeadBelowAnimation);
		callEndLayout=(RelativeLayout)findViewById(R.id.refuseCall);
		answerCallLayout=(RelativeLayout)findViewById(R.id.answerCall);
		lastTextView=(TextView) findViewById(R.id.newMeaasgeCount);
		actionPanel = (RelativeLayout)findViewById(R.id.incomeCallingBox);
		answerLayout=(RelativeLayout)findViewById(R.id.incomeCallingBoxShadow);
		localVideoLayout=(RelativeLayout)findViewById(R.id.videoChatPanel);
		localChatPanel=(RelativeLayout)findViewById(R.id.video_loalChatPanel);
		localChatPanel.setClickable(false);
		localSurface = (SurfaceView)findViewById(R.id.remoteVideo);
		localSurface.setClickable(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		localSurface2 = (SurfaceView)findViewById(R.id.localVideo);
		localSurface2.setClickable(false);
		// The local preview is drawn above the remote video surface so it stays visible as an
		// overlay.
		localSurface2.setZOrderOnTop(true);
		localSurface2.setZOrderMediaOverlay(true);						
		cameraReady=false;
		localSurface2.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Only video calls (callType 1) with a call peer touch the call's video output.
				if(!ConstellationUtil2.isBlank(callUserId)&&callType==1)
					SipManager.getInstance().getPjSipHelper().hideLocalVideo();
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				ConstellationUtil2.isBlank(callUserId);
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {  
				if(!ConstellationUtil2.isBlank(callUserId)&&callType==1){
					// The video is hidden before being shown so it is re-attached to the resized
					// or recreated surface.
					SipManager.getInstance().getPjSipHelper().hideLocalVideo();	
					SipManager.getInstance().getPjSipHelper().showLocalVideo(holder.getSurface());
				}
			}
		});
		localSurface2.setOnClickListener(this);
		localSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if(!ConstellationUtil2.isBlank(callUserId)&&callType==1)
					SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Remote video is attached on creation as well as on change, so it appears without
				// waiting for a resize.
				if(!ConstellationUtil2.isBlank(callUserId)&&callType==1){
					SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
					SipManager.getInstance().getPjSipHelper().showRemoteVideo(holder.getSurface());
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
				if(!ConstellationUtil2.isBlank(callUserId)&&callType==1){
					SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
					SipManager.getInstance().getPjSipHelper().showRemoteVideo(holder.getSurface());
				}
			}
		});
		answerHintView = (TextView)findViewById(R.id.callUserHeadTypeTip);
		ageText = (TextView)findViewById(R.id.callUserHeadTypeTip2);
		callUserHeadTip3 = (TextView)findViewById(R.id.callUserHeadTypeTip3);
		instance=this;
		String userId=getIntent().getStringExtra("userid");	

		callRightDao= new CallRightDao(DatabaseManager.getInstance()
				.getDatabase(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")),
				ApplicationBase.instance);
		chatListView=(ListView)findViewById(R.id.list);

		// Fields of a fresh activity are null, so these always build new 168dp spacers. They pad
		// the list above the first message and below the last.
		if (topSpacerParams == null) {
			topSpacerParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 168));
		}
		if (bottomSpacerParams == null) {
			bottomSpacerParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 168));
		}
		// 添加顶部空白的视图
		if (topSpacer == null) {
			topSpacer = new LinearLayout(this);
			topSpacer.setLayoutParams(topSpacerParams);
		}
		if (bottomSpacer == null) {
			bottomSpacer = new LinearLayout(this);
			bottomSpacer.setLayoutParams(bottomSpacerParams);
		}
		// The header and footer are added before the adapter is constructed.
		chatListView.addHeaderView(topSpacer, null, true);
		chatListView.addFooterView(bottomSpacer, null, true);
		
		//设置监听
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping any row, spacers included, hides the call tip and restarts the paused
				// animations.
				callTipView.clearAnimation();
				callTipView.setVisibility(View.GONE);
				resumeAnimations();
			}
		});

		chatAdapter = new ChatMessageAdapter(this,this,chatListView);
		//查看高级设置
		UserSet m_userSet = UserSettingsDao.loadUserSet(ApplicationBase.loginInfo.getUserid());

		// The custom sent-message style applies only to VIP users (a level that is neither empty
		// nor "0") whose settings have msg_style "1".
		if(ApplicationBase.userInfo!=null&&!TextUtils.isEmpty(ApplicationBase.userInfo.getVip_level())&&!"0".equals(ApplicationBase.userInfo.getVip_level())&&m_userSet!=null){
			if("1".equals(m_userSet.msg_style))
				chatAdapter.setSendMsgStyle(ApplicationBase.userInfo.getMsg_style());
		}
		
		chatAdapter.setPlayListener(voicePlayListener);
		AppLogs.logError("==newchat==userid=" + userId);
		
		if(null != ApplicationBase.userInfo){
			ImageLoader.getInstance().displayImage(ApplicationBase.userInfo.getAvatar(), 
					riv_header, imageOptions);
		}
		cancelText=(TextView) findViewById(R.id.tv_record_time);

		recordHintText=(TextView) findViewById(R.id.tv_record_hint);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
		waveView=(WaveViewSquare2) findViewById(R.id.waveViewSquare2);
		shakeAnimation=AnimationUtils.loadAnimation(this, R.anim.from_buttom_tomiddle);

		// 初始化尺寸
		dateItemHeight =  DensityUtil.dip2px(this, 115);
		bottomPanelOffset = DensityUtil.dip2px(this, 115);
		
		loadChat(userId);
		//刷新未读消息通知
		refreshUnreadBadge();
		audioPlayer.playListener = recordCallback;
		// Both paths end in temp.jpg, so each new capture or album pick overwrites the previous
		// file in that directory.
		cameraImagePath = StorageDirs.imagesDir + "/temp.jpg";
		albumTempPath = StorageDirs.tempDir + "/temp.jpg";

		answerLayout.setOnTouchListener(callSlideListener);
		recordButton.setOnTouchListener(touchListener);
		recordButton.setOnClickListener(null);
		processCallIntent();
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		cameraHelper = new ProximityWakeLockManager.DistanceListener() {
			@Override
			public void onNear() {
				// Proximity changes are only acted on when no call peer is set. Near passes false.
				// Far passes true unless a headset is on.
				if(ConstellationUtil2.isBlank(callUserId)){
		      	 	 isInVedioFragment(false);
				 }
			}
			
			@Override
			public void onFar() {
				if(!AudioRouteManager.getInstance().isHeadsetOn()){
					if(ConstellationUtil2.isBlank(callUserId)){
						isInVedioFragment(true);
					 }
				}else{//耳机
					if(ConstellationUtil2.isBlank(callUserId)){
				    	 isInVedioFragment(false);
					 }
				}
			}
		};
		ProximityWakeLockManager.getInstance().setDistanceListener(cameraHelper);
		// The flag is per chat peer and is cleared before the delayed show, so the tip appears at
		// most once per peer even if the screen closes within the 600ms.
		if(SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue(chatUserId+"firstOutWaveTip", true)){
			SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue(chatUserId+"firstOutWaveTip", false);
			callTipView.postDelayed(new Runnable(){
				@Override
				public void run() {
					callTipView.setVisibility(View.VISIBLE);
					NewChatActivity.startCallTipAnimation(NewChatActivity.this);
				}
			}, 600);
		}

        // The tip is hidden here only when allowCallFlag is not 1, peer info is known and no ring
        // is playing.
        if(allowCallFlag!=1&&peerUserInfo!=null&&!playingRing){
        	callTipView.clearAnimation();
			callTipView.setVisibility(View.GONE);
		}

		autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rootView);
		emojiToggle = (CheckBox) findViewById(R.id.expressCheckBox);
		editPanel = findViewById(R.id.editTextPanel);
		inputEdit = (EditText) findViewById(R.id.editText);
		attachToggle = (CheckBox) findViewById(R.id.plusCheckBox);

		emojiToggle.setOnCheckedChangeListener(this);
		attachToggle.setOnCheckedChangeListener(this);

		autoHeightLayout.setAutoHeightLayoutView(findViewById(R.id.toolPanel));
		autoHeightLayout.setKeyboardListener(new AutoHeightLayout.KeyboardListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight) {
				super.onKeyboardShown(keyboardHeight);
				emojiToggle.setChecked(false);
				attachToggle.setChecked(false);
				scrollToTail(true);
			}

			@Override
			public void onKeyboardHidden(int previousKeyboardHeight) {
				super.onKeyboardHidden(previousKeyboardHeight);
				scrollToTail(true);
			}
		});

		final Button sendButton = (Button) findViewById(R.id.sendButton);
		inputEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The send button and the attachment toggle swap places: send shows only when text
				// is present, attach only when the field is empty.
				boolean isEmpty = s.length() == 0;
				sendButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
				attachToggle.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
			}
		});
		// The draft is restored after the watcher is attached, so restored text sets the send and
		// attach visibility correctly.
		restoreDraft(true);
		 // On API 19 and above the title bar grows by raw pixels, not dp: 30 on screens under 1080
		 // high, 60 otherwise. A 96px bar becomes 126 or 156.
		 if(Build.VERSION.SDK_INT >= 19) {
			 RelativeLayout public_titlebar_layout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
			 ViewGroup.LayoutParams params = public_titlebar_layout.getLayoutParams();
			 if (ApplicationBase.screenHeight < 1080) {
				 params.height += 30;
			 } else {
				 params.height += 60;
			 }
			 params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			 public_titlebar_layout.setLayoutParams(params);
		 }
		 showGiftTips();
	}

	/**
	 * Shows the extra coin tip two seconds later, unless it has already been shown.
	 */
	static void showExtraCoinTip(NewChatActivity activity) {
		// Does nothing once popedExtraCoinTip is true. Otherwise the tip is posted through
		// callButton with a 2000ms delay.
		if (!UserPrefs.getBoolean("popedExtraCoinTip", false)) {
			activity.callButton.postDelayed(new ExtraCoinTipRunnable(activity), 2000L);
		}
	}

	private TextView cancelText;
}
