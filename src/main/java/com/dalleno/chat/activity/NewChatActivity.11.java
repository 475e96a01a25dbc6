package com.dalleno.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.dalleno.chat.activity.callback.CallStateListener;
import com.dalleno.chat.activity.callback.ChatActionCallbacks;
import com.dalleno.chat.activity.callback.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.asynctask.AnswerFetchTask;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.GiftDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.view.ChatViewEvents;
import com.dalleno.chat.view.VideoAudioSelectPopup;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.entity.AnswerEntity;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.QuestionMessageEntity;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.NetworkState;
import com.dalleno.more.view.PhotosActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserReceivePrivateImage;
import com.dalleno.nearby.entity.UserReceiveVideo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.activity.ReportPhotosDescAcivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.tools.SharePreferenceHelp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话窗口
 */
public class NewChatActivity extends ChatBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		CompoundButton.OnCheckedChangeListener, CallStateListener.Callback, ChatActionCallbacks.Callback,
		ChatMessageSource.Callback, ChatViewEvents.Callback, ActionCallback, ResultCallback {

	public static int screenWidth = 0;
	
	/**
	 * 聊天对方用户id
	 */
	public String peerUserId = "";

	/**
	 * 对方用户信息
	 */
	private UserInfo peerUserInfo = null;

	ChatMessageDao messageDao;

	/**
	 * 聊天内容列表
	 */
	ListView chatListView;
	/**
	 * 消息适配器
	 */
	public ChatMessageAdapter chatAdapter;
	public boolean isLoading = false;
	

	View editPanel;
	private View bottomPanelView;
	TextView callTipView;
    LinearLayout bottomLayout2;

	public static String callUserId="";
	public static String highlightMsgId = "";

	Button callButton;
	ImageView flowerImage;
	private LinearLayout bottomBox;
	
	public TextView coinsPerMinuteText;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(com.dalleno.R.drawable.ms_common_def_header)
			.showImageOnFail(com.dalleno.R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	ImageView cameraIcon;
	ImageView privateImage;
	private int reportType = 0;
	
	private UserManager userManager = new UserManager();

    boolean hasShownPrompt = false;

    private int pageIndex = 1;
    private VideoAudioSelectPopup dialogPanel;

    public static Map<String, Thread> destroyThreads = new HashMap<>();
    public static boolean callActive = false;
    public static long lastActivityTime = 0L;
    public static Object lock = new Object();
	
	@SuppressWarnings("rawtypes")
	@Override
	public final void onActionEvent(int actionId, Map data) {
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
							showPrompt(receive_video.getContent());
                        	hasShownPrompt = true;
							chatListView.postDelayed(new Runnable() {
								@Override
								public final void run() {
									NewChatActivity.onPromptDelayElapsed(NewChatActivity.this);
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
						layoutRadialIcons(Float.valueOf(screenWidth / 2.0F),
								Float.valueOf(callStatus + DensityUtil.dip2px(this, 15.0F) / 2));
					}else{
						layoutRadialIcons(Float.valueOf(screenWidth / 2.0F), Float.valueOf(callStatus));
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
								chatAdapter.getMessages().remove(cm);
								chatAdapter.notifyDataSetChanged();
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
                        showPrompt(receivePrivateImage.getContent());
                        hasShownPrompt = true;
						chatListView.postDelayed(new Runnable() {
							@Override
							public final void run() {
								NewChatActivity.onPromptDelayElapsed(NewChatActivity.this);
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

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									flowerImage.setVisibility(View.GONE);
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
     * 阅后即焚：倒计时结束后更新消息状态并广播焚毁消息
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
                    // Ticks once a second for the ten seconds counted in countdown, broadcasting a
                    // list refresh on each tick. An interrupt ends the wait early, but the state
                    // update and the fire broadcast below still run.
                    Thread.sleep(1000L);
					countdown--;
					Intent intent = new Intent("com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST");
					ApplicationBase.instance.sendBroadcast(intent);
                }
            } catch (InterruptedException ex) {

            }
            // State 6 is written and the fire broadcast sent on every exit from the loop. The
            // entry is then removed from destroyThreads, so a later load of the same message can
            // start a new countdown.
            ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).updateState(msgId, 6);
            Intent intent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            intent.putExtra("msgId", msgId);
            ApplicationBase.instance.sendBroadcast(intent);
            NewChatActivity.destroyThreads.remove(msgId);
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

    public static Object flowerLock = new Object();
    public static boolean flowerAnimating = false;
    /**
     * Target y position in pixels, used for click scrolling and for the flower replay origin.
     */
    public static int callStatus=0;
    public static String currentMsgId = "";
}
