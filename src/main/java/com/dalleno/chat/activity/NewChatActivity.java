package com.dalleno.chat.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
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
import android.widget.Toast;
import android.widget.ToggleButton;
import com.alexbbb.uploadservice.AbstractUploadServiceReceiver;
import com.calmevik.sip.SipManager;
import com.dalleno.R;
import com.dalleno.chat.activity.fragment.ExpressionFragment;
import com.dalleno.chat.activity.fragment.PlusPanelFragment;
import com.dalleno.chat.activity.fragment.SmallVideoRecorderFragment;
import com.dalleno.chat.activity.listener.OnExpressionListener;
import com.dalleno.chat.activity.listener.OnPlusItemListener;
import com.dalleno.chat.activity.listener.OnRecordListener;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.asynctask.AnswerFetchTask;
import com.dalleno.chat.asynctask.QuestionFetchTask;
import com.dalleno.chat.asynctask.SendMessageTask;
import com.dalleno.chat.asynctask.UnlockTask;
import com.dalleno.chat.dao.CallRightDao;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.GiftDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.layout.PositionScaleTransformer;
import com.dalleno.chat.layout.ScrollListenerBinder;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.services.MessageFileUploadService;
import com.dalleno.chat.view.RoundImageView;
import com.dalleno.chat.view.StickerPanel;
import com.dalleno.chat.view.VideoAudioSelectPopup;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.listener.EventSource;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.AnimationUtil;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.FileDownloader;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.SimpleTextWatcher;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.util.VideoFrameUtil;
import com.dalleno.common.util.text.EmojiParser;
import com.dalleno.common.util.text.TextFormatter;
import com.dalleno.common.view.AdDisplayUtil;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.common.view.WaveViewSquare2;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.entity.AnswerEntity;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.QuestionMessageEntity;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.service.IICallService;
import com.dalleno.model.session.CallSession;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.more.view.PhotosActivity;
import com.dalleno.nearby.call.CallPinger;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserReceivePrivateImage;
import com.dalleno.nearby.entity.UserReceiveVideo;
import com.dalleno.nearby.entity.UserSendImage;
import com.dalleno.nearby.entity.UserSendPrivateImage;
import com.dalleno.nearby.entity.UserSendVideo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AddFollowTask;
import com.dalleno.nearby.task.BlockUserTask;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.account.UserPlaceholder;
import com.dalleno.user.dao.UserBehaviorDao;
import com.dalleno.user.dao.UserLockDao;
import com.dalleno.user.model.UserBehavior;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.activity.RaisePriceActivity;
import com.dalleno.view.activity.ReportPhotosDescAcivity;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dorrerel.contants.Constants;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.interfaces.RecevierMessageInterface;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.tools.Base64;
import com.dorrerel.tools.SharePreferenceHelp;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sjb.audio.AudioPlayer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.PjCamera;

/**
 * 聊天页 Activity。
 */
public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
        OnExpressionListener, OnPlusItemListener, OnRecordListener,
        StickerPanel.OnStickerListener, ActionCallback, ResultCallback {

    public static NewChatActivity instance = null;

    public static int screenWidth = 0;

    public static String callUserId = "";

    public static String highlightMsgId = "";

    public static boolean flowerAnimating = false;

    public static boolean isCallActive = false;

    public static int callStatus = 0;

    public static String currentMsgId = "";

    public static Object flowerLock = new Object();

    public static int dateItemHeight = 0;

    public static int bottomPanelOffset = 0;

    /** 阅后即焚消息倒计时线程，按消息 id 存放 */
    public static Map<String, Thread> destroyThreads = new HashMap<String, Thread>();

    public static boolean callActive = false;

    public static long lastActivityTime = 0L;

    public static Object lock = new Object();

    public Button hangupButton;

    ProgressDialog loadingDialog;

    ChatMessageDao messageDao;

    private RecentMessageDao chatDao;

    ListView chatListView;

    private TextView headerText;

    private TextView distanceView;

    private TextView friendlyView;

    private String distanceText = "0km";

    private TextView cancelText;

    private TextView recordHintText;

    /** 按住录音时显示在录音按钮位置的按钮 */
    private Button recordMoveButton;

    private ChatMessage pendingMessage;

    private TextView callStatusText;

    private ToggleButton speakerToggle;

    private ToggleButton muteToggle;

    private CallRightDao callRightDao;

    private ImageView avatarImage;

    TextView callTipView;

    ImageView flowerImage;

    private ImageView flowerImageView1;

    private ImageView flowerImageView2;

    private ImageView cameraIcon;

    ImageButton recordButton;

    Button sendButton;

    private ImageButton addButton;

    ImageView avatarImage2;

    private RelativeLayout titleLayout;

    private RelativeLayout callLayout;

    private RelativeLayout videoLayout;

    private RelativeLayout voiceLayout;

    private RelativeLayout inputLayout;

    private LinearLayout bottomBox;

    ImageView privateImage;

    private TextView giftBadge;

    ImageView giftImage;

    private PowerManager powerManager;

    private PowerManager.WakeLock wakeLock;

    private CallPinger callPinger;

    private WaveViewSquare2 waveView;

    RelativeLayout bottomLayout;

    private View panelView;

    private EventSource.Listener eventListener;

    private RelativeLayout localVideoLayout;

    private RelativeLayout remoteVideoLayout;

    private SurfaceView localSurface;

    private SurfaceView localSurface2;

    private TextView coinsPerMinuteText;

    private TextView friendlyView2;

    private TextView callNameText;

    private TextView hintText;

    private VideoAudioSelectPopup videoAudioPopup;

    private long lastTime;

    private int lastIndex;

    private ImageView flowerImageView3;

    private LinearLayout headerLayout;

    private LinearLayout footerLayout;

    private AbsListView.LayoutParams headerParams;

    private AbsListView.LayoutParams footerParams;

    private ImageView loadingImage;

    private Timer refreshTimer;

    private TimerTask refreshTask;

    private AutoHeightLayout autoHeightLayout;

    View panelContainer;

    private CheckBox emojiToggle;

    private EditText inputEdit;

    private CheckBox attachToggle;

    private Fragment currentFragment;

    private FragmentManager fragmentManager;

    private StickerPanel chatPanel;

    LinearLayout bottomLayout2;

    public ChatMessageAdapter chatAdapter;

    public Map<String, String> extraParams;

    public TextView coinsPerMinuteText2;

    public Button leftButton;

    public Button leftButton2;

    public Button endVideoCallButton;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public boolean isLoadingHistory = false;

    private AudioPlayer audioPlayer = new AudioPlayer();

    private UserManager userManager = new UserManager();

    public String peerUserId = "";

    private boolean isChatVisible = false;

    private String locationText = "0km";

    private String callStatusText2 = "";

    private UserInfo callPeerUserInfo = null;

    private int bottomBarVisible = 0;

    private boolean isListLaidOut = false;

    private int pageIndex = 1;

    private boolean incomingCallFlag = false;

    private Timer callTimeoutTimer = null;

    private TimerTask countdownTask = null;

    private boolean awaitingAnswer = false;

    boolean hasShownPrompt = false;

    Animation shakeAnimation = null;

    private int allowCallFlag = 0;

    /** 最近一次按下录音按钮的时间戳（ms） */
    private long lastTouchTime = 0L;

    private boolean isHolding = false;

    private boolean isAutoScroll = true;

    boolean callEnded = false;

    private Vibrator vibrator = null;

    boolean isSending = false;

    private String cameraImagePath = null;

    private String albumTempPath = null;

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ms_common_def_header)
            .showImageOnFail(R.drawable.ms_common_def_header)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    private Bitmap avatarBitmap = null;

    private Bitmap blurBitmap = null;

    private int chatMode = 0;

    private boolean emojiShown = false;

    private TextView lastTextView = null;

    boolean callEstablished = false;

    private boolean isConnected = false;

    private boolean autoScroll = true;

    private org.xutils.common.Callback.Cancelable requestHandle = null;

    private float friendlyPoints = 0.0F;

    private float friendlyScore = 0.0F;

    public String chatType = "N";

    public boolean isLoading = false;

    public int callType = 0;

    private Boolean isShowCallBtn = false;

    private boolean bhintShow = false;

    /** 阅后即焚消息倒计时线程：倒计时结束后更新消息状态并广播 */
    public final class FireMessageThread extends Thread {
        private String msgId = "";
        /**
         * The default of 10 ticks at one second each gives a countdown of about 10 s.
         */
        public int countdown = 10;

        public FireMessageThread(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public final void run() {
            try {
                // Runs one tick per second until countdown reaches zero. countdown is public, so
                // other code can change it while the loop runs. Every tick sends a list refresh
                // broadcast, so the list is refreshed about once a second during the countdown.
                while (countdown > 0) {
                    Thread.sleep(1000L);
                    countdown--;
                    ApplicationBase.instance.sendBroadcast(new Intent(
                            "com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                }
            } catch (InterruptedException e) {
            }
            // Runs after the countdown ends or after an interrupt. Either way the message is set
            // to state 6, the fire broadcast goes out with its msgId, and the thread removes its
            // own entry from destroyThreads. The DAO is looked up from the "userid" preference at
            // that moment, not when the thread was created.
            ChatMessageDao.getInstance(SharePreferenceHelp
                    .getInstance(ApplicationBase.instance).getStringValue("userid"))
                    .updateState(msgId, 6);
            Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            intent.putExtra("msgId", msgId);
            ApplicationBase.instance.sendBroadcast(intent);
            destroyThreads.remove(msgId);
        }
    }

    /**
     * 录音按钮触摸监听：按下时显示浮动按钮，抬起时延迟 50ms 恢复界面。
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 0: /* 按下 */
                    resumeAnimations();
                    callTipView.clearAnimation();
                    callTipView.setVisibility(8);
                    // The debounce compares each press with the first press since the last
                    // release, not with the previous press. lastTouchTime is reset to 0 only in
                    // the delayed release runnable. A second press within 100 ms returns false
                    // unhandled. A later press does not move the timestamp.
                    if (lastTouchTime == 0L) {
                        lastTouchTime = System.currentTimeMillis(); // 首次按下记录时间戳
                    } else if (System.currentTimeMillis() - lastTouchTime < 100L) {
                        return false; // 100ms 内重复触发则丢弃
                    }
                    // Only the record button shows the floating button and starts recording. Any
                    // other view still gets the animation reset and the hidden tip, and the event
                    // counts as consumed.
                    if (v.getId() == R.id.btn_record) {
                        int[] location = new int[2];
                        recordButton.getLocationInWindow(location); // 取录音按钮在窗口中的坐标
                        // 以录音按钮位置为基准放置 recordMoveButton
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                                -2, -2,
                                location[0] - recordButton.getWidth() / 2 - 10,
                                (location[1] - recordButton.getHeight() / 2) - 40);
                        // Example: a button at x=300, y=1000 that is 80 px wide and 80 px high
                        // gives x = 300 - 40 - 10 = 250 and y = 1000 - 40 - 40 = 920. -2 is
                        // WRAP_CONTENT for both sizes.
                        recordMoveButton.setLayoutParams(params);
                        // The bottom box becomes INVISIBLE (4), so it keeps its space. The
                        // floating button is shown before recording starts. isHolding is set only
                        // after startRecording returns.
                        bottomBox.setVisibility(4);
                        recordMoveButton.setVisibility(0);
                        startRecording(NewChatActivity.this);
                        isHolding = true;
                    }
                    break;
                case 1: /* 抬起 */
                    if (v.getId() == R.id.btn_record) {
                        // The release is handled 50 ms later. That runnable clears the debounce
                        // timestamp and isHolding, stops the audio player, hides the floating
                        // button and bottomLayout (GONE, 8), and shows the bottom box again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                lastTouchTime = 0L;
                                isHolding = false;
                                audioPlayer.stopRecord();
                                recordMoveButton.setVisibility(8);
                                bottomLayout.clearAnimation();
                                bottomLayout.setVisibility(8);
                                bottomBox.setVisibility(0);
                            }
                        }, 50L);
                    }
                    break;
                case 2: /* 移动 */
                    // Moves on the record button return false, so they are not consumed. Moves on
                    // other views fall through to return true.
                    if (v.getId() == R.id.btn_record) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true; // 消费事件
        }
    };

    /**
     * 界面消息 Handler：通话状态文本、超时处理与列表刷新。
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // msg.obj must be a String for what == 1. Any other type fails the cast. The
                    // same text goes to both the call status view and the hint view.
                    String result = (String) msg.obj;
                    callStatusText.setText(result);
                    hintText.setText(result);
                    // While an answer is awaited, the text is also pushed as a call notification
                    // with the blurred avatar. Otherwise that notification id is cancelled.
                    if (awaitingAnswer) {
                        NotificationHelper.showCallNotification(result, blurBitmap, peerUserId);
                    } else {
                        NotificationHelper.cancelNotification(123456789);
                    }
                    break;
                }
                case 4:
                    AppLogs.logWarn("超时关闭界面");
                    // The timeout timer may never have been created, so it is cancelled only when
                    // it is present.
                    if (callTimeoutTimer != null) {
                        callTimeoutTimer.cancel();
                    }
                    break;
                case 11:
                    AppLogs.logWarn("主叫主动检测导致超时");
                    // The caller gives up: the call is ended and its entry marked 17, as for the
                    // timeout broadcast.
                    endCall();
                    endCallWithState(17);
                    if (callEstablished) {
                        BroadcastSender.sendPopTips("呼叫已超时");
                        resumeFromMatch();
                    }
                    break;
                case 12:
                    AppLogs.logWarn("被叫主动检测导致超时");
                    // The call is answered with 486 before the tip is shown and the call is ended.
                    // The timeout pop tip and resumeFromMatch run only when callEstablished is
                    // set.
                    answerCall(486);
                    endCallWithTip();
                    if (callEstablished) {
                        BroadcastSender.sendPopTips("呼叫已超时");
                        resumeFromMatch();
                    }
                    break;
                case 13:
                    // Codes 13 and 15 both only redraw the list from the adapter's current data.
                    chatAdapter.notifyDataSetChanged();
                    break;
                case 14: {
                    // The sender must put "msgID", "status" and "msgState" in the message data.
                    // Missing ints read as 0.
                    String msgID = msg.getData().getString("msgID");
                    int status = msg.getData().getInt("status");
                    int msgState = msg.getData().getInt("msgState");
                    ChatMessage cm = messageDao.findMessage(msgID);
                    // An id with no stored message is ignored. Otherwise the sender and receiver
                    // ids come from the stored message, not from the Handler message.
                    if (cm != null) {
                        onMessageStateChanged(cm.getFromUserid(), cm.getToUserid(), msgID, status, msgState);
                    }
                    break;
                }
                case 15:
                    chatAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * 发起通话
	 */
	Button callButton;

	public static boolean isActive = false;

	private RelativeLayout callUserHeadLayout;

	private RelativeLayout localChatPanel;

	private float pendingFriendlyPoints = 0.0F;

	private boolean cameraReady = false;

	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogs.logWarn("NewChatActivity action = " + intent.getAction());
			if (intent.getAction().equals("com.dalleno.calling.state.acaion")) {
				int xstate = intent.getIntExtra("calling_state", 0);
				AppLogs.logWarn("收到通话状态：" + xstate);
				switch (xstate) {
				case 3:
					endCallWithState(19);
					// The tip and resumeFromMatch run only when callEstablished is set; the call
					// entry's state is updated either way.
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方不在线");
						resumeFromMatch();
					}
					break;
				case 4:
					endCallWithState(17);
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方暂时无法接通");
						resumeFromMatch();
					}
					break;
				case 5:
					endCallWithState(18);
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方正忙");
						resumeFromMatch();
					}
					break;
				case 6:
					endCallWithState(18);
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方拒绝接听");
						resumeFromMatch();
					}
					break;
				case 7:
					{
						DorrerelInterface.playVoice(com.dalleno.R.raw.ringback);
						ChatMessage chatMessage2 = chatAdapter.findMessageById(callUserId);
						if (chatMessage2 != null) {
							chatMessage2.setState(20);
							chatAdapter.notifyDataSetChanged();
						}
						break;
					}
				case 8:
					// A blank callUserId means there is no call to end, so the state is ignored.
					if (!ConstellationUtil2.isBlank(callUserId)) {
						endCallWithState(17);
						if (callEstablished) {
							BroadcastSender.sendPopTips("对方未接");
							resumeFromMatch();
						}
					}
					break;

				case 9://正在通话
					cancelCallTimers();
					SoundPlayer.stop();
					// Resets the per-user key "<userid>lastRefuseCallTime" to 0 once the call
					// connects.
					SharePreferenceHelp.getInstance(ApplicationBase.instance).setLongValue(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + "lastRefuseCallTime", 0L);

					loadAvatarImages();
					AppLogs.warnWithTag("jdoe", "开始动画");
					if (emojiShown) {
						startRotateAnimation();
						startRadialAnimation();
						emojiShown = false;
					}

					// Voice calls use the proximity sensor with the speaker off, and video calls
					// turn the speaker on. A match chat overrides this further down.
					if (callType == 0) {//语音通话
						ProximityWakeLockManager.getInstance().startListening();
						speakerToggle.setChecked(false);
						setSpeakerOn(false);
					}
					else {//视频通话，免提默认打开
						speakerToggle.setChecked(true);
						setSpeakerOn(true);
					}

					callStatusText.setVisibility(View.VISIBLE);
					coinsPerMinuteText.setVisibility(View.VISIBLE);
					speakerToggle.setVisibility(View.VISIBLE);
					muteToggle.setVisibility(View.VISIBLE);

					startCallPing();

					pendingMessage = chatAdapter.findMessageById(callUserId);
					// The caller's own entry shows the call view at once, and its buttons are
					// rebound to hang up with state 16. Otherwise the view appears after a 300 ms
					// delay.
					if (pendingMessage != null && pendingMessage.getFromUserid() != null && pendingMessage.getFromUserid().equals(currentUserId)) {
						Vibrator v2 = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
						v2.vibrate(250L);
						endVideoCallButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getId() == com.dalleno.R.id.end_video_call_btn) {
									hangUpWithState(NewChatActivity.this, 16);
								}
							}
						});
						callButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == com.dalleno.R.id.btn_call) {
									hangUpWithState(NewChatActivity.this, 16);
								}
							}
						});
						chatAdapter.getMessages().remove(pendingMessage);
						chatAdapter.notifyDataSetChanged();
						showCallView();
						if (DrawableUtil.isOutgoingPaid(chatType)) {
							coinsPerMinuteText.postDelayed(new Runnable() {

								@Override
								public void run() {
									coinsPerMinuteText.setText(SelectTopicAcivity.removeGiftView() + "金币/分钟");
								}
							}, ApplicationBase.userCache.getPromptTimeSeconds() * 1000);
						}
					} else {
						chatAdapter.getMessages().remove(pendingMessage);
						chatAdapter.notifyDataSetChanged();
						callUserHeadLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								showCallView();
							}
						}, 300L);
						if (DrawableUtil.isIncomingPaid(chatType)) {
							coinsPerMinuteText.postDelayed(new Runnable() {

								@Override
								public void run() {
									coinsPerMinuteText.setText(SelectTopicAcivity.removeGiftView() + "金币/分钟");
								}
							}, ApplicationBase.userCache.getPromptTimeSeconds() * 1000);
						}
					}
					if (!ConstellationUtil2.isBlank(callUserId)) {
						// The state is set to 14 in the database and on the in-memory object, even
						// though the object was just removed from the list.
						messageDao.updateState(callUserId, 14);
					}
					if (pendingMessage != null) {
						pendingMessage.setState(14);
					}

					// This runs after the voice/video choice, so match chats always end with the
					// speaker on.
					if (DrawableUtil.isMatchChat(chatType)) {
						speakerToggle.setChecked(true);
						setSpeakerOn(true);
					}

					if (callType == 1) {//视频通话，显示视频的view

						localVideoLayout.setVisibility(View.VISIBLE);
						localChatPanel.setVisibility(View.VISIBLE);
						localSurface2.setVisibility(View.VISIBLE);
						//正常打开照相机
						if (!PjCamera.isopencamraError) {
							SipManager.getInstance().getPjSipHelper().pauseVideoStream(false);//启动本地摄像机
							SipManager.getInstance().getPjSipHelper().startSendVideo();
							SipManager.getInstance().getPjSipHelper().switchCamera(1);

							// The local-video broadcast is sent about 100 ms after the video
							// stream starts. Its receiver reattaches the surfaces.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(100L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent("com.dalleno.show.local.video");
									ApplicationBase.instance.sendBroadcast(intent);
								}
							}).start();
						} else if (!cameraReady) {
							startActivity(new Intent(NewChatActivity.this, ActivityVideoForbidHelp.class));
							cameraReady = true;
						}
					}
					break;

				case 10:
					localVideoLayout.setVisibility(View.GONE);
					localChatPanel.setVisibility(View.GONE);
					localSurface2.setVisibility(View.GONE);

					if (!ConstellationUtil2.isBlank(callUserId)) {
						DorrerelInterface.stopVoice();
						// Calls started by this user end with state 16. Incoming calls end with a
						// tip, delayed 600 ms when incomingCallFlag is set.
						if (messageDao.findMessage(callUserId) != null && messageDao.findMessage(callUserId).getFromUserid().equals(currentUserId)) {
							endCallWithState(16);
						} else if (incomingCallFlag) {
							chatListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									endCallWithTip();
								}
							}, 600L);
						} else {
							endCallWithTip();
						}
						if (callEstablished) {
							BroadcastSender.sendPopTips("通话结束");
							resumeFromMatch();
						}
						// Cleared only when there was a call id.
						awaitingAnswer = false;
					}
					break;

				case 11:
					awaitingAnswer = false;
					if (messageDao.findMessage(callUserId) != null && messageDao.findMessage(callUserId).getFromUserid().equals(currentUserId)) {
						endCallWithState(18);
					} else {
						endCallWithTip();
						if (callEstablished) {
							BroadcastSender.sendPopTips("通话异常结束");
							resumeFromMatch();
						}
					}
					DorrerelInterface.stopVoice();
					break;
				case 51://对方正忙，会话暂停
					sendHandlerMessage(8, "对方正忙，通话暂停中...");
					break;
				case 52://对方恢复会话
					sendHandlerMessage(8, "");
					break;
				case 607:
					endCallWithState(18);
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方正忙");
						resumeFromMatch();
					}
					break;

				case 619:
					{
						endCallWithState(18);
						// This needs at least one message in the list. The last entry is taken as
						// the call message and deleted from both the database and the adapter.
						ChatMessage chatMsg = (ChatMessage) chatAdapter.getMessages().get(chatAdapter.getMessages().size() - 1);
						messageDao.deleteMessage(chatMsg.getMsgID());
						chatAdapter.getMessages().remove(chatAdapter.getMessages().size() - 1);
						chatAdapter.notifyDataSetChanged();
						if (DrawableUtil.isMatchChat(chatType)) {
							ActivityLauncher.showAlertDialog(ApplicationBase.instance, "金币余额不足", "获取金币", "取消",
									"你的金币不足跟这个美女通话，获取金币后让美女陪你聊到爽", "newChat_match_money");
						}
						else {
							ActivityLauncher.showAlertDialog(ApplicationBase.instance, "金币余额不足", "获取金币", "取消",
									"你的金币不足跟这个美女通话，获取金币后让美女陪你聊到爽", "newChat");
						}
						break;
					}

				case 622:
					endCallWithState(18);
					if (callEstablished) {
						BroadcastSender.sendPopTips("对方正忙");
						resumeFromMatch();
					}
					break;

				default:
					break;
				}
			}
			else if (intent.getAction().equals("com.dalleno.show_set_video_right_help")) {
				if (!cameraReady) {
					startActivity(new Intent(NewChatActivity.this, ActivityVideoForbidHelp.class));
					cameraReady = true;
				}
			} else if (intent.getAction().equals("show_remote_video")) {
				if (!ConstellationUtil2.isBlank(callUserId) && callType == 1) {
					SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
					SipManager.getInstance().getPjSipHelper().showRemoteVideo(localSurface.getHolder().getSurface());
				}
			} else if (intent.getAction().equals("com.dalleno.calling.state.net.acaion")) {// 视频通话中，网络改变
				// Defaults to 5 when the extra is absent.
				int xstate = intent.getIntExtra("calling_net_state", 5);
				sendHandlerMessage(2, xstate);
			} else if (intent.getAction().equals("com.dalleno.calling.time.out.state.acaion")) {
				// Hangs up before marking the call state 17, then stops the timeout timer.
				endCall();
				endCallWithState(17);
				if (callTimeoutTimer != null) callTimeoutTimer.cancel();
				if (callEstablished) {
					BroadcastSender.sendPopTips("呼叫已超时");
					resumeFromMatch();
				}
			} else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// Only the "homekey" reason sets awaitingAnswer.
				if (reason != null && reason.equals("homekey")) {
					awaitingAnswer = true;
				}
			} else if ("com.dalleno.calling.finish.view.acaion".equals(intent.getAction())) {
				finish();
			} else if ("com.dalleno.intent.action.ADD_MESSAGE".equals(intent.getAction())) {
				ChatMessage msgobj = intent == null ? null : (ChatMessage) intent.getSerializableExtra("chat_message");
				// With no peer set, every message is accepted. Otherwise only messages addressed
				// to peerUserId are added.
				if (msgobj != null && (ConstellationUtil2.isBlank(peerUserId) || peerUserId.equals(msgobj.getToUserid()))) {
					chatAdapter.getMessages().add(msgobj);
					chatAdapter.notifyDataSetChanged();
					scrollToTail(false);
				}
			} else if ("com.dalleno.intent.action.OPEN_ALBLUM_ON_NEWCHAT".equals(intent.getAction())) {
				Intent intent11 = new Intent(Intent.ACTION_PICK);
				intent11.setType("image/*");
				// Request code 2 marks the album result, and 1 marks the camera result.
				startActivityForResult(Intent.createChooser(intent11, getResources().getString(com.dalleno.R.string.public_user_head_set_photo)), 2);
			} else if ("com.dalleno.intent.action.OPEN_CAMERA_ON_NEWCHAT".equals(intent.getAction())) {
				Intent mntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// cameraImagePath must already be set, because new File(null) throws
				// NullPointerException.
				mntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
				startActivityForResult(mntent, 1);
			} else if ("com.dalleno.intent.action.OPEN_PRIVATE_IMAGE_ON_NEWCHAT".equals(intent.getAction())) {
				showPrivatePhotoMenu();
			} else if ("com.dalleno.seng.blog.gift.action".equals(intent.getAction())) {
				// While the chat is visible, only this gift's amount is shown and the pending
				// total resets to 0. While hidden, amounts add up, so 2.5 then 1.5 gives 4.0
				// pending.
				float friendly = intent.getFloatExtra("friendly", 0f);
				if (friendly > 0) {
					if (isChatVisible) {
						showFriendlyIncrement(friendly);
						pendingFriendlyPoints = 0f;
					} else {
						pendingFriendlyPoints += friendly;
					}
				}
			} else if ("com.dalleno.intent.action.ACTION_FIRE_MESSAGE".equals(intent.getAction())) {
				String messageId = intent.getStringExtra("msgId");
				ChatMessage item = chatAdapter.findMessageById(messageId);
				if (item != null) {
					AppLogs.warnWithTag("jdoe", "error 4");
					item.setState(6);
					chatAdapter.notifyDataSetChanged();
					// A read receipt for the destroyed message is sent to the peer.
					String gosnmsg = ChatMessageUtils.buildReadPayload(item, currentUserId);
					ChatMessageUtils.sendPlain("ReadMsg", gosnmsg, peerUserId);

					//私密图片正在显示时删除消息
					if (privateImage.getVisibility() == View.VISIBLE) {
						closePrivateImage(NewChatActivity.this);
					}
				}
			} else if ("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST".equals(intent.getAction())) {
				chatAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.dalleno.show.local.video")) {
				// Both surfaces are detached first, because adding a view that still has a parent
				// throws IllegalStateException.
				localVideoLayout.removeView(localSurface);
				localChatPanel.removeView(localSurface2);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				// The small surface is 85×151 dp, converted to pixels for the current density.
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(NewChatActivity.this, 85.0F),
						DensityUtil.dip2px(NewChatActivity.this, 151.0F));
				// Index 0 puts each surface beneath its layout's other children.
				localVideoLayout.addView(localSurface, 0, layoutParams1);
				localSurface.setZOrderOnTop(false);
				localSurface.setZOrderMediaOverlay(false);
				localChatPanel.addView(localSurface2, 0, layoutParams2);
				// Only the small surface is put on top, so it draws over the full-size
				// SurfaceView.
				localSurface2.setZOrderOnTop(true);
				localSurface2.setZOrderMediaOverlay(true);
			}
		}
	};

	private RelativeLayout actionPanel;

	private RelativeLayout callEndLayout, answerCallLayout;
