package com.dalleno.chat.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dalleno.chat.activity.panel.ChatActionPanel;
import com.dalleno.chat.activity.panel.ChatEventPanel;
import com.dalleno.chat.activity.panel.ChatListPanel;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.view.ChatView;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.SipManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Timer;
import org.pjsip.PjCamera;

/**
 * 
 * 聊天主界面
 */
public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener, ChatActionPanel.ChatActionListener, ChatEventPanel.ChatEventListener,
		ChatListPanel.ChatListListener, ChatView.ChatViewCallback, ActionCallback, ResultCallback {

	/**
	 * 聊天记录的数据库dao
	 */
	ChatMessageDao messageDao;

	/**
	 * 聊天信息的容器
	 */
	ListView chatListView;

	/**
	 * 发起通话
	 */
	Button callButton;


	/**
	 * Static, so it is shared by every instance. It is also used as the message id of the call
	 * entry in findMessageById and updateState.
	 */
	public static String callUserId = "";
	public static boolean isActive = false;
	/**
	 * 会话标识
	 */
	public String peerUserId = "";

	public ChatMessageAdapter chatAdapter;


	public Map<String, String> extraParams;
	ImageView privateImage;
	private TextView callStatusText;
	private ToggleButton speakerToggle;
	private ToggleButton muteToggle;
	public TextView coinsPerMinuteText;

	public Button endVideoCallButton;
	private RelativeLayout callUserHeadLayout;
	private RelativeLayout localChatPanel;
	private RelativeLayout localVideoLayout;
	private SurfaceView localSurface;
	private SurfaceView localSurface2;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public boolean isLoading = false;
	private UserManager userManager = new UserManager();
	boolean callEstablished = false;
	private boolean incomingCallFlag = false;
	private Timer callTimeoutTimer = null;
	private boolean awaitingAnswer = false;
	private boolean isChatVisible = false;
	private ChatMessage pendingMessage;
	private String cameraImagePath = null;
	private boolean emojiShown = false;
	private float pendingFriendlyPoints = 0.0F;
	public String chatType = "N";
	public int callType = 0;
	private boolean cameraReady = false;

	/**
	 * Counts down ten one-second ticks, then marks message msgId as state 6, broadcasts
	 * ACTION_FIRE_MESSAGE and removes msgId from destroyThreads. An interrupt ends the countdown
	 * early, but the message is still marked and broadcast.
	 */
	public final class FireMessageThread extends Thread {
		private String msgId = "";
		/**
		 * Ten ticks at 1000 ms each gives about 10 s before the message is destroyed.
		 */
		public int countdown = 10;

		public FireMessageThread(String id) {
			msgId = id;
		}

		@Override
		public final void run() {
			try {
				while (countdown > 0) {
					Thread.sleep(1000L);
					countdown--;
					// The list is refreshed on every tick, so the receiver redraws the adapter
					// once per second.
					ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
				}
			} catch (InterruptedException e) {
			}

			//销毁自己的消息内容
			String tmpUserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
			// The dao is looked up from the stored userid, not from this activity's fields.
			ChatMessageDao tmpMessageDao = ChatMessageDao.getInstance(tmpUserid);
			tmpMessageDao.updateState(msgId, 6);

			Intent broadIntent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			broadIntent.putExtra("msgId", msgId);
			ApplicationBase.instance.sendBroadcast(broadIntent);
			// Removal comes last, after the state update and the broadcast.
			destroyThreads.remove(msgId);
		}
	}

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

					displayLoadingPlaceHolder();
					AppLogs.warnWithTag("jdoe", "开始动画");
					if (emojiShown) {
						startRotateAnimation();
						startRadialAnimation();
						configureCallReceivedState();
					}

					// Voice calls use the proximity sensor with the speaker off, and video calls
					// turn the speaker on. A match chat overrides this further down.
					if (callType == 0) {//语音通话
						ProximityWakeLockManager.getInstance().startListening();
						speakerToggle.setChecked(false);
						setSpeakerphoneOn(false);
					}
					else {//视频通话，免提默认打开
						speakerToggle.setChecked(true);
						setSpeakerphoneOn(true);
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
					if (pendingMessage != null && pendingMessage.getFromUserid() != null && pendingMessage.getFromUserid().equals(myUserId)) {
						Vibrator v2 = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
						v2.vibrate(250L);
						endVideoCallButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getId() == com.dalleno.R.id.end_video_call_btn) {
									hangUpWithState(16);
								}
							}
						});
						callButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == com.dalleno.R.id.btn_call) {
									hangUpWithState(16);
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
									coinsPerMinuteText.setText(SelectTopicAcivity.getCallPrice() + "金币/分钟");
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
									coinsPerMinuteText.setText(SelectTopicAcivity.getCallPrice() + "金币/分钟");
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
						setSpeakerphoneOn(true);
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
							onVideoHelpShown();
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
						if (messageDao.findMessage(callUserId) != null && messageDao.findMessage(callUserId).getFromUserid().equals(myUserId)) {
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
					if (messageDao.findMessage(callUserId) != null && messageDao.findMessage(callUserId).getFromUserid().equals(myUserId)) {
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
					onVideoHelpShown();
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
				hangUp();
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
					String gosnmsg = ChatMessageUtils.buildReadPayload(item, myUserId);
					ChatMessageUtils.sendPlain("ReadMsg", gosnmsg, peerUserId);

					//私密图片正在显示时删除消息
					if (privateImage.getVisibility() == View.VISIBLE) {
						deleteMessages();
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


}
