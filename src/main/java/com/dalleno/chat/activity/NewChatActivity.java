package com.dalleno.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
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
import com.dalleno.chat.activity.helper.ChatActionCallbacks;
import com.dalleno.chat.activity.helper.ChatListSource;
import com.dalleno.chat.activity.helper.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.CallRightDao;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.view.ChatPanelView;
import com.dalleno.chat.view.VideoAudioSelectPopup;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.listener.EventSource;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.common.view.WaveViewSquare2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.call.CallPinger;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天页 Activity。
 */
public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
        ChatActionCallbacks.ChatActionListener, ChatMessageSource.ChatEventListener,
        ChatListSource.ChatListListener, ChatPanelView.ChatViewCallback, ActionCallback,
        ResultCallback {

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
    private TextView distanceText;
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
    private ImageView emojiIcon;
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
    private ChatPanelView chatPanel;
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

}