// 可以显示一定的提示信息
	private long recordTimer;

	private long lastActionTime = 0L;

	private boolean isFinishing = false;

	boolean animating = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 12:
				if (msg.obj != null) {
					Object[] obj = (Object[]) msg.obj;
					// A finished recording is sent only while isAutoScroll is true; otherwise it
					// is discarded.
					if (isAutoScroll) {
						sendVoiceMessage(NewChatActivity.this, obj[0].toString(), (Long) obj[1]);
					}
				}
				break;
			case 25:
				// Message 25 follows a play state of -1 or 2 from recordCallback. isLoading is
				// cleared first so that the next tap starts playback instead of stopping it.
				isLoading = false;

				// Read the finished message before playingPosition is reset to -1 below. Both the
				// flag reset and the auto-play search start from this old position.
				final ChatMessage cm = (ChatMessage) chatAdapter.getMessages().get(
						chatAdapter.playingPosition);
				if (cm != null) {
					cm.setPlayFlag(false);
				}
				final int oldPlayPosition = chatAdapter.playingPosition;
				chatAdapter.playingPosition = -1;
				if (chatAdapter != null) {
					chatAdapter.clearPlaying();
					chatAdapter.notifyDataSetChanged();
				}
				ProximityWakeLockManager.getInstance().stopListening();
				resetPlaybackUi();

				{
					for (int i = oldPlayPosition + 1; i < chatAdapter
							.getMessages().size(); i++) {
						final int position = i;
						final ChatMessage cm1 = (ChatMessage) chatAdapter.getMessages()
								.get(i);
						if (cm1 != null) {
							// 找到下一条未加锁、状态为 5 的语音消息，
							// 且须与刚播放的消息是同一天，才自动播放
							if (!chatAdapter.lockedMsgIds.contains(cm1
									.getMsgID())
									&& cm1.getState() == 5
									&& cm1.getCommType() == 2
									&& chatAdapter.playListener != null
									&& cm.getCreateTime()
											/ 86400000L == cm1
											.getCreateTime()
											/ 86400000L) {

								scrollToItemRange(oldPlayPosition, i
										- oldPlayPosition);
								// 触发当前播放的点击事件
								chatListView.postDelayed(new Runnable() {
									@Override
									public void run() {
										chatAdapter.playingProgressBar = cm1
												.getCurRoundProgressBar();
										chatAdapter.playingWaveView = cm1
												.getDrawWaverView();
										voicePlayListener.onPlay(cm1, position,
												chatAdapter);
									}
								}, 450L);
								// Only the first matching message after the finished one is
								// auto-played.
								break;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler callViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The "time" extra carries an action code, not a time. Only code 2 hides or shows
				// the call controls.
				int action = msg.getData().getInt("time");
				if (action == 2) {
					callStatusText.setVisibility(View.GONE);
					coinsPerMinuteText.setVisibility(View.GONE);
					speakerToggle.setVisibility(View.GONE);
					muteToggle.setVisibility(View.GONE);
				}
				break;
			case 2:
				action = msg.getData().getInt("time");
				if (action == 2) {
					// The controls reappear only while callUserId is non-blank.
					if (!ConstellationUtil2.isBlank(callUserId)) {

						callStatusText.setVisibility(View.VISIBLE);
						coinsPerMinuteText.setVisibility(View.VISIBLE);
						speakerToggle.setVisibility(View.VISIBLE);
						muteToggle.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				callTipView.clearAnimation();
				callTipView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private ChatMessageAdapter.PlayListener voicePlayListener = new ChatMessageAdapter.PlayListener() {

		@Override
		public void onPlay(final ChatMessage cm, final int position, ChatMessageAdapter adapter) {

			// When nothing is loading, a tap starts playback unless the message state is 0. The
			// ear-proximity hint is shown only on the first play, tracked by the
			// "firstPlaySoundMessage" preference.
			if (!isLoading) {
				if (cm.getState() != 0) {
					adapter.playingPosition = position;

					playVoiceMessage(NewChatActivity.this, cm);
					if (SharePreferenceHelp.getInstance(NewChatActivity.this)
							.getBooleanValue("firstPlaySoundMessage", true)) {
						Toast toast = Toast.makeText(NewChatActivity.this,
								"手机贴近耳朵，声音会自动内放", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						showToastAsync(NewChatActivity.this, toast);
						SharePreferenceHelp.getInstance(NewChatActivity.this)
								.setBooleanValue("firstPlaySoundMessage", false);
					}
				}

			} else {

				// While audio is loading or playing, tapping another item switches playback to it.
				// Tapping the same item stops playback and clears the adapter's playing state.
				if (adapter.playingPosition != position) {
					adapter.playingPosition = position;
					playVoiceMessage(NewChatActivity.this, cm);

				} else {

					// stop playing
					ChatMessage temp = (ChatMessage) adapter.getMessages().get(
							adapter.playingPosition);

					temp.setPlayFlag(false);

					if (audioPlayer != null) {
						if (isLoading) {
							cm.setPlayFlag(false);
							stopAudio();
							adapter.playingPosition = -1;
							adapter.clearPlaying();
							adapter.notifyDataSetChanged();

							isLoading = false;
							ProximityWakeLockManager.getInstance()
									.stopListening();
							resetPlaybackUi();
						}
					}

				}

			}

		}
	};

	public RecevierMessageInterface messageReceiver = new RecevierMessageInterface() {

		@Override
		public void getMessgeContact(String fromId, String toId, String body,
				int statusCode, int resultType,String resText) {

			String messageStr = Base64.decodeStr(body, 2);
			try {
				if (!ConstellationUtil2.isBlank(messageStr)) {
					AppLogs.warnWithTag("devlog", "发送消息的回调" + messageStr);
					AppLogs.warnWithTag("devlog", "发送消息的回调码" + statusCode);
					JSONObject notifyObject = new JSONObject(messageStr);

					// getString throws on a missing key, so a notification without "cmd" or
					// "MsgID" is dropped silently in the catch.
					String cmd = notifyObject.getString("cmd");

					if ("ClientMsg".equals(cmd)) {

						String msgID = notifyObject.getString("MsgID");

						int msgState = -1;

						// 100, 200 and 202 count as delivered; 607 also maps to 2 but carries no
						// coin update. Any other unlisted code marks the message as failed (4).
						switch (statusCode) {
						case 100:
						case 200:
						case 202:
							// 消息已送达，回调中带有本次消费的金币数
							AppLogs.warnWithTag("devlog", "消息已送达");
							msgState = 2;
							if(!ConstellationUtil2.isBlank(resText)){
								// A JSONException here, or a missing "price", jumps to the catch.
								// Message 14 is then never posted, so the status update is lost
								// along with the coins.
								String resultJson=Base64.decodeStr( resText, 2);
								JSONObject jsonObject=new JSONObject(resultJson);
								String extraCoin =  jsonObject.getString("price");
								AppLogs.warnWithTag("devlog", "发送消息的回调金币"+extraCoin);
								
								showExtraCoinTip(NewChatActivity.this);
								ChatMessage chatMessage=chatAdapter.findMessageById(msgID);
								if(chatMessage!=null){
								chatMessage.setExtraCoin(extraCoin);
								}
								messageDao.updateExtraCoin(msgID, extraCoin);
							}
							break;
							
						case 619://余额不足
							msgState = 4;
							// 对于余额不足的情况，我们提示去充值;
							
							ActivityLauncher.showAlertDialog(
									ApplicationBase.instance, "金币余额不足", "获取金币", "取消",
									"你的金币不足跟这个美女通话，获取金币后让美女陪你聊到爽", "newChat");
							break;	
						// A timeout marks the message failed only if the stored copy is not
						// already 2 or 3. If the copy is missing, or already in 2 or 3, msgState
						// stays -1 and is still posted.
						case 408:
							
							ChatMessage temp=messageDao.findMessage(msgID);
							if(temp!=null){
								if(temp.getState()!=2&&temp.getState()!=3){
									msgState=4;
								}
							}
							break;
						case 607:
							msgState=2;
							break;
						default:
							msgState = 4;
							break;
						}

						Message message = new Message();
						message.what = 14;
						Bundle bundle = new Bundle();
						bundle.putString("msgID", msgID);
						bundle.putInt("status", statusCode);
						bundle.putInt("msgState", msgState);
						message.setData(bundle);
						uiHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	private View.OnTouchListener callSlideListener = new View.OnTouchListener() {
		int lastY = 0;
		private RelativeLayout.LayoutParams downLayoutParams, upLayoutParams;
		int animaSize = 1;
		int maxSize = DensityUtil.dip2px(ApplicationBase.instance,
				15f);

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				callUserHeadLayout.clearAnimation();
				// The layout params are captured once, on the first touch. ACTION_UP restores them
				// to undo the size changes made by layout() during the drag.
				if (downLayoutParams == null || upLayoutParams == null) {
					downLayoutParams = (RelativeLayout.LayoutParams) callEndLayout
							.getLayoutParams();
					upLayoutParams = (RelativeLayout.LayoutParams) answerCallLayout
							.getLayoutParams();
				}

				if (v.getId() == R.id.callUserHead) {
					lastY = (int) event.getRawY();
				} else if (v.getId() == R.id.incomeCallingBoxShadow) {

				}

				break;
			case MotionEvent.ACTION_MOVE:

				if (v.getId() == R.id.callUserHead) {
					int newY = (int) event.getRawY();

					// Each move event grows or shrinks the answer or end button by animaSize (1
					// px) per side, so its width changes by 2 px per event. Growth stops at 50 dp,
					// where the button switches to its highlighted background. Shrinking stops at
					// maxSize (15 dp).
					if (newY >= lastY) {
						callUserHeadLayout.layout(callUserHeadLayout.getLeft(),
								callUserHeadLayout.getTop() + (newY - lastY),
								callUserHeadLayout.getRight(),
								callUserHeadLayout.getBottom()
										+ (newY - lastY));

						// The head counts as being in the lower half once its centre passes the
						// middle of actionPanel.
						if (callUserHeadLayout.getBottom()
								- callUserHeadLayout.getHeight() / 2 > actionPanel
								.getHeight() / 2) {

							AppLogs.warnWithTag("devlog", "answerCall.getWidth():"
									+ answerCallLayout.getWidth());

							if (answerCallLayout.getWidth() <= DensityUtil
									.dip2px(NewChatActivity.this,
											50f)) {
								answerCallLayout.layout(answerCallLayout
										.getLeft()
										- animaSize, answerCallLayout.getTop()
										- animaSize, answerCallLayout
										.getRight()
										+ animaSize, answerCallLayout
										.getBottom()
										+ animaSize);
							} else {
								answerCallLayout
										.setBackgroundResource(R.drawable.ms_lt_call_answer_zi);
							}

						} else {
							if (callEndLayout.getWidth() <= DensityUtil
									.dip2px(NewChatActivity.this,
											50f)) {
								callEndLayout
										.setBackgroundResource(R.drawable.ms_lt_call_end);
							}
							
							if(callEndLayout.getWidth()>maxSize){
								callEndLayout.layout(
										callEndLayout.getLeft() + animaSize,
										callEndLayout.getTop() + animaSize,
										callEndLayout.getRight() - animaSize,
										callEndLayout.getBottom() - animaSize);
							}

						}

					} else {

						callUserHeadLayout.layout(callUserHeadLayout.getLeft(),
								callUserHeadLayout.getTop() - (lastY - newY),
								callUserHeadLayout.getRight(),
								callUserHeadLayout.getBottom()
										- (lastY - newY));

						if (callUserHeadLayout.getBottom()
								- callUserHeadLayout.getHeight() / 2 > actionPanel
								.getHeight() / 2) {

							if (answerCallLayout.getWidth() <= DensityUtil
									.dip2px(NewChatActivity.this,
											50f)) {
								answerCallLayout
										.setBackgroundResource(R.drawable.ms_lt_call_answer);
							}

							if(answerCallLayout.getWidth()>maxSize){
								answerCallLayout.layout(
										answerCallLayout.getLeft() + animaSize,
										answerCallLayout.getTop() + animaSize,
										answerCallLayout.getRight() - animaSize,
										answerCallLayout.getBottom()
												- animaSize);
							}

							} else {
							if (callEndLayout.getWidth() <= DensityUtil
									.dip2px(NewChatActivity.this,
											50f)) {
								callEndLayout.layout(callEndLayout.getLeft()
										- animaSize,
										callEndLayout.getTop() - animaSize,
										callEndLayout.getRight() + animaSize,
										callEndLayout.getBottom() + animaSize);
							} else {
								callEndLayout
										.setBackgroundResource(R.drawable.ms_lt_call_end_zi);

							}

						}

					}

					// Read again after the layout change so that the next move measures only the
					// new delta.
					lastY = (int) event.getRawY();

				} else if (v.getId() == R.id.incomeCallingBoxShadow) {

				}

				break;
			case MotionEvent.ACTION_UP:

				if (v.getId() == R.id.callUserHead) {

					// If the head was released between the two buttons, it snaps back to the
					// centre of actionPanel and both buttons are reset.
					if (callUserHeadLayout.getTop() >= callEndLayout
							.getBottom()
							&& callUserHeadLayout.getBottom() <= answerCallLayout
									.getTop()) {

						callUserHeadLayout.layout(
								callUserHeadLayout.getLeft(),
								actionPanel.getHeight() / 2
										- callUserHeadLayout.getHeight() / 2,
								callUserHeadLayout.getRight(), actionPanel
										.getHeight()
										/ 2
										+ callUserHeadLayout.getHeight() / 2);

						callEndLayout.setLayoutParams(downLayoutParams);
						answerCallLayout.setLayoutParams(upLayoutParams);

						callEndLayout
								.setBackgroundResource(R.drawable.ms_lt_call_end);
						answerCallLayout
								.setBackgroundResource(R.drawable.ms_lt_call_answer);
					} else if (callUserHeadLayout.getTop() < callEndLayout
							.getBottom()) {// 拒接
						// Dragging above the end button rejects the call with code 486.
						answerCall(486);
						endCallCleanup();

						if (callEstablished) {
							BroadcastSender.sendPopTips("对方拒接");

							resumeFromMatch();
						}
					} else if (callUserHeadLayout.getBottom() > answerCallLayout
							.getTop()) {// 同意接听
						showInCallView(NewChatActivity.this);
					}
				} else if (v.getId() == R.id.incomeCallingBoxShadow) {

				}
				break;
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, which keeps MOVE and UP events coming to this
			// listener.
			return true;
		}
	};

	private AudioPlayer.AudioPlayListener recordCallback = new AudioPlayer.AudioPlayListener() {

		@Override
		public void onRecordFinished(final AudioPlayer.AudioRecord ar,
				boolean isRecordSuccess) {
			if (isRecordSuccess) {
				final long sountTime = recordTimer;
				// Recordings of 1000 ms or less are treated as invalid. They post message 8 with
				// no text, while a failed recording posts message 8 with the error string.
				if (sountTime > 1000L) {
					Object[] dataObj = { ar.getPath(), sountTime };

					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(12, dataObj));
						// The timer is reset right after the send so that a stale duration is not
						// reused.
						recordTimer = 0L;
						handler.sendMessage(handler.obtainMessage(14, "LOADING"));
					}
				} else {// 不到一秒的时间，无效的录音内容，提示
					Message msg = new Message();
					msg.what = 8;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			} else {// 录音失败，提示错误信息

				Message msg = new Message();
				msg.what = 8;
				msg.obj = ResourceUtil
						.getStringSafe(R.string.chating_recording_text2);
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onRecordProgress(long duration, final float volume) {
			recordTimer = duration;
			// Whole seconds for display, for example 2500 ms shows as 2.
			final long time = recordTimer / 1000L;
			handler.post(new Runnable() {
				@Override
				public void run() {
					waveView.setAmplitude(volume * 1.5f);
					cancelText.setText(formatDuration(time));
				}
			});
		}

		@Override
		public void onPlayProgress(final long duration, final float max) {
			AppLogs.warnWithTag("devlog", "xls 1");
			handler.post(new Runnable() {

				@Override
				public void run() {
					AppLogs.warnWithTag("devlog", "xls 2");
					chatAdapter.updatePlayProgress(duration, max);
				}
			});
		}

		@Override
		public void onPlayStateChanged(int state) {
			// States -1 and 2 end playback and hand over to message 25 with the state in arg1.
			// State 1 marks audio as loading and enables the proximity sensor.
			if (state == -1 || state == 2) {

				ProximityWakeLockManager.getInstance().stopListening();
				resetPlaybackUi();
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 25;
					msg.arg1 = state;
					handler.sendMessage(msg);
				}

			} else if (state == 1) {
				isLoading = true;
				ProximityWakeLockManager.getInstance().startListening();
				showPlaybackUi();

				if (handler != null) {
					handler.sendEmptyMessage(26);
				}
			}

		}
	};

	public boolean initialized = false;

	private final AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver()
	{
		@Override
		public void onProgress(final String uploadId, final int progress)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "The progress of the upload with ID " + uploadId + " is: " + progress);
			// The upload ID is used as the chat message ID; an empty ID has nothing to match, so
			// the event is ignored.
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			// Progress is applied only when the adapter returns the message whose ID equals this
			// upload ID.
			if(uploadId.equals(message.getMsgID()))
			{
				// Pace holds the percentage as text, for example "45".
				message.setPace("" + progress);
				chatAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(String uploadId, Exception exception)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "Error in upload with ID: " + uploadId + ". " + exception.getLocalizedMessage());
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			if(uploadId.equals(message.getMsgID()))
			{
				message.setPace("0");
				message.setState(4);
				chatAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onCompleted(final String uploadId, int serverResponseCode, String serverResponseMessage)
		{
			AppLogs.warnWithTag("AbstractUploadServiceReceiver", "Upload with ID " + uploadId + " has been completed with HTTP " + serverResponseCode + ". Response from server: " + serverResponseMessage);
			if(TextUtils.isEmpty(uploadId))
				return;
			ChatMessage message = chatAdapter.findMessageById(uploadId);
			if(uploadId.equals(message.getMsgID()))
			{
				if(serverResponseCode != 200)
				{
					message.setPace("0");
					message.setState(4);
					chatAdapter.notifyDataSetChanged();
				}
				else
				{
					// A non-200 code, a response that does not parse, and a nonzero errno all end
					// in the same pace "0" and state 4.
					JSONObject doess = OperateJson.ReadJsonString(serverResponseMessage, false);
					if(doess != null)
					{
						int errno = Integer.parseInt(OperateJson.getString(doess, "errno"));
						if(errno == 0)
						{
							AppLogs.warnWithTag("devtag", "消息已上传成功");
							String body = "";
							try
							{
								// If "mid" is absent, the body is replaced with empty text rather
								// than kept.
								body = doess.getString("mid");
							}
							catch(JSONException e)
							{

							}
							message.setBody(body);
							message.setPace("100");
							message.setState(1);
							ChatMessageUtils.sendTyped("Video", ChatMessageUtils.buildMessagePayload(message, "Video"), peerUserId);
							chatAdapter.notifyDataSetChanged();
						}
						else
						{
							message.setPace("0");
							message.setState(4);
							chatAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						message.setPace("0");
						message.setState(4);
						chatAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	private boolean isCharging = false;

	public static boolean visible = false;

	private TextView addFriendText;

	private RelativeLayout answerLayout;

	private View bottomPanelView;

	private ProximityWakeLockManager.DistanceListener cameraHelper;

	private TextView answerHintView;

	private TextView ageText;

	private TextView callUserHeadTip3;

	private ImageView flowerImageView5;

	private LinearLayout topSpacer;

	private LinearLayout bottomSpacer;

	private AbsListView.LayoutParams topSpacerParams;

	private AbsListView.LayoutParams bottomSpacerParams;

	private ImageView answerIconView;

	View editPanel;

	public boolean active = false;
    
	private UserInfo peerUserInfo = null;

	boolean playingRing = false;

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
		callButton.setOnClickListener(this);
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
		cameraIcon= (ImageView) findViewById(R.id.private_image_progress);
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
		flowerImageView4 = (ImageView)findViewById(R.id.flower4);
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
				// Tapping any row, spacers included, hides the call tip and closes the radial
				// menu if it is open.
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
		      	 	 setSpeakerOn(false);
				 }
			}
			
			@Override
			public void onFar() {
				if(!AudioRouteManager.getInstance().isHeadsetOn()){
					if(ConstellationUtil2.isBlank(callUserId)){
						setSpeakerOn(true);
					 }
				}else{//耳机
					if(ConstellationUtil2.isBlank(callUserId)){
				    	 setSpeakerOn(false);
					 }
				}
			}
		};
		ProximityWakeLockManager.getInstance().setDistanceListener(cameraHelper);
		// The flag is per chat peer and is cleared before the delayed show, so the tip appears at
		// most once per peer even if the screen closes within the 600ms.
		if(SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue(peerUserId+"firstOutWaveTip", true)){
			SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue(peerUserId+"firstOutWaveTip", false);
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

    public static Object syncLock = new Object();

    private String cityName = "";

    private float pendingFriendly = 0F;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the receiver is active only while the
        // screen is in front.
        uploadReceiver.unregister(this);
        isChatVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadReceiver.register(this);
        isChatVisible = true;
        DorrerelInterface.setMessageCallback(messageReceiver);
        messageDao.markRead(peerUserId);
        chatDao.clearUnread(peerUserId);
        // Pending gift animations are played only when no call is in progress.
        if (ConstellationUtil2.isBlank(callUserId)) {
            playPendingGift();
        }
        SipMessageReceiver.getInstance();
        SipMessageReceiver.clearUnreadNotification();
        // During a call, re-applies the speaker routing to match the toggle, since it may have
        // changed while paused.
        if (!ConstellationUtil2.isBlank(callUserId)) {
            if (speakerToggle.isChecked()) {
                setSpeakerOn(true);
            } else {
                setSpeakerOn(false);
            }
        }
        if (ConstellationUtil2.isNotBlank(peerUserId)) {
            AppLogs.logError("======nums=====" + pendingFriendlyPoints);
            // Each deferred friendliness increment is shown once and then reset to 0, so the next
            // resume does not show it again.
            if (pendingFriendlyPoints > 0) {
                showFriendlyIncrement(pendingFriendlyPoints);
                pendingFriendlyPoints = 0;
            }
            if (pendingFriendly > 0) {
                showFriendlyIncrement(pendingFriendly);
                pendingFriendly = 0;
            }
        }
        // The call button reads "结束" only while a call is running. In that case the proximity
        // listener and call UI are restored.
        if (callButton.getText().equals("结束")) {
            ProximityWakeLockManager.getInstance().startListening();
            ProximityWakeLockManager.getInstance().setDistanceListener(
                    cameraHelper);
            restoreCallState();
        }
    }

    // 发送已读回执确认
    public final synchronized void checkReadStatus() {
        AppLogs.warnWithTag("chat_debug", "doReadCheck()");
        if (chatAdapter.getMessages().size() > 0) {
            // 标记是否有变化
            boolean isNeedRefresh = false;
            for (int i = 0; i < chatAdapter.getMessages().size(); i++) {
                ChatMessage cm = (ChatMessage) chatAdapter.getMessages().get(i);
                AppLogs.warnWithTag("chat_debug", "cm.getCommType()" + cm.getCommType());
                AppLogs.warnWithTag("chat_debug", "cm.getState()" + cm.getState());
                AppLogs.warnWithTag("chat_debug", "cm.getMsgSendType()" + cm.getMsgSendType());
                // A received message that is not type 2, 10, 3 or 9 gets one read receipt. It is
                // then set to state 6 in memory and in the database, so a later pass skips it.
                if (cm.getCommType() != 2
                        && cm.getCommType() != 10
                        && cm.getState() != 6
                        && cm.getCommType() != 3
                        && cm.getCommType() != 9
                        && cm.getMsgSendType().equals("receiver")) {
                    AppLogs.warnWithTag("chat_debug", "do doReadCheck()");
                    String jsonStr = ChatMessageUtils.buildReadPayload(cm, currentUserId);
                    ChatMessageUtils.sendPlain("ReadMsg", jsonStr,
                            peerUserId);
                    AppLogs.warnWithTag("chat_debug", "error 1");
                    cm.setState(6);
                    isNeedRefresh = true;
                    getMessageDao().updateState(cm.getMsgID(), 6);
                }
                // Received type 2 or 10 messages still in state 11 are moved back to state 0.
                if ((cm.getCommType() == 2
                        || cm.getCommType() == 10)
                        && cm.getState() == 11
                        && cm.getMsgSendType().equals("receiver")) {
                    getMessageDao().updateState(cm.getMsgID(), 0);
                    cm.setState(0);
                    isNeedRefresh = true;
                }
                // Sent messages other than type 3 move from state 0 to state 4.
                if (cm.getCommType() != 3
                        && cm.getState() == 0
                        && cm.getMsgSendType().equals("send")) {
                    getMessageDao().updateState(cm.getMsgID(), 4);
                    cm.setState(4);
                    isNeedRefresh = true;
                }
            }
            // The adapter is notified once after the loop, and only if some state changed.
            if (isNeedRefresh) {
                chatAdapter.notifyDataSetChanged();
            }
            return;
        }
    }

    // 未播放的礼物表情
    private synchronized void playPendingGift() {
        if (chatAdapter.getMessages().size() > 0) {
            // Scans from the end of the list. Only the first unplayed gift (type 6) found this way
            // is animated.
            for (int i = chatAdapter.getMessages().size() - 1; i >= 0; i--) {
                ChatMessage cm = (ChatMessage) chatAdapter.getMessages().get(i);
                AppLogs.warnWithTag("chat_debug",
                        "是否播放:" + cm.getLocalFileName());
                if (cm.getCommType() == 6
                        && cm.getLocalFileName().equals("unplay")) {
                    // 修改播放状态,不再播放
                    cm.setLocalFileName("played");
                    messageDao.updateLocalFileName(cm.getMsgID(), "played");
                    Gift gift = GiftDao.getGift(cm.getBody());
                    AppLogs.warnWithTag("chat_debug", "礼物1:" + gift.getName());
                    BroadcastSender.sendGiftAnimation(gift.getImage(),
                            cm.getFileLength() + "", 2);
                    // Every type 6 message before the one just played is also marked played. This
                    // way at most one gift animation runs per resume.
                    for (int k = i - 1; k >= 0; k--) {
                        ChatMessage cm2 = (ChatMessage) chatAdapter
                                .getMessages().get(k);
                        AppLogs.warnWithTag("chat_debug", "礼物2:" + cm2.getBody());
                        AppLogs.warnWithTag("chat_debug",
                                "礼物3:" + cm.getLocalFileName());
                        if (cm2.getCommType() == 6) {
                            // 修改播放状态,不再播放
                            cm2.setLocalFileName("played");
                            messageDao.updateLocalFileName(cm2.getMsgID(), "played");
                        }
                    }
                    return;
                }
            }
            return;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppLogs.warnWithTag("chat_debug", "根容器按下");
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Any finger lift hides the call overlay and clears callActive. Children still receive
            // the event through super below.
            if (callActive) {
                cameraIcon.setVisibility(View.GONE);
                cameraIcon.clearAnimation();
                privateImage.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
                callActive = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isHolding) {
                int[] location = new int[2];
                recordHintText.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                int top = location[1];
                // Centres the floating button on the finger, shifted 10px left and 40px up.
                int left = (int) ev.getX() - recordMoveButton.getWidth() / 2
                        - 10;
                int top2 = (int) ev.getY() - recordMoveButton.getHeight() / 2
                        - 40;
                // If the hint text's top is more than 5px below the button's top, the finger has
                // slid above the hint, which means cancel.
                if (top > top2 + 5) {
                    // 取消
                    recordHintText.setTextColor(Color.RED);
                    recordHintText.setText("松开手指，取消发送");
                    recordMoveButton.setText("松手\n取消");
                    isAutoScroll = false;
                } else {
                    // 发送
                    recordHintText.setTextColor(Color.WHITE);
                    recordHintText.setText("手指上滑，取消发送");
                    recordMoveButton.setText("松手\n发送");
                    isAutoScroll = true;
                }
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT, left, top2);
                recordMoveButton.setLayoutParams(lp);
            }
        }
        // Always forwarded, so list and button touches keep working while recording.
        return super.dispatchTouchEvent(ev);
    }

    // 加载聊天界面
    private void loadChat(final String msgid) {
        isListLaidOut = false;
        if (!ConstellationUtil2.isBlank(currentUserId)) {
            messageDao = ChatMessageDao.getInstance(currentUserId);
            chatDao = RecentMessageDao.getInstance(currentUserId);
            // A non-blank msgid replaces the current peer. A blank msgid keeps the existing
            // peerUserId.
            if (!ConstellationUtil2.isBlank(msgid)) {
                peerUserId = msgid;
            }
            messageDao.getLastMsgId(peerUserId, peerUserId);
        }
        // 聊天消息
        LinkedList<ChatMessage> mMessageList = new LinkedList<>();
        if (messageDao != null) {
            // Expired messages are trimmed before loading, so they never reach the adapter. The
            // load is capped at offset 0 with 1000 rows.
            messageDao.trimExpired();
            LinkedList<ChatMessage> list = messageDao.queryMessages(
                    peerUserId, peerUserId, 0, 1000);
            mMessageList.addAll(list);
        }
        // 监听滚动
        new ScrollListenerBinder().bindAdapter(chatListView, this, chatAdapter);
        // Messages are replaced before the adapter is attached, so the first draw already shows
        // the loaded list.
        chatAdapter.replaceMessages(mMessageList);
        chatListView.setAdapter(chatAdapter);
        scrollToTail(true);
        chatListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on every layout pass, so this body is guarded by
                        // isListLaidOut. loadChat resets the flag to false.
                        if (!isListLaidOut) {
                            isListLaidOut = true;
                            // Half the list height is the vertical centre used both for the scale
                            // effect and for placing the radial icons.
                            callStatus = chatListView.getHeight() / 2;
                            chatAdapter
                                    .setEffect(new PositionScaleTransformer(
                                            chatListView.getHeight()));
                            refreshListLayout();
                            // Pads the list so the first and last rows can reach the middle. For
                            // example, a 1200px list with dateItemHeight 100 gives a 550px top
                            // spacer.
                            topSpacerParams.height = (chatListView.getHeight() - dateItemHeight) / 2;
                            bottomSpacerParams.height = (chatListView
                                    .getHeight() - bottomPanelOffset) / 2;
                            topSpacer.setLayoutParams(topSpacerParams);
                            bottomSpacer.setLayoutParams(bottomSpacerParams);
                            layoutMenuIcons(
                                    Float.valueOf(screenWidth / 2.0F),
                                    Float.valueOf(callStatus));
                            checkReadStatus();
                            chatAdapter.notifyDataSetChanged();
                            scrollToTail(true);
                        }
                    }
                });
        headerText = ((TextView) findViewById(R.id.tv_title1));
        distanceView = ((TextView) findViewById(R.id.tv_title2));
        distanceText = getIntent().getStringExtra("distance");
        // Only the exact string "0.0km" is changed, so the distance never reads zero.
        if ("0.0km".equals(distanceText)) {
            distanceText = "0.01km";
        }
        cityName = getIntent().getStringExtra("friendShowName");
        if (!ConstellationUtil2.isBlank(peerUserId)) {
            // Cached peer info is read only when no call has been established. Otherwise the
            // existing peerUserInfo is kept.
            if (!callEstablished) {
                new UserManager();
                peerUserInfo = UserManager.findUser(peerUserId);
            }
            if (peerUserInfo != null) {
                allowCallFlag = ConstellationUtil2.parseInt(peerUserInfo
                        .getAllow_call());
                AppLogs.logError("====friendInfo.getFriendly()==="
                        + peerUserInfo.getFriendly());
                if (ConstellationUtil2.isNotBlank(peerUserInfo
                        .getFriendly())) {
                    friendlyView
                            .setText(ResourceUtil.getString2(
                                    R.string.chating_friendly_text,
                                    peerUserInfo.getFriendly()));
                    // The colour depends on the friendliness value. Above 100 and below 1000 uses
                    // friendly_color_100. Above 1000 uses redTxt. 100 or less, and exactly 1000,
                    // use plain white.
                    if (ConstellationUtil2.parseDouble(peerUserInfo
                            .getFriendly()) > 100
                            && ConstellationUtil2
                            .parseDouble(peerUserInfo
                                    .getFriendly()) < 1000) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                friendlyView.getText().toString());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                                getResources().getColor(
                                        R.color.friendly_color_100));
                        // The span starts at character 4, so the first four characters of the
                        // formatted text keep their default colour.
                        builder.setSpan(redSpan, 4, friendlyView.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        friendlyView.setText(builder);
                    } else if (ConstellationUtil2.parseDouble(peerUserInfo
                            .getFriendly()) > 1000) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                friendlyView.getText().toString());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                                getResources().getColor(R.color.redTxt));
                        builder.setSpan(redSpan, 4, friendlyView.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        friendlyView.setText(builder);
                    } else {
                        friendlyView
                                .setTextColor(getResources()
                                        .getColor(R.color.white));
                    }
                }
                if (allowCallFlag == 1 || callEstablished) {
                    callTipView.clearAnimation();
                    callTipView.setVisibility(View.GONE);
                    callButton.setVisibility(View.VISIBLE);
                } else {
                    showEndCallButton();
                }
                // The title prefers the nickname, then the username, and otherwise keeps the
                // friendShowName extra.
                if (peerUserInfo != null
                        && !ConstellationUtil2.isBlank(peerUserInfo
                        .getNickname())) {
                    cityName = peerUserInfo.getNickname();
                } else if (peerUserInfo != null
                        && !ConstellationUtil2.isBlank(peerUserInfo
                        .getUsername())) {
                    cityName = peerUserInfo.getUsername();
                }
                chatAdapter.setFriendInfo(peerUserInfo);
            }
            Double[] loc = ApplicationBase.getLocation();
            // Refreshes peer info from the server, passing location index 1 before index 0.
            new UserInfoTask(this, 3).execute(
                    new String[]{String.valueOf(peerUserId),
                            String.valueOf(loc[1]), String.valueOf(loc[0])});
        }
        headerText.setText(cityName);
        distanceView.setText(distanceText);
        loadAvatarImages();
        getChatDao().clearUnread(peerUserId);
        Intent intent = new Intent(
                "com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent);
        intent = new Intent("com.dalleno.msg.refresh.chatmessage.count");
        sendBroadcast(intent);
        // Repeats the call button decision. Here a peer with no cached info also gets the call
        // button.
        if (allowCallFlag == 1 || peerUserInfo == null || callEstablished) {
            callTipView.clearAnimation();
            callTipView.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            showEndCallButton();
        }
        new UserPlaceholder();
        String msgUserId = peerUserId;
        UserLockDao balanceDao = UserLockDao
                .getInstance(SharePreferenceHelp.getInstance(
                        ApplicationBase.instance).getStringValue(
                        "userid"));
        Map<String, String> map = balanceDao.getLockInfo(msgUserId);
        // Runs only the first time this peer is opened, when no lock row exists yet. The result is
        // saved, so later openings reuse the stored values instead of rolling again.
        if (map.size() <= 0) {// 首次加载该详情
            // Both preferences must hold integer strings, because Integer.parseInt throws on
            // anything else.
            int m = Integer.parseInt(UserPrefs.getString("msg_m", "0"));
            int n = Integer.parseInt(UserPrefs.getString("msg_n", "0"));
            int unlockNum;
            if (m == 0 && n == 0) {
                unlockNum = 0;
            } else {
                // Picks a whole number from m to n inclusive. For example, m=3 and n=5 gives 3, 4
                // or 5. When both preferences are 0, unlockNum is 0 and the peer is saved as
                // locked.
                unlockNum = m
                        + (int) (Math.random() * (double) (n - m + 1));
            }
            map.put("userid", msgUserId);
            if (unlockNum != 0) {
                map.put("unlockNum", unlockNum + "");
                map.put("islock", "false");
                balanceDao.saveLock(msgUserId, "false", unlockNum
                        + "");
            } else {
                map.put("unlockNum", unlockNum + "");
                map.put("islock", "true");
                balanceDao
                        .saveLock(msgUserId, "true", unlockNum + "");
            }
        }
        extraParams = map;
        lockVoiceMessages();
        scrollToTail(true);
    }

    private void showGiftTips() {
        giftBadge = (TextView) findViewById(R.id.show_gift_tips);
        giftBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftBadge.setVisibility(View.GONE);
            }
        });

        int showTipsNum = UserPrefs.getInt(
                "showTipsNum", 0);
        int tipsNum = UserPrefs.getInt(
                new Date().getDate() + "", 0);
        String showTipsId = UserPrefs.getString(
                "giftTips_userid", "");

        // Visibility is left unchanged when there is no user info or the value is blank. This
        // value must parse as an integer.
        if (ApplicationBase.userInfo != null && !ConstellationUtil2.isBlank(ApplicationBase.userInfo.getTuhao_value())) {
            if (Integer.parseInt(ApplicationBase.userInfo.getTuhao_value()) > 150) {
                giftBadge.setVisibility(View.GONE);
            } else if (showTipsNum >= 35) {
                giftBadge.setVisibility(View.GONE);
            } else {
                if (tipsNum >= 5) {
                    giftBadge.setVisibility(View.GONE);
                } else {
                    giftBadge.setVisibility(View.VISIBLE);

                    boolean isShow = false;
                    if (!ConstellationUtil2.isBlank(showTipsId)) {
                        // The stored ids form a dash-terminated list. For example, "12-34-" splits
                        // into 12 and 34.
                        String[] userIds = showTipsId.split("-");
                        for (int i = 0; i < userIds.length; i++) {
                            if (userIds[i].equals(peerUserId)) {
                                giftBadge.setVisibility(View.GONE);
                                isShow = true;
                            }
                        }
                    }

                    // Only a peer not yet in the list is counted and appended. Reopening the same
                    // chat does not use up the limits.
                    if (!isShow) {
                        showTipsNum++;
                        tipsNum++;
                        UserPrefs.saveString("giftTips_userid",
                                showTipsId + peerUserId + "-");
                        UserPrefs.saveInt(
                                new Date().getDate() + "", tipsNum);
                        UserPrefs.saveInt("showTipsNum",
                                showTipsNum);
                    }
                }
            }
        }
    }

    public Button sendRecordButton;

    // 获取通话记录
    private RecentMessageDao getChatDao() {
        // Created lazily for currentUserId when loadChat has not set it yet.
        if (chatDao == null) {
            chatDao = RecentMessageDao.getInstance(currentUserId);
        }
        return chatDao;
    }

    // 加载草稿
    private void restoreDraft(boolean showEditor) {
        UserBehaviorDao behaviorDao = new UserBehaviorDao(
                DatabaseManager.getInstance().getDatabase(currentUserId), this);
        UserBehavior behavior = behaviorDao.getBehavior(peerUserId);
        if (behavior != null) {
            inputEdit.setText(TextFormatter.formatDraft(this,
                    behavior.getDraft()));
            // Places the caret after the restored draft.
            inputEdit.setSelection(inputEdit.getText().length());
            if (showEditor) {
                // An input way of 0 restores text input. Any other value restores the tool panel
                // without the keyboard.
                if (behavior.getInputWay() == 0) {
                    showTextInput();
                } else {
                    showToolPanel(false);
                }
            }
        }
    }

    private void showTextInput() {
        // The bottom panel and per-minute text come back only after a call has ended.
        if (callEnded) {
            bottomPanelView.setVisibility(View.VISIBLE);
            coinsPerMinuteText.setVisibility(View.VISIBLE);
        }
        KeyboardUtil.hideKeyboard(this, inputEdit);
        bottomBox.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);
        scrollToTail(true);
    }

    private void showToolPanel(boolean showKeyboard) {
        bottomPanelView.setVisibility(View.GONE);
        coinsPerMinuteText.setVisibility(View.GONE);
        editPanel.setVisibility(View.VISIBLE);
        bottomBox.setVisibility(View.GONE);
        if (showKeyboard) {
            if (inputEdit.getText().length() > 0) {
                // The keyboard is shown after a 200ms delay, once the edit panel has become
                // visible.
                inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(NewChatActivity.this,
                                inputEdit);
                    }

                }, 200L);
            } else {
                attachToggle.setChecked(true);
            }
        }
        scrollToTail(true);
    }

    private void switchFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            // The current fragment is detached, not removed, so its instance can be reattached
            // later by tag.
            transaction.detach(currentFragment);
        }
        // Fragments are tagged with their class name, so each class has at most one instance in
        // toolPanel.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass
                .getName());
        if (fragment == null) {
            fragment = Fragment
                    .instantiate(this, fragmentClass.getName());
            transaction.add(R.id.toolPanel, fragment,
                    fragmentClass.getName());
        } else {
            transaction.attach(fragment);
        }
        // Allowing state loss avoids a throw when switching after state has been saved. Executing
        // at once keeps currentFragment in line with what is attached.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;
    }

    /**
     * 刷新未读数字
     */
    public final void refreshUnreadBadge() {
        // Counts above 9 use a different background. The text itself is always cleared, so only
        // the dot shows.
        int unReadcount = chatDao.getUnreadCount(peerUserId);
        if (unReadcount > 9) {
            lastTextView.setBackgroundResource(R.drawable.ms_red_bg);
        } else {
            lastTextView.setBackgroundResource(R.drawable.ms_red_bg1);
        }
        lastTextView.setText("");
        if (unReadcount > 0) {
            lastTextView.setVisibility(View.VISIBLE);
        } else {
            lastTextView.setVisibility(View.GONE);
        }
    }

    public boolean isBackIncome = false;

    private Vibrator gVibrator = null;

    private boolean inComingFlag = false;

    private TimerTask timerTask;

    private Timer timer;

    private void loadAvatarImages() {
        // Without a peer or avatar URL, the blurred default call background is shown and no load
        // is started.
        if (this.peerUserInfo == null || ConstellationUtil2.isBlank(this.peerUserInfo.getAvatar())) {
            Bitmap blurBmPara = BitmapUtil.blur(BitmapFactory.decodeResource(getResources(), R.drawable.ms_call_bg), 4);
            this.avatarImage.setImageBitmap(blurBmPara);
            return;
        }
        ImageLoader.getInstance().loadImage(this.peerUserInfo.getAvatar(), this.imageOptions, new ImageLoadingListener() {
            @Override
            public final void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            public final void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                ((RoundImageView) NewChatActivity.this.callUserHeadLayout.getChildAt(0)).setImageBitmap(bitmap);
                ImageView view = NewChatActivity.this.avatarImage2;
                int size = Math.min(NewChatActivity.this.avatarImage2.getWidth(), NewChatActivity.this.avatarImage2.getHeight());
                int strokeWidth = NewChatActivity.this.getResources().getDimensionPixelSize(R.dimen.head_image_pop_round_stroke_width);
                if (size <= 0) {
                    size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                }
                // White disc as the ring behind the round avatar
                Bitmap ringBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(ringBitmap);
                Paint outerMask = new Paint(1);
                outerMask.setColor(-1);
                canvas.drawCircle((float) (size / 2), (float) (size / 2), (float) (size / 2), outerMask);
                // Inner diameter leaves a strokeWidth-wide white border on each side, e.g. size
                // 200 and stroke 4 give 192, drawn at offset 4. A result of exactly 0 falls back
                // to the bitmap's shorter side.
                int round_stroke = size - strokeWidth * 2;
                if (round_stroke == 0) {
                    round_stroke = Math.min(bitmap.getWidth(), bitmap.getHeight());
                }
                // Avatar clipped to a circle inside the ring
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, round_stroke, round_stroke, false);
                Bitmap clipedBitmap = Bitmap.createBitmap(round_stroke, round_stroke, Bitmap.Config.ARGB_8888);
                Canvas clipCanvas = new Canvas(clipedBitmap);
                Paint clipPaint = new Paint(1);
                // The circle is drawn before the SRC_IN mode is set, so it acts as the mask and
                // the avatar is kept only inside it.
                clipCanvas.drawCircle((float) (round_stroke / 2), (float) (round_stroke / 2), (float) (round_stroke / 2), clipPaint);
                clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                clipCanvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, clipPaint);
                canvas.drawBitmap(clipedBitmap, (float) strokeWidth, (float) strokeWidth, outerMask);
                view.setImageBitmap(ringBitmap);
                // blurBitmap keeps the unblurred avatar. avatarBitmap holds the blurred copy shown
                // as the background.
                NewChatActivity.this.blurBitmap = bitmap;
                NewChatActivity.this.avatarBitmap = BitmapUtil.blur(bitmap, 4);
                NewChatActivity.this.avatarImage.setImageBitmap(NewChatActivity.this.avatarBitmap);
            }

            @Override
            public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                Bitmap blurBmPara = BitmapFactory.decodeResource(NewChatActivity.this.getResources(), R.drawable.ms_call_bg);
                blurBmPara = BitmapUtil.blur(blurBmPara, 4);
                NewChatActivity.this.avatarImage.setImageBitmap(blurBmPara);
            }

            @Override
            public final void onLoadingStarted(String arg0, View arg1) {
            }
        });
    }

    private void showEndCallButton() {
        if (ConstellationUtil2.isBlank(callUserId)) {
            this.callTipView.clearAnimation();
            // Hides the tip and shows the call button, only while no call is in progress.
            this.callTipView.setVisibility(8);
            this.callButton.setVisibility(0);
        }
    }

    /**
     * Restarts the tip animation from the beginning. fillAfter keeps its last frame once it ends.
     */
    static void startCallTipAnimation(NewChatActivity activity) {
        activity.callTipView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.wavetip_int_no_tdismiss);
        animation.setFillAfter(true);
        activity.callTipView.startAnimation(animation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AudioRouteManager.getInstance().reset();
        // While callActive is set, one new intent is dropped and the flag is cleared, so only the
        // next intent is processed.
        if (!callActive) {
            AppLogs.warnWithTag("calltrace", "onNewIntent()");
            this.inComingFlag = false;
            // setIntent must come first because processCallIntent reads getIntent().
            setIntent(intent);
            processCallIntent();
        } else {
            callActive = false;
        }
        super.onNewIntent(intent);
    }

    private static void dispatchCallState(int state) {
        // Every listed state stops the prompt playing and plays its own. Unlisted states leave the
        // sound untouched.
        switch (state) {
            case 30:
            case 40:
            case 41:
            case 42:
                AudioRouteManager.getInstance().reset();
                AudioRouteManager.getInstance().play(state);
                return;
            case 31:
            case 43:
                AudioRouteManager.getInstance().reset();
                AudioRouteManager.getInstance().play(state);
                return;
            case 32:
            case 38:
                AudioRouteManager.getInstance().reset();
                AudioRouteManager.getInstance().play(state);
                return;
            case 33:
            case 39:
                AudioRouteManager.getInstance().reset();
                AudioRouteManager.getInstance().play(state);
                return;
            default:
                return;
        }
    }

    private void processCallIntent() {
        Intent intent = getIntent();
        String callid = intent.getStringExtra("called_callid");
        String userId = intent.getStringExtra("called_userid");
        this.chatType = intent.getStringExtra("type");
        // A missing type falls back to "N".
        if (this.chatType == null) {
            this.chatType = "N";
        }
        this.isBackIncome = intent.getBooleanExtra("backIncome", false);
        // Only an intent with both a call id and a user id is an incoming call. Otherwise it is
        // either an outgoing call, marked by "callout", or simply opening a chat.
        if (!ConstellationUtil2.isBlank(callid) && !ConstellationUtil2.isBlank(userId)) {
            this.callType = intent.getIntExtra("communicationType", 0);
            String callDesc = intent.getStringExtra("callDesc");
            String t_name = "";
            String p_desc = "";
            // A missing callDesc leaves both labels empty. If the JSON fails to parse, or a key is
            // missing, parsing stops there, so t_name can be filled while p_desc stays empty.
            if (!ConstellationUtil2.isBlank(callDesc)) {
                callDesc = Base64.decodeStr(callDesc, 2);
                try {
                    JSONObject jsonObj = new JSONObject(callDesc);
                    t_name = jsonObj.getString("t_name");
                    p_desc = jsonObj.getString("p_desc");
                } catch (JSONException e) {
                }
            }
            this.callEstablished = intent.getBooleanExtra("fromMatch", false);
            AppLogs.warnWithTag("calltrace", "\u6765\u7535type:" + this.chatType);
            AudioRouteManager.getInstance().reset();
            this.incomingCallFlag = true;
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(8);
            acquireWakeLock();
            AppLogs.warnWithTag("calltrace", "\u6765\u7535");
            if (!userId.equals(this.peerUserId)) {
                // When the incoming call is from a different user, the current draft is saved
                // before that user's chat is loaded.
                saveDraft();
                loadChat(userId);
            }
            this.pendingMessage = null;
            String msgID = this.currentUserId + String.valueOf(System.currentTimeMillis());
            // A non-blank callUserId marks a call in progress: showEndCallButton only acts when it
            // is blank, and the plain-chat branch below will not switch peers while it is set. The
            // id is the own user id followed by the current milliseconds.
            callUserId = msgID;
            final ChatMessage comingMsg = ChatMessageUtils.createMessage(userId, this.currentUserId, this.peerUserInfo == null ? "" : this.peerUserInfo.getNickname(), msgID, "", 3, "", 0L, 12, "receiver");
            this.messageDao.saveMessage(comingMsg);
            RecentMessage recent = new RecentMessage();
            recent.setMsgId(comingMsg.getMsgID());
            recent.setBody(comingMsg.getBody());
            recent.setUserid(this.peerUserId);
            recent.setUnreadCount(0);
            recent.setCreateTime(comingMsg.getCreateTime());
            recent.setCommType(comingMsg.getCommType());
            getChatDao().save(recent);
            sendBroadcast(new Intent("com.dalleno.msg.refresh.chat.list"));
            this.ageText.setText(t_name);
            this.callUserHeadTip3.setText(p_desc);
            // The incoming-call UI is built 500 ms later on the list view's message queue.
            this.chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewChatActivity.this.chatAdapter.getMessages().add(comingMsg);
                    NewChatActivity.this.callUserHeadLayout.setOnTouchListener(NewChatActivity.this.callSlideListener);
                    NewChatActivity.this.resumeAnimations();
                    NewChatActivity.hangupButton(NewChatActivity.this);
                    NewChatActivity.this.showTextInput();
                    NewChatActivity.makeCallButton(NewChatActivity.this);
                    NewChatActivity.this.actionPanel.setVisibility(0);
                    if (NewChatActivity.this.callType == 0) {
                        NewChatActivity.this.answerHintView.setText("下滑接听音频");
                    } else if (NewChatActivity.this.callType == 1) {
                        NewChatActivity.this.answerHintView.setText("下滑接听视频");
                    }
                    NewChatActivity.this.answerLayout.setVisibility(0);
                    NewChatActivity.this.callTipView.clearAnimation();
                    NewChatActivity.this.callTipView.setVisibility(8);
                    AnimationDrawable animationDrawable = (AnimationDrawable) NewChatActivity.this.getResources().getDrawable(R.drawable.answer_call_anim);
                    animationDrawable.setOneShot(false);
                    NewChatActivity.this.answerIconView.setBackgroundDrawable(animationDrawable);
                    animationDrawable.start();
                    NewChatActivity.this.startRinging();
                    NewChatActivity.this.scrollToTail(false);
                    // Must stay after the message is added to the adapter above, or startCallTimer
                    // cannot find it and schedules nothing.
                    NewChatActivity.startCallTimer(NewChatActivity.this);
                    NewChatActivity.updateCallViews(NewChatActivity.this);
                    Intent intent = new Intent("com.dalleno.user.remote.init.action");
                    ApplicationBase.instance.sendBroadcast(intent);
                    // The rate-raising screen is closed only when an anchor calls the paying user, and not when
                    // the call came in from the background.
                    if (DrawableUtil.isIncomingPaid(NewChatActivity.this.chatType) && !NewChatActivity.this.isBackIncome && RaisePriceActivity.instance != null) {
                        RaisePriceActivity.instance.finish();
                    }
                }
            }, 500);
        } else {
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(8);
            if (intent.getBooleanExtra("callout", false)) {
                acquireWakeLock();
                this.callEstablished = intent.getBooleanExtra("fromMatch", false);
                // The "isvideo" extra is stored in isConnected and later passed to
                // startOutgoingCall as the video flag.
                this.isConnected = intent.getBooleanExtra("isvideo", false);
                String user_id = intent.getStringExtra("userid");
                new UserManager();
                UserInfo user = UserManager.findUser(user_id);
                if (this.callEstablished) {
                    // peerUserInfo is replaced only for matched calls. Other outgoing calls use
                    // the peer that is already loaded, and startOutgoingCall refuses with a toast
                    // if there is none.
                    this.peerUserInfo = user;
                    ImageLoader.getInstance().loadImage(this.peerUserInfo.getAvatar_large(), this.imageOptions, new ImageLoadingListener() {
                        @Override
                        public final void onLoadingCancelled(String arg0, View arg1) {
                        }

                        @Override
                        public final void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                            NewChatActivity.this.avatarBitmap = BitmapUtil.blur(bitmap, 4);
                            NewChatActivity.this.avatarImage.setImageBitmap(NewChatActivity.this.avatarBitmap);
                        }

                        @Override
                        public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            Bitmap blurBmPara = BitmapFactory.decodeResource(NewChatActivity.this.getResources(), R.drawable.ms_call_bg);
                            blurBmPara = BitmapUtil.blur(blurBmPara, 4);
                            NewChatActivity.this.avatarImage.setImageBitmap(blurBmPara);
                        }

                        @Override
                        public final void onLoadingStarted(String arg0, View arg1) {
                        }
                    });
                }
                this.allowCallFlag = ConstellationUtil2.parseInt(user.getAllow_call());
                this.chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewChatActivity.this.callTipView.clearAnimation();
                        NewChatActivity.this.callTipView.setVisibility(8);
                        NewChatActivity.this.startOutgoingCall(NewChatActivity.this.isConnected);
                    }
                }, 500);
                return;
            }
            String userId2 = intent.getStringExtra("userid");
            getChatDao().clearUnread(userId2);
            refreshUnreadBadge();
            // Switch to this user's chat only when it is a different user and no call is in
            // progress.
            if (!userId2.equals(this.peerUserId) && ConstellationUtil2.isBlank(callUserId)) {
                loadChat(userId2);
            }
        }
    }

    public final void cancelCallTimers() {
        // Both the task and the timer are cancelled and nulled, so calling this again is a no-op.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    // Schedules the timeout that ends an unanswered call.
    static void startCallTimer(final NewChatActivity activity) {
        // This lookup uses the static callUserId, so the call message must already be in the
        // adapter; the incoming path adds it in the same delayed runnable before calling this.
        final ChatMessage message = activity.chatAdapter.findMessageById(callUserId);
        activity.timer = new Timer();
        // 超时的时候发通知给Activity
        activity.timerTask = new TimerTask() {
            @Override
            public void run() {
                // Does nothing unless there is a current call user and a message id.
                if (ConstellationUtil2.isBlank(NewChatActivity.callUserId) || message == null || ConstellationUtil2.isBlank(message.getMsgID())) {
                    return;
                }

                // A message addressed to the peer is an outgoing call: states 13 or 20 send caller
                // timeout 11, otherwise state 12 sends callee timeout 12.
                if (message.getToUserid().equals(activity.peerUserId)) {
                    if (message.getState() == 13 || message.getState() == 20) {
                        AppLogs.warnWithTag("devtag", "主叫开始主动超时");
                        activity.uiHandler.sendEmptyMessage(11);
                    }
                } else {
                    if (message.getState() == 12) {
                        AppLogs.warnWithTag("devtag", "被叫开始主动超时");
                        activity.uiHandler.sendEmptyMessage(12);
                    }
                }
            }
        };
        // The timer task reads message without a null check, so it is scheduled only when a call
        // id exists and its message is found; otherwise the Timer is created but never fires and
        // the call gets no timeout.
        if (!ConstellationUtil2.isBlank(callUserId) && message != null && message.getToUserid() != null) {
            // When the call message is addressed to the current peer the timeout is 67 s,
            // otherwise 60 s.
            if (message.getToUserid().equals(activity.peerUserId)) {
                activity.timer.schedule(activity.timerTask, 67000L);
            } else {
                activity.timer.schedule(activity.timerTask, 60000L);
            }
        }
    }

    private void startOutgoingCall(boolean bVideo) {
        if (this.peerUserInfo == null) {
            CustomToast.showToast(this, null, "呼叫失败,请检查网络", 0);
            return;
        }
        this.callType = 0;
        this.isSending = false;
        this.pendingMessage = null;
        if (bVideo) {
            this.callType = 1;
        }
        boolean callResult;
        if (this.callEstablished) {
            callResult = DorrerelInterface.startMatch(this.peerUserInfo.getUserid(), this.chatType, this.callType);
        } else {
            // Calls need enough friendliness; otherwise offer to send a gift first
            if (!ConstellationUtil2.isBlank(this.peerUserInfo.getFriendly())
                    && !(Float.parseFloat(this.peerUserInfo.getFriendly()) >= Float.parseFloat(this.peerUserInfo.getMake_call().getStatus()))) {
                ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消",
                        this.peerUserInfo.getMake_call().getContent(), "newChat_buyvip", this.peerUserId);
                return;
            }
            callResult = DorrerelInterface.startCall(this.peerUserInfo.getUserid(), this.chatType, this.callType);
        }
        if (!callResult) {
            CustomToast.showToast(this, null, "呼叫失败,请检查网络", 0);
        } else {
            this.callButton.clearAnimation();
            this.callButton.setVisibility(0);
            String msgID = this.currentUserId + String.valueOf(System.currentTimeMillis());
            callUserId = msgID;
            final ChatMessage callMessage = ChatMessageUtils.createMessage(this.currentUserId, this.peerUserId, ApplicationBase.userInfo.getNickname(), msgID, "", 3, "", 0L, 13, "receiver");
            this.recordButton.setImageResource(R.drawable.ms_lt_voice_no);
            this.recordButton.setOnTouchListener(null);
            this.callButton.setText("结束");
            this.callButton.setBackgroundResource(R.drawable.endcall_button_bg);
            this.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (view.getId() == R.id.btn_call) {
                        // The end button hangs up with 13, the same value the outgoing call
                        // message is created with. The incoming path's message uses 12.
                        NewChatActivity.hangUpWithState(NewChatActivity.this, 13);
                    }
                }
            });
            // Unless calls are allowed (flag 1) or the call came from a match, an existing
            // call_right row for this peer has its right reset to 0. No row is inserted when none
            // exists.
            if (!(this.allowCallFlag == 1 || this.callEstablished)) {
                CallRightDao callRightDao = this.callRightDao;
                String str = this.peerUserId;
                Cursor cursor = null;
                try {
                    cursor = callRightDao.query("call_right", null, "userid=?", new String[]{str}, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("right", Integer.valueOf(0));
                        callRightDao.update("call_right", contentValues, "userid=?", new String[]{str});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The message is persisted and the recent entry written, with unread 0, before the
            // list broadcast and adapter update, so both views show the same message id.
            this.messageDao.saveMessage(callMessage);
            RecentMessage recent = new RecentMessage();
            recent.setMsgId(callMessage.getMsgID());
            recent.setBody(callMessage.getBody());
            recent.setUserid(this.peerUserId);
            recent.setUnreadCount(0);
            recent.setCreateTime(callMessage.getCreateTime());
            recent.setCommType(callMessage.getCommType());
            getChatDao().save(recent);
            sendBroadcast(new Intent("com.dalleno.msg.refresh.chat.list"));
            AppLogs.warnWithTag("calltrace", "startcalltime7:" + System.currentTimeMillis());
            this.chatAdapter.getMessages().add(callMessage);
            this.chatAdapter.notifyDataSetChanged();
            scrollToTail(true);
        }
    }

    public final void startRinging() {
        int mode = AudioRouteManager.getInstance().getAudioManager().getRingerMode();
        // Any ringer mode other than silent (0) vibrates. The pattern waits 700 ms, vibrates 1000
        // ms, waits 700, vibrates 1000, and repeats from index 0 until stopRinging cancels it.
        if (mode != 0) {
            try {
                if (this.gVibrator == null) {
                    this.gVibrator = (Vibrator) getSystemService("vibrator");
                }
                if (this.gVibrator != null) {
                    this.gVibrator.vibrate(new long[]{700, 1000, 700, 1000}, 0);
                }
            } catch (Exception e) {
            }
        }
        if (1 == mode) {
            try {
                if (this.gVibrator == null) {
                    this.gVibrator = (Vibrator) getSystemService("vibrator");
                }
                if (this.gVibrator != null) {
                    this.gVibrator.vibrate(new long[]{700, 1000, 700, 1000}, 0);
                }
            } catch (Exception e2) {
            }
        }
        // Only normal mode (2) also plays the looping ring tone, with the speaker forced on.
        if (2 == mode) {
            setSpeakerOn(true);
            SoundPlayer.play(this, R.raw.ring, true);
        }
    }

    /**
     * Undoes both parts of startRinging. Vibrator.cancel is skipped if vibration was never
     * started.
     */
    public final void stopRinging() {
        if (this.gVibrator != null) {
            this.gVibrator.cancel();
        }
        SoundPlayer.stop();
    }

    private void acquireWakeLock() {
        getWindow().addFlags(6815872);
        // The timeout makes the wake lock release itself after 5 s.
        this.wakeLock.acquire(5000);
    }

    public final void sendHandlerMessage(int arg0, Object arg1) {
        Message message = new Message();
        message.what = arg0;
        message.obj = arg1;
        this.uiHandler.sendMessage(message);
    }

    private Boolean isVideoMode = false;

    /**
     * Ends a call that is tied to a message entry. It writes state 15 and the status text into
     * that message, restores the record and call controls, and may offer the do-not-disturb tip.
     * It must run before callUserId is cleared.
     */
    public final void endCallCleanup() {
        callTipView.clearAnimation();
        callTipView.setVisibility(View.GONE);
        cancelCallTimers();
        DorrerelInterface.stopVoice();
        SoundPlayer.stop();
        setInputEnabled(true);
        callEnded = false;
        Animation an = avatarImage2.getAnimation();
        if (an != null) {
            AppLogs.warnWithTag("callflow", new StringBuilder("an is null").append(an == null).toString());
            an.setAnimationListener(null);
            an.cancel();
        }
        avatarImage2.clearAnimation();
        avatarImage2.setVisibility(View.GONE);
        this.callButton.setText("");
        callButton.setBackgroundResource(R.drawable.call_button_bg);
        this.recordButton.setImageResource(R.drawable.chat_record_bg);
        this.recordButton.setOnTouchListener(touchListener);
        this.recordButton.setOnClickListener(null);
        this.callEndLayout.setVisibility(View.VISIBLE);
        this.answerCallLayout.setVisibility(View.VISIBLE);
        this.callEndLayout.setBackgroundResource(R.drawable.ms_lt_call_end);
        this.answerCallLayout.setBackgroundResource(R.drawable.ms_lt_call_answer);
        this.callUserHeadLayout.setVisibility(View.VISIBLE);
        // Centres the head layout vertically in actionPanel. For a panel of 400 px and a head of
        // 120 px, the bounds are 140 to 260. A later layout pass replaces bounds set this way.
        this.callUserHeadLayout.layout(this.callUserHeadLayout.getLeft(), this.actionPanel.getHeight() / 2 - this.callUserHeadLayout.getHeight() / 2, this.callUserHeadLayout.getRight (), this.actionPanel.getHeight() / 2 + this.callUserHeadLayout.getHeight() / 2);
        this.actionPanel.setVisibility(View.GONE);
        this.answerLayout.setVisibility(View.GONE);
        this.callButton.setOnClickListener(this);
        if (this.callTimeoutTimer != null) {
            this.callTimeoutTimer.cancel();
        }
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
        }
        stopRinging();
        // The body is taken from callStatusText now, because the delayed runnable below blanks
        // that text 500 ms later.
        messageDao.updateState(callUserId, 15);
        messageDao.updateBody(callUserId, callStatusText.getText().toString());
        chatAdapter.findMessageById(callUserId).setBody(callStatusText.getText().toString());

        this.callStatusText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NewChatActivity.this.callStatusText.setText("");
                NewChatActivity.this.hintText.setText("");
                NewChatActivity.this.speakerToggle.setVisibility(View.GONE);
                NewChatActivity.this.muteToggle.setVisibility(View.GONE);
            }
        }, 500L);
        chatAdapter.findMessageById(callUserId).setState(15);
        ProximityWakeLockManager.getInstance().stopListening();
        callUserId = "";
        chatAdapter.notifyDataSetChanged();
        if (allowCallFlag == 1) {
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            showEndCallButton();
        }

        Intent intent2 = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent2);
        this.pendingMessage = null;
        // A second refused call within ten minutes offers the do-not-disturb setting, once per user
        if (!SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + "popoutCallPreventTip", false)) {
            // The refusal time is only written when the last one is 600000 ms (ten minutes) old or
            // more. So a first refusal at 1000000 ms followed by one at 1540000 ms (540000 ms
            // later) shows the dialog. Once shown, the per-user flag keeps it from ever showing
            // again.
            long lastRefuseCallTime = SharePreferenceHelp.getInstance(ApplicationBase.instance).getLongValue(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + "lastRefuseCallTime");
            if (System.currentTimeMillis() - lastRefuseCallTime < 600000L) {
                final CustomDialog dialoge = new CustomDialog(this);
                dialoge.setTitle("你被打扰了吗?");
                dialoge.setMessage("如果觉得被打扰了,你可以点击下方的“设置免打扰”前往开启免打扰功能.");
                dialoge.setCancelable(true);
                dialoge.setButtonTexts("取消", "设置免打扰", null);
                dialoge.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
                    @Override
                    public final void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
                        // The ok pick only dismisses the dialog. The cancel pick is the one that
                        // opens SetNotDisturbActivity.
                        if (pickType.equals(SystemEnum.DialogPick.ok)) {
                            dialoge.dismiss();

                        } else if (pickType.equals(SystemEnum.DialogPick.cancel)) {
                            Intent intent = new Intent(NewChatActivity.this, SetNotDisturbActivity.class);
                            NewChatActivity.this.startActivity(intent);
                        }
                    }
                });
                dialoge.show();
                SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + "popoutCallPreventTip", true);
            } else {
                SharePreferenceHelp.getInstance(ApplicationBase.instance).setLongValue(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + "lastRefuseCallTime",System.currentTimeMillis());
            }
        }

        AppLogs.warnWithTag("callflow", "fromMatch:" + this.callEstablished);
        // WakeLock.release() throws when the lock is not held, hence the isHeld() guard.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        NotificationHelper.cancelNotification(123456789);
        speakerToggle.setChecked(false);
        muteToggle.setChecked(false);
        DorrerelInterface.setMicMute(false);
        // Match chats always go back to the matching screen and close this one. hasSelectedTopic
        // follows whether a topic name is stored.
        if (DrawableUtil.isMatchChat(chatType)) {
            if (UserPrefs.getString("selecedTopicName", "").length() > 0) {
                ChatMatchingActivity.hasSelectedTopic = true;
            } else {
                ChatMatchingActivity.hasSelectedTopic = false;
            }
            ActivityLauncher.openChatMatching(this);
            finish();
        }
        coinsPerMinuteText.setText("");
        isVideoMode = false;
        cameraReady = false;
        PjCamera.isopencamraError = false;
    }

    /**
     * Acts at most once per established call: it clears callEstablished, then restores either the
     * call button or the end-call button.
     */
    final void resumeFromMatch() {
        if (this.callEstablished) {
            this.callEstablished = false;
            if (allowCallFlag != 1) {
                showEndCallButton();
            } else {
                callTipView.clearAnimation();
                callTipView.setVisibility(View.GONE);
                callButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ends a call whose summary is kept in pendingMessage. The stored row is updated from the
     * in-memory message, which is appended to the list with its duration. A gift tip, evaluation
     * or return to matching may follow.
     */
    public final void endCallWithTip() {
        callTipView.clearAnimation();
        callTipView.setVisibility(View.GONE);
        cancelCallTimers();
        DorrerelInterface.stopVoice();
        SoundPlayer.stop();
        setInputEnabled(true);
        callEnded = false;
        AppLogs.warnWithTag("callflow", "waitToFinish2()");
        Animation an = avatarImage2.getAnimation();
        if (an != null) {
            AppLogs.warnWithTag("callflow", new StringBuilder("an is null").append(an == null).toString());
            an.setAnimationListener(null);
            an.cancel();
        }
        avatarImage2.clearAnimation();
        avatarImage2.setVisibility(View.GONE);

        this.callButton.setBackgroundResource(R.drawable.call_button_bg);
        this.callButton.setText("");
        this.recordButton.setImageResource(R.drawable.chat_record_bg);
        this.recordButton.setOnTouchListener(this.touchListener);
        this.recordButton.setOnClickListener(null);
        this.callEndLayout.setVisibility(View.VISIBLE);
        this.answerCallLayout.setVisibility(View.VISIBLE);
        this.callEndLayout.setBackgroundResource(R.drawable.ms_lt_call_end);
        this.answerCallLayout.setBackgroundResource(R.drawable.ms_lt_call_answer);
        this.callUserHeadLayout.setVisibility(View.VISIBLE);
        this.callUserHeadLayout.layout(this.callUserHeadLayout.getLeft(), this.actionPanel.getHeight() / 2 - this.callUserHeadLayout.getHeight() / 2, this.callUserHeadLayout.getRight (), this.actionPanel.getHeight() / 2 + this.callUserHeadLayout.getHeight() / 2);
        this.actionPanel.setVisibility(View.GONE);

        this.answerLayout.setVisibility(View.GONE);
        this.callButton.setOnClickListener(this);

        // Saved before the delayed runnable clears callStatusText.
        this.messageDao.updateBody(callUserId, callStatusText.getText().toString());
        if (pendingMessage != null) {
            pendingMessage.setBody(callStatusText.getText().toString());
        }
        if (this.callTimeoutTimer != null) {
            this.callTimeoutTimer.cancel();
        }
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
        }
        stopRinging();
        this.callStatusText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NewChatActivity.this.callStatusText.setText("");
                NewChatActivity.this.hintText.setText("");
                NewChatActivity.this.speakerToggle.setVisibility(View.GONE);
                NewChatActivity.this.muteToggle.setVisibility(View.GONE);
            }
        }, 500L);
        if (pendingMessage != null) {
            // Only a stored row still in state 14 moves to state 16, with the duration in whole
            // seconds. For a create time of 1000000 ms and a current time of 1095500 ms, that
            // gives 95.
            if (messageDao.findMessage(callUserId) != null && messageDao.findMessage(callUserId).getState() == 14) {
                messageDao.updateCallState(callUserId, 16, (System.currentTimeMillis() - pendingMessage.getCreateTime()) / 1000L);
                pendingMessage.setState(16);
            }
            // The duration must be computed before the create time is reset on the next line; the
            // other order would always give 0.
            pendingMessage.setFileLength((System.currentTimeMillis() - pendingMessage.getCreateTime()) / 1000L);

            pendingMessage.setCreateTime(System.currentTimeMillis());
            // The message is appended at the end of the list with the current time, and its row
            // under callUserId is stored again with that time, state and duration.
            this.chatAdapter.getMessages().add(pendingMessage);
            this.messageDao.saveMessage(pendingMessage);
        }

        ProximityWakeLockManager.getInstance().stopListening();
        callUserId = "";
        chatAdapter.notifyDataSetChanged();
        scrollToTail(false);
        // Dispatched on every call end taken this way, before the button state is restored.
        dispatchCallState(30);
        if (allowCallFlag == 1) {
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            showEndCallButton();
        }
        NotificationHelper.cancelNotification(123456789);

        Intent intent2 = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent2);
        // Calls of a minute or longer add a tip suggesting a gift for the peer
        if (pendingMessage != null && pendingMessage.getFileLength() >= 60L) {
            ChatMessage message2 = new ChatMessage();
            // The id is the own user id followed by the current time in milliseconds.
            message2.setMsgID(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + String.valueOf(System.currentTimeMillis()));
            message2.setCommType(8);
            AppLogs.warnWithTag("callflow", "error 2");
            message2.setState(6);
            message2.setFromUserid(peerUserId);
            message2.setToUserid(currentUserId);
            message2.setMsgSendType("receiver");
            message2.setAck(0);
            message2.setBody("觉得对方不错，送个礼物则增加下亲密度吧~ <tag url=\"dalleno://giftshop?userid=" + peerUserId + "\">送礼物</tag>");
            this.messageDao.saveMessage(message2);
            this.chatAdapter.getMessages().add(message2);
            this.chatAdapter.notifyDataSetChanged();
        }

        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        NotificationHelper.cancelNotification(123456789);
        speakerToggle.setChecked(false);
        muteToggle.setChecked(false);
        DorrerelInterface.setMicMute(false);

        // An established call always closes this screen. Evaluation opens only for a non-zero
        // duration while the activity is not already finishing.
        if (this.callEstablished) {

            if (DrawableUtil.isMatchChat(chatType)) {

                if (pendingMessage != null && pendingMessage.getFileLength() > 0L && !isFinishing) {
                    ActivityLauncher.openEvaluate(this, peerUserId, UserPrefs.getString("selecedTopicName", ""), pendingMessage.getBody());
                }
            } else {
                ChatMatchingActivity.hasSelectedTopic = false;
                ActivityLauncher.openChatMatching(this);
            }

            finish();
        }
        // Cleared only after the gift tip and the evaluation have read its duration and body.
        pendingMessage = null;
        coinsPerMinuteText.setText("");

        if (callType == 1) {
            localVideoLayout.setVisibility(View.GONE);
            localChatPanel.setVisibility(View.GONE);
            localSurface2.setVisibility(View.GONE);
        }
        isVideoMode = false;
        cameraReady = false;
        PjCamera.isopencamraError = false;
    }

    /**
     * Like endCallWithTip, but the caller's state is written into the call message. Without a
     * pendingMessage, the adapter entry and the row under callUserId take the state directly.
     */
    public final void endCallWithState(int state) {
        callTipView.clearAnimation();
        callTipView.setVisibility(View.GONE);
        cancelCallTimers();
        DorrerelInterface.stopVoice();
        SoundPlayer.stop();
        setInputEnabled(true);
        callEnded = false;
        Animation an = avatarImage2.getAnimation();
        if (an != null) {
            an.setAnimationListener(null);
            an.cancel();
        }
        avatarImage2.clearAnimation();
        avatarImage2.setVisibility(View.GONE);
        callButton.setOnClickListener(this);
        if (pendingMessage != null) {
            messageDao.updateBody(callUserId, callStatusText.getText().toString());
            pendingMessage.setBody(callStatusText.getText().toString());
        }
        callButton.setText("");
        callButton.setBackgroundResource(R.drawable.call_button_bg);
        this.recordButton.setImageResource(R.drawable.chat_record_bg);
        this.recordButton.setOnTouchListener(touchListener);
        this.recordButton.setOnClickListener(null);
        if (this.callTimeoutTimer != null) {
            this.callTimeoutTimer.cancel();
        }
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
        }
        this.callStatusText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NewChatActivity.this.callStatusText.setText("");
                NewChatActivity.this.hintText.setText("");
                NewChatActivity.this.speakerToggle.setVisibility(View.GONE);
                NewChatActivity.this.muteToggle.setVisibility(View.GONE);
            }
        }, 500L);
        if (pendingMessage != null) {
            // The stored row gets the new state and duration only while it is in state 14. The
            // in-memory copy below always takes the new state.
            if (messageDao.findMessage(callUserId).getState() == 14) {
                messageDao.updateCallState(callUserId, state, (System.currentTimeMillis() - pendingMessage.getCreateTime()) / 1000L);
            }
            pendingMessage.setFileLength((System.currentTimeMillis() - pendingMessage.getCreateTime()) / 1000L);

            pendingMessage.setState(state);
            pendingMessage.setCreateTime(System.currentTimeMillis());
            this.chatAdapter.getMessages().add(pendingMessage);
            this.messageDao.saveMessage(pendingMessage);
        } else {
            chatAdapter.findMessageById(callUserId).setState(state);
            this.messageDao.updateState(callUserId, state);
        }
        ProximityWakeLockManager.getInstance().stopListening();
        callUserId = "";
        chatAdapter.notifyDataSetChanged();
        scrollToTail(false);

        if (allowCallFlag == 1) {
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            showEndCallButton();
        }
        // Only states 17, 18, 13 and 20 also dispatch state 32.
        if (state == 17 || state == 18 || state == 13 || state == 20) {
            dispatchCallState(32);
        }
        Intent intent2 = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent2);
        // Calls of a minute or longer add a tip suggesting a gift for the peer
        if (pendingMessage != null && pendingMessage.getFileLength() >= 60L) {
            ChatMessage message2 = new ChatMessage();
            message2.setMsgID(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid") + String.valueOf(System.currentTimeMillis()));
            message2.setCommType(8);
            AppLogs.warnWithTag("callflow", "error 3");
            message2.setState(6);
            message2.setFromUserid(peerUserId);
            message2.setToUserid(currentUserId);
            message2.setMsgSendType("receiver");
            message2.setAck(0);
            message2.setBody("觉得对方不错，送个礼物则增加下亲密度吧~ <tag url=\"dalleno://giftshop?userid=" + peerUserId + "\">送礼物</tag>");
            this.messageDao.saveMessage(message2);
            this.chatAdapter.getMessages().add(message2);
            this.chatAdapter.notifyDataSetChanged();
        }
        AppLogs.warnWithTag("callflow", "fromMatch:" + this.callEstablished);
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        NotificationHelper.cancelNotification(123456789);
        speakerToggle.setChecked(false);
        muteToggle.setChecked(false);
        DorrerelInterface.setMicMute(false);
        // An established call closes the screen. Otherwise the screen stays open, and evaluation
        // opens with an empty topic name when the call lasted longer than 0 seconds.
        if (this.callEstablished) {

            if (DrawableUtil.isMatchChat(chatType)) {
                if (pendingMessage != null && pendingMessage.getFileLength() > 0L && !isFinishing) {
                    ActivityLauncher.openEvaluate(this, peerUserId, UserPrefs.getString("selecedTopicName", ""), pendingMessage.getBody());
                }

            } else {

                ChatMatchingActivity.hasSelectedTopic = false;
                ActivityLauncher.openChatMatching(this);
            }
            finish();

        } else {
            if (pendingMessage != null && pendingMessage.getFileLength() > 0L && !isFinishing) {
                ActivityLauncher.openEvaluate(this, peerUserId, "", pendingMessage.getBody());
            }
        }
        pendingMessage = null;
        coinsPerMinuteText.setText("");
        if (callType == 1) {
            localVideoLayout.setVisibility(View.GONE);
            localChatPanel.setVisibility(View.GONE);
            localSurface2.setVisibility(View.GONE);
        }
        isVideoMode = false;
        cameraReady = false;
        PjCamera.isopencamraError = false;

    }

    public final void answerCall(int code) {
        DorrerelInterface.answerCall(code, callType);
    }

    /**
     * Pings at once and then every 1000 ms on the Timer's own thread, so onResult is called off
     * the UI thread. The first exception cancels the timer and task and hands over to
     * handleCallPingFailure.
     */
    public final void startCallPing() {
        this.callPinger = new CallPinger();
        this.callTimeoutTimer = new Timer("call_ping");
        this.countdownTask = new TimerTask() {
            @Override
            public final void run() {
                try {
                    NewChatActivity.this.sendHandlerMessage(1, NewChatActivity.this.callPinger.ping());
                } catch (Exception e) {
                    try {
                        if (NewChatActivity.this.callTimeoutTimer != null) {
                            NewChatActivity.this.callTimeoutTimer.cancel();
                            NewChatActivity.this.countdownTask.cancel();
                            NewChatActivity.handleCallPingFailure(NewChatActivity.this);
                        }
                    } catch (Exception e1) {
                    }
                }
            }
        };
        this.callTimeoutTimer.schedule(this.countdownTask, 0L, 1000L);
    }

    public static void endCall() {
        DorrerelInterface.endCall();
    }

    /**
     * Drops the avatar down by half the layout height minus 47 dp plus 30 dp, while shrinking it
     * to 90% about its centre over 600 ms. For a 1200 px layout at density 2, the drop is 600 - 94
     * + 60 = 566 px.
     */
    static void startAvatarDropAnimation(final NewChatActivity activity) {
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                activity.autoHeightLayout.getHeight() / 2 - DensityUtil.dip2px(activity, 47.0F)
                + DensityUtil.dip2px(activity, 30.0F));
        ScaleAnimation animation1 = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, 1, 0.5F, 1, 0.5F);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        set.setInterpolator(new AccelerateInterpolator(activity, null));
        set.setDuration(600L);
        activity.avatarImage2.setVisibility(View.VISIBLE);
        activity.avatarImage2.startAnimation(set);
        // 接通动画结束后设置快速发图按钮
        set.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            /**
             * Runs after the connect animation. It hides the second avatar, and only when
             * callEnded is set turns the record button into a quick-send menu.
             */
            @Override
            public void onAnimationEnd(Animation animation) {

                activity.avatarImage2.setVisibility(View.GONE);

                if (activity.callEnded) {
                    // The avatar bitmap is copied onto the button only when a drawable is present.
                    if ((BitmapDrawable) activity.avatarImage2.getDrawable() != null)
                        activity.recordButton.setImageBitmap(((BitmapDrawable) activity.avatarImage2.getDrawable()).getBitmap());
                    activity.recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>();
                            DialogItem info0 = new DialogItem(1, "送礼物");
                            DialogItem info = new DialogItem(2, "本地图片");
                            DialogItem info2 = new DialogItem(3, "手机照片");
                            longMenuList.add(info0);
                            longMenuList.add(info);
                            longMenuList.add(info2);

                            ListDialog gmlist = new ListDialog(activity);
                            gmlist.setTitle("请选择");
                            gmlist.setCanceledOnTouchOutside(true);
                            gmlist.setMenuItems(longMenuList);
                            gmlist.setCanceledOnTouchOutside(true);
                            gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
                                @Override
                                public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
                                    // Ids match the menu items: 1 opens the gift shop at index 1
                                    // for the peer, 2 picks a local image, 3 sends a phone photo.
                                    switch (menuId) {
                                        case 1:
                                            Intent intentxx = new Intent(activity, GiftShopActivity.class);
                                            intentxx.putExtra("userId", activity.peerUserId);
                                            intentxx.putExtra("index", 1);
                                            activity.startActivity(intentxx);
                                            break;
                                        case 2:
                                            activity.requestPickImage();
                                            break;
                                        case 3:
                                            activity.requestSendImage();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                            gmlist.show();

                            // Opening the menu also hides the quick-send hint.
                            activity.callTipView.clearAnimation();
                            activity.callTipView.setVisibility(View.GONE);
                        }
                    });

                    // 第一次接通通话的时候进行提示
                    if (SharePreferenceHelp.getInstance(activity).getBooleanValue("firstCreateCallSuc", true)) {
                        // The flag is cleared before the hint is shown, so the hint appears on the
                        // first connection only.
                        SharePreferenceHelp.getInstance(activity).setBooleanValue("firstCreateCallSuc", false);

                        activity.callTipView.clearAnimation();
                        activity.callTipView.setVisibility(View.VISIBLE);
                        activity.callTipView.setText("快速发图");
                        Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.wavetip_int_no_tdismiss);
                        // fillAfter keeps the hint in its final animated state until it is cleared.
                        animation2.setFillAfter(true);
                        activity.callTipView.startAnimation(animation2);

                    }

                }
            }
        });
    }

    /**
     * Ends the call natively before the UI cleanup. endCallWithState does not change
     * callEstablished, so the check below still sees this call's value.
     */
    static void hangUpWithState(final NewChatActivity activity, int state) {
        // Blocks repeated taps on the call button for a second
        activity.callButton.setEnabled(false);
        activity.callButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.callButton.setEnabled(true);
            }
        }, 1000L);
        DorrerelInterface.endCall();
        activity.endCallWithState(state);
        if (activity.callEstablished) {
            CallSession.setPeerId("");
            activity.resumeFromMatch();
        }
    }

    /**
     * Sizes the record wave and positions the floating record button. The wave is 108 dp plus half
     * the list height, and the bottom layout is 48 dp taller than the wave. At density 2 with an
     * 800 px list, the wave is 616 px, the bottom layout 712 px, and the wave range (616 - 60) *
     * 100 / 616, about 90.3 percent.
     */
    static void layoutRecordWave(final NewChatActivity activity) {
        float halfListHeight = activity.chatListView.getHeight() / 2.0F;
        float waveHeight = DensityUtil.dip2px(activity, 108.0F) + halfListHeight;
        int waveHeightPx = (int) waveHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.bottomLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(activity, 48.0F) + waveHeightPx;
        activity.bottomLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) activity.waveView.getLayoutParams();
        layoutParams1.height = waveHeightPx;
        activity.waveView.setLayoutParams(layoutParams1);
        float wavePercent = (waveHeight - DensityUtil.dip2px(activity, 30.0F)) * 100.0F / waveHeight;
        activity.waveView.setLevel(waveHeight, wavePercent);
        int[] location = new int[2];
        activity.recordButton.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // -2 is WRAP_CONTENT. The record button's screen position, moved 10 px left and 40 px up,
        // is used directly as the AbsoluteLayout position, so the two line up only when that
        // layout starts at the screen origin.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-2, -2, x - 10, y - 40);
        activity.recordMoveButton.setLayoutParams(params);
        // The floating button is shown 100 ms later, after the new layout params have been
        // applied.
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.recordMoveButton.setVisibility(View.VISIBLE);
            }
        }, 100L);
        activity.audioPlayer.startRecord();
    }

    // 通话接通后切换到通话中的界面
    static void showInCallView(final NewChatActivity activity) {
        activity.actionPanel.setOnTouchListener(null);
        activity.answerCall(200);
        if (activity.emojiShown) {
            activity.startRadialAnimation();
            activity.emojiShown = false;
        }
        activity.answerLayout.setVisibility(View.GONE);
        activity.callUserHeadLayout.setVisibility(View.GONE);
        activity.actionPanel.setVisibility(View.GONE);
        activity.callEndLayout.setVisibility(View.GONE);
        activity.answerCallLayout.setVisibility(View.GONE);
        activity.answerIconView.setBackgroundDrawable(null);
        activity.callButton.setBackgroundResource(R.drawable.endcall_button_bg);
        activity.callButton.setText("结束");
        activity.callButton.setVisibility(View.VISIBLE);
        activity.recordButton.setOnTouchListener(null);
        activity.endVideoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(activity);
            }
        });
        activity.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(activity);
            }
        });
        activity.stopRinging();
    }

    // 挂断通话，挂断按钮一秒内不可再次点击
    static void hangUp(final NewChatActivity activity) {
        // Blocks a second tap for one second so endCall is not issued twice in a row. The button
        // is re-enabled from the view's message queue.
        activity.callButton.setEnabled(false);
        activity.callButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.callButton.setEnabled(true);
            }
        }, 1000L);
        DorrerelInterface.endCall();
        activity.endCallWithTip();
        // Only an established call clears the peer id and resumes matching. A call that never
        // connected ends with the tip alone.
        if (activity.callEstablished) {
            CallSession.setPeerId("");
            activity.resumeFromMatch();
        }
    }

	public final static NewChatActivity getInstance() {
		return instance;
	}

    /**
     * Voice is comm type 2 with an empty body; the file name and length carry the content.
     */
    static void sendVoiceMessage(NewChatActivity activity, String fileName, long fileLength) {
        activity.sendMessage("", 2, fileName, fileLength);
    }

    /**
     * Nothing is sent while currentUserId is blank. The id is currentUserId followed by the
     * current millis, e.g. "12" and 1000 give "121000", so it is unique only per millisecond for
     * one user.
     */
    private void sendMessage(String body, int commType, String fileName, long fileLength) {
        String showName = "";
        if (ApplicationBase.userInfo != null) {
            showName = ApplicationBase.userInfo.getNickname();
        }
        if (!ConstellationUtil2.isBlank(currentUserId)) {
            String msgID = currentUserId + String.valueOf(System.currentTimeMillis());
            // Types 0, 7 and 11 are dropped when the body is blank. Every other type is sent even
            // with an empty body, because it carries a file.
            if (commType == 0) {
                if (!ConstellationUtil2.isBlank(body)) {
                    ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                            body, commType, fileName, fileLength, 0, "send");
                    dispatchMessage(chatMessage, false);
                }
            } else if (commType != 7 && commType != 11) {
                ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                        body, commType, fileName, fileLength, 0, "send");
                // For video (type 10), a 500x375 thumbnail is written as a JPEG at quality 100,
                // named msgId + "localSmallVideo.bmp" in StorageDirs.audioDir. A write failure is
                // swallowed and the message is still dispatched.
                if (chatMessage.getCommType() == 10) {
                    // 生成视频消息的缩略图
                    Bitmap videoFrame = VideoFrameUtil.getVideoFrame(chatMessage.getLocalFileName());
                    String videoMsgId = chatMessage.getMsgID();
                    Bitmap scaledFrame = Bitmap.createScaledBitmap(videoFrame, 500, 375, false);
                    String dir = StorageDirs.audioDir + "/";
                    File file = new File(dir, videoMsgId + "localSmallVideo.bmp");
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        scaledFrame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();
                    } catch (Exception ex) {
                    }
                }
                dispatchMessage(chatMessage, false);
            } else if (!ConstellationUtil2.isBlank(body)) {
                ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                        body, commType, fileName, fileLength, 0, "send");
                dispatchMessage(chatMessage, false);
            }
        }
    }

    /**
     * Runs only while autoScroll is set. With flag true it jumps at once. Otherwise it waits 100
     * ms, then smooth-scrolls over 1500 ms by 2 x 145dp plus dateItemHeight per message after the
     * first. For example, at density 2 with dateItemHeight 40 and 5 messages, that is 580 + 160 =
     * 740 px.
     */
    public final void scrollToTail(boolean flag) {
        if (autoScroll) {
            AppLogs.warnWithTag("zhaopei", "scollListToTail()");
            AppLogs.warnWithTag("zhaopei", "mList.getCount()" + chatListView.getCount());

            if (flag) {
                chatListView.setSelection(chatListView.getBottom());
                refreshListLayout();
            } else {
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogs.warnWithTag("zhaopei", "startcalltime5x:" + System.currentTimeMillis());
                        chatListView.smoothScrollBy(DensityUtil.dip2px(NewChatActivity.this, 145.0f) * 2 + (NewChatActivity.dateItemHeight) * (chatAdapter.getMessages().size() - 1), 1500);
                        refreshListLayout();
                    }
                }, 100);

            }
        }

    }

    private void refreshListLayout() {
        // The 30 ms delay runs this on the UI thread after the list's pending work, so getHeight
        // reflects the current layout.
        chatListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The bottom padding is half of what remains after one date row. For example, a
                // list height of 1200 with dateItemHeight 100 gives 550. topSpacerParams is
                // reapplied unchanged.
                bottomSpacerParams.height = (chatListView.getHeight() - dateItemHeight) / 2;
                topSpacer.setLayoutParams(topSpacerParams);
                bottomSpacer.setLayoutParams(bottomSpacerParams);
                // 最后还顶到底部
                chatListView.setSelection(chatListView.getBottom());
            }
        }, 30);

    }

    private void dispatchMessage(final ChatMessage msg,
                                 boolean isRecover) {
        // Flowers (type 5) are throttled. A second flower within 2500 ms of the last accepted one
        // is dropped entirely: it is not stored, shown or sent. lastActionTime moves only when a
        // flower is accepted.
        if (msg.getCommType() == 5) {
            if (System.currentTimeMillis() - lastActionTime <= 2500) {
                AppLogs.warnWithTag("zhaopei", "阻止重复送花一次");
                return;
            }
            lastActionTime = System.currentTimeMillis();

        }

        // Recovery only persists the new state. The list is left alone and nothing is inserted,
        // but the recent entry and the send below still run.
        if (isRecover) {
            messageDao.updateState(msg.getMsgID(), msg.getState());
        } else {
            if (msg != null) {
                chatAdapter.getMessages().add(msg);
                chatAdapter.notifyDataSetChanged();

                if (msg.getCommType() == 5) {
                    scrollToTail(true);
                    //显示送花动画
                    chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogs.warnWithTag("zhaopei", "送花动画2");
                            // When the last message shows a date header, the flower animation's
                            // vertical origin is lowered by half of 15dp.
                            if (((ChatMessage) chatAdapter.getMessages().get(chatAdapter.getMessages().size() - 1)).isShowDate()) {
                                layoutMenuIcons(Float.valueOf(screenWidth / 2f), Float.valueOf(callStatus + DensityUtil.dip2px(NewChatActivity.this, 15) / 2));
                            } else {
                                layoutMenuIcons(Float.valueOf(screenWidth / 2f), Float.valueOf(callStatus));
                            }
                            // These are static, so the highlight and animation flag are shared by
                            // every instance of the screen.
                            highlightMsgId = msg.getMsgID();
                            flowerAnimating = true;//进行花开动画
                            chatAdapter.notifyDataSetChanged();
                        }
                    }, 100);

                } else {
                    scrollToTail(false);
                }

            }

            messageDao.saveMessage(msg);
        }

        RecentMessage entity = new RecentMessage();
        entity.setMsgId(msg.getMsgID());
        entity.setBody(msg.getBody());
        entity.setUserid(peerUserId);
        // This is the user's own outgoing message, so the recent entry always carries zero unread.
        entity.setUnreadCount(0);

        // A missing distance counts as 0.0. The markers ">", "<" and "km" are stripped before
        // parsing, so ">1.5km" becomes 1.5.
        if (distanceText == null) {
            distanceText = "0.0";
        }
        entity.setDistance(ConstellationUtil2.parseDouble(distanceText
                .replace(">", "").replace("<", "").replaceAll("km", "")));
        entity.setCreateTime(msg.getCreateTime());
        entity.setCommType(msg.getCommType());
        getChatDao().save(entity);

        Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent);

        AppLogs.warnWithTag("zhaopei", "发出去的消息类型:" + msg.getCommType());

        // Types 0, 7, 11 and 5 go out directly as typed payloads. Type 10 is handed to
        // MessageFileUploadService. Other file types upload through SendMessageTask first and are
        // sent only after a successful upload.
        if (msg.getCommType() == 0) {
            ChatMessageUtils.sendTyped("Text", ChatMessageUtils.buildMessagePayload(msg, "Text"),peerUserId);
		}
		if (msg.getCommType() == 7) {
            ChatMessageUtils.sendTyped("LongText", ChatMessageUtils.buildMessagePayload(msg, "LongText"),peerUserId);
		}
        //微信约面
		if (msg.getCommType() == 11) {
            ChatMessageUtils.sendTyped("SincereWords", ChatMessageUtils.buildMessagePayload(msg, "SincereWords"),peerUserId);
        }
		if (msg.getCommType() == 5) {
            ChatMessageUtils.sendTyped("flower", ChatMessageUtils.buildMessagePayload(msg, "flower"), peerUserId);
		}

        if (msg.getCommType() == 10) {
            startService(new Intent(this, MessageFileUploadService.class).putExtra("msgId", msg
                    .getMsgID()).putExtra("filePath", msg.getLocalFileName()));
        } else {
            // Types 3, 4 and 6 reach neither the direct send nor an upload here.
            if (msg.getCommType() != 0
                    && msg.getCommType() != 7
                    && msg.getCommType() != 3
                    && msg.getCommType() != 4
                    && msg.getCommType() != 5
                    && msg.getCommType() != 6
                    && msg.getCommType() != 11) {
                // 先上传文件，成功后再发送消息
                SendMessageTask localSendMsgTask = new SendMessageTask(
                        new EventCallback() {
                            @Override
                            public void onEvent(int actionModel, Object data, Object in, Object key) {
                            }

                            @Override
                            public void onEvent(int actionModel, Object data) {
                                switch (actionModel) {
                                    case 1:
                                        HttpResult result = (HttpResult) data;
                                        if (result.statusCode == 200) {
                                            JSONObject son = OperateJson
                                                    .ReadJsonString(result.content,
                                                            false);
                                            if (son != null) {
                                                // parseInt throws if errno is missing or not
                                                // numeric, which aborts this callback.
                                                int errno = Integer
                                                        .parseInt(OperateJson
                                                                .getString(
                                                                        son, "errno"));
                                                if (errno == 0) {
                                                    AppLogs.warnWithTag("zhaopei", "消息已上传成功");
                                                    String mid = "";
                                                    try {
                                                        // If the response has no "mid", the body becomes
                                                        // empty, yet the message is still marked sent.
                                                        mid = son.getString("mid");
                                                    } catch (JSONException ex) {
                                                    }
                                                    // On success the body becomes the server's mid, with
                                                    // pace "100" and state 1. Here state 1 is set only
                                                    // on the in-memory message; only the failure state
                                                    // is written to messageDao.
                                                    msg.setBody(mid);
                                                    msg.setPace(100 + "");
                                                    msg.setState(1);
                                                    //获取发送消息类型
                                                    String messageType = "Image";
                                                    if (msg.getCommType() == 1) {
                                                        messageType = "Image";
                                                    }
                                                    if (msg.getCommType() == 10) {
                                                        messageType="Video";
                                                    } else if (msg.getCommType() == 9) {
                                                        messageType="PrivateImage";
                                                    } else if (msg.getCommType() == 2) {
                                                        messageType = "Sound";
                                                    } else if (msg.getCommType() == 5) {
                                                        messageType = "flower";
                                                    }
                                                    ChatMessageUtils.sendTyped(messageType, ChatMessageUtils.buildMessagePayload(msg, messageType), peerUserId);
                                                } else {
                                                    // Failure is state 4 with pace "0", and it is
                                                    // persisted so the failed state survives reloading.
                                                    msg.setPace(0 + "");
                                                    msg.setState(4);
                                                    if (messageDao != null) {
                                                        messageDao.updateState(msg.getMsgID(),
                                                                4);
                                                    }
                                                }
                                            }
                                        } else {
                                            // A non-200 status is handled the same way as a
                                            // non-zero errno.
                                            msg.setPace(0 + "");
                                            msg.setState(4);
                                            if (messageDao != null) {
                                                messageDao.updateState(msg.getMsgID(),
                                                        4);
                                            }
                                        }
                                        // The adapter refreshes after every completed upload,
                                        // including when the body could not be parsed and nothing
                                        // changed.
                                        chatAdapter.notifyDataSetChanged();

                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                // Only types 1 ("image") and 2 ("sound") get a send type; all others pass an empty
                // string.
                String sendType = "";
				if (msg.getCommType() == 1) {
					sendType = "image";
				} else if (msg.getCommType() == 2) {
					sendType = "sound";
				}
                localSendMsgTask.execute(new String[] {msg.getLocalFileName(), sendType,
						msg.getMsgID()});
			}
		}

	}

    // 播放语音消息，未读的先标记为已读并发送已读回执
    static void playVoiceMessage(final NewChatActivity activity, ChatMessage message) {
        // State 5 is the unread state. The first play moves it to 6, persists that and sends one
        // ReadMsg receipt, so later plays find state 6 and send nothing.
        message.setPlayFlag(true);
        if (message.getState() == 5) {
            AppLogs.warnWithTag("zhaopei", "error 5");
            message.setState(6);
            activity.getMessageDao().updateState(message.getMsgID(), 6);
            ChatMessageUtils.sendPlain("ReadMsg", ChatMessageUtils.buildReadPayload(message, activity.currentUserId),
                    activity.peerUserId);
        }
        // Any current clip is stopped first, so only one voice message plays at a time.
        activity.stopAudio();
        if (message != null && !ConstellationUtil2.isBlank(message.getLocalFileName())) {
            activity.audioPlayer.play(message.getLocalFileName());
        }
        // The redraw is delayed 100 ms so the adapter sees the play flag and state set above.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.chatAdapter.notifyDataSetChanged();
            }
        }, 100L);
    }

    public final void stopAudio() {
        audioPlayer.stop();
    }

    /**
     * Formats seconds as m:ss but caps at one minute: 5 gives "0:05", 42 gives "0:42", and 60 or
     * more gives "1:00".
     */
    public final static String formatDuration(long seconds) {
		return (seconds < 10) ? "0:0" + seconds : (seconds < 60) ? "0:"
				+ seconds : "1:00";
	}

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);
			finish();
			break;
            //点击显示礼物盒子
            case R.id.giftICO:
                Intent errIntent = new Intent(this, GiftShopActivity.class);
                errIntent.putExtra("userId", peerUserId);
                errIntent.putExtra("index", 1);
                startActivity(errIntent);
                this.giftBadge.setVisibility(View.GONE);
                break;
		case R.id.rightImage:
				// Menu ids: 4 view profile, 7 clear history, 5 report, 6 block, 8 follow.
				ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(6);
				menuItems.clear();
				DialogItem profileItem = new DialogItem(4, "查看资料");
				DialogItem clearItem = new DialogItem(7, "清空聊天记录");
				DialogItem reportItem = new DialogItem(5, "举报");
				DialogItem blockItem = new DialogItem(6, "拉黑");
				menuItems.add(profileItem);
				menuItems.add(clearItem);
				menuItems.add(reportItem);
				menuItems.add(blockItem);
				// Follow is offered only when isfollowed parses to neither 1 nor 2.
				if (peerUserInfo != null
						&& ConstellationUtil2.parseInteger(peerUserInfo.getIsfollowed()).intValue() != 2
						&& ConstellationUtil2.parseInteger(peerUserInfo.getIsfollowed()).intValue() != 1) {
					DialogItem followItem = new DialogItem(8, "关注");
					menuItems.add(followItem);
				}
				ListDialog dialog = new ListDialog(this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setMenuItems((List) menuItems);
				ListDialog.OnMenuClickListener menuClickListener = new ListDialog.OnMenuClickListener() {

					@Override
					public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
						// Report and blacklist log their event before opening the next step. Every
						// branch except follow also dismisses the menu.
						switch (menuId) {
							case 8: {
								// 加关注
								AddFollowTask addFollowTask = new AddFollowTask(NewChatActivity.this);
								// addFollow takes an array, here holding only the peer's id.
								String[] followUserIds = new String[]{peerUserId};
								addFollowTask.execute(followUserIds);
							}
							break;
							case 4:
								ActivityLauncher.openFriendProfile(NewChatActivity.this, peerUserId);
								thisDiaLogs.dismiss();
								break;
							case 5:// 举报
								ActionLogger.logEvent(36);
								showReportMenu();
								thisDiaLogs.dismiss();
								break;
							case 6:// 加入到黑名单
								ActionLogger.logEvent(37);
								showBlacklistDialog();
								thisDiaLogs.dismiss();
								break;
							case 7:// 删除
								clearChatHistory();
								thisDiaLogs.dismiss();
								break;
							default:
								break;
						}
					}

				};
				dialog.setOnMenuClickListener(menuClickListener);
				dialog.show();
				break;
		case R.id.btn_speakon:
			setSpeakerOn(this.speakerToggle.isChecked());
			break;
		case R.id.btn_mute:
			DorrerelInterface.setMicMute(this.muteToggle.isChecked());
			break;
            case R.id.backButton:
                showTextInput();
                break;
		case R.id.sendButton:
			// The send button sends as type 7 (LongText), not type 0. Blank converted text is
			// dropped by sendMessage, but the input is cleared either way.
			sendMessage(FaceUtil.toFaceText(this.inputEdit.getText()),
					7, "", 0L);
			this.inputEdit.getText().clear();
			break;
        case R.id.btn_function:
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);

            showToolPanel(true);
            break;
            case R.id.btn_call:
                //弹出一个框可以音频通话，或者视频通话
                if(peerUserInfo.getIsvideo().equals("1")&&peerUserInfo.getIsvoice().equals("1")){
                    openVideoAudioSelect(v);
                }else{
                    if(!peerUserInfo.getIsvoice().equals("1")&&!peerUserInfo.getIsvideo().equals("1")){
                        Toast.makeText(this,"对方暂时不想进行音视频通话",Toast.LENGTH_LONG).show();
                    }
                    if(peerUserInfo.getIsvideo().equals("1")){
                        startCallWithDelay(true);
                    }
                    if(peerUserInfo.getIsvoice().equals("1")){
                        startCallWithDelay(false);
                    }
                }

                break;
            case R.id.video_gift_btn:
                Intent errInt = new Intent(this, GiftShopActivity.class);
                errInt.putExtra("userId", peerUserId);
                errInt.putExtra("index", 1);
                startActivity(errInt);
                break;
            case R.id.video_qianhou_btn:
                // cameraIndex alternates between 0 and 1 and is passed straight to switchCamera.
                if(cameraIndex==0){
                    cameraIndex=1;
                }else{
                    cameraIndex=0;
                }
                SipManager.getInstance().getPjSipHelper().switchCamera(cameraIndex);
                break;
            case R.id.video_zuixiaohua_btn:
                // unreadCount records which surface is full-screen: 0 means localSurface, 1 means
                // localSurface2. Each swap detaches both surfaces before re-adding them, because a
                // view can have only one parent. The small 85x151dp surface is put on top in
                // Z-order so it draws over the full one.
                if(unreadCount==0){
                    localVideoLayout.removeView(localSurface);
                    localChatPanel.removeView(localSurface2);
                    RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams para5 = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(this,85),
                            DensityUtil.dip2px(this,151));

                    localVideoLayout.addView(localSurface2, 0, para4);
                    localSurface2.setZOrderOnTop(false);
                    localSurface2.setZOrderMediaOverlay(false);
                    localChatPanel.addView(localSurface, 0, para5);
                    localSurface.setZOrderOnTop(true);
                    localSurface.setZOrderMediaOverlay(true);//把画面显示在顶前
                    unreadCount=1;
                }else{
                    localVideoLayout.removeView(localSurface2);
                    localChatPanel.removeView(localSurface);
                    RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams para5 = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(this,85),
                            DensityUtil.dip2px(this,151));
                    localVideoLayout.addView(localSurface, 0, para4);
                    localSurface.setZOrderOnTop(false);
                    localSurface.setZOrderMediaOverlay(false);
                    localChatPanel.addView(localSurface2, 0, para5);
                    localSurface2.setZOrderOnTop(true);
                    localSurface2.setZOrderMediaOverlay(true);//把画面显示在顶前
                    unreadCount=0;
                }
                break;
            case R.id.localVideo:
                // While the layout is visible, each click flips isVideoMode. The two
                // showLocalVideo calls are issued in opposite order depending on the current mode.
                // When hidden, the layout is shown, the mode is reset to false, and localSurface2
                // is shown before localSurface.
                if (localVideoLayout.getVisibility() == View.VISIBLE) {
                    if(!isVideoMode){
                        SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                        SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                    }else{
                        SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                        SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                    }
                    isVideoMode=!isVideoMode;
                } else {
                    isVideoMode=false;
                    localVideoLayout.setVisibility(View.VISIBLE);
                    SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                    SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                    SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                    SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                }
                break;
		default:
			break;
		}
	}

    private int cameraIndex;

    private int unreadCount = 0;

	// 显示友爱值增加的动画
	public final void showFriendlyIncrement(final float nums) {
		// Float concatenation shows one decimal place, so 5 displays as "+5.0".
		addFriendText.setText("+" + nums);
		addFriendText.setVisibility(View.VISIBLE);

		// 解析Friendly 显示不同颜色
		if (ConstellationUtil2.parseDouble(peerUserInfo.getFriendly()) > 100 && ConstellationUtil2.parseDouble(peerUserInfo.getFriendly()) < 1000) {// 小于1000大于100
			addFriendText.setTextColor(getResources().getColor(R.color.friendly_color_100));
		} else if (Double.parseDouble(peerUserInfo.getFriendly()) > 1000) {// 大于1000
			addFriendText.setTextColor(getResources().getColor(R.color.redTxt));
		} else { // 其余显示白色
			addFriendText.setTextColor(getResources().getColor(R.color.white));
		}

		Animation anim = AnimationUtils.loadAnimation(NewChatActivity.this, R.anim.my_scale_action);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				addFriendText.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				addFriendText.setVisibility(View.GONE);
				// 累加友爱值并更新显示
				friendlyView.setText(ResourceUtil.getString2(R.string.chating_friendly_text, String.valueOf(Float.parseFloat(peerUserInfo.getFriendly())
						+ nums)));
				// Writes the sum back so later increments and the color check below see the new
				// total. Example: "120" plus 5.0 is stored as "125.0".
				peerUserInfo.setFriendly(String.valueOf(Float.parseFloat(peerUserInfo.getFriendly()) + nums));

				// 解析Friendly 显示不同颜色
				if (Double.parseDouble(peerUserInfo.getFriendly()) > 100 && Double.parseDouble(peerUserInfo.getFriendly()) < 1000) {// 小于1000大于100
					SpannableStringBuilder builder = new SpannableStringBuilder(friendlyView.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.friendly_color_100));
					// The span starts at index 4 so the first four characters of the formatted
					// friendly text keep their color and only the rest is tinted. The builder is
					// made from the text set just above, so both must stay in step.
					builder.setSpan(redSpan, 4, friendlyView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					friendlyView.setText(builder);
				} else if (Double.parseDouble(peerUserInfo.getFriendly()) > 1000) {// 大于1000
					SpannableStringBuilder builder = new SpannableStringBuilder(friendlyView.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.redTxt));
					builder.setSpan(redSpan, 4, friendlyView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					friendlyView.setText(builder);
				} else { // 其余显示白色
					friendlyView.setTextColor(getResources().getColor(R.color.white));

				}

			}
		});
		addFriendText.startAnimation(anim);
	}

	@Override
	public final void onMessageReceived(final ChatMessage chatMessage) {

		// ***** 通知相关 **********
		callTipView.clearAnimation();
		callTipView.setVisibility(View.GONE);

		boolean isScreenOn = powerManager.isScreenOn();
		// 获取用户的设置，没有则使用默认设置
		UserSet m_userSet = UserSettingsDao.loadUserSet(ApplicationBase.loginInfo.getUserid());

		if (m_userSet == null) {
			m_userSet = new UserSet();
		}

		// Sound and vibration happen only while the screen is on and the service's backgroundState
		// is non-zero.
		if (isScreenOn && IICallService.backgroundState != 0) {

			// The sound plays only for the current peer's messages when system sound is 0 and no
			// SIP call is in progress.
			if (m_userSet.m_system_sound == 0 && peerUserId.equals(chatMessage.getFromUserid())) {

				if (!Constants.m_pjSipHelper.isEngagedInCall()) {
					SoundPlayer.play(this, R.raw.new_message, false);
				}

			}
			// 开启震动
			if (m_userSet.m_shake == 1) {
				if (vibrator == null) {
					vibrator = (Vibrator) getSystemService("vibrator");
				}
				if (vibrator != null
						&& SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue("set2VibratorMode", false)) {
					// Starts at once, vibrates 1000 ms, and does not repeat (index -1).
					vibrator.vibrate(new long[] { 0, 1000 }, -1);

				}

			}

		}

		// 判断是否是当前的peerUserId的消息
		if (peerUserId.equals(chatMessage.getFromUserid())) {

			// 更新数据库中的属性
			getChatDao().clearUnread(peerUserId);

			if (distanceText == null) {
				distanceText = "0.0";
			}
			// Strips ">", "<" and "km" before storing, so "<1.5km" is stored as "1.5". A null
			// distance is first replaced by "0.0".
			getChatDao().updateDistance(peerUserId, distanceText.replace(">", "").replace("<", "").replaceAll("km", ""));// 更新数据库中的位置
			Intent intent2 = new Intent("com.dalleno.msg.refresh.chat.list");
			sendBroadcast(intent2);
			sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));// 通知界面重新拉取消息数

			// 如果是未播放的鲜花消息，则记录为已播放并显示友爱值
			if (chatMessage.getCommType() == 6 && chatMessage.getLocalFileName().equals("unplay")) {

				boolean isPlayAnim = false;
				// 读取ActivityManager 中最上层的Aty是否为newChat，是则播放否则不播放
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Reads only the top task. The flower gift is marked played and its friendly value
				// applied only when this activity class is on top; otherwise it stays "unplay".
				ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
				String shortClassName = info.topActivity.getClassName(); // 包名和类名

				// 判断是聊天页面的时候才播放
				if (shortClassName.contains("NewChatActivity")) {
					isPlayAnim = true;
				} else {
					isPlayAnim = false;
				}
				if (isPlayAnim) {
					chatMessage.setLocalFileName("played");

					messageDao.updateLocalFileName(chatMessage.getMsgID(), "played");

					Gift gift = GiftDao.getGift(chatMessage.getBody());
					float receiveNum = Float.parseFloat(gift.getFriendly());
					if (receiveNum > 0.0f) {
						if (isChatVisible) {
							showFriendlyIncrement(receiveNum);
							pendingFriendly = 0.0f;
						} else {
							// While the chat is hidden, gift values add up in pendingFriendly
							// instead of animating. Showing an increment resets the total to 0.
							pendingFriendly += receiveNum;
						}
					}
					BroadcastSender.sendGiftAnimation(gift.getImage(), chatMessage.getFileLength() + "", 2);
				}
			}

			if (chatMessage.getCommType() == 2) {
				String downlaodUrl = ApiRequests.buildMessageUrl(chatMessage.getBody());
				// 设置状态为 语音正在下载
				chatMessage.setState(11);
				// 更新状态到数据库
				getMessageDao().updateState(chatMessage.getMsgID(), 11);
				FileDownloader fd = new FileDownloader(downlaodUrl, new FileDownloader.DownloadListener() {
					/** 下载的进度 */
					@Override
					public void onProgress(int progress) {

					}

					/** 下载失败 */
					@Override
					public void onFailed() {

						chatMessage.setState(4);

						// 更新状态到数据库
						getMessageDao().updateState(chatMessage.getMsgID(), 4);
						// 通知更新列表
						chatAdapter.notifyDataSetChanged();
					}

					/** 下载成功 */
					@Override
					public void onCompleted(String filePath) {
						// 下载成功，更新状态
						chatMessage.setState(5);
						chatMessage.setLocalFileName(filePath);

						// 更新到数据库
						getMessageDao().updateLocalFile(chatMessage.getMsgID(), filePath);
						// 通知更新列表
						chatAdapter.notifyDataSetChanged();

					}

				}, true);
				// 语音消息类型
				if (chatMessage.getCommType() == 2) {
					fd.setSavePath(StorageDirs.audioDir + "/" + chatMessage.getMsgID() + ".amr");
				}

				// This check sits inside the commType 2 branch, so the save path here follows that
				// enclosing test.
				if (chatMessage.getCommType() == 10) {
					fd.setSavePath(StorageDirs.audioDir + "/" + chatMessage.getMsgID() + ".mp4");
				}

				// 开始下载
				fd.start();
			} else if (chatMessage.getFromUserid().equals(peerUserId) && chatMessage.getCommType() != 9
					&& chatMessage.getCommType() != 10) {
				// 对方发来的消息，发送已读回执
				String jsonStr = ChatMessageUtils.buildReadPayload(chatMessage, currentUserId);
				// The read receipt is sent for the peer's messages except types 2, 9 and 10, and
				// the message then moves to state 6.
				ChatMessageUtils.sendPlain("ReadMsg", jsonStr, peerUserId);
				AppLogs.warnWithTag("zhaopei", "error 6");
				chatMessage.setState(6);
				getMessageDao().updateState(chatMessage.getMsgID(), 6);
			}

			// Appended after its state is set so the new row draws with the final state.
			chatAdapter.getMessages().add(chatMessage);
			lockVoiceMessages();
			chatAdapter.notifyDataSetChanged();

			if (chatMessage.getCommType() == 5) {
				scrollToTail(true);
				// 100毫秒以后刷新花的坐标
				chatListView.postDelayed(new Runnable() {
					@Override
					public void run() {

						// 如果该消息上显示时间，则把起始坐标下移到文字处
						if (chatAdapter.getMessages().get(chatAdapter.getMessages().size() - 1).isShowDate()) {
							// The x value is half the screen width. y is callStatus, moved down by
							// half of 15dp when the newest row shows a date. Example: 15dp is 30
							// px at density 2, so y becomes callStatus + 15.
							layoutMenuIcons(Float.valueOf(screenWidth / 2.0f),
									Float.valueOf(callStatus + DensityUtil.dip2px(NewChatActivity.this, 15.0f) / 2));
						} else {
							layoutMenuIcons(Float.valueOf(screenWidth / 2.0f), Float.valueOf(callStatus));
						}

						highlightMsgId = chatMessage.getMsgID();
						flowerAnimating = true;
						chatAdapter.notifyDataSetChanged();
					}
				}, 100);
			} else {
				scrollToTail(false);
			}
			Intent intent = new Intent("com.dalleno.msg.refresh.chat.list.by.userid");
			intent.putExtra("userid", peerUserId);
			sendBroadcast(intent);
			// 预加载图片
			if (chatMessage.getCommType() == 9) {

				String path = ApiRequests.buildMessageUrl(chatMessage.getBody());
				// Preloads into the image cache with no listener, so the later display of this
				// image can hit the cache.
				ImageLoader.getInstance().loadImage(path, imageOptions, null);

			}

		}

	}

	@Override
	public final void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
		super.onMessageStateChanged(fromUserid, toUserid, msgID, status, msgState);
		// A msgState of -1 leaves the list untouched, but the super call above still runs first.
		if (chatAdapter.getMessages() == null || msgState == -1) {
			return;
		}
		// Only the first message with a matching ID is updated, and rows with a blank ID are
		// skipped.
		for (ChatMessage cm : chatAdapter.getMessages()) {
			if (ConstellationUtil2.isBlank(cm.getMsgID())) {
				continue;
			}
			if (cm.getMsgID().equals(msgID)) {
				AppLogs.warnWithTag("zhaopei", "error 1");
				cm.setState(msgState);
				chatAdapter.notifyDataSetChanged();

				AppLogs.warnWithTag("zhaopei", "getMessgeContact()实验终点");
				break;
			}
		}
	}

	@Override
	public final void onMessageRead(String msgID) {

		if (chatAdapter.getMessages() == null) {
			return;
		}
		for (ChatMessage cm : chatAdapter.getMessages()) {
			if (ConstellationUtil2.isBlank(cm.getMsgID())) {
				continue;
			}
			if (cm.getMsgID().equals(msgID)) {
				// Type 10 messages also move to state 6, in memory and in the database. Every
				// match gets ack 1 and the current time.
				if (cm.getCommType() == 10) {
					cm.setState(6);
					messageDao.updateState(cm.getMsgID(), 6);
				}
				cm.setAck(1);
				cm.setAckTime(System.currentTimeMillis());
				break;
			}
		}
		// Runs even when no ID matched.
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {

		// taskID selects the reply: 3 user info, 2 blacklist, 1 report, 9 voice unlock, 10 question
		// message, 13 follow.
		if (taskID == 3) { // UserInfo

			UserInfo info = (UserInfo) data.get("userInfo");

			// 解析数据
			if (info != null) {
				peerUserInfo = info;
				distanceText = info.getDistance();
				if (distanceText == null) {
					distanceText = "0.0";
				}
				AppLogs.warnWithTag("zhaopei", "distance:" + distanceText);

				getChatDao().updateDistance(peerUserId, distanceText.replace(">", "").replace("<", "").replaceAll("km", ""));// 更新数据库中的位置

				Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
				sendBroadcast(intent);

				if (ConstellationUtil2.isNotBlank(peerUserInfo.getFriendly())) {
					friendlyView.setText(ResourceUtil.getString2(R.string.chating_friendly_text, peerUserInfo.getFriendly()));

					// 解析Friendly 显示不同颜色
					if (Double.parseDouble(peerUserInfo.getFriendly()) > 100 && Double.parseDouble(peerUserInfo.getFriendly()) < 1000) {// 小于1000大于100
						SpannableStringBuilder builder = new SpannableStringBuilder(friendlyView.getText().toString());
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.friendly_color_100));
						builder.setSpan(redSpan, 4, friendlyView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						friendlyView.setText(builder);
					} else if (Double.parseDouble(peerUserInfo.getFriendly()) > 1000) {// 大于1000
						SpannableStringBuilder builder = new SpannableStringBuilder(friendlyView.getText().toString());
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.redTxt));
						builder.setSpan(redSpan, 4, friendlyView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						friendlyView.setText(builder);
					} else { // 其余显示白色
						friendlyView.setTextColor(getResources().getColor(R.color.white));

					}

				}

				// The header shows the peer's nickname, held in cityName.
				cityName = info.getNickname();

				headerText.setText(cityName);
				distanceView.setText(distanceText);
				allowCallFlag = ConstellationUtil2.parseInt(peerUserInfo.getAllow_call());

				AppLogs.warnWithTag("zhaopei", "friendInfo.getGoldcoin():" + ConstellationUtil2.parseInt(peerUserInfo.getGoldcoin()));
				// 显示电话按钮
				if (allowCallFlag == 1 || callEstablished) {
					callTipView.clearAnimation();
					callTipView.setVisibility(View.GONE);
					callButton.setVisibility(View.VISIBLE);
				} else {
					showEndCallButton();
				}

				loadAvatarImages();

				chatAdapter.setFriendInfo(peerUserInfo);
				chatAdapter.setRecvMsgStyle(peerUserInfo.getMsg_style());
				chatAdapter.notifyDataSetChanged();
			}

		} else if (taskID == 2) { // 拉黑
			// Unboxing requires a Boolean under "suc".
			boolean success = (Boolean) data.get("suc");

			if (success) {
				// Stores the blacklist time as "yyyy-MM-dd HH:mm:ss" and then closes the chat.
				UserManager.addToBlacklist(peerUserId, dateFormat.format(new Date()));

				// 代表拉黑成功
				CustomToast.showToast(this, null, "拉黑成功", Toast.LENGTH_SHORT);
				finish();
			}

		} else if (taskID == 1) { // 举报

			/** 举报网络返回结果 */
			String reportResult = (String) data.get("result");
			try {
				// A blank result or a reply without errno shows nothing. Only errno 0, and errno
				// 103 with content, produce a toast.
				if (ConstellationUtil2.isBlank(reportResult)) {
					return;
				}
				JSONObject jsonRoot = OperateJson.ReadJsonString(reportResult, false);

				if (!(jsonRoot.has("errno"))) {
					return;
				}

				int report_errno = jsonRoot.getInt("errno");
				if (report_errno == 0) {
					CustomToast.showToast(this, null, "举报成功", Toast.LENGTH_SHORT);

				} else if (report_errno == 103 && jsonRoot.has("content")) {
					String content = jsonRoot.getString("content");
					CustomToast.showToast(this, null, content, Toast.LENGTH_SHORT);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		else if (taskID == 9) { // 解锁语音
			loadingDialog.dismiss();
			int result = (Integer) data.get("result");
			if (result == 0) {
				extraParams.put("islock", "false");
				extraParams.put("unlockNum", "0");
				UserLockDao.getInstance(currentUserId).saveLock(peerUserId, "false", "0");
				lockVoiceMessages();
				chatAdapter.notifyDataSetChanged();
			} else if (result == 502) {
				ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "获取金币", "取消", "无法解锁语音，请充值金币", "newChat", null);
			} else {
				ToastUtil.show("解锁失败");
			}
		}

		else if (taskID == 10) {

			// Cleared on every reply so another request can be made.
			isCharging = false;

			String question = (String) data.get("result");
			new ResponseParser();
			// 仅作错误处理
			QuestionMessageEntity questionEntity = ResponseParser.parseQuestionMessage(question);

			if (questionEntity.getErrno() == 0) {
				// 与对方聊天
				sendMessage(question, 11, "", 0L);

			} else if (questionEntity.getErrno() == 619) {
				ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "获取金币", "取消", "无法发起私密话，请充值金币", "newChat", null);
			} else {
				ToastUtil.cancel();
				ToastUtil.show(questionEntity.getContent());

			}

		}

		else if (taskID == 13) {
			String errno = (String) data.get("errno");
			String content = (String) data.get("content");
			// errno must be a numeric string, or parsing throws.
			int enno = Integer.parseInt(errno);
			if (enno == 0) {
				CustomToast.showToast(this, null, "关注成功", Toast.LENGTH_SHORT);

				// The following count is kept as a string, so it is parsed, incremented and stored
				// back.
				ApplicationBase.userInfo.setFollowing(Integer.parseInt(ApplicationBase.userInfo.getFollowing()) + 1 + "");
			} else if (enno == 403) {

				CustomToast.showToast(this, null, "因对方设置，无法关注", Toast.LENGTH_SHORT);
			} else if (enno == 402) {

				CustomToast.showToast(this, null, "已经关注", Toast.LENGTH_SHORT);

			} else if (enno == 103) {

				CustomToast.showToast(this, null, "操作失败", Toast.LENGTH_SHORT);

			}

			else if (enno == 405) {

				ActivityLauncher.showAlertDialogWithUser(this, "关注失败", "开通VIP", "不开通", content, "UserInfoDetailActivity", null);
			}

		}

	}

	// 实现滑动位置的滚动
	public final void scrollToItemRange(final int startPosition, final int itemcount) {

		chatListView.postDelayed(new Runnable() {
			@Override
			public void run() {

				int scrollHeight = 0;

				// 累加各行高度，首尾两行只算一半
				for (int i = startPosition; i <= (startPosition + itemcount); i++) {
					// Every row in the range is measured with the message at startPosition, so its
					// date flag decides whether dateItemHeight or bottomPanelOffset is used.
					// Example: itemcount 2 with no date and bottomPanelOffset 101 gives 50 + 101 +
					// 50 = 201 px.
					ChatMessage cMessage = chatAdapter.getMessages().get(startPosition);
					if ((i == startPosition) || (i == (startPosition + itemcount))) {
						if (cMessage.isShowDate()) {
							scrollHeight += dateItemHeight / 2;
						} else {
							scrollHeight += bottomPanelOffset / 2;
						}
					} else {
						if (cMessage.isShowDate()) {
							scrollHeight += dateItemHeight;
						} else {
							scrollHeight += bottomPanelOffset;
						}
					}

				}

				chatListView.smoothScrollBy(scrollHeight, 300);

			}
		}, 100);

	}

	private int reportType = 0;

    private VideoAudioSelectPopup dialogPanel;

	@SuppressWarnings("rawtypes")
	@Override
	public final void onAction(int actionId, Map<String, Object> data) {
		if(actionId==12){
			ChatMessage temp = (ChatMessage)data.get("item");
			int num = (Integer)data.get("answer");
			ResponseParser parser = new ResponseParser();
			QuestionMessageEntity questionMessage =parser.parseQuestionMessage(temp.getBody());
			// The two characters backslash and n are inserted as written, not as a line break.
			String formatBodyStr="问："+questionMessage.getQuestion().getQcontent()+"\\n答："+((AnswerEntity) questionMessage.getAnswer().get(num)).getAcontent();
			// Every occurrence of "answer" in the body becomes "null", not just a field name. The
			// question text is swapped for the combined question-and-answer text.
			formatBodyStr=temp.getBody().replace(questionMessage.getQuestion().getQcontent(), formatBodyStr).replace("answer", "null");
			String qaid = questionMessage.getQaid();
			String aid =  ((AnswerEntity) questionMessage.getAnswer().get(num)).getAid();
			AnswerFetchTask fetchTask = new AnswerFetchTask(this);
			fetchTask.execute(new String[]{qaid,aid});
			// The qaid is marked as answered before sending, and the whole map is saved under
			// "questionAnswer" afterwards.
			UserConstants.questionAsAnswer.put(questionMessage.getQaid(), true);
			sendMessage(formatBodyStr, 11, "", 0L);
			UserPrefs.saveString("questionAnswer", new Gson().toJson(UserConstants.questionAsAnswer));
		}else if(actionId==16){
			// Restores the panels hidden for the call popup: page 1 shows the bottom bar and rate
			// text, page 2 shows the edit panel. Clearing dialogPanel makes this run only once per
			// popup.
			if(dialogPanel != null ){
				if(pageIndex == 1){
					bottomPanelView.setVisibility(View.VISIBLE);
					coinsPerMinuteText.setVisibility(View.VISIBLE);
					bottomBox.setVisibility(View.VISIBLE);
				}else if(pageIndex == 2) {
					editPanel.setVisibility(View.VISIBLE);
					// The edit panel slides back up; at the end the list scrolls to its last
					// message.
					AnimationUtil.startAnimation(this, editPanel, R.anim.slide_up_in, true, new AnimationUtil.SimpleAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							editPanel.clearAnimation();
							scrollToTail(true);
						}
					});
				}
				dialogPanel = null;
			}
		}else if(actionId==14){
			// true starts a video call and false starts a voice call, as in the type 3 click
			// branch.
			startCallWithDelay(true);
		}else if(actionId==15){
			startCallWithDelay(false);
		}
		
		 else if (actionId == 1) {
				final LinearLayout linearlayout = (LinearLayout) data.get("linearlayout");
				final ChatMessage temp = (ChatMessage) data.get("item");
				// Photo, video and type 7 messages are not scrolled. Other types are scrolled so
				// the tapped row's centre moves towards the y position in callStatus.
				if (temp.getCommType() != 1
						&& temp.getCommType() != 10
						&& temp.getCommType() != 7) {
					int lastyRoot = callStatus;
					int lastyLinearLayout = linearlayout.getTop() + (linearlayout.getBottom() - linearlayout.getTop()) / 2;
					int numright = linearlayout.getBottom()- linearlayout.getHeight() / 2;
					if (lastyRoot != numright) {
						// Positive means the row is below callStatus, so the list scrolls down by
						// that many pixels over 200 ms, 30 ms after the tap.
						final int fu = lastyLinearLayout - lastyRoot;
						
						chatListView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// 把点击的消息滚动到对应位置
								chatListView.smoothScrollBy(fu, 200);
							}
						}, 30L);
					}
				}
				if (temp.getCommType() == 1) {
					if(!ConstellationUtil2.isBlank(temp.getBody()) || !ConstellationUtil2.isBlank(temp.getLocalFileName())){
						int curretPage = -1;
						UserPhotos userPhotos = new UserPhotos();
						ArrayList<DragUserAlbumInfo> dragUserAlbumInfos = new ArrayList<DragUserAlbumInfo>();
						int index = 0;
						// Builds a gallery of every photo message in list order. curretPage counts
						// photos only, not list positions, and stays -1 when the tapped message
						// has no id or is not found.
						for (int i = 0; i < chatAdapter.getMessages().size(); i++) {
							ChatMessage message = (ChatMessage) chatAdapter.getMessages().get(i);
							if (message.getCommType() == 1) {
								if(temp.getMsgID() != null){
									if(message.getMsgID() != null){
										if(temp.getMsgID().equals(message.getMsgID())){
											curretPage = index;
										}
									}
								}
								DragUserAlbumInfo crUserAlbumInfo = new DragUserAlbumInfo();
								String url = "";
								// A local file is preferred over the server copy, so photos this
								// side sent open without a download.
								if(ConstellationUtil2.isBlank(message.getLocalFileName())){
									url = ApiRequests.buildMessageUrl(message.getBody());
								}else{
									url = "file:/"+message.getLocalFileName();
								}
								crUserAlbumInfo.m_icoNetWorkUrl = url;
								crUserAlbumInfo.m_id = 0L;
								crUserAlbumInfo.m_imageNetWorkUrl = url;
								crUserAlbumInfo.m_myPraiseCount = 0L;
								crUserAlbumInfo.m_myTreadCount = 0L;
								// m_ord keeps the position in the full message list, which differs
								// from the gallery index.
								crUserAlbumInfo.m_ord = i;
								crUserAlbumInfo.m_praiseCount = 0L;
								crUserAlbumInfo.status = "1";
								dragUserAlbumInfos.add(crUserAlbumInfo);
								index++;
							}
						}

						userPhotos.setAlbumInfos(dragUserAlbumInfos);
						Intent intent = new Intent(this,
								PhotosActivity.class);
						intent.putExtra("userPhotos", userPhotos);
						// 传递的用户userId
						intent.putExtra("userid",
								peerUserId);
						// 用户昵称
						intent.putExtra("userNickname", peerUserInfo.getNickname());
						// 选择显示的页数
						intent.putExtra("curretPage", curretPage);
						intent.putExtra("isFromHead", false);
						intent.putExtra("isFromPhotos", false);
						intent.putExtra("fromMessageList", true);
						startActivity(intent);
						return;
					}
				} else if (temp.getCommType() == 10) {
                    UserReceiveVideo receive_video=peerUserInfo.getReceive_video();
					// Received videos behind a non-"0" status are gated. The status is read as a
					// number and compared with the friendliness value; below it, the gift dialog
					// is shown.
					if(temp.getMsgSendType().equals("receiver") && receive_video != null && !receive_video.getStatus().equals("0")){
						if (Float.parseFloat(peerUserInfo.getFriendly()) < Float
								.parseFloat(receive_video.getStatus())) {
							ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消", receive_video.getContent(),"newChat_buyvip", peerUserId);
                        }else if(!hasShownPrompt){
							showPromptMessage(receive_video.getContent());
                        	hasShownPrompt = true;
							chatListView.postDelayed(new Runnable() {
								@Override
								public final void run() {
									onPromptTimeout(NewChatActivity.this);
								}
							},1500L);
                        }
					} else {
						// 点击进行录像播放
						if(temp.getFromUserid().equals(peerUserId)){
							ActivityLauncher.openVideoPlayer(
									(Context) this,
							ApiRequests.buildMessageUrl(temp.getBody()),
									temp.getMsgID());
						}else{
							ActivityLauncher.openVideoPlayer(
									(Context) this,
							temp.getLocalFileName(),
									temp.getMsgID());
						}
					}
				} else if (temp.getCommType() == 5 && !flowerAnimating) {
					AppLogs.warnWithTag("chatflower", "开始重播送花动画!");
					// Rows that show a date sit lower, so the flower origin moves down by half of
					// 15 dp. The x origin is the screen centre.
					if(temp.isShowDate()){
						AppLogs.warnWithTag("chatflowerx", "item.isShowDate()");
						layoutMenuIcons(Float.valueOf(screenWidth / 2.0F),
								Float.valueOf(callStatus + DensityUtil.dip2px(this, 15.0F) / 2));
					}else{
						layoutMenuIcons(Float.valueOf(screenWidth / 2.0F), Float.valueOf(callStatus));
					}
					// highlightMsgId tells the adapter which message is replaying. flowerAnimating
					// blocks further replays while it is set.
					highlightMsgId = temp.getMsgID();
			        flowerAnimating = true;
			    	chatAdapter.notifyDataSetChanged();
				} else if (temp.getCommType() == 3) {
					// A call is started only when no callUserId is set. With both video and voice
					// allowed, the user picks in the popup. Otherwise whichever one is allowed
					// starts, and a toast is shown when neither is.
					if (ConstellationUtil2.isBlank(callUserId)) {
						callTipView.clearAnimation();
						callTipView.setVisibility(View.GONE);
						if (peerUserInfo.getIsvideo().equals("1") && peerUserInfo.getIsvoice().equals("1")) {
							openVideoAudioSelect(callButton);
						} else {
							if (!peerUserInfo.getIsvoice().equals("1") && !peerUserInfo.getIsvideo().equals("1")) {
								Toast.makeText(this, "对方暂时不想进行音视频通话", Toast.LENGTH_LONG).show();
							}
							if (peerUserInfo.getIsvideo().equals("1")) {
								startCallWithDelay(true);
							}
							if (peerUserInfo.getIsvoice().equals("1")) {
								startCallWithDelay(false);
							}
						}
					} else {
						Toast.makeText(this, "正在通话中", Toast.LENGTH_SHORT).show();
					}
				} else if (temp.getCommType() == 6) {
					// Gifts received from the peer open as type 3 with the total taken from the
					// file length field. Gifts this side sent open as type 2.
					if(temp.getFromUserid().equals(peerUserId)){
						Gift gift = GiftDao.getGift(temp.getBody());
						Intent intent = new Intent(this,GiftDetailActivity.class);
						intent.putExtra("gift", gift);
						intent.putExtra("type", 3);
						intent.putExtra("receiver_id",peerUserId);
						intent.putExtra("gift_total",(int)temp.getFileLength());
						startActivity(intent);
					}else{
						Gift gift = GiftDao.getGift(temp.getBody());
						Intent intent = new Intent(this,GiftDetailActivity.class);
						intent.putExtra("gift", gift);
						intent.putExtra("type", 2);
						intent.putExtra("receiver_id",peerUserId);
						startActivity(intent);
					}
				}

			} else if(actionId == 2) {
				synchronized (flowerLock) {
					String chatMsgId = (String) data.get("sendFlowerCallMsgId");
					// Under flowerLock, an event that repeats the last handled message id is
					// dropped. The flower count is updated, saved and sent once per id.
					if(!currentMsgId.equals(chatMsgId)) {
						currentMsgId = chatMsgId;
						int flowerNumber = (Integer) data.get("flowerNumber");
						dispatchCallState(39);
						chatAdapter.findMessageById(chatMsgId).setFlowerNumber(flowerNumber);
						messageDao.updateFlowerNumber(chatMsgId, flowerNumber);
						chatAdapter.notifyDataSetChanged();
						sendMessage(flowerNumber + "" ,5,"",0L);
					}
				}

			} else if(actionId == 3){
				dispatchCallState(38);
			} else if (actionId == 6) {
				final ChatMessage chatMessage = (ChatMessage) data.get("chatMessage");
				if(NetworkState.isNetworkReady()) {
					// State 0 is set and shown before resending, so the row leaves its failed look
					// at once.
					chatMessage.setState(0);
					if (chatAdapter != null) {
						chatAdapter.notifyDataSetChanged();
					}
					dispatchMessage(chatMessage, true);
				} else {
					Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}else if (actionId == 8) {
				final int position = (Integer) data.get("position");
				final ChatMessage cm = (ChatMessage) chatAdapter.getMessages().get(position);
				if (cm != null) {
					ArrayList<DialogItem> items = new ArrayList<DialogItem>(4);
					// Only type 7 messages offer copy. Delete removes the message from the
					// adapter's list and refreshes it.
					if(cm.getCommType()==7){
						items.add(new DialogItem(2, "复制" ));
					}
					items.add(new DialogItem(0, "删除该消息"));
					ListDialog menu = new ListDialog(this);
					menu.setTitle("请选择");
					menu.setCanceledOnTouchOutside(true);
					menu.setMenuItems(items);
					menu.setCanceledOnTouchOutside(true);
					menu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
						@Override
						public void onMenuClick(int menuId, ListDialog dialog) {
							switch (menuId) {
							case 0: //删除消息
								// The message is deleted from storage first, then removed from the
								// adapter's list, so both the list and the recent-message summary
								// refresh without it.
								messageDao.deleteMessage(cm.getMsgID());
								chatAdapter.getMessages().remove(cm);
								chatAdapter.notifyDataSetChanged();
								refreshRecentMessageList();
								break;
							case 2://复制
								ClipboardManager clipboard= (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	                            clipboard.setText(cm.getBody());
								break;
							}
							
						}
					});
					menu.show();
				}
			}else if(actionId == 9){
                UserReceivePrivateImage receivePrivateImage = peerUserInfo.getReceive_private_image();
                // Same friendliness gate as received videos, using the private image status.
                if(receivePrivateImage != null && !receivePrivateImage.getStatus().equals("0")){
                    if (Float.parseFloat(peerUserInfo.getFriendly()) < Float
                            .parseFloat(receivePrivateImage.getStatus())) {
                        ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消", receivePrivateImage.getContent(), "newChat_buyvip", peerUserId);
                    } else if(!hasShownPrompt){
                        showPromptMessage(receivePrivateImage.getContent());
                        hasShownPrompt = true;
						chatListView.postDelayed(new Runnable() {
							@Override
							public final void run() {
								onPromptTimeout(NewChatActivity.this);
							}
						},1500L);
                    }
                }else{
                    final ChatMessage temp = (ChatMessage) data.get("item");
                    // The message is marked as read once, both in memory and in the current user's
                    // message store.
                    if(temp.getAck() == 0){
                        temp.setAck(1);
                        ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"))
                                .markAcked(temp.getMsgID());
                        chatAdapter.notifyDataSetChanged();
                    }
					String url = ApiRequests.buildMessageUrl(temp.getBody());
                    privateImage.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
					// callActive is set while the private image overlay is open.
					callActive=true;
                    ImageLoader.getInstance().loadImage(url, imageOptions, new ImageLoadingListener() {

                        @Override
                        public final void onLoadingStarted(String arg0, View arg1) {
                            cameraIcon.setVisibility(View.VISIBLE);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(NewChatActivity.this, com.dalleno.R.anim.wait_animation);
                            cameraIcon.startAnimation(hyperspaceJumpAnimation);
                        }

                        @Override
                        public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            cameraIcon.setVisibility(View.GONE);
                            cameraIcon.clearAnimation();
                            privateImage.setImageResource(com.dalleno.R.drawable.ms_common_def_header);
                        }

                        @Override
                        public final void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            cameraIcon.setVisibility(View.GONE);
                            cameraIcon.clearAnimation();
                            privateImage.setImageBitmap(arg2);

                            // 图片显示后开始阅后即焚倒计时
                            if (destroyThreads.get(temp.getMsgID()) == null) {
                                FireMessageThread t = new FireMessageThread(temp.getMsgID());
                                t.start();
                                destroyThreads.put(temp.getMsgID(), t);
                            }
                        }

                        @Override
                        public final void onLoadingCancelled(String arg0, View arg1) {
                            cameraIcon.setVisibility(View.GONE);
                            cameraIcon.clearAnimation();
                            privateImage.setImageResource(com.dalleno.R.drawable.ms_common_def_header);
                        }
                    });
                }
			} else if(actionId == 7) {
				//开启掉花动画
						synchronized(lock){
							// Falling flowers are throttled to one per 1500 ms across all
							// instances through the static lock and lastActivityTime. The time is
							// taken when the animation is scheduled, not when it ends.
							if( System.currentTimeMillis() - lastActivityTime > 1500L){
							int num = (Integer) data.get("num");
							AppLogs.warnWithTag("chatflower", "doFallFlower()");
							// Rose colour by count: below 3 is orange, 3 or 4 is red, and 5 or
							// more is gold.
							if (num < 3) {
								flowerImage.setImageResource(com.dalleno.R.drawable.ms_lt_rose_orange);
							}else if (num == 3 || num == 4) {
                                flowerImage.setImageResource(com.dalleno.R.drawable.ms_lt_rose_red);
							}else{
                                flowerImage.setImageResource(com.dalleno.R.drawable.ms_lt_rose_gold);
							}
							final Animation floawerAnimation = AnimationUtils.loadAnimation(this, com.dalleno.R.anim.fall_follows0);
							// The animation starts 400 ms later. The listener is attached below,
							// before that delayed start can run, so onAnimationEnd always hides
							// the image.
							flowerImage.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									flowerImage.startAnimation(floawerAnimation);
								}
							}, 400L);
							floawerAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {
									// The flower is visible only while the animation runs.
									flowerImage.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									flowerImage.setVisibility(View.INVISIBLE);
									// Every end clears the highlighted id, redraws the list, and
									// resets flowerAnimating one second later.
									highlightMsgId = "";
									flowerImage.postDelayed(new Runnable() {
										@Override
										public void run() {
											flowerAnimating = false;
										}
									}, 1000);
									chatAdapter.notifyDataSetChanged();
									flowerImage.clearAnimation();
								}
							});
							lastActivityTime=System.currentTimeMillis();
						}else{
							AppLogs.warnWithTag("chatflower", "阻止重复送花动画一次");
						}

				}
			}

		}

    /**
     * The button bar hides at once, while the image itself is hidden only when the closing
     * animation ends.
     */
    static void closePrivateImage(final NewChatActivity activity) {
        activity.bottomLayout2.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(activity, com.dalleno.R.anim.alpha_scale_rotate_privateimage);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                activity.privateImage.setVisibility(View.GONE);
                activity.privateImage.clearAnimation();
            }
        });
        activity.privateImage.setAnimation(animation);
    }

    public final void showReportMenu() {
		final ListDialog customizeHeadpicMenu = new ListDialog(this);

        List<DialogItem> items = new ArrayList<DialogItem>();
        DialogItem dialogsMenuItemInfo1 = new DialogItem(1 , "恶意骚扰");
        DialogItem dialogsMenuItemInfo2 = new DialogItem(2 , "色情信息");
        DialogItem dialogsMenuItemInfo3 = new DialogItem(3 , "性别不符");
        DialogItem dialogsMenuItemInfo4 = new DialogItem(4 , "垃圾广告");
        DialogItem dialogsMenuItemInfo5 = new DialogItem(5 , "盗用他人资料");

        items.add(dialogsMenuItemInfo1);
        items.add(dialogsMenuItemInfo2);
        items.add(dialogsMenuItemInfo3);
        items.add(dialogsMenuItemInfo4);
        items.add(dialogsMenuItemInfo5);

        customizeHeadpicMenu.setMenuItems(items);
        customizeHeadpicMenu.setTitle("选择举报的原因");

        customizeHeadpicMenu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int menuId, ListDialog dialog) {

                Intent intent = new Intent(NewChatActivity.this, ReportPhotosDescAcivity.class);
				// Network state is checked when a reason is picked, not when the menu opens. With
				// no network, only a toast is shown.
				if (!NetworkState.isNetworkReady()) {
					CustomToast.showToast(NewChatActivity.this, null, "网络异常，请检查网络", 1);
				} else {
					switch (menuId) {
						case 1://恶意骚扰
							// The menu id from 1 to 5 is passed unchanged as reportType, together
							// with the peer id.
							reportType = 1;
							intent.putExtra("userid", peerUserId);
							intent.putExtra("reportType", reportType );
							startActivity(intent);
							break;
						case 2: //色情信息
							reportType = 2;
							intent.putExtra("userid", peerUserId);
							intent.putExtra("reportType", reportType );
							startActivity(intent);
							break;
						case 3://性别不符
							reportType = 3;
							intent.putExtra("userid", peerUserId);
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						case 4://垃圾广告
							reportType = 4;
							intent.putExtra("userid", peerUserId);
							intent.putExtra("reportType", reportType );
							startActivity(intent);
							break;
						case 5://盗用他人资料
							reportType = 5;
							intent.putExtra("userid", peerUserId);
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
					}
				}
			}
		});
		customizeHeadpicMenu.show();
	}

	private ImageView flowerImageView4;

	public final void clearChatHistory() {
		// With no call, the conversation is removed from both DAOs and the chat list is told to
		// refresh. During a call, the on-screen list keeps only its last message unless
		// pendingMessage is set, and the stored messages are pruned with callUserId passed as the
		// one to keep.
		if (this.callUserId.equals("")) {
			if (this.messageDao != null) {
				this.messageDao.deleteConversation(this.peerUserId);
			}
			this.getChatDao().deleteRecent(this.peerUserId);
			this.chatAdapter.getMessages().clear();
			this.chatAdapter.notifyDataSetChanged();
			// 添加完更新左边列表数据
			Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
			this.sendBroadcast(intent);
		} else {
			ChatMessage cm;
			if (this.pendingMessage != null) {
				this.chatAdapter.getMessages().clear();
				this.chatAdapter.notifyDataSetChanged();
			} else {
				cm = (ChatMessage) this.chatAdapter.getMessages().get(
						this.chatAdapter.getMessages().size() - 1);
				this.chatAdapter.getMessages().clear();
				this.chatAdapter.getMessages().add(cm);
				this.chatAdapter.notifyDataSetChanged();
			}
			this.messageDao.deleteMessagesExcept(this.callUserId);
		}
	}

	public final void showBlacklistDialog() {
		final CustomDialog dialoge = new CustomDialog(this);
		dialoge.setTitle("确定要拉黑TA吗?");
		dialoge.setMessage("拉黑后你将不再收到对方的消息和呼叫，且在好友列表互相看不到对方");
		dialoge.setCancelable(true);
		dialoge.setButtonTexts("确认", "取消", null);
		dialoge.setButtons(SystemEnum.DialogType.ok_cancel,
				new CustomDialog.PickListener() {
					@Override
					public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
						if (pickType.equals(SystemEnum.DialogPick.ok)) {
							new BlockUserTask(NewChatActivity.this)
									.execute(new String[] { peerUserId });
						} else if (pickType.equals(SystemEnum.DialogPick.cancel)) {
						}
					}
				});
		dialoge.show();
	}

	@Override
	protected void onStop() {
		// Releases the proximity wake lock and drops its listener when the window leaves the
		// screen.
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		stopAudio();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DorrerelInterface.setMessageCallback(null);
		NewChatActivity.this.stopAudio();

		if (this.callTimeoutTimer != null) {
			this.callTimeoutTimer.cancel();
		}
		if (this.countdownTask != null) {
			this.countdownTask.cancel();
		}
		if (this.requestHandle != null) {
			this.requestHandle.cancel();
			this.requestHandle = null;
		}

		// Clearing the static instance and call flag here keeps later static lookups from reaching
		// this destroyed window.
		unregisterReceiver(callStateReceiver);
		instance = null;
		isCallActive = false;
		int notificationId = 0x105;
		NotificationHelper.cancelNotification(notificationId);
		this.chatAdapter.release();
		// The draft is saved last and still reads from this window's input views.
		saveDraft();
	}

	private void saveDraft() {
		// 记录草稿
		UserBehaviorDao userDetailDao = new UserBehaviorDao(DatabaseManager.getInstance()
				.getDatabase(this.currentUserId), this);
		UserBehavior userDetail = new UserBehavior();
		userDetail.setToUserId(this.peerUserId);
		// Input way is 1 when the text edit panel was visible and 0 otherwise.
		userDetail.setInputWay(this.editPanel.getVisibility() == View.VISIBLE ? 1
				: 0);
		userDetail.setDraft(this.inputEdit.getText().toString());
		userDetailDao.save(userDetail);

		// A non-blank draft becomes a recent-message entry of type 4 stamped with the current
		// time. A blank one only refreshes the recent list.
		if (!ConstellationUtil2.isBlank(this.inputEdit.getText().toString())) {
			String str = this.inputEdit.getText().toString();
			RecentMessage recentMessage = new RecentMessage();
			recentMessage.setAvatarUrl("");
			recentMessage.setBody(str);
			recentMessage.setUserid(this.peerUserId);
			recentMessage.setType(4);
			recentMessage.setNickname(this.peerUserInfo.getNickname());
			recentMessage.setUnreadCount(0);
			recentMessage.setCreateTime(System.currentTimeMillis());
			recentMessage.setMsgState(0);
			recentMessage.setDistance(0.00);

			this.getChatDao().save(recentMessage);

			// 添加完更新左边列表数据
			Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
			sendBroadcast(intent);
		} else {
			refreshRecentMessageList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back first closes the video recorder fragment, then an open input panel. Only when
		// neither is showing does it finish. The first two cases return false without calling
		// super.
		case KeyEvent.KEYCODE_BACK:
			Fragment fragment = findVideoRecorderFragment();
			if (fragment != null && fragment.isAdded()) {
				Fragment videoRecorder = findVideoRecorderFragment();
				if (videoRecorder != null) {
					FragmentTransaction ftx = fragmentManager.beginTransaction();
					ftx.remove(videoRecorder);
					ftx.commitAllowingStateLoss();
				}
			} else if (autoHeightLayout.isPanelOpen()) {
				resetInputPanels();
			} else {
				finish();
				return true;
			}
			return false;
		case KeyEvent.KEYCODE_VOLUME_UP:
			stopRinging();
			return false;
		// Volume down falls through to super.onKeyDown after the ringing stops, while volume up
		// returns without calling super.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			stopRinging();
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Call teardown runs only when callUserId is non-empty. finish() is called in every case.
	 */
	public final void hangUp() {
		this.isFinishing = true;
		if (!this.callUserId.equals("")) {
			if (this.chatAdapter.findMessageById(this.callUserId) != null
					&& this.chatAdapter.findMessageById(this.callUserId)
							.getState() == 0xC) {
				this.endCallCleanup();
				if (this.callEstablished) {
					BroadcastSender.sendPopTips("");
					this.resumeFromMatch();
				}
			} else {
				DorrerelInterface.endCall();
				this.endCallWithState(0x10);
				if (this.callEstablished) {
					BroadcastSender.sendPopTips("");
				}
			}
			this.stopAudio();
			this.isLoading = false;
			DorrerelInterface.setMicMute(false);
			this.stopRinging();
			ProximityWakeLockManager.getInstance().stopListening();
		}
		finish();
	}

	@Override
	public void finish() {
		if (!this.callUserId.equals("")) {
			final CustomDialog dialoge = new CustomDialog(this);
			dialoge.setTitle("通话正在进行");
			dialoge.setMessage("退出将会导致当前通话结束,确定要退出吗?");
			dialoge.setCancelable(true);
			dialoge.setButtonTexts("再聊聊", "结束并返回", null);
			dialoge.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
				@Override
				public void onPick(SystemEnum.DialogPick pickType,
						CustomDialog thisDialogs) {
					// "ok" is the stay button and only dismisses. "cancel" runs the same call
					// teardown as hangUp and then closes the window.
					if (pickType.equals(SystemEnum.DialogPick.ok)) {
						dialoge.dismiss();
					} else if (pickType
							.equals(SystemEnum.DialogPick.cancel)) {
						// A call message in state 0xC only needs local cleanup. Any other state
						// also ends the engine call and marks the message 0x10.
						if (NewChatActivity.this.chatAdapter
								.findMessageById(NewChatActivity.this.callUserId) != null
								&& NewChatActivity.this.chatAdapter
										.findMessageById(
												NewChatActivity.this.callUserId)
										.getState() == 0xC) {
							NewChatActivity.this.endCallCleanup();
							if (NewChatActivity.this.callEstablished) {
								BroadcastSender.sendPopTips("");
								NewChatActivity.this.resumeFromMatch();
							}
						} else {
							DorrerelInterface.endCall();
							NewChatActivity.this
									.endCallWithState(0x10);
							if (NewChatActivity.this.callEstablished) {
								BroadcastSender.sendPopTips("");
							}
						}

						NewChatActivity.this.stopAudio();
						NewChatActivity.this.isLoading = false;
						DorrerelInterface.setMicMute(false);
						NewChatActivity.this.stopRinging();
						ProximityWakeLockManager
								.getInstance().stopListening();
						// Calls Activity's finish directly, so this override's confirmation dialog
						// is not shown again.
						NewChatActivity.super.finish();
					}
				}
			});
			dialoge.show();
		} else {
			this.stopAudio();
			this.isLoading = false;
			this.stopRinging();
			super.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so a cancelled camera, album or crop screen does nothing. Request
		// codes pair up: 1 and 2 go to crop 3, and 4 and 5 go to crop 6.
		if (resultCode != 0) {
			if (requestCode == 1) { // sdcard相机拍摄图片
				try {
					startCropActivity(Uri.fromFile(new File(this.cameraImagePath)),
							3);
				} catch (Exception e) {
				}
			} else if (requestCode == 4) { // sdcard相机拍摄图片
				try {
					startCropActivity(Uri.fromFile(new File(this.cameraImagePath)),
							6);
				} catch (Exception e) {
				}
			} else if (requestCode == 3 || requestCode == 6) { // 裁剪完成后发送图片
				try {
					if (data != null && Uri.fromFile(new File(this.albumTempPath)) != null) {
						Bitmap bitmap = BitmapFactory.decodeFile(albumTempPath);
						String path = StorageDirs.imagesDir + "/"
								+ System.currentTimeMillis() + ".jpg";
						File dirFile = new File(StorageDirs.systemHeadPicDir);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						try {
							FileOutputStream out = new FileOutputStream(path);
							try {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							} finally {
								out.close();
							}
						} catch (FileNotFoundException e) {
						}
						if (null != path) {
							startRotateAnimation();
							startRadialAnimation();
							emojiShown = false;
							// Sending is posted 250 ms later, after the menu-closing animations
							// have been started.
							chatListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (requestCode == 3) {
										sendMessage("", 1, path, path.length());
									}
									if (requestCode == 6) {
										sendMessage("", 9, path, path.length());
									}
								}
							}, 250);
						}
					}
				} catch (Exception e) {
				}
			} else if (requestCode == 2) { // sdcard选择图片相册
				if (null != data) {
					try {
						startCropActivity(data.getData(), 3);
					} catch (Exception e) {
					}
				}
			} else if (requestCode == 5) { // sdcard选择图片相册
				if (null != data) {
					try {
						startCropActivity(data.getData(), 6);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Requests a square imageSize by imageSize result at quality 85. With return-data false, the
	 * cropper writes to albumTempPath, which the crop branch of onActivityResult reads back. If no
	 * activity takes the intent, nothing happens.
	 */
	private void startCropActivity(Uri data, int code) {
		int imageSize = ApplicationBase.getImageSize();
		try {
			Intent intent = new Intent(this, CropPhoto.class);
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", false);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", imageSize);
			intent.putExtra("outputY", imageSize);
			intent.putExtra("scale", false);
			intent.putExtra("return-data", false);
			intent.putExtra("quality", 85);
			intent.putExtra("confirmBtnText", "发送");
			// 当“return-data”为false时，你需要告诉程序图片输出路径
			intent.putExtra("output", Uri.fromFile(new File(this.albumTempPath)));
			startActivityForResult(intent, code);
		} catch (ActivityNotFoundException e) {
			return;
		}
	}

	/**
	 * Rotates the add button and keeps the end rotation through fill-after. It also clears the
	 * animating flag.
	 */
	public final void startRotateAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this, com.dalleno.R.anim.rotate_anim2);
		addButton.startAnimation(anim);
		anim.setFillAfter(true);
		animating = false;
	}

	// 分三步通知界面展开菜单图标
	public final void startRadialAnimation() {
		new Thread() {
			@Override
			public final void run() {
				for (int step = 0; step < 3; step++) {
					Message message = new Message();
					message.what = 2;
					Bundle bd = new Bundle();
					bd.putInt("increase", DensityUtil.dip2px(NewChatActivity.this, 31.0F));
					bd.putInt("time", step);
					message.setData(bd);
					NewChatActivity.this.callViewHandler.sendMessage(message);
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	public final void resumeAnimations() {
		if (emojiShown) {
			startRotateAnimation();
			startRadialAnimation();
			emojiShown = false;
		}
	}

	// 按中心点把各菜单图标排在圆周上
	public final void layoutMenuIcons(Float x0, Float y0) {
		// r is half of a 74 dp icon, and the center button is shifted by half of 83 dp. Each x and
		// y is therefore a top-left corner that puts the view's center on its point. At density
		// 2.0, r is 74 px.
		int r = DensityUtil.dip2px(this, 74.0F) / 2;
		((AbsoluteLayout.LayoutParams) flowerImage.getLayoutParams()).x = x0.intValue()
				- DensityUtil.dip2px(this, 83.0F) / 2;
		((AbsoluteLayout.LayoutParams) flowerImage.getLayoutParams()).y = y0.intValue()
				- DensityUtil.dip2px(this, 83.0F) / 2;
		for (int i = 0; i < 5; i++) {
			// Icons sit 72 degrees apart starting at 90: 90, 162, 234, 306 and 378, which is the
			// same as 18.
			Float[] followLocation = DensityUtil.getCirclePoint(x0, y0, i * 72 + 90);
			if (i == 0) {
				((AbsoluteLayout.LayoutParams) flowerImageView1.getLayoutParams()).x = followLocation[0].intValue() - r;
				((AbsoluteLayout.LayoutParams) flowerImageView1.getLayoutParams()).y = followLocation[1].intValue() - r;
			} else if (i == 1) {
				((AbsoluteLayout.LayoutParams) flowerImageView2.getLayoutParams()).x = followLocation[0].intValue() - r;
				((AbsoluteLayout.LayoutParams) flowerImageView2.getLayoutParams()).y = followLocation[1].intValue() - r;
			} else if (i == 2) {
				((AbsoluteLayout.LayoutParams) flowerImageView3.getLayoutParams()).x = followLocation[0].intValue() - r;
				((AbsoluteLayout.LayoutParams) flowerImageView3.getLayoutParams()).y = followLocation[1].intValue() - r;
			} else if (i == 3) {
				((AbsoluteLayout.LayoutParams) flowerImageView4.getLayoutParams()).x = followLocation[0].intValue() - r;
				((AbsoluteLayout.LayoutParams) flowerImageView4.getLayoutParams()).y = followLocation[1].intValue() - r;
			} else if (i == 4) {
				((AbsoluteLayout.LayoutParams) flowerImageView5.getLayoutParams()).x = followLocation[0].intValue() - r;
				((AbsoluteLayout.LayoutParams) flowerImageView5.getLayoutParams()).y = followLocation[1].intValue() - r;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// State 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL. Auto-scroll stays on
		// only while the list is idle, and a finger drag closes the keyboard and panels.
		this.autoScroll = (state == 0);
		if (1 == state) {
			resetInputPanels();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void resetInputPanels() {
		if (callEnded) {
			showTextInput();
		}
		autoHeightLayout.closePanel();
		// The listeners are detached while unchecking, so the programmatic setChecked(false) never
		// reaches onCheckedChanged. They are attached again right after.
		emojiToggle.setOnCheckedChangeListener(null);
		attachToggle.setOnCheckedChangeListener(null);
		emojiToggle.setChecked(false);
		attachToggle.setChecked(false);
		emojiToggle.setOnCheckedChangeListener(this);
		attachToggle.setOnCheckedChangeListener(this);
		KeyboardUtil.hideKeyboard(this, inputEdit);
	}

	/**
	 * Locks the peer's received voice messages past the free number drawn for the peer
	 * (unlockNum); islock "true" locks them all. An unlocked peer is saved as islock "false" with
	 * unlockNum "0".
	 */
	private void lockVoiceMessages() {
		if (extraParams == null) {
			return;
		}
		boolean lockAll = "true".equals(extraParams.get("islock"));
		int free = Integer.parseInt(extraParams.get("unlockNum"));
		int received = 0;
		chatAdapter.lockedMsgIds.clear();
		for (ChatMessage message : chatAdapter.getMessages()) {
			if (message.getCommType() == 2 && "receiver".equals(message.getMsgSendType())
					&& (lockAll || free > 0 && received++ >= free)) {
				chatAdapter.lockedMsgIds.add(message.getMsgID());
			}
		}
	}

	public final void showUnlockVoiceDialog(final String userid) {
		final CustomDialog dialoge = new CustomDialog(this);
		dialoge.setTitle("解锁");
		// The default text is used when the "msg_desc" preference is unset.
		dialoge.setMessage(UserPrefs.getString("msg_desc",
				"对方发来一条秘密语音，需要5金币解锁才能收听"));
		dialoge.setCancelable(true);
		dialoge.setButtonTexts("解锁", "取消", null);
		dialoge.setButtons(SystemEnum.DialogType.ok_cancel,
				new CustomDialog.PickListener() {
					@Override
					public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
						if (pickType.equals(SystemEnum.DialogPick.cancel)) {
							dialoge.dismiss();
						} else if (pickType.equals(SystemEnum.DialogPick.ok)) {
							new UnlockTask(NewChatActivity.this).execute(new String[] {userid});
							// The loading dialog is kept in loadingDialog while UnlockTask runs
							// for this user id.
							loadingDialog = new ProgressDialog(NewChatActivity.this);
							loadingDialog.show();
						}
					}
				});
		dialoge.show();
	}

    @Override
    public final void onActionSelected(int position, Map<String, Object> item) {
        switch (position) {
            case 0: {
                giftBadge.setVisibility(View.GONE);
                Intent intent = new Intent(this, GiftShopActivity.class);
                intent.putExtra("userId", peerUserId);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            }
            case 1:
                if (!peerUserInfo.getIsvideo().equals("1")) {
                    Toast.makeText(this, "对方暂时不想进行视频通话", Toast.LENGTH_LONG).show();
                }
                if (peerUserInfo.getIsvideo().equals("1")) {
                    startCallWithDelay(true);
                }
                break;
            case 2:
                // A non-blank callUserId means a call is already in progress, so no new call is
                // offered.
                if (!ConstellationUtil2.isBlank(callUserId)) {
                    Toast.makeText(this, "正在通话中", Toast.LENGTH_SHORT).show();
                    return;
                }

                showTextInput();
                callTipView.clearAnimation();
                callTipView.setVisibility(View.GONE);
                // The call button is disabled for 1000 ms to absorb repeated taps.
                callButton.setEnabled(false);
                callButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callButton.setEnabled(true);
                    }
                }, 1000);
                // With both voice and video allowed, the user picks one in the popup. With only
                // one allowed, that call starts directly. With neither allowed, only the toast
                // shows.
                if (peerUserInfo.getIsvoice().equals("1") && peerUserInfo.getIsvideo().equals("1")) {
                    openVideoAudioSelect(callButton);
                } else {
                    if (!peerUserInfo.getIsvoice().equals("1") && !peerUserInfo.getIsvideo().equals("1")) {
                        Toast.makeText(this, "对方暂时不想进行音视频通话", Toast.LENGTH_LONG).show();
                    }

                    if (peerUserInfo.getIsvideo().equals("1")) {
                        startCallWithDelay(true);
                    }
                    if (peerUserInfo.getIsvoice().equals("1")) {
                        startCallWithDelay(false);
                    }
                }
                break;
            case 3:
                UserSendPrivateImage sendPrivateImage = peerUserInfo.getSend_private_image();
                // A status of "0" means no friendliness gate. Any other status is parsed as the
                // required friendliness, so both it and getFriendly must be numeric or
                // Float.parseFloat throws. For example, friendly 3 and status "5" shows the gift
                // dialog.
                if (sendPrivateImage != null && !sendPrivateImage.getStatus().equals("0")) {
                    float friendly = Float.parseFloat(peerUserInfo.getFriendly());
                    float limit = Float.parseFloat(sendPrivateImage.getStatus());
                    if (friendly < limit) {
                        ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消",
                                sendPrivateImage.getContent(), "newChat_buyvip", peerUserId);
                    } else {
                        // hasShownPrompt is cleared by onPromptTimeout 1500 ms later, so the prompt
                        // shows at most once per 1500 ms, shared across the photo, video and image
                        // actions.
                        if (!hasShownPrompt) {
                            showPromptMessage(sendPrivateImage.getContent());
                            hasShownPrompt = true;

                            chatListView.postDelayed(new Runnable() {
                                public void run() {
                                    onPromptTimeout(NewChatActivity.this);
                                }
                            }, 1500);
                        }
                    }
                } else {
                    boolean isShowedDialog = SharePreferenceHelp.getInstance(this).getBooleanValue(
                            "showedsendpicdialog", false);
                    if (!isShowedDialog) {
                        Intent intent = new Intent(this, PictureDialogActivity.class);
                        intent.putExtra("from", "NewChatActivity_private");
                        startActivity(intent);
                    } else {
                        showPrivatePhotoMenu();
                    }
                }
                break;
            case 4:
                UserSendVideo sendVideo = peerUserInfo.getSend_video();
                if (sendVideo != null && !sendVideo.getStatus().equals("0")) {
                    float friendly = Float.parseFloat(peerUserInfo.getFriendly());
                    float limit = Float.parseFloat(sendVideo.getStatus());
                    if (friendly < limit) {
                        ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消",
                                sendVideo.getContent(), "newChat_buyvip", peerUserId);
                    } else {
                        if (!hasShownPrompt) {
                            showPromptMessage(sendVideo.getContent());
                            hasShownPrompt = true;

                            chatListView.postDelayed(new Runnable() {
                                public void run() {
                                    onPromptTimeout(NewChatActivity.this);
                                }
                            }, 1500);
                        }
                    }
                } else {
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    Fragment videoRecorderFragment = findVideoRecorderFragment();
                    // An existing recorder fragment is reused by its tag, so only one instance is
                    // in the container.
                    if (videoRecorderFragment == null) {
                        videoRecorderFragment = SmallVideoRecorderFragment.create();
                    }
                    trans.replace(R.id.videoRecorderContainer, videoRecorderFragment,
                            SmallVideoRecorderFragment.class.getName());
                    // Commits even after the state has been saved, where a plain commit would
                    // throw.
                    trans.commitAllowingStateLoss();
                    resetInputPanels();
                    // The flag defaults to true and is cleared on first use, so the plus panel is
                    // told about this action only once per install.
                    if (UserPrefs.getBoolean("small_video_new_show", true)) {
                        UserPrefs.saveBoolean("small_video_new_show", false);
                        Fragment currentFragment1 = currentFragment;
                        if ((currentFragment1 != null) && (currentFragment1 instanceof PlusPanelFragment)) {
                            ((PlusPanelFragment) currentFragment1).onAction(position, item);
                        }
                    }
                }
                break;
            case 5:
                // Until firstQuestion is set, the user only sees the 5-coin notice dialog, and no
                // charge task is started.
                if (!UserPrefs.getBoolean("firstQuestion", false)) {
                    ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "确定", "",
                            "每发起一次私密真心话需要消耗5金币", "newChat_question", null);
                } else {
                    // isCharging blocks a second charge request while one is already marked as
                    // running.
                    if (isCharging) {
                        return;
                    }
                    final String userId = peerUserId;
                    isCharging = true;
                    new QuestionFetchTask(this).execute(new String[]{"charge", userId});
                }
                // Runs whether or not the charge was started, but only the first time, because the
                // flag is cleared here.
                if (UserPrefs.getBoolean("small_private_truth_new_show", true)) {
                    UserPrefs.saveBoolean("small_private_truth_new_show", false);
                    Fragment currentFragment1 = currentFragment;
                    if ((currentFragment1 != null) && (currentFragment1 instanceof PlusPanelFragment)) {
                        ((PlusPanelFragment) currentFragment1).onAction(position, item);
                    }
                }
                break;
            case 6:
                ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(4);
                menuItems.add(new DialogItem(MENU_ID_LOCAL, "本地图片"));
                // The camera option is left out when ApplicationBase.isXiaomi is set, so the menu
                // may hold only the local entry.
                if (!ApplicationBase.isXiaomi)
                    menuItems.add(new DialogItem(MENU_ID_CAMERA, "手机拍摄"));
                ListDialog dialog = new ListDialog(this);
                dialog.setTitle("发送图片");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMenuItems(menuItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(int menuId, ListDialog listDialog) {
                        // A plain picture is sent: the local image goes through the gallery and
                        // the phone photo through the camera, both gated like requestPickImage.
                        switch (menuId) {
                            case MENU_ID_LOCAL:
                                requestPickImage();
                                break;
                            case MENU_ID_CAMERA:
                                requestSendImage();
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case 7:
                // The sticker panel is created once and then reused. Its dismiss listener restores
                // the call tip with a 400 ms fade and sets the list's transcript mode back to
                // normal.
                if (chatPanel == null) {
                    chatPanel = new StickerPanel(NewChatActivity.this);
                    chatPanel.setCallback(NewChatActivity.this);
                    chatPanel.setDismissListener(new StickerPanel.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            callTipView.setVisibility(View.VISIBLE);
                            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            ObjectAnimator.ofFloat(callTipView, "alpha", 0, 0.5f, 1).setDuration(400).start();
                        }
                    });
                }
                chatPanel.show(autoHeightLayout);
                editPanel.clearAnimation();
                // The edit panel is hidden only when the slide animation ends, and only then does
                // the list scroll to the tail.
                AnimationUtil.startAnimation(this,editPanel,R.anim.slide_up_up,false,new AnimationUtil.SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editPanel.setVisibility(View.GONE);
                        scrollToTail(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    private Fragment findVideoRecorderFragment() {
        return fragmentManager.findFragmentByTag(SmallVideoRecorderFragment.class.getName());
    }

    private final static int PICK_IMAGE = 2;

    private final static int CAMERA_WITH_DATA = 4;

    private final static int CAMERA_IMAGE = 1;

    private final static int LOCAL_IMAGE = 5;

    private final static int MENU_ID_LOCAL = 0;

    private final static int MENU_ID_CAMERA = 1;

    /**
     * Gated like the photo actions. Past the gate, the one-time explanation activity is shown
     * first; after that the camera opens directly with request code CAMERA_IMAGE.
     */
    public final void requestSendImage() {
        final UserSendImage sendImage = peerUserInfo.getSend_image();
        if (sendImage != null && !sendImage.getStatus().equals("0")) {
            final float friendly = Float.parseFloat(peerUserInfo.getFriendly());
            final float limit = Float.parseFloat(sendImage.getStatus());
            if (friendly < limit) {
                ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消",
                        sendImage.getContent(), "newChat_buyvip", peerUserId);
            } else {
                if (!hasShownPrompt) {
                    showPromptMessage(sendImage.getContent());
                    hasShownPrompt = true;

                    chatListView.postDelayed(new Runnable() {
                        public void run() {
                            onPromptTimeout(NewChatActivity.this);
                        }
                    }, 1500);
                }
            }
        } else {
            boolean isShowedDialog = SharePreferenceHelp.getInstance(this).getBooleanValue(
                    "showedsendpicdialog", false);
            if (!isShowedDialog) {
                Intent intent = new Intent(this, PictureDialogActivity.class);
                intent.putExtra("from", "NewChatActivity");
                intent.putExtra("opentype", "2");
                startActivity(intent);
            } else {
                // cameraImagePath must be set before this point, since new File(null) throws
                // NullPointerException.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(cameraImagePath)));
                startActivityForResult(cameraIntent, CAMERA_IMAGE);
            }
        }
    }

    /**
     * Uses CAMERA_WITH_DATA rather than CAMERA_IMAGE, so the result handler can tell this capture
     * apart from the one started by requestSendImage.
     */
    public final void launchCameraCapture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(cameraImagePath)));
        startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
    }

    private void showPrivatePhotoMenu() {
        ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(4);
        menuItems.add(new DialogItem(MENU_ID_LOCAL, "本地图片"));
        if (!ApplicationBase.isXiaomi)
            menuItems.add(new DialogItem(MENU_ID_CAMERA, "手机拍摄"));
        ListDialog dialog = new ListDialog(this);
        dialog.setTitle("发送私照");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMenuItems(menuItems);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, ListDialog listDialog) {
                switch (menuId) {
                    case MENU_ID_LOCAL:
                        pickLocalImage();
                        break;
                    case MENU_ID_CAMERA:
                        launchCameraCapture();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses LOCAL_IMAGE, which is separate from the PICK_IMAGE code used by requestPickImage.
     */
    public final void pickLocalImage() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
        galleryIntent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(galleryIntent, getResources().getString(
                        R.string.public_user_head_set_photo)), LOCAL_IMAGE);
    }

    /**
     * Same gate as requestSendImage, but it opens the gallery with PICK_IMAGE. Its explanation
     * activity gets opentype "1" instead of "2".
     */
    public final void requestPickImage() {
        final UserSendImage sendImage = peerUserInfo.getSend_image();
        if (sendImage != null && !sendImage.getStatus().equals("0")) {
            final float friendly = Float.parseFloat(peerUserInfo.getFriendly());
            final float limit = Float.parseFloat(sendImage.getStatus());
            if (friendly < limit) {
                ActivityLauncher.showAlertDialogWithUser(this, "温馨提示", "送礼物", "取消",
                        sendImage.getContent(), "newChat_buyvip", peerUserId);
            } else {
                if (!hasShownPrompt) {
                    showPromptMessage(sendImage.getContent());
                    hasShownPrompt = true;

                    chatListView.postDelayed(new Runnable() {
                        public void run() {
                            onPromptTimeout(NewChatActivity.this);
                        }
                    }, 1500);
                }
            }
        } else {
            boolean isShowedDialog = SharePreferenceHelp.getInstance(this).getBooleanValue(
                    "showedsendpicdialog", false);
            if (!isShowedDialog) {
                Intent intent = new Intent(this, PictureDialogActivity.class);
                intent.putExtra("from", "NewChatActivity");
                intent.putExtra("opentype", "1");
                startActivity(intent);
            } else {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
                galleryIntent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(galleryIntent,
                                getResources().getString(R.string.public_user_head_set_photo)),
                        PICK_IMAGE);
            }
        }
    }

    /**
     * Does nothing when the sticker panel has not been created yet.
     */
    static void hideStickerPanel(NewChatActivity activity) {
        if (activity.chatPanel != null) {
            activity.chatPanel.hide();
        }
    }

      @Override 
      public final void onFaceSelected(int type, FaceItem sticker) { 
          if (sticker != null) { 
              // Codes starting with "DE" are the delete key: they remove the face before the
              // cursor and insert nothing.
              if (sticker.tag.startsWith("DE")) { 
                  FaceUtil.deleteFaceBeforeCursor(inputEdit); 
              } else { 
                  String content = FaceUtil.toFaceTag(sticker.tag); 
                  CharSequence cs;
                  // Only type 1 codes listed in internal_emoji_strings are inserted as an image
                  // span. All others go in as the plain face tag text.
                  if (type == 1) {
                      String[] emojis = getResources().getStringArray(R.array.internal_emoji_strings);
                      if (Arrays.asList(emojis).contains(sticker.tag)) {
                          cs = EmojiParser.toSpannable(
                                  this, FaceUtil.getFaceResId(sticker.tag, FaceUtil.FaceType.WXFace), content);
                      } else {
                          cs = content;
                      }
                  } else {
                      cs = content;
                  }
                  // Inserts at the selection start, so any selected text stays in place rather
                  // than being replaced.
                  inputEdit.getText().insert(inputEdit.getSelectionStart(), cs);
              } 
          } 
      }

    @Override
    public final void sendEmojiMessage(FaceItem sticker) {
        if (sticker != null) {
            String content = FaceUtil.toFaceTag(sticker.tag);
            sendMessage(content, 0, "", 0); // 发送消息
        }
    }

    /**
     * Saves the newest message whose comm type is not 8 as the recent-message row for this peer,
     * then always broadcasts a chat list refresh. An empty list deletes the peer's recent row. If
     * every message has type 8, nothing is saved and nothing is deleted.
     */
    final void refreshRecentMessageList() {
        if (chatAdapter.getMessages().size() > 0) {
            // 取最后一条类型不为8的消息
            for (int i = chatAdapter.getMessages().size() - 1; i >= 0; i--) {
                ChatMessage lastMessage = chatAdapter.getMessages().get(i);
                if (lastMessage != null && lastMessage.getCommType() != 8) {
                    if (distanceText == null) {
                        distanceText = "0.0";
                    }

                    // 存入数据库
                    RecentMessage remsg = new RecentMessage();
                    remsg.setMsgId(lastMessage.getMsgID());
                    remsg.setBody(lastMessage.getBody());
                    remsg.setUserid(peerUserId);
                    remsg.setType(0);
                    // Distance text such as ">1.5km" becomes "1.5" before parsing. A null distance
                    // falls back to "0.0".
                    remsg.setDistance(ConstellationUtil2.parseDouble(
                            distanceText.replace(">", "").replace("<", "").replaceAll("km", "")));
                    remsg.setCreateTime(lastMessage.getCreateTime());
                    remsg.setCommType(lastMessage.getCommType());
                    // For comm types other than 3, state is mapped: a sent message in state 2
                    // gives 0, any other sent message gives 3, and a received message gives -1.
                    // Comm type 3 keeps its own state unchanged.
                    if (lastMessage.getCommType() != 3) {
                        if (lastMessage.getMsgSendType().equals("send")) {
                            if (lastMessage.getState() == 2) {
                                remsg.setMsgState(0);
                            } else if (lastMessage.getState() == 4) {
                                remsg.setMsgState(3);
                            } else {
                                remsg.setMsgState(3);
                            }
                        } else {
                            remsg.setMsgState(-1);
                        }

                        // An acknowledged sent message overrides the mapping above with state 1,
                        // so this check must stay after it.
                        if (lastMessage.getAck() == 1 && lastMessage.getMsgSendType().equals("send")) {
                            remsg.setMsgState(1);
                        }
                    } else {
                        remsg.setMsgState(lastMessage.getState());
                    }

                    getChatDao().save(remsg);
                    break;
                }
            }
        } else {
            getChatDao().deleteRecent(peerUserId);
        }

        Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.plusCheckBox:
                if (isChecked) {
                    autoHeightLayout.showPanel();
                    switchFragment(PlusPanelFragment.class);

                    // The listener is detached before unchecking the other toggle. Otherwise its
                    // own onCheckedChanged would run with isChecked false and show the keyboard
                    // again right after it is hidden below.
                    emojiToggle.setOnCheckedChangeListener(null);
                    emojiToggle.setChecked(false);
                    emojiToggle.setOnCheckedChangeListener(this);
                    KeyboardUtil.hideKeyboard(this, inputEdit);
                } else {
                    KeyboardUtil.showKeyboard(this, inputEdit);
                }
                scrollToTail(true);
                break;
            case R.id.expressCheckBox:
                if (isChecked) {
                    autoHeightLayout.showPanel();
                    switchFragment(ExpressionFragment.class);

                    // Same detach and reattach as for the emoji toggle, so that unchecking the
                    // plus toggle does not reopen the keyboard.
                    attachToggle.setOnCheckedChangeListener(null);
                    attachToggle.setChecked(false);
                    attachToggle.setOnCheckedChangeListener(this);
                    KeyboardUtil.hideKeyboard(this, inputEdit);
                } else {
                    KeyboardUtil.showKeyboard(this, inputEdit);
                }
                scrollToTail(true);
                break;
        }

    }

    /**
     * The toast is always shown on the UI thread. The extra thread only posts it there.
     */
    static void showToastAsync(final NewChatActivity activity, final Toast toast) {
        // 轰炸提示5次
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shows the toast once a second for five ticks. An interrupt still counts as a
                // tick, so the loop always ends.
                for (int tickCount = 0; tickCount < 5; tickCount++) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast.show();
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException localInterruptedException) {
                    }
                }
                toast.cancel();
            }
        }).start();
    }

    @Override
    public final void onPhotoPicked(String path) {
        sendMessage("", 10, path, 0);// 发送消息
    }

    /**
     * Marks the message as state 5 in memory when the adapter holds it. The database row is
     * updated even when the adapter does not hold it.
     */
    public final void updateLocalFilePath(String msgId, String localFileName) {
        ChatMessage message = chatAdapter.findMessageById(msgId);
        if (message != null) {
            message.setState(5);
            message.setLocalFileName(localFileName);
        }

        ChatMessageDao dao = ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(
                ApplicationBase.instance).getStringValue("userid"));
        dao.updateLocalFile(msgId, localFileName);
    }

    /**
     * Disables the call button for 1000 ms before starting the call, the same guard used for the
     * call action.
     */
    private void startCallWithDelay(final boolean isVideo) {
        callTipView.clearAnimation();
        callTipView.setVisibility(View.GONE);
        callButton.setEnabled(false);
        callButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                callButton.setEnabled(true);
            }
        }, 1000);
        startOutgoingCall(isVideo);
    }

    private void openVideoAudioSelect(View view) {
        // Returns early while the popup is showing, so repeated calls do not stack popups.
        if (dialogPanel != null && dialogPanel.isShowing()) {
            return;
        }
        // pageIndex records which panel was hidden: 1 for the bottom box and 2 for the edit panel.
        // If both were visible, 2 is kept.
        if (bottomBox.getVisibility() == View.VISIBLE) {
            pageIndex = 1;
            bottomPanelView.setVisibility(View.GONE);
            coinsPerMinuteText.setVisibility(View.GONE);
            bottomBox.setVisibility(View.GONE);
        }
        if (editPanel.getVisibility() == View.VISIBLE) {
            pageIndex = 2;
            editPanel.setVisibility(View.GONE);
        }
        dialogPanel = new VideoAudioSelectPopup(this, this);
        dialogPanel.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Both prices are per minute in coins, taken from the peer's voice and video rates.
        dialogPanel.setAudioPrice(peerUserInfo.getGoldcoin() + "金币/分钟");
        dialogPanel.setVideoPrice(peerUserInfo.getVideocoin() + "金币/分钟");
    }
    /**
     * 弹出额外聊币提示，并记录已弹出。The flag is saved as soon as the dialog is launched, not when
     * the user closes it.
     */
    static final class ExtraCoinTipRunnable implements Runnable {
        final NewChatActivity activity;

        ExtraCoinTipRunnable(NewChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Intent intent = new Intent(activity, PictureDialogActivity.class);
            intent.putExtra("from", "NewChatActivity_popedExtraCoinTip");
            activity.startActivity(intent);
            UserPrefs.saveBoolean("popedExtraCoinTip", true);
        }
    }

    /**
     * Starts a voice recording from the record button: the recording layout is shown with its
     * 300 ms shake, the wave is sized and the recorder started.
     */
    static void startRecording(final NewChatActivity activity) {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.shakeAnimation.setDuration(300);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomLayout.startAnimation(activity.shakeAnimation);
            }
        });
        layoutRecordWave(activity);
    }

    /**
     * Text input and its panels are locked while a call runs and given back when it ends.
     */
    private void setInputEnabled(boolean enabled) {
        inputEdit.setEnabled(enabled);
        emojiToggle.setEnabled(enabled);
        attachToggle.setEnabled(enabled);
    }

    /**
     * The call is connected: input is locked and the peer's avatar drops into the record button,
     * which then becomes the quick-send menu.
     */
    private void showCallView() {
        callEnded = true;
        setInputEnabled(false);
        startAvatarDropAnimation(this);
    }

    /**
     * Back in front during a call: the call controls show again.
     */
    private void restoreCallState() {
        callStatusText.setVisibility(View.VISIBLE);
        coinsPerMinuteText.setVisibility(View.VISIBLE);
        speakerToggle.setVisibility(View.VISIBLE);
        muteToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Incoming call: the end-video-call button ends it.
     */
    static void hangupButton(final NewChatActivity activity) {
        activity.endVideoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the end-video-call button is handled, and it shares handleCallClick with
                // btn_call.
                switch (v.getId()) {
                    case R.id.end_video_call_btn:
                        activity.handleCallClick();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Incoming call: the call button ends it.
     */
    static void makeCallButton(final NewChatActivity activity) {
        activity.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only btn_call is handled; other view ids do nothing.
                switch (v.getId()) {
                    case R.id.btn_call:
                        activity.handleCallClick();
                        break;
                }
            }
        });
    }

    /**
     * Incoming call: the answer panel with the caller's head shows.
     */
    static void updateCallViews(NewChatActivity activity) {
        activity.actionPanel.setVisibility(View.VISIBLE);
        activity.callUserHeadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The call button during a call: a ringing incoming call is refused as by the slide, a running
     * call is hung up.
     */
    final void handleCallClick() {
        ChatMessage callMessage = chatAdapter.findMessageById(callUserId);
        if (callMessage != null && callMessage.getState() == 12) {
            answerCall(486);
            endCallCleanup();
            if (callEstablished) {
                BroadcastSender.sendPopTips("对方拒接");
                resumeFromMatch();
            }
        } else {
            hangUp(this);
        }
    }

    /**
     * The ping timer failed and was cancelled: it is dropped, so later cleanup skips it.
     */
    static void handleCallPingFailure(NewChatActivity activity) {
        activity.callTimeoutTimer = null;
    }

    /**
     * Shows why an action is gated, as a short toast.
     */
    private void showPromptMessage(String content) {
        CustomToast.showToast(this, null, content, Toast.LENGTH_SHORT);
    }

    /**
     * 1500 ms after a prompt: the prompt may show again.
     */
    static void onPromptTimeout(NewChatActivity activity) {
        activity.hasShownPrompt = false;
    }

    /**
     * A voice message plays: the screen stays on until it ends.
     */
    private void showPlaybackUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Playback has ended: the screen may sleep again.
     */
    private void resetPlaybackUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
