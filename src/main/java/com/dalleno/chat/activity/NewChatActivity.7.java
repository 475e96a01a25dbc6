package com.dalleno.chat.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalleno.R;
import com.dalleno.chat.activity.listener.CallStateListener;
import com.dalleno.chat.activity.listener.ChatMessageSource;
import com.dalleno.chat.activity.listener.ListChatCallback;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.CallRightDao;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.view.ChatViewPanel;
import com.dalleno.chat.view.RoundImageView;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.RaisePriceActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.Base64;
import com.dorrerel.tools.SharePreferenceHelp;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener, ChatMessageSource.ChatActionListener, CallStateListener.ChatEventListener, ListChatCallback.ChatListListener, ChatViewPanel.ChatViewCallback, ActionCallback, ResultCallback {
    public static boolean callActive = false;
    public static String callUserId = "";
    public static boolean isCallActive = false;
    public static long lastActivityTime = 0L;
    public static Object lock = new Object();
    public boolean isBackIncome = false;
    TextView callTipView;
    ProgressDialog loadingDialog;
    private ImageView imageView;
    private Bitmap blurBitmap = null;
    private Bitmap avatarBitmap = null;
    ImageView imageView1;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    private RelativeLayout call_userhead_layout;
    public ChatMessageAdapter chatAdapter;
    ListView chatListView;
    private boolean isConnected = false;
    public int callType = 0;
    public String chatType = "N";
    boolean callEstablished = false;
    private TextView userAgeTextView;
    Button callButton;
    ImageButton recordImageButton;
    private RelativeLayout frameLayout;
    private RelativeLayout answerLayout;
    private TextView answerTextView;
    private ImageView answerImageView;
    private Vibrator gVibrator = null;
    private boolean incomingCallFlag = false;
    private boolean inComingFlag = false;
    private TimerTask timerTask;
    ChatMessageDao messageDao;
    boolean isSending = false;
    public boolean isLoading = false;
    public String peerUserId = "";
    private UserInfo peerUserInfo = null;
    private ChatMessage pendingMessage;
    private UserManager userManager = new UserManager();
    private Timer timer;
    private CallRightDao callRightDao;
    private int allowCallFlag = 0;
    private PowerManager.WakeLock wakeLock;
    private TextView waitTextView;

    public final class FireMessageThread extends Thread {
        public int countdown = 10;
        private String msgId = "";

        public FireMessageThread(String msgId2) {
            this.msgId = msgId2;
        }

        @Override
        public final void run() {
            try {
                // Ticks once per second and broadcasts a list refresh each time. The default 10
                // gives ten refreshes over about 10 s. countdown is public so it can be read while
                // the thread runs.
                int i = this.countdown;
                while (i > 0) {
                    Thread.sleep(1000);
                    this.countdown--;
                    ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                    i = this.countdown;
                }
            } catch (InterruptedException e) {
            }
            ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).updateState(this.msgId, 6);
            Intent msg_intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            msg_intent.putExtra("msgId", this.msgId);
            ApplicationBase.instance.sendBroadcast(msg_intent);
            // Drops this thread's entry, keyed by msgId, once the message has been fired.
            NewChatActivity.destroyThreads.remove(this.msgId);
        }
    }

    private void loadAvatarImages() {
        // Without a peer or avatar URL, the blurred default call background is shown and no load
        // is started.
        if (this.peerUserInfo == null || ConstellationUtil2.isBlank(this.peerUserInfo.getAvatar())) {
            Bitmap blurBmPara = BitmapUtil.blur(BitmapFactory.decodeResource(getResources(), R.drawable.ms_call_bg), 4);
            this.imageView.setImageBitmap(blurBmPara);
            return;
        }
        ImageLoader.getInstance().loadImage(this.peerUserInfo.getAvatar(), this.imageOptions, new ImageLoadingListener() {
            @Override
            public final void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            public final void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                ((RoundImageView) NewChatActivity.this.call_userhead_layout.getChildAt(0)).setImageBitmap(bitmap);
                ImageView view = NewChatActivity.this.imageView1;
                int size = Math.min(NewChatActivity.this.imageView1.getWidth(), NewChatActivity.this.imageView1.getHeight());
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
                NewChatActivity.this.imageView.setImageBitmap(NewChatActivity.this.avatarBitmap);
            }

            @Override
            public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                Bitmap blurBmPara = BitmapFactory.decodeResource(NewChatActivity.this.getResources(), R.drawable.ms_call_bg);
                blurBmPara = BitmapUtil.blur(blurBmPara, 4);
                NewChatActivity.this.imageView.setImageBitmap(blurBmPara);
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
            String msgID = this.selfUserId + String.valueOf(System.currentTimeMillis());
            // A non-blank callUserId marks a call in progress: showEndCallButton only acts when it
            // is blank, and the plain-chat branch below will not switch peers while it is set. The
            // id is the own user id followed by the current milliseconds.
            callUserId = msgID;
            final ChatMessage comingMsg = ChatMessageUtils.createMessage(userId, this.selfUserId, this.peerUserInfo == null ? "" : this.peerUserInfo.getNickname(), msgID, "", 3, "", 0L, 12, "receiver");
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
            this.userAgeTextView.setText(t_name);
            this.waitTextView.setText(p_desc);
            // The incoming-call UI is built 500 ms later on the list view's message queue.
            this.chatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewChatActivity.this.chatAdapter.getMessages().add(comingMsg);
                    NewChatActivity.this.call_userhead_layout.setOnTouchListener(NewChatActivity.this.callSlideListener);
                    NewChatActivity.this.resumeAnimations();
                    NewChatActivity.hangupButton(NewChatActivity.this);
                    NewChatActivity.this.showTextInput();
                    NewChatActivity.makeCallButton(NewChatActivity.this);
                    NewChatActivity.this.frameLayout.setVisibility(0);
                    if (NewChatActivity.this.callType == 0) {
                        NewChatActivity.this.answerTextView.setText("下滑接听音频");
                    } else if (NewChatActivity.this.callType == 1) {
                        NewChatActivity.this.answerTextView.setText("下滑接听视频");
                    }
                    NewChatActivity.this.answerLayout.setVisibility(0);
                    NewChatActivity.this.callTipView.clearAnimation();
                    NewChatActivity.this.callTipView.setVisibility(8);
                    AnimationDrawable animationDrawable = (AnimationDrawable) NewChatActivity.this.getResources().getDrawable(R.drawable.answer_call_anim);
                    animationDrawable.setOneShot(false);
                    NewChatActivity.this.answerImageView.setBackgroundDrawable(animationDrawable);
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
                            NewChatActivity.this.imageView.setImageBitmap(NewChatActivity.this.avatarBitmap);
                        }

                        @Override
                        public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            Bitmap blurBmPara = BitmapFactory.decodeResource(NewChatActivity.this.getResources(), R.drawable.ms_call_bg);
                            blurBmPara = BitmapUtil.blur(blurBmPara, 4);
                            NewChatActivity.this.imageView.setImageBitmap(blurBmPara);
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
        final ChatMessage message = activity.chatAdapter.findMessage(callUserId);
        activity.timer = new Timer();
        activity.timerTask = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewChatActivity.hangUp(activity, message.getCommType());
                    }
                });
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
            String msgID = this.selfUserId + String.valueOf(System.currentTimeMillis());
            callUserId = msgID;
            final ChatMessage callMessage = ChatMessageUtils.createMessage(this.selfUserId, this.peerUserId, ApplicationBase.userInfo.getNickname(), msgID, "", 3, "", 0L, 13, "receiver");
            this.recordImageButton.setImageResource(R.drawable.ms_lt_voice_no);
            this.recordImageButton.setOnTouchListener(null);
            this.callButton.setText("结束");
            this.callButton.setBackgroundResource(R.drawable.endcall_button_bg);
            this.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (view.getId() == R.id.btn_call) {
                        // The end button hangs up with 13, the same value the outgoing call
                        // message is created with. The incoming path's message uses 12.
                        NewChatActivity.hangUp(NewChatActivity.this, 13);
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
}
