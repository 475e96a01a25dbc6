package com.dalleno.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.dalleno.R;
import com.dalleno.chat.activity.panel.CallStatePanel;
import com.dalleno.chat.activity.panel.ChatEventPanel;
import com.dalleno.chat.activity.panel.ChatListPanel;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.view.ChatPanelView;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.view.WaveViewSquare2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.interfaces.RecevierMessageInterface;
import com.dorrerel.tools.Base64;
import com.dorrerel.tools.SharePreferenceHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatActivity extends ChatBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener,
		CallStatePanel.CallStateListener, ChatEventPanel.ChatEventListener,
		ChatListPanel.ChatListListener, ChatPanelView.ChatViewCallback,
		ActionCallback, ResultCallback {

	ListView chatListView;

	private RelativeLayout actionPanel;
	public Button leftButton2;
	private TextView cancelText;
	private TextView callStatusText;

	private RelativeLayout callEndLayout, answerCallLayout;

	TextView callTipView;// 可以显示一定的提示信息
	private long recordTimer;

	private WaveViewSquare2 waveView;
	private ToggleButton speakerToggle, muteToggle;

	ChatMessageDao messageDao;

	private Fragment currentFragment;

	public TextView coinsPerMinuteText;
	public Button endVideoCallButton;

	public ChatMessageAdapter chatAdapter;
	public boolean isLoading = false;
	private AudioPlayer audioPlayer = new AudioPlayer();
	private UserManager userManager = new UserManager();


	private boolean isAutoScroll = true;

	boolean callEstablished = false;
	/**
	 * Static and shared by all instances; blank means no call user is set.
	 */
	public static String callUserId = "";

	private RelativeLayout callUserHeadLayout;


	private long lastActionTime = 0L;


	private boolean isFinishing = false;

	boolean animating = false;

	public final class FireMessageThread extends Thread {
		private String msgId = "";
		public int countdown = 10;

		public FireMessageThread(String msgId) {
			this.msgId = msgId;
		}

		@Override
		public final void run() {
			try {

				// Ticks once per second, 10 times by default, and asks the chat list to refresh on
				// each tick. An interrupt ends the countdown early but still falls through to the
				// steps below.
				while (countdown > 0) {
					Thread.sleep(1000L);
					countdown--;
					ApplicationBase.instance
							.sendBroadcast(new Intent(
									"com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
				}

			} catch (InterruptedException ex) {

			}

			// Sets state 6 and broadcasts ACTION_FIRE_MESSAGE whether the countdown finished or
			// was interrupted. Then it drops this msgId's entry from destroyThreads.
			ChatMessageDao
					.getInstance(
							SharePreferenceHelp
									.getInstance(ApplicationBase.instance)
									.getStringValue("userid")).updateState(
							msgId, 6);
			Intent intent = new Intent(
					"com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
			intent.putExtra("msgId", msgId);
			ApplicationBase.instance.sendBroadcast(intent);
			NewChatActivity.destroyThreads.remove(msgId);
		}
	}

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
						sendVoice(obj[0].toString(), (Long) obj[1]);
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

					playMessageAudio(cm);
					if (SharePreferenceHelp.getInstance(NewChatActivity.this)
							.getBooleanValue("firstPlaySoundMessage", true)) {
						Toast toast = Toast.makeText(NewChatActivity.this,
								"手机贴近耳朵，声音会自动内放", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						showCenteredToast(toast);
						SharePreferenceHelp.getInstance(NewChatActivity.this)
								.setBooleanValue("firstPlaySoundMessage", false);
					}
				}

			} else {

				// While audio is loading or playing, tapping another item switches playback to it.
				// Tapping the same item stops playback and clears the adapter's playing state.
				if (adapter.playingPosition != position) {
					adapter.playingPosition = position;
					playMessageAudio(cm);

				} else {

					// stop playing
					ChatMessage temp = (ChatMessage) adapter.getMessages().get(
							adapter.playingPosition);

					temp.setPlayFlag(false);

					if (audioPlayer != null) {
						if (isLoading) {
							cm.setPlayFlag(false);
							stopPlayback();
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
								
								updateCoinDisplay();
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
						answerIncomingCall();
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

}
