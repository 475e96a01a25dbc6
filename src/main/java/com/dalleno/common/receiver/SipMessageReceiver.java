/*
 * Turns broadcast intents carrying signalling messages and send states into app actions. Inbound
 * messages are Base64-decoded, trimmed to their JSON object, deduplicated by MsgID and dispatched
 * on their cmd field. Send-state intents update the state of stored outgoing chat messages. Chat
 * payloads first pass through storeChatMessage, which saves the message, the recent-session row
 * and any tip bubble and decides whether to alert. They then pass through showNotification, which
 * applies do-not-disturb and sound settings and posts one notification under id 100002. A lazily
 * created instance holds the settings and per-user stores, while listeners, the last notify time
 * and the activity instances it checks are static and shared.
 */
package com.dalleno.common.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.dalleno.R;
import com.dalleno.ad.dao.AdInfoDao;
import com.dalleno.ad.entity.AdInfo;
import com.dalleno.chat.activity.ChatActivity;
import com.dalleno.chat.activity.EvaluateActivity;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chat.dao.CallRightDao;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.chatmatch.entity.MatchChatInfo;
import com.dalleno.chatmatch.entity.MatchChatUser;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.chatmatch.view.activity.MultiSelectActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.activity.CommonHintMsgDialogActivity;
import com.dalleno.common.cache.ProcessedMessageStore;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.JsonChecker;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.service.IICallService;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.more.share.MessageCounter;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.FollowDao;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.AppStartViewPager;
import com.dalleno.view.activity.IncomeOrderActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.RaisePriceActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrerel.contants.Constants;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.Base64;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务器下发的信令消息及消息发送状态
 */
public final class SipMessageReceiver {

   /**
    * Notification preferences of the logged-in user, read on every showNotification call. Set in
    * the constructor and replaceable through setUserSet.
    */
   private UserSet userSet;
   /**
    * Recent-session store with one row per peer, holding the last message, its state and the
    * unread count.
    */
   private RecentMessageDao chatSessionDao;
   /**
    * Created by getInstance and null until the first call, so code that reads the field directly
    * must handle null.
    */
   public static SipMessageReceiver instance;
   /**
    * Wall-clock millis of the last posted notification, shared by all instances. 0 means none yet,
    * which turns off the three-second throttle in showNotification.
    */
   private static long lastNotifyTime = 0l;
   /**
    * Per-user store of single chat messages, used for saving, state changes, lookups and unread
    * counts.
    */
   private ChatMessageDao chatMessageDao;
   /**
    * Defaults flags applied to posted notifications. showNotification recomputes them from userSet
    * and keeps them between calls, so the async avatar callback uses whatever value was last set.
    */
   private int notificationDefaults = Notification.DEFAULT_SOUND;
   /**
    * Options for loading the notification avatar: memory and disk caching, exact scaling, and a
    * default header drawable when loading fails.
    */
   private DisplayImageOptions imageOptions;

   /**
    * Lazily creates the receiver. Being synchronized, two threads that call it first cannot build
    * two instances.
    */
   public static synchronized SipMessageReceiver getInstance() {
      if (instance == null) {
         instance = new SipMessageReceiver();
      }
      return instance;
   }

