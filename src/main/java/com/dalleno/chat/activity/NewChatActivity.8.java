package com.dalleno.chat.activity;
import android.content.Intent;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dalleno.R;
import com.dalleno.chat.activity.helper.ChatActionHelper;
import com.dalleno.chat.activity.helper.ChatEventHelper;
import com.dalleno.chat.activity.helper.ChatListHelper;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.view.ChatViewHelper;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.common.view.WaveViewSquare2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.session.CallSession;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.ping.CallPinger;
import com.dalleno.user.account.UserManager;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;
import java.util.Timer;
import java.util.TimerTask;
import org.pjsip.PjCamera;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        CompoundButton.OnCheckedChangeListener, ChatActionHelper.Listener, ChatEventHelper.Listener, ChatListHelper.Listener,
        ChatViewHelper.Callback, ActionCallback, ResultCallback {

    private int allowCallFlag = 0;

    private TextView callStatusText;

    public boolean isLoading = false;
    private AudioPlayer audioPlayer = new AudioPlayer();
    private UserManager userManager = new UserManager();
    private TextView hintText;

    Button callButton;

    ImageButton recordButton;
    private ToggleButton muteToggle;
    private ToggleButton speakerToggle;
    private RelativeLayout callUserHeadLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout actionPanel;
    ImageView avatarImage2;
    private RelativeLayout callEndLayout;
    private RelativeLayout answerCallLayout;
    public String peerUserId = "";
    private WaveViewSquare2 waveView;
    private PowerManager.WakeLock wakeLock;
    TextView callTipView;
    private CallPinger locationManager;
    private Timer callTimeoutTimer = null;

    private TimerTask countdownTask = null;
    /**
     * Static, so it is shared by every instance. It holds the id of the current call's message row
     * and is reset to empty when a call ends, so every DAO and adapter update keyed by it has to
     * run before that reset.
     */
    public static String callUserId = "";
    boolean callEnded = false;
    boolean callEstablished = false;
    public static boolean isCallActive = false;

    public ChatMessageAdapter chatAdapter;
    private Button recordMoveButton;

    private ChatMessage pendingMessage;

    ChatMessageDao messageDao;
    ListView chatListView;
    ProgressDialog loadingDialog;



    RelativeLayout bottomLayout;

    public TextView coinsPerMinuteText;

    public String chatType = "N";

    public int callType = 0;
    private Boolean isVideoMode = false;
    private SurfaceView localSurface2;
    private RelativeLayout localVideoLayout;
    private RelativeLayout localChatPanel;

    private boolean cameraReady = false;
    private boolean isFinishing = false;

    private AutoHeightLayout autoHeightLayout;


    /**
     * Counts down ten one-second ticks for the message msgId, broadcasting a chat list refresh
     * after each tick, then marks the message state 6 and broadcasts ACTION_FIRE_MESSAGE.
     * countdown is public and is checked after every sleep, so setting it to 0 ends the wait at
     * the next tick.
     */
    public final class FireMessageThread extends Thread {
        private String msgId = "";
        public int countdown = 10;

        public FireMessageThread(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public final void run() {
            try {
                while (countdown > 0) {
                    Thread.sleep(1000L);
                    countdown--;
                    ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                }
            } catch (InterruptedException e) {
            }
            ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).updateState(msgId, 6);
            Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            intent.putExtra("msgId", msgId);
            ApplicationBase.instance.sendBroadcast(intent);
            // Each thread removes its own entry from destroyThreads by msgId once it has fired.
            NewChatActivity.destroyThreads.remove(msgId);
        }
    }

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
     * Ends a call whose summary is kept in pendingMessage. The stored row is replaced by the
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
            // The message is appended at the end of the list with the current time, and its old
            // row under callUserId is deleted.
            this.chatAdapter.getMessages().add(pendingMessage);
            this.messageDao.deleteMessage(callUserId);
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
            message2.setToUserid(selfUserId);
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
            this.messageDao.deleteMessage(callUserId);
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
            message2.setToUserid(selfUserId);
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
        this.locationManager = new CallPinger();
        this.callTimeoutTimer = new Timer("call_ping");
        this.countdownTask = new TimerTask() {
            @Override
            public final void run() {
                try {
                    NewChatActivity.this.onResult(1, NewChatActivity.this.locationManager.ping());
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
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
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
        activity.waveView.setWaveRange(waveHeight, wavePercent);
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

}
