/*
 * Sends a gift to a user, then applies the outcome locally: coin balance, broadcasts, chat records
 * and user feedback. onHandleIntent requires userId, gift_number and a Serializable Gift in the
 * intent. It calls ApiRequests.sendGift with the optional mBlog_id and reads errno from the JSON
 * reply, using -1 when the reply cannot be parsed. The rest runs in a Runnable given to postTask.
 * Errno 0 deducts the cost, updates the coin display, and either only plays the gift animation
 * (gift to oneself) or also records and sends a gift chat message. 502 opens AlertDialogActivity,
 * and 503 and all other codes show a toast.
 */
package com.dalleno.chat.asynctask;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.Gift;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.activity.AlertDialogActivity;
import com.dalleno.common.service.BaseTaskIntentService;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.Date;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftIntentService extends BaseTaskIntentService {

	/**
	 * Only blogId has an initializer; userId and giftNumber are assigned inside the condition in
	 * onHandleIntent.
	 */
	private String userId, giftNumber, blogId = "";
	private Gift gift;

	public SendGiftIntentService() {
		super("SendGiftIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The assignments inside the condition run in order and stop at the first empty value, so
		// fields set before that point keep their new values while the request is skipped.
		if (null != intent &&
				!TextUtils.isEmpty(userId = intent.getStringExtra("userId")) &&
				!TextUtils.isEmpty(giftNumber = intent.getStringExtra("gift_number")) &&
				null != (gift = (Gift) intent.getSerializableExtra("gift"))) {
			blogId = intent.getStringExtra("mBlog_id");
			HttpHelper.HttpResult result = ApiRequests.sendGift(userId, gift.getId(), giftNumber, blogId);
			AppLogs.warnWithTag("SendGiftIntentService", result.content);
			if (result.success && result.statusCode == HttpStatus.SC_OK) {
				if (result.content != null) {
					int errno = -1;
					try {
						JSONObject jData = new JSONObject(result.content);
						errno = jData.optInt("errno", -1);
					} catch (JSONException e){
						AppLogs.warnWithTag("SendGiftIntentService", "json data parse failed.");
					}

					// Copied into finals so the Runnable reads this request's values even if a
					// later intent overwrites the fields before it runs.
					final int resultCode = errno;
					final String userId = this.userId, giftNumber = this.giftNumber;
					final Gift gift = this.gift;
					postTask(new Runnable() {
						@Override
						public void run() {
							AppLogs.warnWithTag("testuser", "送礼时间2"+System.currentTimeMillis());
							AppLogs.warnWithTag("testuser", "送礼result:"+resultCode);
							switch (resultCode) {
							// The cost is gift_number times price, subtracted from the stored
							// "goldcoin" string. For example, a balance of "100" with 3 gifts at
							// price 20 leaves "40". Integer.parseInt(giftNumber) throws if the
							// count is not numeric.
							case 0:
								//成功
								ApplicationBase.prefs.edit().putString("goldcoin", 
										(ConstellationUtil2.parseInt(ApplicationBase.prefs.getString("goldcoin", "0")) 
												-Integer.parseInt(giftNumber)*ConstellationUtil2.parseInt(gift.getPrice()))+"").commit();
								LocalBroadcastManager.getInstance(ApplicationBase.instance).sendBroadcast(new Intent("com.dalleno.intent.action.UPDATE_COIN_NUMBER"));
								// friendly is added only for gifts whose index source is 1 and
								// that carry a friendly value, scaled by the count; for example,
								// friendly "1.5" with 4 gifts gives 6.0.
								Intent intent1= new Intent("com.dalleno.seng.blog.gift.action");
								if (gift != null && gift.getIndexFrom() == 1 && ConstellationUtil2.isNotBlank(gift.getFriendly())) {
									intent1.putExtra("friendly",Float.parseFloat(gift.getFriendly())*Integer.parseInt(giftNumber));
								}
								sendBroadcast(intent1);
								// A gift to the logged-in user is not saved to the chat database;
								// only the animation plays.
								if (userId.equals(ApplicationBase.loginInfo.getUserid())) {//对自己送礼物
									//不存数据库
									BroadcastSender.sendGiftAnimation(gift.getImage(), giftNumber, 1);
								} else {//对别的用户送
									Gift gt = gift;
									String loginId = SharePreferenceHelp.getInstance(
											ApplicationBase.instance).getStringValue("userid");
									ChatMessageDao chatDao = ChatMessageDao.getInstance(loginId);
									RecentMessageDao recentDao = RecentMessageDao.getInstance(loginId);
									// For user id 8000 no chat message or recent entry is created,
									// but the animation below still plays.
									if (!("8000".equals(userId))) {
										// Builds a sent gift message. The body is the Gift
										// serialized to JSON, the message id is the login id plus
										// the current millis, and the gift count travels in the
										// file length field.
										ChatMessage chatMessage = new ChatMessage();
										String giftString = GsonHelper.gson.toJson(gt);

										chatMessage.setBody(giftString);

										chatMessage.setCreateTime(new Date().getTime());
										chatMessage.setMsgID(loginId+System.currentTimeMillis());
										chatMessage.setState(2);
										chatMessage.setCommType(6);
										chatMessage.setFromUserid(loginId);
										chatMessage.setToUserid(userId);
										chatMessage.setMsgSendType("send");
										chatMessage.setShowName(ApplicationBase.userInfo.getNickname());
										chatMessage.setLocalFileName("played");
										chatMessage.setFileLength(Integer.parseInt(giftNumber));

                                        // The typed payload is sent before the message is saved
                                        // locally, then ADD_MESSAGE is broadcast with the message
                                        // attached.
                                        ChatMessageUtils.sendTyped("gift",
                                                ChatMessageUtils.buildGiftPayload(chatMessage),
                                                userId);
										
										chatDao.saveMessage(chatMessage);
										ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.intent.action.ADD_MESSAGE").putExtra("chat_message", chatMessage));

										// The recent-list entry reuses the message id, body, time
										// and type with an unread count of zero, after which the
										// chat list is told to refresh.
										RecentMessage recentMessage = new RecentMessage();
										recentMessage.setMsgId(chatMessage.getMsgID());
										recentMessage.setBody(chatMessage.getBody());
										recentMessage.setUserid(userId);
										recentMessage.setUnreadCount(0);
										recentMessage.setCreateTime(chatMessage.getCreateTime());
										recentMessage.setCommType(chatMessage.getCommType());
										recentDao.save(recentMessage);
										
										sendBroadcast(new Intent("com.dalleno.msg.refresh.chat.list"));
									}
									
									BroadcastSender.sendGiftAnimation(gt.getImage(), giftNumber, 1);

								}
								break;
							case 502:
								// FLAG_ACTIVITY_NEW_TASK is required because the activity is
								// started from a service context rather than an activity.
								Intent intent = new Intent(SendGiftIntentService.this, AlertDialogActivity.class);
								intent.putExtra("from", "giftDetail");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								break;
							case 503://商品已下架
								Toast.makeText(SendGiftIntentService.this, R.string.gift_unavailable, Toast.LENGTH_SHORT).show();
								break;
							// The -1 left by a failed parse also lands here.
							default://送礼失败
								Toast.makeText(SendGiftIntentService.this, R.string.send_gift_failed, Toast.LENGTH_SHORT).show();
								break;
							}
						}
					});
				}
			}			
		}
	}	

}