   private SipMessageReceiver() {
      // The logged-in user id from shared preferences keys every store below. The two DAOs stay
      // bound to this id for the life of the instance; only userSet can be replaced later, through
      // setUserSet.
      String loginUserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
      UserSet us = UserSettingsDao.loadUserSet(loginUserid);
      // With no saved settings a default UserSet is used, so showNotification never reads a null
      // userSet.
      if (us == null) {
         us = new UserSet();
      }
      userSet = us;

      chatSessionDao = RecentMessageDao.getInstance(loginUserid);
      chatMessageDao = ChatMessageDao.getInstance(loginUserid);

      imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ms_common_def_header)
              .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
   }

   /**
    * 清除通知提醒
    */
   public static void clearUnreadNotification() {
      // 删除聊吧未读
      MessageCounter counter = new MessageCounter();
      // Clears the counter that showNotification increments per sender, then cancels id 100002,
      // the id every chat alert in this class is posted under.
      counter.clearMessageCount();
      NotificationHelper.cancelNotification(100002);
   }

   /**
    * Removes every notification of the app, the chat and call ones included.
    */
   public static void cancelNotifications() {
      // Unlike clearUnreadNotification, this leaves the message counter untouched and cancels
      // through the manager rather than by id.
      NotificationHelper.getNotificationManager(ApplicationBase.instance).cancelAll();
   }

   /**
    * Replaces the settings that showNotification reads. The change applies from the next
    * notification, not to one already posted.
    */
   public final void setUserSet(UserSet userSet) {
      this.userSet = userSet;
   }

   /**
    * Callbacks for screens that show messages: onMessageRead for ReadMsg commands, and
    * onMessageReceived for each stored incoming message and its tip bubble.
    */
   public interface MessageListener {
      void onMessageRead(String msgID);

      void onMessageReceived(ChatMessage message);
   }

   // 存储消息监听器
   public static ArrayList<MessageListener> listeners = new ArrayList<>();

   /**
    * 接收到信令消息
    *
    * @param context
    * @param intent
    */
   public final void onReceive(Context context, Intent intent) {
      // 网络状态变化
      if ("com.dalleno.call.net.state.action".equals(intent.getAction())) {
         intent.getStringExtra("netState");

      } else if ("com.dalleno.sip.message.action".equals(intent.getAction())) {
         // Extras of an inbound message: the Base64 body, the sender and receiver ids, and the
         // server time in seconds.
         String sipMessage = intent.getStringExtra("sipMessage");
         String from = intent.getStringExtra("from");
         String to = intent.getStringExtra("to");
         String time = intent.getStringExtra("time");

         // Decodes the body. The next step keeps the text from the first '{' to the last '}', so
         // 'ab{"cmd":"x"}cd' becomes '{"cmd":"x"}'. Decoded text with no '{' makes substring throw
         // an index exception, which the JSONException handler below does not catch.
         sipMessage = Base64.decodeStr(sipMessage, 2);
         // 只保留第一个 { 到最后一个 } 之间的 JSON 内容
         sipMessage = sipMessage.substring(sipMessage.indexOf("{"), sipMessage.lastIndexOf("}") + 1);
         AppLogs.warnWithTag("msgtrace", "收到消息:" + "from=" + from + "  to=" + to + " Msg=" + sipMessage);

         try {
            // A JSONException from parsing, or from a required key missing in any branch below,
            // ends the handling of this message and is only logged.
            JSONObject jsonObj = new JSONObject(sipMessage);

            // Messages without cmd are ignored.
            if (jsonObj.has("cmd")) {
               String cmd = jsonObj.getString("cmd");

               String MsgID = "";
               // A non-blank MsgID that was already seen ends the handling. A new one is recorded
               // before the command runs, so a message that later fails with an exception still
               // counts as seen and a redelivery is dropped. A missing or blank MsgID is never
               // deduplicated, and MsgID stays empty for later branches when absent.
               if (jsonObj.has("MsgID")) {
                  MsgID = jsonObj.getString("MsgID");
                  // 消息重复性验证
                  ProcessedMessageStore db = ProcessedMessageStore.forUser(SharePreferenceHelp
                          .getInstance(ApplicationBase.instance).getStringValue("userid"));
                  boolean isDuplicate = false;
                  if (!ConstellationUtil2.isBlank(MsgID)) {
                     if (db.contains(MsgID)) {
                        isDuplicate = true;
                     } else {
                        db.add(MsgID);
                     }
                  }
                  if (isDuplicate) {
                     return;
                  }
               }

               // 主播 v 认证
               if ("anchor_verify".equals(cmd)) {
                  // Status "0" stores avatar_verify as "1" and also requests new recommendations;
                  // any other status stores "2". Both paths update the preference, the in-memory
                  // user and the saved user, then notify the more-settings screen by broadcast.
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  if (dataObj != null) {
                     if (dataObj.getString("status").equals("0")) {
                        UserPrefs.saveString("avatar_verify", "1");
                        ApplicationBase.userInfo.setAvatar_verify("1");
                        new UserManager();
                        UserManager.saveUser(ApplicationBase.userInfo);
                        Intent intent22 = new Intent("UPDATE_MORE_SET_ANCHOR_ENTER");
                        ApplicationBase.instance.sendBroadcast(intent22);
                        // 发送推荐刷新广播
                        BroadcastSender.sendGetNewRecommend();
                     } else {
                        UserPrefs.saveString("avatar_verify", "2");
                        ApplicationBase.userInfo.setAvatar_verify("2");
                        new UserManager();
                        UserManager.saveUser(ApplicationBase.userInfo);
                        Intent intent22 = new Intent("UPDATE_MORE_SET_ANCHOR_ENTER");
                        ApplicationBase.instance.sendBroadcast(intent22);
                     }
                  }
               }
               // 抢到消息
               else if ("rob_success".equals(cmd)) {
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  if (dataObj != null) {
                     // A grabbed order is shown only when NewChatActivity has no call peer set.
                     // While in a call the message is dropped, and its MsgID stays recorded.
                     if (ConstellationUtil2.isBlank(NewChatActivity.callUserId)) {
                        // userid, sex, nickname, avatar, age, signtext and star_level are required
                        // and throw JSONException if absent. video is optional and gives true only
                        // for the string "1".
                        MatchChatInfo matchChatInfo = new MatchChatInfo();
                        matchChatInfo.setUserid(dataObj.getString("userid"));
                        matchChatInfo.setSex(dataObj.getString("sex"));
                        matchChatInfo.setNickname(dataObj.getString("nickname"));
                        matchChatInfo.setAvatar(dataObj.getString("avatar"));
                        matchChatInfo.setAge(dataObj.getString("age"));
                        matchChatInfo.setSign(dataObj.getString("signtext"));
                        matchChatInfo.setStarLevel(ConstellationUtil2.parseInt(dataObj.getString("star_level")));
                        if (dataObj.has("video")) {
                           matchChatInfo.setIsvideo("1".equals(dataObj.getString("video"))); // 视频
                        }

                        if (EvaluateActivity.instance != null) {
                           EvaluateActivity.instance.setFinished(false);
                        }

                        Intent intent22;
                        // Delivery order: a running MultiSelectActivity gets the info through its
                        // handler. Otherwise the main tab opens the screen. Otherwise the main tab
                        // is brought up and the screen is started from the application context,
                        // which needs FLAG_ACTIVITY_NEW_TASK.
                        if (MultiSelectActivity.instance != null) {
                           // 在多选页面
                           Message msg = new Message();
                           msg.obj = matchChatInfo;
                           MultiSelectActivity.instance.handler.sendMessage(msg);
                        } else if (MainTabActivity.instance != null) {
                           intent22 = new Intent(MainTabActivity.instance, MultiSelectActivity.class);
                           intent22.putExtra("matchChatInfo", matchChatInfo);
                           MainTabActivity.instance.startActivity(intent22);
                        } else {
                           ActivityLauncher.openMainTabClearTop(ApplicationBase.instance);
                           intent22 = new Intent(ApplicationBase.instance, MultiSelectActivity.class);
                           intent22.putExtra("matchChatInfo", matchChatInfo);
                           intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           ApplicationBase.instance.startActivity(intent22);
                        }

                        // Resets audio routing before playing the cue selected by id 49.
                        AudioRouteManager.getInstance().reset();
                        AudioRouteManager.getInstance().play(49);
                     }
                  }
               }
               // 接单消息
               else if ("chat_success".equals(cmd)) {
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  if (dataObj != null) {
                     // Same gate as rob_success: ignored while NewChatActivity has a call peer.
                     if (ConstellationUtil2.isBlank(NewChatActivity.callUserId)) {
                        // price_t, raise_price, topic_name_t and video are optional. The other
                        // keys must be present or the whole message fails with JSONException
                        // before any screen opens.
                        MatchChatUser matchChatUser = new MatchChatUser();
                        matchChatUser.setUserid(dataObj.getString("userid"));
                        matchChatUser.setSex(dataObj.getString("sex"));
                        if (dataObj.has("price_t")) {
                           matchChatUser.setPrice_t(dataObj.getString("price_t"));
                        }
                        matchChatUser.setPrice(dataObj.getString("price"));
                        if (dataObj.has("raise_price")) {
                           matchChatUser.setRaise_price(dataObj.getString("raise_price"));
                        }
                        matchChatUser.setNickname(dataObj.getString("nickname"));
                        matchChatUser.setAvatar(dataObj.getString("avatar"));
                        matchChatUser.setAge(dataObj.getString("age"));
                        if (dataObj.has("topic_name_t")) {
                           matchChatUser.setTopic_name_t(dataObj.getString("topic_name_t"));
                        }
                        matchChatUser.setTopic_name(dataObj.getString("topic_name"));
                        matchChatUser.setTopic_id(dataObj.getString("topic_id"));
                        if (dataObj.has("video")) {
                           matchChatUser.setIsvideo("1".equals(dataObj.getString("video"))); // 视频
                        }
                        if (EvaluateActivity.instance != null) {
                           EvaluateActivity.instance.setFinished(false);
                        }

                        // Starts the launcher activity the way the home screen does, bringing the
                        // app task to the front before the order screen opens on top of it.
                        ComponentName comp = new ComponentName(ApplicationBase.instance.getPackageName(),
                                AppStartViewPager.class.getName());
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.addFlags(2097152);
                        ApplicationBase.instance.startActivity(launchIntent);

                        Intent intent22;
                        // Same fallback order as rob_success, but ChatMatchingActivity is tried
                        // first and the main tab second.
                        if (ChatMatchingActivity.instance != null) {
                           ActivityLauncher.openIncomeOrder(ChatMatchingActivity.instance, matchChatUser);
                        } else if (MainTabActivity.instance != null) {
                           ActivityLauncher.openIncomeOrder(MainTabActivity.instance, matchChatUser);
                        } else {
                           ActivityLauncher.openMainTabClearTop(ApplicationBase.instance);
                           intent22 = new Intent(ApplicationBase.instance, IncomeOrderActivity.class);
                           intent22.putExtra("matchChatUser", matchChatUser);
                           intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           ApplicationBase.instance.startActivity(intent22);
                        }
                     }
                  }
               }
               // 接单失败
               else if ("chat_fail".equals(cmd)) {

                  // Unlike the other order commands, topic_id and userid are read from the top
                  // level of the message, not from data.
                  if (ChatMatchingActivity.instance != null) {
                     ActivityLauncher.openFailedOrder(ChatMatchingActivity.instance, jsonObj.getString("topic_id"),
                             jsonObj.getString("userid"));
                  } else if (MainTabActivity.instance != null) {
                     ActivityLauncher.openFailedOrder(MainTabActivity.instance, jsonObj.getString("topic_id"),
                             jsonObj.getString("userid"));
                  } else {
                     ActivityLauncher.openMainTabClearTop(ApplicationBase.instance);
                     Intent intent22 = new Intent(ApplicationBase.instance, IncomeOrderActivity.class);
                     intent22.putExtra("failedTopicId", jsonObj.getString("topic_id"));
                     intent22.putExtra("failedUserId", jsonObj.getString("userid"));
                     intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     ApplicationBase.instance.startActivity(intent22);
                  }

               }
               // 提价
               else if ("raise_price".equals(cmd)) {
                  // 不在通话界面时才处理
                  if (NewChatActivity.instance == null) {
                     // 提价内容有效才弹出界面
                     if (JsonChecker.isValid(jsonObj)) {
                        // Fallback order matches the other order screens: the matching screen,
                        // then the main tab, then a fresh main tab plus RaisePriceActivity in a
                        // new task.
                        if (ChatMatchingActivity.instance != null) {
                           ActivityLauncher.openRaisePrice(ChatMatchingActivity.instance);
                        } else if (MainTabActivity.instance != null) {
                           ActivityLauncher.openRaisePrice(MainTabActivity.instance);
                        } else {
                           ActivityLauncher.openMainTabClearTop(ApplicationBase.instance);
                           Intent raiseIntent = new Intent(ApplicationBase.instance, RaisePriceActivity.class);
                           raiseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           ApplicationBase.instance.startActivity(raiseIntent);
                        }
                     }
                  }
               }
               // 接单完成
               else if ("stop_orders".equals(cmd)) {
                  // Stops taking orders, then records the server's content as an incoming text
                  // message from the sender. It then shows in the chat and may raise a
                  // notification.
                  SelectTopicAcivity.stopOrders();
                  String content = jsonObj.getString("content");
                  ChatMessage stopMsg = new ChatMessage();
                  String userid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue(
                          "userid");
                  // The local message reuses the server MsgID, which is empty when the message
                  // carried none.
                  stopMsg.setMsgID(MsgID);
                  stopMsg.setCommType(0); // 文字消息
                  // State 5 is the same value storeChatMessage sets for messages that arrive while
                  // NewChatActivity shows their sender.
                  stopMsg.setState(5);
                  stopMsg.setMsgSendType("receiver");
                  stopMsg.setFileLength(0l);
                  stopMsg.setBody(content);
                  stopMsg.setShowName("");
                  stopMsg.setFromUserid(from);
                  stopMsg.setToUserid(userid);
                  stopMsg.setCreateTime(System.currentTimeMillis());
                  // The server time is in seconds, so "12" is stored as 12000 ms. A non-numeric
                  // time throws NumberFormatException, which is not caught in this method.
                  stopMsg.setCreateTime(Long.parseLong(time) * 1000);
                  // storeChatMessage runs first and returns whether to alert; showNotification
                  // then uses that flag.
                  showNotification(stopMsg, storeChatMessage(stopMsg));
               }
               // 提示消息
               else if ("common_hint_msg".equals(cmd)) {

                  JSONObject dataObj = jsonObj.getJSONObject("data");

                  // high and html_url are required keys, and the dialog opens only when both are
                  // non-blank.
                  String high = dataObj.getString("high");
                  String html_url = dataObj.getString("html_url");

                  String botton_name = null;
                  String botton_url = null;

                  if (dataObj.has("botton_name")) {
                     botton_name = dataObj.getString("botton_name");
                  }
                  if (dataObj.has("botton_url")) {
                     botton_url = dataObj.getString("botton_url");
                  }

                  if (!ConstellationUtil2.isBlank(high) && !ConstellationUtil2.isBlank(html_url)) {
                     Intent cmhmd = null;
                     // The button extras are passed only when botton_name and botton_url are both
                     // non-blank. Otherwise the dialog gets only high and html_url.
                     if (!ConstellationUtil2.isBlank(botton_name) && !ConstellationUtil2.isBlank(botton_url)) {
                        cmhmd = new Intent(ApplicationBase.instance, CommonHintMsgDialogActivity.class);
                        cmhmd.putExtra("high", high);
                        cmhmd.putExtra("html_url", html_url);
                        cmhmd.putExtra("botton_name", botton_name);
                        cmhmd.putExtra("botton_url", botton_url);
                        cmhmd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationBase.instance.startActivity(cmhmd);
                     } else {
                        cmhmd = new Intent(ApplicationBase.instance, CommonHintMsgDialogActivity.class);
                        cmhmd.putExtra("high", high);
                        cmhmd.putExtra("html_url", html_url);
                        cmhmd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationBase.instance.startActivity(cmhmd);
                     }

                  }
               }
               // 收到聊天消息
               else if ("ClientMsg".equals(cmd)) {
                  // Payloads for which parseMessage returns null are dropped without storing or
                  // alerting.
                  ChatMessage message = ChatMessageUtils.parseMessage(jsonObj, from);
                  if (message != null) {
                     // Seconds to millis as in stop_orders: "12" becomes 12000.
                     message.setCreateTime(Long.parseLong(time) * 1000);
                     showNotification(message, storeChatMessage(message));
                  }
               }
               // 接单提示
               else if ("orders_hint".equals(cmd)) {
                  String originalContent = jsonObj.getString("content");
                  // data must exist, or JSONException ends the handling and no hint is shown.
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  String orderHintContent = "";
                  String timestemp = "";
                  // When data has is_show_sec, its time is passed on to the hint. If is_show_sec
                  // is "1", the content is also rebuilt as a ClientMsg LongText payload with the
                  // same MsgID and fixed Lat/Lon values. It is then sent through the same parse,
                  // store and notify path as a chat message.
                  if (dataObj != null && dataObj.has("is_show_sec")) {
                     String isShowSec = dataObj.getString("is_show_sec");
                     timestemp = dataObj.getString("time");
                     if (isShowSec.equals("1")) {
                        JSONObject jsonObjForNotice = new JSONObject();
                        jsonObjForNotice.put("MsgID", MsgID);
                        jsonObjForNotice.put("cmd", "ClientMsg");
                        jsonObjForNotice.put("MsgType", "LongText");
                        jsonObjForNotice.put("filelength", "0");
                        jsonObjForNotice.put("Message", originalContent);
                        jsonObjForNotice.put("nickname", "");
                        jsonObjForNotice.put("Lat", "22.548024");
                        jsonObjForNotice.put("Lon", "113.9399");
                        ChatMessage message = ChatMessageUtils.parseMessage(jsonObjForNotice, from);

                        if (message != null) {
                           message.setCreateTime(Long.parseLong(time) * 1000);
                           showNotification(message, storeChatMessage(message));
                        }
                     }
                  }
                  if (!ConstellationUtil2.isBlank(originalContent)) {
                     orderHintContent = originalContent;
                  }

                  // The hint needs non-blank content and is shown only while the matching screen
                  // is open. timestemp stays empty when data had no is_show_sec.
                  if (!ConstellationUtil2.isBlank(orderHintContent)) {
                     if (ChatMatchingActivity.instance != null) {
                        ChatMatchingActivity.instance.showOrderHint(orderHintContent, timestemp);
                     }

                  }

               }

               // 发送端消息变为已读状态通知
               else if ("ReadMsg".equals(cmd)) {
                  // Marks the read message acknowledged in the message store and sets its session
                  // row state to 1, then tells every registered listener.
                  String readID = jsonObj.getString("ReadID");
                  boolean relust;
                  chatMessageDao.markAcked(readID);
                  relust = chatSessionDao.updateState(readID, 1);
                  System.out.println("relust=" + relust);

                  if (listeners != null && listeners.size() > 0) {
                     for (MessageListener listener : listeners) {
                        listener.onMessageRead(readID);
                     }
                  }
               }
               // 更新用户认证状态
               else if ("avatar_verify".equals(cmd)) {
                  // Forwarded unchanged: the decoded JSON text goes out in a broadcast with
                  // event_tag 2 for another receiver to handle. follower, userlevel and
                  // everydayreward below do the same with tags 18, 20 and 19.
                  Intent tempIntent = new Intent("com.dalleno.IICallService.nofince");
                  tempIntent.putExtra("event_tag", 2);
                  tempIntent.putExtra("sipMessage", sipMessage);
                  ApplicationBase.instance.sendBroadcast(tempIntent);
               }
               // 更新关注
               else if ("follower".equals(cmd)) {
                  Intent tempIntent = new Intent("com.dalleno.IICallService.nofince");
                  tempIntent.putExtra("event_tag", 18);
                  tempIntent.putExtra("sipMessage", sipMessage);
                  ApplicationBase.instance.sendBroadcast(tempIntent);
               }
               // 更新等级
               else if ("userlevel".equals(cmd)) {
                  Intent tempIntent = new Intent("com.dalleno.IICallService.nofince");
                  tempIntent.putExtra("event_tag", 20);
                  tempIntent.putExtra("sipMessage", sipMessage);
                  ApplicationBase.instance.sendBroadcast(tempIntent);
               }
               // 余额不足
               else if ("no_money".equals(cmd)) {
                  // Ends any running match and call and closes the matching screen. Then it shows
                  // an alert whose text is the message content.
                  SelectTopicAcivity.releaseResources();
                  SelectTopicAcivity.cancelMatch(false);
                  if (NewChatActivity.instance != null) {
                     NewChatActivity.instance.hangUp();
                  }
                  if (ChatMatchingActivity.instance != null) {
                     ChatMatchingActivity.instance.finish();
                  }

                  ActivityLauncher.showAlertDialog(ApplicationBase.instance, "温馨提示", "获取金币", "取消", jsonObj.getString("content"), "nomoney");
               }
               // 全屏广告，接收入库
               else if ("ad_fullscreen".equals(cmd)) {
                  // Records a full-screen ad by id only. A row with failtime "0" is inserted when
                  // none with that id exists, with url, type, duration and content taken from a
                  // fresh AdInfo. An existing row is left untouched.
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  String adid = dataObj.getString("adid");

                  AdInfo adInfo = new AdInfo();
                  adInfo.setId(adid);
                  adInfo.setFailtime("0");
                  Cursor cs = null;
                  DatabaseManager dbManager = DatabaseManager.getInstance();
                  // 先从数据库中获取信息
                  AdInfoDao adInfoDao = new AdInfoDao(dbManager.getDatabase(SharePreferenceHelp.getInstance(
                          ApplicationBase.instance).getStringValue("userid")),
                          ApplicationBase.instance);
                  try {
                     cs = adInfoDao.query("adinfo", null, "id = ?", new String[] { adInfo.getId() }, "id desc");
                     // A null cursor returns from onReceive; the finally block still runs but has
                     // nothing to close.
                     if (cs == null) {
                        return;
                     }

                     // moveToNext returning false means the query found no row for this id.
                     if (!cs.moveToNext()) {
                        // 插入广告信息到数据库中
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("id", adInfo.getId());
                        initialValues.put("url", adInfo.getUrl());
                        initialValues.put("type", adInfo.getType());
                        initialValues.put("duration", adInfo.getDuration());
                        initialValues.put("failtime", adInfo.getFailtime());
                        initialValues.put("content", adInfo.getContent());

                        long adID = adInfoDao.insert("adinfo", initialValues);
                        AppLogs.warnWithTag("msgtrace", "增加全屏广告到数据库:" + adID);
                     }
                  } catch (Exception ex) {
                     AppLogs.logException(ex);
                  } finally {
                     // Closing in finally releases the cursor after an insert, after a found row
                     // and after an exception alike.
                     if (cs != null) {
                        cs.close();
                     }
                  }
               }
               // 每日奖励
               else if ("everydayreward".equals(cmd)) {
                  Intent tempIntent = new Intent("com.dalleno.IICallService.nofince");
                  tempIntent.putExtra("event_tag", 19);
                  tempIntent.putExtra("sipMessage", sipMessage);
                  ApplicationBase.instance.sendBroadcast(tempIntent);
               }
               // 升级
               else if ("upgrade".equals(cmd)) {
                  // The whole parsed message is handed to UrlRouter for upgrade handling.
                  UrlRouter urlRouter = new UrlRouter();
                  urlRouter.applyUpgrade(jsonObj);
               }

               else if ("finish_task".equals(cmd)) {

                  new UrlRouter();

                  String type = "";
                  // Local try: a JSON error here is printed and does not reach the outer handler's
                  // logging.
                  try {
                     if (jsonObj.has("errno")) {
                        // Only a successful result, errno 0 with data, can set a red point. Type
                        // daily marks the daily task and newbie marks the newbie task, each
                        // followed by a broadcast to show the point; any other type changes
                        // nothing.
                        if (jsonObj.getInt("errno") == 0 && jsonObj.has("data")) {
                           JSONObject dataObj = jsonObj.getJSONObject("data");
                           if (dataObj.has("type")) {
                              type = dataObj.getString("type");
                           }
                           if ("daily".equals(type)) {

                              // 每日任务完成提示
                              RedPointManager redPointManager = new RedPointManager();
                              redPointManager.setDailyTaskNew(true);
                              BroadcastSender.sendShowMorePoint();
                           }

                           if ("newbie".equals(type)) {
                              // 新手任务完成提示
                              RedPointManager redPointManager = new RedPointManager();
                              redPointManager.setNewbieTaskNew(true);
                              BroadcastSender.sendShowMorePoint();
                           }

                        }
                     }

                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
               // 新提示
               else if ("new_tips".equals(cmd)) {
                  // UrlRouter gets the raw decoded text and parses it itself.
                  UrlRouter urlRouter = new UrlRouter();
                  urlRouter.handleTips(sipMessage);
               }
               // 头像队列，最多保留 5 个
               else if ("chat_image".equals(cmd)) {
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  String avatarURL = dataObj.getString("avatar"); // 头像

                  // Bounded queue of at most five avatar urls. With five present the oldest is
                  // dropped before the new one is added, so [a,b,c,d,e] plus f gives [b,c,d,e,f].
                  if (ChatMatchingActivity.imageQueue.size() >= 5) {
                     ChatMatchingActivity.imageQueue.poll();
                  }
                  ChatMatchingActivity.imageQueue.offer(avatarURL);
                  // An open matching screen redraws from the queue. When it is closed the queue
                  // still keeps the latest urls.
                  if (ChatMatchingActivity.instance != null) {
                     ChatMatchingActivity.instance.refreshImages();
                  }
               }
               // 清除语音适配
               else if ("voice_adapter_clear".equals(cmd)) {
                  // Clearing stores an empty string under voice_adapter_new; voice_adapter below
                  // stores the data JSON text instead. Both call setVoiceAdapter after writing so
                  // the new value is applied.
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  String json = dataObj.toString();
                  if (!ConstellationUtil2.isBlank(json)) {
                     SharePreferenceHelp.getInstance(context).setStringValue("voice_adapter_new", "");
                     DorrerelInterface.setVoiceAdapter();
                  }
               }
               // 语音适配
               else if ("voice_adapter".equals(cmd)) {
                  JSONObject dataObj = jsonObj.getJSONObject("data");
                  String json = dataObj.toString();
                  if (!ConstellationUtil2.isBlank(json)) {
                     SharePreferenceHelp.getInstance(context).setStringValue("voice_adapter_new", json);
                     DorrerelInterface.setVoiceAdapter();
                  }
               }
            }
         } catch (JSONException e) {
            // Parse and missing-key errors from every command above end here and are only logged.
            AppLogs.logException(e);
         }
      }
      // 发送消息状态改变
      else if ("com.dalleno.send.sip.message.state.action".equals(intent.getAction())) {
         intent.getStringExtra("call_id");
         intent.getStringExtra("to");
         // Send-state intent: body is the Base64 payload that was sent, and status is the response
         // code, -1 when the extra is missing.
         String body = intent.getStringExtra("body");
         int status = intent.getIntExtra("status", -1);

         String messageStr = Base64.decodeStr(body, 2);

         try {
            // A blank decoded body is skipped, and only ClientMsg payloads update stored messages.
            if (!ConstellationUtil2.isBlank(messageStr)) {
               JSONObject jsonObj = new JSONObject(messageStr);

               String cmd = jsonObj.getString("cmd");

               if ("ClientMsg".equals(cmd)) {
                  // The MsgID finds the stored message. Each branch below sets both the message
                  // state and the status later written to the session row.
                  String msgID = jsonObj.getString("MsgID");

                  ChatMessage msgO = null;
                  // 发送成功
                  if (status == 200 || status == 202 || status == 100) {
                     AppLogs.warnWithTag("msgtrace", "消息已送达");
                     chatMessageDao.updateState(msgID, 2);
                     String price = "";
                     if (jsonObj.has("price")) {
                        price = jsonObj.getString("price");
                     }
                     if (!ConstellationUtil2.isBlank(price)) {
                        chatMessageDao.updateExtraCoin(msgID, price);
                     }

                     status = 0;
                  }
                  // 超时
                  else if (status == 408) {
                     // Timeout: a message already at state 2 or 3 keeps its state and the session
                     // gets 0. Otherwise it becomes 4 and the session gets 3. A message that is
                     // not found also leaves the session at 0.
                     status = 0;
                     msgO = chatMessageDao.findMessage(msgID);
                     if (msgO != null && msgO.getState() != 2 && msgO.getState() != 3) {
                        status = 3;
                        chatMessageDao.updateState(msgID, 4);
                     }

                  } else if (status >= 300) {
                     // Among codes 300 and up, 607 counts as delivered (state 2, session 0). 608
                     // counts as failed and adds a hint bubble. Any other counts as failed (state
                     // 4, session 3).
                     if (status == 607) {
                        status = 0;
                        chatMessageDao.updateState(msgID, 2);
                     } else if (status == 608) {
                        // For 608, the original message is marked failed and, if it is stored, a
                        // local hint bubble is added. The bubble gets a fresh id made of the user
                        // id plus the current millis, so it cannot collide with the server id.
                        status = 3;
                        chatMessageDao.updateState(msgID, 4);
                        // 添加提示消息
                        ChatMessage message = chatMessageDao.findMessage(msgID);
                        if (message != null) {
                           ChatMessage newMessage = (ChatMessage) message.clone();
                           newMessage.setMsgID((SharePreferenceHelp.getInstance(ApplicationBase.instance)
                                   .getStringValue("userid") + String.valueOf(System.currentTimeMillis())));
                           newMessage.setCommType(8);
                           newMessage.setState(6);
                           // 提示消息显示为对方发来，交换收发双方
                           String originalFrom = newMessage.getFromUserid();
                           newMessage.setFromUserid(newMessage.getToUserid());
                           newMessage.setToUserid(originalFrom);
                           newMessage.setMsgSendType("receiver");
                           newMessage.setAck(0);
                           newMessage.setBody("对方版本过低，不支持此功能");
                           // The bubble is saved and pushed straight to an open NewChatActivity.
                           // It skips storeChatMessage, so no session row is written and no
                           // listener is called for it.
                           chatMessageDao.saveMessage(newMessage);
                           if (NewChatActivity.instance != null) {
                              NewChatActivity.instance.onMessageReceived(newMessage);
                           }
                        }
                     } else {
                        status = 3;
                        chatMessageDao.updateState(msgID, 4);
                     }
                  } else {
                     // Codes below 300 not handled above count as failures: other 1xx and 2xx
                     // codes and the -1 default. For example, status 201 gives state 4 and session
                     // status 3.
                     status = 3;
                     chatMessageDao.updateState(msgID, 4);
                  }

                  if (chatMessageDao != null) {
                     // The session row is updated only when the message exists in the store, using
                     // the status worked out above.
                     msgO = chatMessageDao.findMessage(msgID);
                     if (msgO != null) {
                        chatSessionDao.updateState(msgID, status);
                     }
                  }

               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * 保存消息，返回是否需要通知
    */
   private boolean storeChatMessage(ChatMessage chatMessage) {
      boolean messageShowFlag = true;

      if (chatMessage.getCommType() == 2) { // 语音消息，累加 call_right 计数
         // Voice messages add one to the sender's call_right row, or insert it with right = 1 the
         // first time. The count is read from column index 2 of the matched row, so a stored 4
         // becomes 5.
         DatabaseManager dbManager = DatabaseManager.getInstance();
         CallRightDao callRightDao = new CallRightDao(dbManager.getDatabase(SharePreferenceHelp.getInstance(
                 ApplicationBase.instance).getStringValue("userid")), ApplicationBase.instance);
         String friendid = chatMessage.getFromUserid();
         Cursor cs = null;
         try {
            cs = callRightDao.query("call_right", null, "userid=?",
                    new String[] { friendid }, null);
            // A null cursor skips the counting. Errors are logged, and the message is still stored
            // below either way.
            if (cs != null) {
               if (cs.getCount() > 0 && cs.moveToNext()) {
                  int rightCount = cs.getInt(2) + 1;
                  ContentValues values = new ContentValues();
                  values.put("right", rightCount);

                  callRightDao.update("call_right", values, "userid=?",
                          new String[] { friendid });
               } else {
                  // 第一次收到该用户的语音消息
                  ContentValues values = new ContentValues();
                  values.put("userid", friendid);
                  values.put("right", 1);
                  callRightDao.insert("call_right", values);
               }
            }
         } catch (Exception ex) {
            com.dorrerel.tools.AppLogs.printException(ex);
         } finally {
            if (cs != null) {
               cs.close();
            }
         }

      }
      // 正在与消息发件人聊天时，标记消息状态且不通知
      if (ChatActivity.getInstance() != null
              && (ChatActivity.getInstance().friendId != null && ChatActivity.getInstance().friendId.equals(chatMessage
              .getFromUserid()))) {

         // While ChatActivity shows this sender, commTypes 0 and 7 get state 6 and no alert is
         // raised; other types keep their state but are still not alerted.
         if (0 == chatMessage.getCommType() || 7 == chatMessage.getCommType()) {
            chatMessage.setState(6);
         }
         messageShowFlag = false;
      } else if (NewChatActivity.getInstance() != null
              && (NewChatActivity.getInstance().peerUserId != null && NewChatActivity.getInstance().peerUserId
              .equals(chatMessage.getFromUserid()))) {

         // While NewChatActivity shows this sender, commTypes 0, 11, 7, 9 and 5 get state 5
         // instead, and again no alert is raised.
         if (0 == chatMessage.getCommType() || 11 == chatMessage.getCommType() || 7 == chatMessage.getCommType()
                 || 9 == chatMessage.getCommType() || 5 == chatMessage.getCommType()) {
            chatMessage.setState(5);
         }

         messageShowFlag = false;
      }
      // 屏幕关闭或应用不在后台运行时仍然通知
      if (ChatActivity.getInstance() != null || NewChatActivity.getInstance() != null) {
         // When either chat screen instance exists, whatever peer it shows, a screen that is off
         // or an IICallService backgroundState of 0 turns the alert back on. With neither instance
         // present the flag is still true from the start.
         PowerManager powerManager = (PowerManager) ApplicationBase.instance.getSystemService(Context.POWER_SERVICE);
         if (!powerManager.isScreenOn() || IICallService.backgroundState == 0) {
            messageShowFlag = true;
         }
      }
      // 保存消息内容到数据库
      chatMessageDao.saveMessage(chatMessage);
      // commType 8 is used in this class for tip and hint bubbles. Such messages are saved, but
      // they create no session row, send no count broadcast and raise no alert in
      // showNotification.
      if (chatMessage.getCommType() != 8) {
         RecentMessage chatSession = new RecentMessage();
         chatSession.setMsgId(chatMessage.getMsgID());
         chatSession.setBody(chatMessage.getBody());
         chatSession.setUserid(chatMessage.getFromUserid());
         chatSession.setMsgState(-1);
         chatSession.setNickname(chatMessage.getShowName());
         // 获取未读消息数量
         if (chatMessage.getState() != 6) {
            int chatCount = chatMessageDao.countUnread(chatMessage.getFromUserid());
            chatSession.setUnreadCount(chatCount);
         } else {
            chatSession.setUnreadCount(0);
         }

         chatSession.setCreateTime(chatMessage.getCreateTime());
         chatSession.setCommType(chatMessage.getCommType());
         // Distance from the message coordinates to the current location, as computed by
         // ChatMessageUtils.
         chatSession.setDistance(ChatMessageUtils.distance(chatMessage.getLat(), chatMessage.getLon(),
                 ApplicationBase.getLocation()[0], ApplicationBase.getLocation()[1]));

         chatSessionDao.save(chatSession);
      }

      // 有提示内容时额外生成一条提示消息
      ChatMessage newMessage = null;
      // A message with tipContent gets a second stored message: a clone with commType 8, state 6,
      // ack 0 and the tip as body. Its new id is the user id followed by the current millis.
      if (!ConstellationUtil2.isBlank(chatMessage.getTipContent())) {

         newMessage = (ChatMessage) chatMessage.clone();
         newMessage.setMsgID((SharePreferenceHelp.getInstance(ApplicationBase.instance)
                 .getStringValue("userid") + String.valueOf(System.currentTimeMillis())));
         newMessage.setCommType(8);
         newMessage.setState(6);
         newMessage.setAck(0);
         newMessage.setBody(newMessage.getTipContent());
         chatMessageDao.saveMessage(newMessage);
      }


      if (listeners != null && listeners.size() > 0 && null != chatMessage) {
         // Each listener gets the message and then its tip bubble, from the last registered to the
         // first. Indexing from the end means a listener that removes itself in its callback does
         // not shift the ones still to be called.
         for (int i = listeners.size() - 1; i >= 0; i--) {

            MessageListener listener = listeners.get(i);
            listener.onMessageReceived(chatMessage);
            if (newMessage != null) {
               listener.onMessageReceived(newMessage);
            }
         }
      }

      // Only real messages refresh the unread count, through a broadcast and on an open
      // NewChatActivity.
      if (chatMessage.getCommType() != 8) {
         ApplicationBase.instance.sendBroadcast(new Intent("com.dalleno.msg.refresh.chatmessage.count"));
         if (NewChatActivity.instance != null) {
            NewChatActivity.instance.refreshUnreadBadge();
         }
      }
      // True unless a chat screen showing the sender suppressed it and the screen-off or
      // background check did not turn it back on.
      return messageShowFlag;
   }

   /**
    * 消息通知提醒
    *
    * @param chatMessage
    * @param messageShowFlag
    */
   private void showNotification(ChatMessage chatMessage, boolean messageShowFlag) {
      // A null message only clears the current notification and its count.
      if (chatMessage == null) {
         clearUnreadNotification();
         return;
      }

      // Do-not-disturb applies only when Not_Disturb_Start_Boolean is 1. m_not_disturb_all 1 mutes
      // everyone; 0 mutes everyone except users whose follow relation is 1 or 2; any other value
      // mutes no one.
      boolean notDisturbFlag = false; // 是否免打扰
      // 免打扰
      if (userSet.Not_Disturb_Start_Boolean == 1) {
         // 所有人
         if (userSet.m_not_disturb_all == 1) {
            notDisturbFlag = true;
         }
         // 除了关注
         else if (userSet.m_not_disturb_all == 0) {
            FollowDao userRelationDao = FollowDao.getInstance(ApplicationBase.userInfo.getUserid());

            int relation = userRelationDao.getFollowRelation(chatMessage.getFromUserid());
            if (relation == 1 || relation == 2) {
               notDisturbFlag = false;
            } else {
               notDisturbFlag = true;
            }
         }
      }
      // 提示消息不通知
      if (chatMessage.getCommType() == 8) {
         notDisturbFlag = true;
      }

      // An alert needs the show flag from storeChatMessage, m_receive_message of 1 and no
      // do-not-disturb. Failing any of these clears the current notification and its counts
      // instead.
      if (messageShowFlag && userSet.m_receive_message == 1 && !notDisturbFlag) {
         RecentMessage message = chatSessionDao.findByUser(chatMessage.getFromUserid());
         MessageCounter messageCounter = new MessageCounter();

         // 获取未读个数
         Map<String, Integer> mapUnreadInfo = messageCounter.increaseMessageCount(chatMessage.getFromUserid());

         // 未读总数
         int totalUnread = 0;
         // Sums the per-sender counts returned after this sender's increase, so {A: 2, B: 1} gives
         // 3 unread from two senders.
         for (Map.Entry<String, Integer> entry : mapUnreadInfo.entrySet()) {
            totalUnread += entry.getValue();
         }

         // 只有一个用户的未读消息时直接进入聊天
         Intent clickToIntent;
         String tickerText = "";
         // With one sender, tapping opens that chat directly: senders in secretaryID go to
         // ChatActivity and others to NewChatActivity, both with the distance followed by km. With
         // two or more senders, tapping opens the main tab flagged with newMessage.
         if (mapUnreadInfo.size() == 1) {
            // 来自小秘书
            if (UserConstants.secretaryID.contains(chatMessage.getFromUserid())) {
               clickToIntent = new Intent(ApplicationBase.instance, ChatActivity.class);
               clickToIntent.putExtra("userid", chatMessage.getFromUserid());
               clickToIntent.putExtra("distance", ChatMessageUtils.distance(chatMessage.getLat(), chatMessage.getLon(), ApplicationBase.getLocation()[0], ApplicationBase.getLocation()[1]) + "km");
               clickToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            } else {
               clickToIntent = new Intent(ApplicationBase.instance, NewChatActivity.class);
               clickToIntent.putExtra("userid", chatMessage.getFromUserid());
               clickToIntent.putExtra("distance", ChatMessageUtils.distance(chatMessage.getLat(), chatMessage.getLon(), ApplicationBase.getLocation()[0], ApplicationBase.getLocation()[1]) + "km");
               clickToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
         } else {
            clickToIntent = new Intent(ApplicationBase.instance, MainTabActivity.class);
            clickToIntent.putExtra("newMessage", true);
            clickToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }

         String title = "聊吧";
         // 0:文字 1:图片 2:语音
         if (chatMessage.getCommType() == 0 || chatMessage.getCommType() == 7) {
            // 来自小秘书
            if (UserConstants.secretaryID.contains(chatMessage.getFromUserid())) {
               // Secretary messages are prefixed with the app name and have tag markup stripped
               // from the body. Other senders use their show name and the raw body.
               tickerText = new StringBuilder(String.valueOf(ApplicationBase.getAppName())).append("发来")
                       .append(stripTagMarkup(chatMessage.getBody())).toString();
            } else {
               tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来")
                       .append(chatMessage.getBody()).toString();
            }
         } else if (chatMessage.getCommType() == 1) {
            // Other commTypes get a fixed phrase after the sender name. commType 3 has no name,
            // and any type not listed leaves the ticker text empty.
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一张[图片]").toString();
         } else if (chatMessage.getCommType() == 10) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一段[小视频]").toString();
         } else if (chatMessage.getCommType() == 2) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一条[语音]").toString();
         } else if (chatMessage.getCommType() == 10) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一条[小视频]").toString();
         } else if (chatMessage.getCommType() == 9) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一张[私照]").toString();
         } else if (chatMessage.getCommType() == 3) {
            tickerText = "[通话]";
         } else if (chatMessage.getCommType() == 5) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("送来[鲜花]").toString();
         } else if (chatMessage.getCommType() == 6) {
            tickerText = new StringBuilder(String.valueOf(chatMessage.getShowName())).append("发来一个[礼物]").toString();
         }
         if (message != null) {
            title = "聊吧";
         }
         int tempNotificationType = 0;

         // Defaults: sound when m_system_sound is 0, vibration when m_shake is 1, and both when
         // both hold. For example, m_system_sound 1 with m_shake 0 leaves 0, meaning no sound and
         // no vibration.
         if (userSet.m_receive_message == 1) {
            // 声音
            if (userSet.m_system_sound == 0) {
               tempNotificationType = Notification.DEFAULT_SOUND;
            }
            // 振动
            if (userSet.m_shake == 1) {
               tempNotificationType = Notification.DEFAULT_VIBRATE;
            }
            // 声音和振动
            if ((userSet.m_system_sound == 0) && (userSet.m_shake == 1)) {
               tempNotificationType = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            }
         }

         if (tempNotificationType != notificationDefaults) {
            notificationDefaults = tempNotificationType;
         }

         // 通话中只振动
         if (Constants.m_pjSipHelper.isEngagedInCall()) {
            // During a call this overrides the settings with vibration only. The next notification
            // recomputes the value from userSet.
            notificationDefaults = Notification.DEFAULT_VIBRATE;
         }

         // Request code 0 with FLAG_UPDATE_CURRENT: a later notification aimed at the same
         // activity updates the extras of the existing PendingIntent rather than adding another.
         PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationBase.instance, 0, clickToIntent,
                 PendingIntent.FLAG_UPDATE_CURRENT);

         final NotificationCompat.Builder mBuilder = NotificationHelper.createBuilder(title, tickerText,
                 pendingIntent);

         // 是否有消息详情
         if (userSet.m_receive_message_nomessage == 1) {
            // With details on, a saved session whose user has a non-blank avatar also starts an
            // async load. The text is set right away, and the notification below is posted without
            // the avatar.
            if (message != null) {
               if (message.getUserInfo() != null) {
                  UserInfo userInfo = message.getUserInfo();
                  String avatar = userInfo.getAvatar();
                  if (!ConstellationUtil2.isBlank(avatar)) {
                     // When loading completes, the avatar is rounded with a 3 dp corner radius,
                     // set on the shared builder and posted again under id 100002, replacing the
                     // earlier notification. This path skips the throttle and offline check below.
                     // A failed load leaves the first notification as it is.
                     ImageLoader.getInstance().loadImage(avatar, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                           if (loadedImage != null && mBuilder != null) {
                              loadedImage = BitmapUtil.toRoundCorner(loadedImage,
                                      DensityUtil.dip2px(ApplicationBase.instance, 3.0f));
                              mBuilder.setLargeIcon(loadedImage);

                              Notification notification = mBuilder.build();
                              notification.defaults = notificationDefaults;
                              notification.icon = R.drawable.ms_logo40;
                              NotificationHelper.getNotificationManager(ApplicationBase.instance)
                                      .notify(100002, notification);
                           }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                     });
                  }
               }
            }
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(tickerText);
            mBuilder.setContentInfo("");

         } else if (userSet.m_receive_message_nomessage == 0) {
            String title1 = "聊吧";
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(ApplicationBase.instance.getResources(),
                    R.drawable.mosheng_icon)); // 设置通知栏消息标题的头像
            // Without details, the text gives only the total across senders, so 3 unread becomes
            // 收到3条聊吧消息, and the app icon is the large icon.
            tickerText = "收到" + totalUnread + "条聊吧消息";
            mBuilder.setContentTitle(title1);
            mBuilder.setContentText(tickerText);
            mBuilder.setContentInfo("");
         }

         Notification notification = mBuilder.build();
         notification.defaults = notificationDefaults;
         notification.icon = R.drawable.ms_logo40;
         // 3 秒内不重复通知，离线消息不通知
         if (lastNotifyTime != 0
                 && (System.currentTimeMillis() - lastNotifyTime) / 1000 <= 3 || chatMessage.isOffline()) {
            // Read as (lastNotifyTime set and at most 3 whole seconds since it) or offline.
            // Integer division lets up to 3999 ms count as 3: with the last alert at 10000 ms, one
            // at 13999 ms is skipped and one at 14000 ms is shown. A skipped alert leaves
            // lastNotifyTime unchanged.
            return;
         }
         // Only alerts that are actually posted restart the three-second window.
         lastNotifyTime = System.currentTimeMillis();
         NotificationHelper.getNotificationManager(ApplicationBase.instance).notify(100002, notification);
      } else {
         // Any alert that is not shown, including muted ones, removes the current notification and
         // resets the counter.
         clearUnreadNotification();
      }
   }

   /**
    * 去除 tag 标签，只保留标签内容
    *
    * @param content
    * @return
    */
   private static String stripTagMarkup(String content) {
      // Non-greedy groups make group 2 the text between one <tag ...> and the nearest </tag>. For
      // example, 'hi <tag id=1>Bob</tag>!' becomes 'hi Bob!'.
      String pattern = "<tag(.*?)>(.*?)</tag>";
      Pattern p = Pattern.compile(pattern);
      Matcher m = p.matcher(content);

      List<String> tagList = new ArrayList<>();
      List<String> valueList = new ArrayList<>();
      // Matches are collected first and replaced afterwards. String.replace swaps every
      // occurrence, so for a repeated identical tag the first entry replaces them all and later
      // entries find nothing.
      while (m.find()) {
         tagList.add(m.group(0));
         valueList.add(m.group(2));
      }

      for (int i = 0; i < tagList.size(); i++) {
         content = content.replace(tagList.get(i), valueList.get(i));
      }
      return content;

   }
}
