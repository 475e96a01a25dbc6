package com.dalleno.chat.activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dalleno.R;
import com.dalleno.chat.activity.handler.ChatActionHandler;
import com.dalleno.chat.activity.handler.ChatEventHandler;
import com.dalleno.chat.activity.handler.ChatListHandler;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.GiftDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.view.ChatViewHelper;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.FileDownloader;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.model.entity.QuestionMessageEntity;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.service.IICallService;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.contants.Constants;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.tools.SharePreferenceHelp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener, ChatActionHandler.ChatActionListener, ChatEventHandler.ChatEventListener,
		ChatListHandler.ChatListListener, ChatViewHelper.ChatViewCallback, ActionCallback, ResultCallback {

	/** 当前屏幕像素的宽度 */
	public static int screenWidth = 0;
	public static String highlightMsgId = "";// 需要播放鲜花效果的消息id

	/** 为true代表正在播放鲜花效果 */
	public static boolean flowerAnimating = false;

	/** 鲜花效果的纵向起始坐标 */
	public static int callStatus = 0;

	/** 带时间的消息行高度 */
	public static int dateItemHeight = 0;

	/** 不带时间的消息行高度 */
	public static int bottomPanelOffset = 0;

	public static long lastActivityTime = 0;

	ProgressDialog loadingDialog;

	ChatMessageDao messageDao;

	/** 聊天的发送列表 */
	ListView chatListView;
	private TextView headerText;
	private TextView distanceView;
	private TextView friendlyView;
	private TextView addFriendText;
	TextView callTipView;
	Button callButton;

	// 电源管理
	private PowerManager powerManager;

	/** 消息列表的适配器 */
	public ChatMessageAdapter chatAdapter;

	/**
	 * 拉黑时间的格式
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public boolean isLoading = false;

	private UserManager userManager = new UserManager();

	/** 与我聊天的user的id */
	public String peerUserId = "";

	/** 聊天界面当前是否可见 */
	private boolean isChatVisible = false;

	// ******************** UI解析数据字段 **********************
	private String distanceText = "0km";
	private String cityName = "";
	private UserInfo peerUserInfo = null;

	/** 通话权限，1为可以通话 */
	private int allowCallFlag = 0;

	private Vibrator vibrator = null;

	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header)
			.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	boolean callEstablished = false;

	/**
	 * Friendly value received while the chat was not visible, waiting to be shown.
	 */
	private float pendingFriendly = 0.0f; // 当前聊天时待显示的友爱值
	private boolean isCharging = false;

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
	public final void onNewMessage(final ChatMessage chatMessage) {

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
				getChatMessageDao().updateState(chatMessage.getMsgID(), 11);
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
						getChatMessageDao().updateState(chatMessage.getMsgID(), 4);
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
						getChatMessageDao().updateLocalFile(chatMessage.getMsgID(), filePath);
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
				String jsonStr = ChatMessageUtils.buildReadPayload(chatMessage, sessionInfo);
				// The read receipt is sent for the peer's messages except types 2, 9 and 10, and
				// the message then moves to state 6.
				ChatMessageUtils.sendPlain("ReadMsg", jsonStr, peerUserId);
				AppLogs.warnWithTag("zhaopei", "error 6");
				chatMessage.setState(6);
				getChatMessageDao().updateState(chatMessage.getMsgID(), 6);
			}

			// Appended after its state is set so the new row draws with the final state.
			chatAdapter.getMessages().add(chatMessage);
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
							layoutRadialIcons(Float.valueOf(screenWidth / 2.0f),
									Float.valueOf(callStatus + DensityUtil.dip2px(NewChatActivity.this, 15.0f) / 2));
						} else {
							layoutRadialIcons(Float.valueOf(screenWidth / 2.0f), Float.valueOf(callStatus));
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
	public final void onMessageAcked(String msgID) {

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

		// taskID selects the reply: 3 user info, 2 blacklist, 1 report, 10 question message, 13
		// follow.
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

	/**
	 * Counts down from 10 and broadcasts a list refresh each second. When the count ends or the
	 * thread is interrupted, it marks the message state 6, broadcasts the fire action and removes
	 * itself from destroyThreads.
	 */
	public final class FireMessageThread extends Thread {

		private String msgId = "";
		/**
		 * Public so the countdown can be read while the thread runs.
		 */
		public int countdown = 10;

		public FireMessageThread(String msgid) {
			msgId = msgid;
		}

		@Override
		public final void run() {

			try {
				while (countdown > 0) {
					Thread.sleep(1000);
					countdown--;
					Intent firelistIntent = new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST");
					ApplicationBase.instance.sendBroadcast(firelistIntent);

				}
			} catch (InterruptedException e) {
			}

			// 倒计时结束，更新消息状态，再发送通知更新列表
			String myID = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
			// Opens the DAO by the user ID stored in preferences, not through the activity's
			// messageDao.
			ChatMessageDao local_messageDao = ChatMessageDao.getInstance(myID);
			local_messageDao.updateState(msgId, 6);
			// 通知更新聊天列表
			Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			intent.putExtra("msgId", msgId);
			ApplicationBase.instance.sendBroadcast(intent);
			destroyThreads.remove(msgId);
		}

	}
}
