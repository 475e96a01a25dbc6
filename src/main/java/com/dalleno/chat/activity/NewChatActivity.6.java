package com.dalleno.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dalleno.R;
import com.dalleno.chat.activity.panel.ChatActionPanel;
import com.dalleno.chat.activity.panel.ChatEventPanel;
import com.dalleno.chat.activity.panel.ChatListPanel;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.GiftDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.layout.PositionScaleTransformer;
import com.dalleno.chat.layout.ScrollListenerBinder;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.view.ChatViewLayout;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.text.TextFormatter;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.account.UserPlaceholder;
import com.dalleno.user.dao.UserBehaviorDao;
import com.dalleno.user.dao.UserLockDao;
import com.dalleno.user.model.UserBehavior;
import com.dalleno.user.model.UserInfo;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public class NewChatActivity extends ChatBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
        ChatActionPanel.ChatActionListener, ChatEventPanel.ChatEventListener, ChatListPanel.ChatListListener,
        ChatViewLayout.ChatViewCallback, ActionCallback, ResultCallback {


    public static int screenWidth = 0;

    public TextView coinsPerMinuteText;

    private ToggleButton speakerToggle;
    public static String callUserId = "";

    Button callButton;
    ImageView privateImage;
    ImageView cameraIcon;
    public Button leftButton;
    public Button leftButton2;

    private TextView recordHintText;

    private Button recordMoveButton;

    public boolean isLoading = false;

    public static int callStatus = 0;

    private LinearLayout topSpacer, bottomSpacer;

    private AbsListView.LayoutParams topSpacerParams;
    private AbsListView.LayoutParams bottomSpacerParams;


    public static int dateItemHeight = 0;

    public static int bottomPanelOffset = 0;

    public static long lastTime = 0L;

    public static Object syncLock = new Object();

    private UserManager userManager = new UserManager();

    public ChatMessageAdapter chatAdapter;

    public String peerUserId = "";

    private boolean isChatVisible = false;

    private String distanceText = "0km";
    private String cityName = "";

    // 好友信息
    private UserInfo peerUserInfo = null;

    private boolean isListLaidOut = false;

    TextView callTipView;

    public Map<String, String> extraParams;

    public static boolean callActive = false;

    private int allowCallFlag = 0;

    private boolean isHolding = false;

    private boolean isAutoScroll = true;

    boolean callEnded = false;

    private float pendingFriendlyPoints = 0F;
    private float pendingFriendly = 0F;

    boolean animating = false;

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
                setSpeakerMode(true);
            } else {
                setSpeakerMode(false);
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
                    String jsonStr = ChatMessageUtils.buildReadPayload(cm, userId);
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

    /**
     * Counts down from countdown once per second, broadcasting a list refresh on each tick.
     * Afterwards it marks the message state 6 and broadcasts the fire event.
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
                    Thread.sleep(1000);
                    countdown--;
                    ApplicationBase.instance
                            .sendBroadcast(new Intent(
                                    "com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                }
            } catch (InterruptedException e) {
            }
            // The DAO is looked up by the user id in preferences, not through the activity
            // instance.
            ChatMessageDao.getInstance(
                    SharePreferenceHelp.getInstance(
                            ApplicationBase.instance).getStringValue(
                            "userid")).updateState(msgId, 6);
            Intent msgIntent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            msgIntent.putExtra("msgId", msgId);
            ApplicationBase.instance.sendBroadcast(msgIntent);
            // Removes this thread's msgId entry once it has finished.
            destroyThreads.remove(msgId);
        }
    }

    // 加载聊天界面
    private void loadChat(final String msgid) {
        isListLaidOut = false;
        if (!ConstellationUtil2.isBlank(userId)) {
            messageDao = ChatMessageDao.getInstance(userId);
            chatDao = RecentMessageDao.getInstance(userId);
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
                            // Half the list height is the vertical centre used both for the scale
                            // effect and for placing the radial icons.
                            callStatus = chatListView.getHeight() / 2;
                            chatAdapter
                                    .setEffect(new PositionScaleTransformer(
                                            chatListView.getHeight()));
                            adjustListPadding();
                            // Pads the list so the first and last rows can reach the middle. For
                            // example, a 1200px list with dateItemHeight 100 gives a 550px top
                            // spacer.
                            topSpacerParams.height = (chatListView.getHeight() - dateItemHeight) / 2;
                            bottomSpacerParams.height = (chatListView
                                    .getHeight() - bottomPanelOffset) / 2;
                            topSpacer.setLayoutParams(topSpacerParams);
                            bottomSpacer.setLayoutParams(bottomSpacerParams);
                            layoutRadialIcons(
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

    private View bottomPanelView;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    public Button sendRecordButton;

    private CheckBox attachToggle;

    private TextView friendlyView;

    View editPanel;

    private EditText inputEdit;

    private LinearLayout bottomBox;
    private TextView headerText, distanceView;
    private TextView giftBadge;
    private TextView lastTextView = null;

    ListView chatListView;

    private ProximityWakeLockManager.DistanceListener cameraHelper;

    LinearLayout bottomLayout2;

    private RecentMessageDao chatDao;

    ChatMessageDao messageDao;

    boolean callEstablished = false;

    ProgressDialog loadingDialog;


    // 获取通话记录
    private RecentMessageDao getChatDao() {
        // Created lazily for the current userId when loadChat has not set it yet.
        if (chatDao == null) {
            chatDao = RecentMessageDao.getInstance(userId);
        }
        return chatDao;
    }


    // 加载草稿
    private void restoreDraft(boolean showEditor) {
        UserBehaviorDao behaviorDao = new UserBehaviorDao(
                DatabaseManager.getInstance().getDatabase(userId), this);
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
}
