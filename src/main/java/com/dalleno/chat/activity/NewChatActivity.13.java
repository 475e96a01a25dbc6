package com.dalleno.chat.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dalleno.R;
import com.dalleno.chat.activity.fragment.ChatActionCallbacks;
import com.dalleno.chat.activity.fragment.ExpressionFragment;
import com.dalleno.chat.activity.fragment.PlusPanelFragment;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.asynctask.QuestionFetchTask;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.view.StickerPanel;
import com.dalleno.chat.view.VideoAudioSelectPopup;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.AnimationUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.util.text.EmojiParser;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserSendImage;
import com.dalleno.nearby.entity.UserSendPrivateImage;
import com.dalleno.nearby.entity.UserSendVideo;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NewChatActivity extends ChatBaseActivity implements 
                                                       View.OnClickListener, AbsListView.OnScrollListener,
                                                       CompoundButton.OnCheckedChangeListener,
                                                       ExpressionFragment.OnExpressionListener,
                                                       PlusPanelFragment.OnPlusItemListener,
                                                       ChatActionCallbacks.OnRecordListener,
                                                       StickerPanel.OnStickerListener,
                                                       ActionCallback,
                                                       ResultCallback {

    private EditText inputEdit;
    private CheckBox emojiToggle;
    private CheckBox attachToggle;

    /**
     * Keyed by message id. Each FireMessageThread removes its own entry when it finishes.
     */
    public static Map<String, Thread> destroyThreads = new HashMap<String, Thread>();
    public static long lastActivityTime = 0;
    public static Object lock = new Object();
    ListView chatListView;
    private StickerPanel chatPanel;
    public ChatMessageAdapter chatAdapter;
    private AutoHeightLayout autoHeightLayout;
    boolean hasShownPrompt = false;
    private VideoAudioSelectPopup dialogPanel;
    private FragmentManager fragmentManager;
    Button callButton;
    TextView callTipView;
    private Fragment currentFragment;

    private LinearLayout bottomBox;
    private View bottomPanelView;

    private String cameraImagePath = null;

    public static String callUserId = "";

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 设置日期格式
    public boolean isLoading = false;
    private AudioPlayer audioPlayer = new AudioPlayer();
    private UserManager userManager = new UserManager();
    public String peerUserId = "";
    private String distanceText = "0km";
    private UserInfo peerUserInfo = null;
    private TextView giftBadge;
    private int pageIndex = 1;
    public boolean isActive = false;
    public int callType = 0;
    public TextView coinsPerMinuteText;
    View editPanel;

    private boolean isCharging = false;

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
                        // hasShownPrompt is never reset in this class, so the prompt and its 1500
                        // ms timeout run at most once per activity instance, shared across the
                        // photo, video and image actions.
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
                        videoRecorderFragment = ChatActionCallbacks.create();
                    }
                    trans.replace(R.id.videoRecorderContainer, videoRecorderFragment,
                            ChatActionCallbacks.class.getName());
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
                        switch (menuId) {
                            case MENU_ID_LOCAL:
                                pickLocalImage();
                                break;
                            case MENU_ID_CAMERA:
                                launchCameraCapture();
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
        return fragmentManager.findFragmentByTag(ChatActionCallbacks.class.getName());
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
              if (sticker.code.startsWith("DE")) { 
                  FaceUtil.deleteFaceBeforeCursor(inputEdit); 
              } else { 
                  String content = FaceUtil.toFaceTag(sticker.code); 
                  CharSequence cs;
                  // Only type 1 codes listed in internal_emoji_strings are inserted as an image
                  // span. All others go in as the plain face tag text.
                  if (type == 1) {
                      String[] emojis = getResources().getStringArray(R.array.internal_emoji_strings);
                      if (Arrays.asList(emojis).contains(sticker.code)) {
                          cs = EmojiParser.toSpannable(
                                  this, FaceUtil.getFaceResId(sticker.code, FaceUtil.FaceType.WXFace), content);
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
            String content = FaceUtil.toFaceTag(sticker.code);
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                });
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
        dialogPanel.showAtLocation(findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Both prices are per minute in coins, taken from the peer's voice and video rates.
        dialogPanel.setAudioPrice(peerUserInfo.getGoldcoin() + "金币/分钟");
        dialogPanel.setVideoPrice(peerUserInfo.getVideocoin() + "金币/分钟");
    }

    // 倒计时结束后将消息标记为已销毁并发出广播
    public final class FireMessageThread extends Thread {
        private String msgId = "";
        public int countdown = 10;

        public FireMessageThread(String msgId) {
            super();
            this.msgId = msgId;
        }

        /**
         * Counts down one second per tick and broadcasts a list refresh after each tick, so a
         * countdown of 10 gives ten refreshes over about ten seconds. The countdown field is
         * public and is read on every pass, so lowering it from outside shortens the wait. An
         * interrupt ends the wait early, but the message is still marked state 6, the fire
         * broadcast still goes out and the entry is still removed from destroyThreads.
         */
        @Override
        public final void run() {
            try {
                while (countdown > 0) {
                    Thread.sleep(1 * 1000); // 休眠1秒钟
                    countdown--;
                    ApplicationBase.instance.sendBroadcast(
                            new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                }
            } catch (InterruptedException localInterruptedException) {
            }

            String userId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue(
                    "userid");
            ChatMessageDao dao = ChatMessageDao.getInstance(userId);
            dao.updateState(msgId, 6);

            Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            intent.putExtra("msgId", msgId);
            ApplicationBase.instance.sendBroadcast(intent);
            // The thread removes its own entry, keyed by msgId, only after the database update and
            // broadcast, so a lookup in destroyThreads finds it for as long as the message is not
            // yet marked destroyed.
            destroyThreads.remove(msgId);
        }

    }

}
