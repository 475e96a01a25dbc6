package com.dalleno.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import com.dalleno.chat.activity.listener.CallStateListener;
import com.dalleno.chat.activity.listener.ChatActionCallbacks;
import com.dalleno.chat.activity.listener.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.asynctask.UnlockTask;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.view.ChatViewCallback;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.AutoHeightLayout.AutoHeightLayout;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.task.BlockUserTask;
import com.dalleno.user.dao.UserBehaviorDao;
import com.dalleno.user.model.UserBehavior;
import com.dalleno.user.model.UserInfo;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
		ChatMessageSource.ChatActionListener, CallStateListener.ChatEventListener,
		ChatActionCallbacks.ChatListListener, ChatViewCallback.OnChatViewListener,
		ActionCallback, ResultCallback {

	public static // 最新一个聊天窗口
	NewChatActivity instance = null;
	public static // 语音呼叫界面正在响铃或者通话中
	String callUserId = "";
	public static boolean isCallActive = false;
	public static int dateItemHeight = 0;
	public static int bottomPanelOffset = 0;
	public static boolean callActive = false;
	public static long lastActivityTime = 0l;
	public static Object lock = new Object();

	ProgressDialog loadingDialog;
	ChatMessageDao messageDao;
	ListView chatListView; // 聊天内容
	private ChatMessage pendingMessage;
	ImageView flowerImage; // 中间按钮
	// 环绕中间按钮的菜单图标
	private ImageView flowerImageView1;
	private ImageView flowerImageView2;
	private ImageView flowerImageView3;
	private ImageView flowerImageView4;
	private ImageButton addButton;
	private ImageView flowerImageView5;
	private AutoHeightLayout autoHeightLayout;
	View editPanel; // 输入框部分
	private CheckBox emojiToggle; // emoji
	private EditText inputEdit; // 输入框
	private CheckBox attachToggle; // 添加
	private FragmentManager fragmentManager;
	public ChatMessageAdapter chatAdapter; // 聊天显示的listview
	public Map<String, String> extraParams;
	public Button endVideoCallButton;
	public boolean isLoading = false;
	private AudioPlayer audioPlayer = new AudioPlayer();
	public String peerUserId = ""; // dao的ToUserId
	private UserInfo peerUserInfo = null; // 联系人信息
	private Timer callTimeoutTimer = null;
	private TimerTask countdownTask = null;
	boolean callEnded = false;
	private String cameraImagePath = null; // 相机拍照后保存的路径
	private String albumTempPath = null; // 裁剪输出的临时文件地址
	private int chatMode = 0;
	private boolean emojiShown = false;
	boolean callEstablished = false;
	private boolean autoScroll = true;
	private org.xutils.common.Callback.Cancelable requestHandle = null;
	private boolean isFinishing = false;
	boolean animating = false;

	// 倒计时结束后销毁阅后即焚消息
	public final class FireMessageThread extends Thread {
		private String msgId = "";
		public int countdown = 10;

		public FireMessageThread(String msgId) {
			this.msgId = msgId;
		}

		@Override
		public final void run() {
			try {
				// Each tick broadcasts a list refresh so the remaining seconds can be redrawn. The
				// public countdown goes from 10 down to 0, one step per second.
				while (countdown > 0) {
					sleep(1000);
					countdown--;
					ApplicationBase.instance.sendBroadcast(new Intent(
							"com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
				}
			} catch (InterruptedException e) {
			}
			// Reached both when the countdown ends and when the thread is interrupted, so an
			// interrupt burns the message early instead of cancelling it. The DAO is fetched here
			// for the user id stored in preferences.
			ChatMessageDao chatMessageDao = ChatMessageDao
					.getInstance(SharePreferenceHelp.getInstance(
							ApplicationBase.instance).getStringValue("userid"));
			chatMessageDao.updateState(msgId, 6);
			Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			intent.putExtra("msgId", msgId);
			ApplicationBase.instance.sendBroadcast(intent);
			// The id stays in destroyThreads until the state update and the fire broadcast have
			// been done.
			NewChatActivity.destroyThreads.remove(msgId);
		}
	}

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
		pauseMedia();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DorrerelInterface.setMessageCallback(null);
		NewChatActivity.this.releaseResources(true);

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
					BroadcastSender.send("");
					this.resumeFromMatch();
				}
			} else {
				DorrerelInterface.endCall();
				this.endCallWithState(0x10);
				if (this.callEstablished) {
					BroadcastSender.send("");
				}
			}
			this.stopPlayback();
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
								BroadcastSender.send("");
								NewChatActivity.this.resumeFromMatch();
							}
						} else {
							DorrerelInterface.endCall();
							NewChatActivity.this
									.endCallWithState(0x10);
							if (NewChatActivity.this.callEstablished) {
								BroadcastSender.send("");
							}
						}

						NewChatActivity.this.stopPlayback();
						NewChatActivity.this.isLoading = false;
						DorrerelInterface.setMicMute(false);
						NewChatActivity.this.stopRinging();
						ProximityWakeLockManager
								.getInstance().release();
						// Calls Activity's finish directly, so this override's confirmation dialog
						// is not shown again.
						NewChatActivity.super.finish();
					}
				}
			});
			dialoge.show();
		} else {
			this.stopPlayback();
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
						String path = StorageDirs.imagesDir
								+ System.currentTimeMillis() + ".jpg";
						File dirFile = new File(StorageDirs.systemHeadPicDir);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						try {
							FileOutputStream out = new FileOutputStream(path);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
					NewChatActivity.this.uiHandler2.sendMessage(message);
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	public final void closeMenuIfShown() {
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
							new UnlockTask(NewChatActivity.this).execute(userid);
							// The loading dialog is kept in loadingDialog while UnlockTask runs
							// for this user id.
							loadingDialog = new ProgressDialog(NewChatActivity.this);
							loadingDialog.show();
						}
					}
				});
		dialoge.show();
	}
}
