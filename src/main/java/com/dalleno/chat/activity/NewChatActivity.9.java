package com.dalleno.chat.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.dalleno.R;
import com.dalleno.chat.activity.helper.CallStateListener;
import com.dalleno.chat.activity.helper.ChatActionCallbacks;
import com.dalleno.chat.activity.helper.ChatMessageSource;
import com.dalleno.chat.adapter.ChatMessageAdapter;
import com.dalleno.chat.asynctask.SendMessageTask;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chat.services.MessageFileUploadService;
import com.dalleno.chat.view.ChatViewCallback;
import com.dalleno.common.callback.ActionCallback;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.util.VideoFrameUtil;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.session.CallSession;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.SipManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatActivity extends ChatBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
        ChatMessageSource.ChatActionListener, CallStateListener.ChatEventListener, ChatActionCallbacks.ChatListListener, ChatViewCallback.Callback, ActionCallback,
        ResultCallback {
	/**
	 * Counts down once per second, broadcasting a list refresh on each tick. When the count
	 * reaches zero it marks the message state 6, broadcasts ACTION_FIRE_MESSAGE with the msgId,
	 * and removes that msgId from NewChatActivity.destroyThreads.
	 */
	public final class FireMessageThread extends Thread {
        private String msgId = "";
        /**
         * The count is public and drops by one per second, so 10 burns the message about 10
         * seconds after start. A value of 0 or less skips the wait and burns at once.
         */
        public int countdown = 10;// 10秒倒计时，阅后即焚消息保留时间
        public FireMessageThread(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public final void run() {
            try {
                // An interrupt only ends the waiting. The catch is empty and execution falls
                // through, so an interrupted thread still burns the message immediately.
                while (this.countdown > 0) {
                    Thread.sleep(1000L);
                    countdown--;
                    // 发送广播，刷新聊天列表
                    ApplicationBase.instance.sendBroadcast(new Intent(
                            "com.dalleno.intent.action.ACTION_REFRESH_NEWCHAT_LIST"));
                }
            } catch (InterruptedException ex) {
            }
            // Only application-wide objects are used from here on, so the burn step never touches
            // the activity. The DAO is looked up by the stored "userid" preference at burn time.
            ChatMessageDao.getInstance(
                    SharePreferenceHelp.getInstance(ApplicationBase.instance)
                            .getStringValue("userid")).updateState(msgId, 6);// 更新成阅后即焚消息状态
            Intent fireIntent = new Intent(
                    "com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
            fireIntent.putExtra("msgId", this.msgId);
            ApplicationBase.instance.sendBroadcast(fireIntent);// 通知阅后即焚消息已销毁
            // The entry is removed only after the state update and the broadcast have both run.
            NewChatActivity.destroyThreads.remove(msgId);
        }
    }

    // 通话接通后切换到通话中的界面
    static void showInCallView(final NewChatActivity activity) {
        activity.actionPanel.setOnTouchListener(null);
        activity.answerCall(200);
        if (activity.emojiShown) {
            activity.startRadialAnimation();
            activity.emojiShown = false;
        }
        activity.answerLayout.setVisibility(View.GONE);
        activity.callUserHeadLayout.setVisibility(View.GONE);
        activity.actionPanel.setVisibility(View.GONE);
        activity.callEndLayout.setVisibility(View.GONE);
        activity.answerCallLayout.setVisibility(View.GONE);
        activity.callBackgroundImage.setBackgroundDrawable(null);
        activity.callButton.setBackgroundResource(R.drawable.endcall_button_bg);
        activity.callButton.setText("结束");
        activity.callButton.setVisibility(View.VISIBLE);
        activity.recordButton.setOnTouchListener(null);
        activity.endVideoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(activity);
            }
        });
        activity.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(activity);
            }
        });
        activity.stopRinging();
    }

    // 挂断通话，挂断按钮一秒内不可再次点击
    static void hangUp(final NewChatActivity activity) {
        // Blocks a second tap for one second so endCall is not issued twice in a row. The button
        // is re-enabled from the view's message queue.
        activity.callButton.setEnabled(false);
        activity.callButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.callButton.setEnabled(true);
            }
        }, 1000L);
        DorrerelInterface.endCall();
        activity.endCallWithTip();
        // Only an established call clears the peer id and resumes matching. A call that never
        // connected ends with the tip alone.
        if (activity.callEstablished) {
            CallSession.setPeerId("");
            activity.resumeFromMatch();
        }
    }

	public final static NewChatActivity getInstance() {
		return instance;
	}

    /**
     * Voice is comm type 2 with an empty body; the file name and length carry the content.
     */
    static void sendVoiceMessage(NewChatActivity activity, String fileName, long fileLength) {
        activity.sendMessage("", 2, fileName, fileLength);
    }

    /**
     * Nothing is sent while currentUserId is blank. The id is currentUserId followed by the
     * current millis, e.g. "12" and 1000 give "121000", so it is unique only per millisecond for
     * one user.
     */
    private void sendMessage(String body, int commType, String fileName, long fileLength) {
        String showName = "";
        if (ApplicationBase.userInfo != null) {
            showName = ApplicationBase.userInfo.getNickname();
        }
        if (!ConstellationUtil2.isBlank(currentUserId)) {
            String msgID = currentUserId + String.valueOf(System.currentTimeMillis());
            // Types 0, 7 and 11 are dropped when the body is blank. Every other type is sent even
            // with an empty body, because it carries a file.
            if (commType == 0) {
                if (!ConstellationUtil2.isBlank(body)) {
                    ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                            body, commType, fileName, fileLength, 0, "send");
                    dispatchMessage(chatMessage, false);
                }
            } else if (commType != 7 && commType != 11) {
                ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                        body, commType, fileName, fileLength, 0, "send");
                // For video (type 10), a 500x375 thumbnail is written as a JPEG at quality 100,
                // named msgId + "localSmallVideo.bmp" in StorageDirs.audioDir. A write failure is
                // swallowed and the message is still dispatched.
                if (chatMessage.getCommType() == 10) {
                    // 生成视频消息的缩略图
                    Bitmap videoFrame = VideoFrameUtil.getVideoFrame(chatMessage.getLocalFileName());
                    String videoMsgId = chatMessage.getMsgID();
                    Bitmap scaledFrame = Bitmap.createScaledBitmap(videoFrame, 500, 375, false);
                    String dir = StorageDirs.audioDir + "/";
                    File file = new File(dir, videoMsgId + "localSmallVideo.bmp");
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        scaledFrame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();
                    } catch (Exception ex) {
                    }
                }
                dispatchMessage(chatMessage, false);
            } else if (!ConstellationUtil2.isBlank(body)) {
                ChatMessage chatMessage = ChatMessageUtils.createMessage(currentUserId, peerUserId, showName, msgID,
                        body, commType, fileName, fileLength, 0, "send");
                dispatchMessage(chatMessage, false);
            }
        }
    }

    /**
     * Runs only while autoScroll is set. With flag true it jumps at once. Otherwise it waits 100
     * ms, then smooth-scrolls over 1500 ms by 2 x 145dp plus dateItemHeight per message after the
     * first. For example, at density 2 with dateItemHeight 40 and 5 messages, that is 580 + 160 =
     * 740 px.
     */
    public final void scrollToTail(boolean flag) {
        if (autoScroll) {
            AppLogs.warnWithTag("zhaopei", "scollListToTail()");
            AppLogs.warnWithTag("zhaopei", "mList.getCount()" + chatListView.getCount());

            if (flag) {
                chatListView.setSelection(chatListView.getBottom());
                refreshListLayout();
            } else {
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogs.warnWithTag("zhaopei", "startcalltime5x:" + System.currentTimeMillis());
                        chatListView.smoothScrollBy(DensityUtil.dip2px(NewChatActivity.this, 145.0f) * 2 + (NewChatActivity.dateItemHeight) * (chatAdapter.getMessages().size() - 1), 1500);
                        refreshListLayout();
                    }
                }, 100);

            }
        }

    }

    private void refreshListLayout() {
        // The 30 ms delay runs this on the UI thread after the list's pending work, so getHeight
        // reflects the current layout.
        chatListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The bottom padding is half of what remains after one date row. For example, a
                // list height of 1200 with dateItemHeight 100 gives 550. topSpacerParams is
                // reapplied unchanged.
                bottomSpacerParams.height = (chatListView.getHeight() - dateItemHeight) / 2;
                topSpacer.setLayoutParams(topSpacerParams);
                bottomSpacer.setLayoutParams(bottomSpacerParams);
                // 最后还顶到底部
                chatListView.setSelection(chatListView.getBottom());
            }
        }, 30);

    }

    private void dispatchMessage(final ChatMessage msg,
                                 boolean isRecover) {
        // Flowers (type 5) are throttled. A second flower within 2500 ms of the last accepted one
        // is dropped entirely: it is not stored, shown or sent. lastActionTime moves only when a
        // flower is accepted.
        if (msg.getCommType() == 5) {
            if (System.currentTimeMillis() - lastActionTime <= 2500) {
                AppLogs.warnWithTag("zhaopei", "阻止重复送花一次");
                return;
            }
            lastActionTime = System.currentTimeMillis();

        }

        // Recovery only persists the new state. The list is left alone and nothing is inserted,
        // but the recent entry and the send below still run.
        if (isRecover) {
            messageDao.updateState(msg.getMsgID(), msg.getState());
        } else {
            if (msg != null) {
                chatAdapter.getMessages().add(msg);
                chatAdapter.notifyDataSetChanged();

                if (msg.getCommType() == 5) {
                    scrollToTail(true);
                    //显示送花动画
                    chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogs.warnWithTag("zhaopei", "送花动画2");
                            // When the last message shows a date header, the flower animation's
                            // vertical origin is lowered by half of 15dp.
                            if (((ChatMessage) chatAdapter.getMessages().get(chatAdapter.getMessages().size() - 1)).isShowDate()) {
                                layoutRadialIcons(Float.valueOf(screenWidth / 2f), Float.valueOf(callStatus + DensityUtil.dip2px(NewChatActivity.this, 15) / 2));
                            } else {
                                layoutRadialIcons(Float.valueOf(screenWidth / 2f), Float.valueOf(callStatus));
                            }
                            // These are static, so the highlight and animation flag are shared by
                            // every instance of the screen.
                            highlightMsgId = msg.getMsgID();
                            flowerAnimating = true;//进行花开动画
                            chatAdapter.notifyDataSetChanged();
                        }
                    }, 100);

                } else {
                    scrollToTail(false);
                }

            }

            messageDao.saveMessage(msg);
        }

        RecentMessage entity = new RecentMessage();
        entity.setMsgId(msg.getMsgID());
        entity.setBody(msg.getBody());
        entity.setUserid(peerUserId);
        // This is the user's own outgoing message, so the recent entry always carries zero unread.
        entity.setUnreadCount(0);

        // A missing distance counts as 0.0. The markers ">", "<" and "km" are stripped before
        // parsing, so ">1.5km" becomes 1.5.
        if (distanceText == null) {
            distanceText = "0.0";
        }
        entity.setDistance(ConstellationUtil2.parseDouble(distanceText
                .replace(">", "").replace("<", "").replaceAll("km", "")));
        entity.setCreateTime(msg.getCreateTime());
        entity.setCommType(msg.getCommType());
        getChatDao().save(entity);

        Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
        sendBroadcast(intent);

        AppLogs.warnWithTag("zhaopei", "发出去的消息类型:" + msg.getCommType());

        // Types 0, 7, 11 and 5 go out directly as typed payloads. Type 10 is handed to
        // MessageFileUploadService. Other file types upload through SendMessageTask first and are
        // sent only after a successful upload.
        if (msg.getCommType() == 0) {
            ChatMessageUtils.sendTyped("Text", ChatMessageUtils.buildMessagePayload(msg, "Text"),peerUserId);
		}
		if (msg.getCommType() == 7) {
            ChatMessageUtils.sendTyped("LongText", ChatMessageUtils.buildMessagePayload(msg, "LongText"),peerUserId);
		}
        //微信约面
		if (msg.getCommType() == 11) {
            ChatMessageUtils.sendTyped("SincereWords", ChatMessageUtils.buildMessagePayload(msg, "SincereWords"),peerUserId);
        }
		if (msg.getCommType() == 5) {
            ChatMessageUtils.sendTyped("flower", ChatMessageUtils.buildMessagePayload(msg, "flower"), peerUserId);
		}

        if (msg.getCommType() == 10) {
            startService(new Intent(this, MessageFileUploadService.class).putExtra("msgId", msg
                    .getMsgID()).putExtra("filePath", msg.getLocalFileName()));
        } else {
            // Types 3, 4 and 6 reach neither the direct send nor an upload here.
            if (msg.getCommType() != 0
                    && msg.getCommType() != 7
                    && msg.getCommType() != 3
                    && msg.getCommType() != 4
                    && msg.getCommType() != 5
                    && msg.getCommType() != 6
                    && msg.getCommType() != 11) {
                // 先上传文件，成功后再发送消息
                SendMessageTask localSendMsgTask = new SendMessageTask(
                        new EventCallback() {
                            @Override
                            public void onEvent(int actionModel, Object data, Object in, Object key) {
                            }

                            @Override
                            public void onEvent(int actionModel, Object data) {
                                switch (actionModel) {
                                    case 1:
                                        HttpResult result = (HttpResult) data;
                                        if (result.statusCode == 200) {
                                            JSONObject son = OperateJson
                                                    .ReadJsonString(result.content,
                                                            false);
                                            if (son != null) {
                                                // parseInt throws if errno is missing or not
                                                // numeric, which aborts this callback.
                                                int errno = Integer
                                                        .parseInt(OperateJson
                                                                .getString(
                                                                        son, "errno"));
                                                if (errno == 0) {
                                                    AppLogs.warnWithTag("zhaopei", "消息已上传成功");
                                                    String mid = "";
                                                    try {
                                                        // If the response has no "mid", the body becomes
                                                        // empty, yet the message is still marked sent.
                                                        mid = son.getString("mid");
                                                    } catch (JSONException ex) {
                                                    }
                                                    // On success the body becomes the server's mid, with
                                                    // pace "100" and state 1. Here state 1 is set only
                                                    // on the in-memory message; only the failure state
                                                    // is written to messageDao.
                                                    msg.setBody(mid);
                                                    msg.setPace(100 + "");
                                                    msg.setState(1);
                                                    //获取发送消息类型
                                                    String messageType = "Image";
                                                    if (msg.getCommType() == 1) {
                                                        messageType = "Image";
                                                    }
                                                    if (msg.getCommType() == 10) {
                                                        messageType="Video";
                                                    } else if (msg.getCommType() == 9) {
                                                        messageType="PrivateImage";
                                                    } else if (msg.getCommType() == 2) {
                                                        messageType = "Sound";
                                                    } else if (msg.getCommType() == 5) {
                                                        messageType = "flower";
                                                    }
                                                    ChatMessageUtils.sendTyped(messageType, ChatMessageUtils.buildMessagePayload(msg, messageType), peerUserId);
                                                } else {
                                                    // Failure is state 4 with pace "0", and it is
                                                    // persisted so the failed state survives reloading.
                                                    msg.setPace(0 + "");
                                                    msg.setState(4);
                                                    if (messageDao != null) {
                                                        messageDao.updateState(msg.getMsgID(),
                                                                4);
                                                    }
                                                }
                                            }
                                        } else {
                                            // A non-200 status is handled the same way as a
                                            // non-zero errno.
                                            msg.setPace(0 + "");
                                            msg.setState(4);
                                            if (messageDao != null) {
                                                messageDao.updateState(msg.getMsgID(),
                                                        4);
                                            }
                                        }
                                        // The adapter refreshes after every completed upload,
                                        // including when the body could not be parsed and nothing
                                        // changed.
                                        chatAdapter.notifyDataSetChanged();

                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                // Only types 1 ("image") and 2 ("sound") get a send type; all others pass an empty
                // string.
                String sendType = "";
				if (msg.getCommType() == 1) {
					sendType = "image";
				} else if (msg.getCommType() == 2) {
					sendType = "sound";
				}
                localSendMsgTask.execute(msg.getLocalFileName(), sendType,
						msg.getMsgID());
			}
		}

	}

    // 播放语音消息，未读的先标记为已读并发送已读回执
    static void playVoiceMessage(final NewChatActivity activity, ChatMessage message) {
        // State 5 is the unread state. The first play moves it to 6, persists that and sends one
        // ReadMsg receipt, so later plays find state 6 and send nothing.
        message.setPlayFlag(true);
        if (message.getState() == 5) {
            AppLogs.warnWithTag("zhaopei", "error 5");
            message.setState(6);
            getMessageDao().updateState(message.getMsgID(), 6);
            ChatMessageUtils.sendSignal("ReadMsg", ChatMessageUtils.buildReadPayload(message, activity.currentUserId),
                    activity.peerUserId);
        }
        // Any current clip is stopped first, so only one voice message plays at a time.
        activity.stopAudio();
        if (message != null && !ConstellationUtil2.isBlank(message.getLocalFileName())) {
            activity.audioPlayer.play(message.getLocalFileName());
        }
        // The redraw is delayed 100 ms so the adapter sees the play flag and state set above.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.chatAdapter.notifyDataSetChanged();
            }
        }, 100L);
    }

    public final void stopAudio() {
        audioPlayer.stop();
    }

    /**
     * Formats seconds as m:ss but caps at one minute: 5 gives "0:05", 42 gives "0:42", and 60 or
     * more gives "1:00".
     */
    public final static String formatDuration(long seconds) {
		return (seconds < 10) ? "0:0" + seconds : (seconds < 60) ? "0:"
				+ seconds : "1:00";
	}

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);
			finish();
			break;
            //点击显示礼物盒子
            case R.id.giftICO:
                Intent errIntent = new Intent(this, GiftShopActivity.class);
                errIntent.putExtra("userId", peerUserId);
                errIntent.putExtra("index", 1);
                startActivity(errIntent);
                this.giftBadge.setVisibility(View.GONE);
                break;
		case R.id.rightImage:
				// Menu ids: 4 view profile, 7 clear history, 5 report, 6 block, 8 follow.
				ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(6);
				menuItems.clear();
				DialogItem profileItem = new DialogItem(4, "查看资料");
				DialogItem clearItem = new DialogItem(7, "清空聊天记录");
				DialogItem reportItem = new DialogItem(5, "举报");
				DialogItem blockItem = new DialogItem(6, "拉黑");
				menuItems.add(profileItem);
				menuItems.add(clearItem);
				menuItems.add(reportItem);
				menuItems.add(blockItem);
				// Follow is offered only when isfollowed parses to neither 1 nor 2.
				if (peerUserInfo != null
						&& ConstellationUtil2.parseInteger(peerUserInfo.getIsfollowed()).intValue() != 2
						&& ConstellationUtil2.parseInteger(peerUserInfo.getIsfollowed()).intValue() != 1) {
					DialogItem followItem = new DialogItem(8, "关注");
					menuItems.add(followItem);
				}
				ListDialog dialog = new ListDialog(this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setMenuItems((List) menuItems);
				ListDialog.OnMenuClickListener menuClickListener = new ListDialog.OnMenuClickListener() {

					@Override
					public void onMenuClick(int menuId, ListDialog thisDialog) {
						if (menuId == 4) {
							Intent errIntent = new Intent(NewChatActivity.this,
									OtherProfileActivity.class);
							errIntent.putExtra("userId", peerUserId);
							startActivity(errIntent);
						} else if (menuId == 7) {//清空聊天记录
							baseAlert(
									"您确定要清空所有聊天记录吗？",
									"确定",
									"取消",
									new WaitResultCallback() {
										public final void onCallback(
												boolean succ,
												Message resultMessage) {
											if (succ) {
                                                // Both the conversation rows and its recent-list
                                                // entry are deleted before the adapter is cleared
                                                // and the screen leaves.
                                                messageDao.deleteConversation(peerUserId);//删除缓存中的聊天数据
                                                getChatDao().deleteRecent(peerUserId);//主界面最近列表的数据
												NewChatActivity.this.chatAdapter.clear();
												NewChatActivity.this.intent2LoverListActivityList();
											}
										}
									});

						}else if (menuId == 8){//选择了关注
                            advFollowAction();
                        } else if (menuId == 6) {//拉黑
							Intent errIntent = new Intent(NewChatActivity.this,
									ReportActivity.class);
							errIntent.putExtra("userId", peerUserId);
							errIntent
									.putExtra("reportUserName",
											peerUserInfo
													.getNickname());
							// Blocking reuses ReportActivity, with isBlue set to true.
							errIntent.putExtra("isBlue", true);
							startActivity(errIntent);
						}
					}

				};
				dialog.setOnMenuClickListener(menuClickListener);
				dialog.show();
				break;
		case R.id.btn_speakon:
			setSpeakerEnabled(this.speakerToggle.isChecked());
			break;
		case R.id.btn_mute:
			DorrerelInterface.setMicMute(this.muteToggle.isChecked());
			break;
            case R.id.backButton:
                showTextInput();
                break;
		case R.id.sendButton:
			// The send button sends as type 7 (LongText), not type 0. Blank converted text is
			// dropped by sendMessage, but the input is cleared either way.
			sendMessage(FaceUtil.toFaceText(this.inputEdit.getText()),
					7, "", 0L);
			this.inputEdit.getText().clear();
			break;
        case R.id.btn_function:
            this.callTipView.clearAnimation();
            this.callTipView.setVisibility(View.GONE);

            showToolPanel(true);
            break;
            case R.id.btn_call:
                //弹出一个框可以音频通话，或者视频通话
                if(peerUserInfo.getIsvideo().equals("1")&&peerUserInfo.getIsvoice().equals("1")){
                    openVideoAudioSelect(v);
                }else{
                    if(!peerUserInfo.getIsvoice().equals("1")&&!peerUserInfo.getIsvideo().equals("1")){
                        Toast.makeText(this,"对方暂时不想进行音视频通话",Toast.LENGTH_LONG).show();
                    }
                    if(peerUserInfo.getIsvideo().equals("1")){
                        startCallWithDelay(true);
                    }
                    if(peerUserInfo.getIsvoice().equals("1")){
                        startCallWithDelay(false);
                    }
                }

                break;
            case R.id.video_gift_btn:
                Intent errInt = new Intent(this, GiftShopActivity.class);
                errInt.putExtra("userId", peerUserId);
                errInt.putExtra("index", 1);
                startActivity(errInt);
                break;
            case R.id.video_qianhou_btn:
                // cameraIndex alternates between 0 and 1 and is passed straight to switchCamera.
                if(cameraIndex==0){
                    cameraIndex=1;
                }else{
                    cameraIndex=0;
                }
                SipManager.getInstance().getPjSipHelper().switchCamera(cameraIndex);
                break;
            case R.id.video_zuixiaohua_btn:
                // unreadCount records which surface is full-screen: 0 means localSurface, 1 means
                // localSurface2. Each swap detaches both surfaces before re-adding them, because a
                // view can have only one parent. The small 85x151dp surface is put on top in
                // Z-order so it draws over the full one.
                if(unreadCount==0){
                    localVideoLayout.removeView(localSurface);
                    localChatPanel.removeView(localSurface2);
                    RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams para5 = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(this,85),
                            DensityUtil.dip2px(this,151));

                    localVideoLayout.addView(localSurface2, 0, para4);
                    localSurface2.setZOrderOnTop(false);
                    localSurface2.setZOrderMediaOverlay(false);
                    localChatPanel.addView(localSurface, 0, para5);
                    localSurface.setZOrderOnTop(true);
                    localSurface.setZOrderMediaOverlay(true);//把画面显示在顶前
                    unreadCount=1;
                }else{
                    localVideoLayout.removeView(localSurface2);
                    localChatPanel.removeView(localSurface);
                    RelativeLayout.LayoutParams para4 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams para5 = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(this,85),
                            DensityUtil.dip2px(this,151));
                    localVideoLayout.addView(localSurface, 0, para4);
                    localSurface.setZOrderOnTop(false);
                    localSurface.setZOrderMediaOverlay(false);
                    localChatPanel.addView(localSurface2, 0, para5);
                    localSurface2.setZOrderOnTop(true);
                    localSurface2.setZOrderMediaOverlay(true);//把画面显示在顶前
                    unreadCount=0;
                }
                break;
            case R.id.localVideo:
                // While the layout is visible, each click flips isVideoMode. The two
                // showLocalVideo calls are issued in opposite order depending on the current mode.
                // When hidden, the layout is shown, the mode is reset to false, and localSurface2
                // is shown before localSurface.
                if (localVideoLayout.getVisibility() == View.VISIBLE) {
                    if(!isVideoMode){
                        SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                        SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                    }else{
                        SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                        SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                        SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                    }
                    isVideoMode=!isVideoMode;
                } else {
                    isVideoMode=false;
                    localVideoLayout.setVisibility(View.VISIBLE);
                    SipManager.getInstance().getPjSipHelper().hideLocalVideo();
                    SipManager.getInstance().getPjSipHelper().hideRemoteVideo();
                    SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface2.getHolder().getSurface());
                    SipManager.getInstance().getPjSipHelper().showLocalVideo(localSurface.getHolder().getSurface());
                }
                break;
		default:
			break;
		}
	}

    /**
     * Static reference returned by getInstance.
     */
    public static NewChatActivity instance = null;
    public static int screenWidth = 0;
    public static String highlightMsgId = "";
    public static boolean flowerAnimating = false;
    public static int callStatus = 0;
    public static int dateItemHeight = 0;
    public static long lastActivityTime = 0L;
    public static Object lock = new Object();
    ChatMessageDao messageDao;
    ListView chatListView;
    private ToggleButton speakerToggle;
    private ToggleButton muteToggle;
    TextView callTipView;
    ImageButton recordButton;
    Button callButton;
    private RelativeLayout actionPanel;
    private RelativeLayout callUserHeadLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout callEndLayout;
    private RelativeLayout answerCallLayout;
    private TextView giftBadge;//礼物指示器
    private RelativeLayout localVideoLayout;
    private RelativeLayout localChatPanel;
    private SurfaceView localSurface;
    private SurfaceView localSurface2;
    private int cameraIndex;//前后置摄像头切换标记
    private LinearLayout topSpacer;
    private LinearLayout bottomSpacer;
    private AbsListView.LayoutParams topSpacerParams;
    private AbsListView.LayoutParams bottomSpacerParams;
    private ImageView callBackgroundImage;
    private EditText inputEdit;
    public ChatMessageAdapter chatAdapter;
    public Button endVideoCallButton;
    public boolean isLoading = false;
    private AudioPlayer audioPlayer = new AudioPlayer();
    private UserManager userManager = new UserManager();
    public String peerUserId = "";
    private String distanceText = "0km";
    // 用户资料
    private UserInfo peerUserInfo = null;
    private int unreadCount = 0;//本地视频画面位置切换标记
    private boolean emojiShown = false;
    boolean callEstablished = false;
    //是否自动滚动到列表底部
    private boolean autoScroll=true;
    /**
     * This field is boxed, so `!isVideoMode` unboxes it. It starts false and is only ever assigned
     * booleans here.
     */
    private Boolean isVideoMode=false;
    private long lastActionTime=0;
}
