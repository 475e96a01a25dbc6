package com.dalleno.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevik.sip.SipManager;
import com.dalleno.R;
import com.dalleno.chat.activity.ChatActivity;
import com.dalleno.chat.activity.GiftDetailActivity;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chat.activity.RecentChatActivity;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.view.MovieRecorderView;
import com.dalleno.common.activity.AlertDialogActivity;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.UserLockDao;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.view.activity.AppStartViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dalleno.view.activity.ReportPhotosDescAcivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Chat, gifts and calls between the app's user and a second user the test plays on the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	@Rule
	public final ServerRule server = new ServerRule();

	/** The host's player plays the app's sounds (ring tone, new-message sound). */
	@Before
	public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The screens the test opened. */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Closes the screens and ends the app's SIP session, so the next test's app starts as a new process would. */
	@After
	public void logout() {
		Collections.reverse(opened);
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		SipManager.getInstance().logoutSip();
	}

	/** The chat tab lists the conversations with their unread counts; delete one, then clear all. */
	@Test
	public void recentChatsListUnreadCountsDeleteAndClear() throws Exception {
		String first = peer("13800001102", "小红", "2");
		String second = peer("13800001103", "小兰", "2");
		String me = signedInWithSip("13800001101");
		send(first, me, text("a1", "在吗"));
		send(first, me, text("a2", "你好"));
		send(second, me, text("b1", "嗨"));
		ServerRule.waitFor("the stored messages", () -> ChatMessageDao.getInstance(me).findMessage("b1") != null
				&& ChatMessageDao.getInstance(me).findMessage("a2") != null);

		RecentChatActivity recent = open(RecentChatActivity.class, null).get();
		ListView list = (ListView) recent.findViewById(R.id.plv_datalist);
		assertEquals(2, list.getAdapter().getCount());
		Map<String, String> unread = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			unread.put(((TextView) row.findViewById(R.id.user_name)).getText().toString(),
					((TextView) row.findViewById(R.id.newMeaasgeCount)).getText().toString());
		}
		assertEquals("2", unread.get("小红"));
		assertEquals("1", unread.get("小兰"));

		menu(list, 0, 0); // 删除该消息
		assertEquals(1, list.getAdapter().getCount());
		menu(list, 0, 1); // 清空消息列表
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, recent.findViewById(R.id.rl_empty_layout).getVisibility());
		assertEquals(0, RecentMessageDao.getInstance(me).loadRecent().size());
		assertEquals(0, ChatMessageDao.getInstance(me).getMessages(first).size());
	}

	/** A chat opened from the list shows its history; the draft left in it is there when it opens again. */
	@Test
	public void chatFromListShowsHistoryAndRestoresDraft() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		send(peer, me, text("h1", "在吗"));
		send(peer, me, text("h2", "今天有空吗"));
		ServerRule.waitFor("the stored messages", () -> ChatMessageDao.getInstance(me).findMessage("h2") != null);
		RecentChatActivity recent = open(RecentChatActivity.class, null).get();
		ListView list = (ListView) recent.findViewById(R.id.plv_datalist);

		list.performItemClick(null, 0, 0);
		ActivityController<NewChatActivity> first = open(NewChatActivity.class, ServerRule.started(recent));
		NewChatActivity chat = first.get();
		assertEquals("今天有空吗", chat.chatAdapter.findMessageById("h2").getBody());
		assertEquals(2, chat.chatAdapter.getMessages().size());
		((EditText) chat.findViewById(R.id.editText)).setText("晚上一起吃饭");
		first.pause().stop().destroy();
		opened.remove(first);

		list.performItemClick(null, 0, 0);
		chat = open(NewChatActivity.class, ServerRule.started(recent)).get();
		assertEquals("晚上一起吃饭", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
		assertEquals(2, chat.chatAdapter.getMessages().size());
	}

	/** Texts both ways through the SIP relay: delivered state, read receipts both ways, the reply in the open chat. */
	@Test
	public void textMessagesGoBothWaysWithReadReceipts() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		ChatMessageDao messages = ChatMessageDao.getInstance(me);
		send(peer, me, text("p1", "在吗"));
		ServerRule.waitFor("the stored message", () -> messages.findMessage("p1") != null);

		NewChatActivity chat = openChat(peer);
		assertEquals("在吗", chat.chatAdapter.findMessageById("p1").getBody());
		JSONObject receipt = received(peer, "ReadMsg");
		assertEquals("ReadMsg", receipt.getString("cmd"));
		assertEquals("p1", receipt.getString("ReadID"));

		((EditText) chat.findViewById(R.id.editText)).setText("你好");
		chat.findViewById(R.id.sendButton).performClick();
		JSONObject sent = received(peer, "ClientMsg");
		assertEquals("你好", sent.getString("Message"));
		String msgId = sent.getString("MsgID");
		ServerRule.waitFor("the delivered state", () -> messages.findMessage(msgId).getState() == 2);
		send(peer, me, "{\"cmd\":\"ReadMsg\",\"MsgID\":\"p2\",\"ReadID\":\"" + msgId + "\"}");
		ServerRule.waitFor("the read mark", () -> chat.chatAdapter.findMessageById(msgId).getAck() == 1);

		send(peer, me, text("p3", "好呀"));
		ServerRule.waitFor("the reply in the open chat", () -> chat.chatAdapter.findMessageById("p3") != null);
	}

	/** Opens the screen as the host does (kept for closing after the test). */
	private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** The app's user, signed in through the login screen, once the app's SIP account is registered. */
	private String signedInWithSip(String mobile) throws Exception {
		String me = server.signIn(mobile, "小明", "1");
		ServerRule.waitFor("the SIP registration", () -> SipManager.getInstance().checkIsOnLine());
		Thread.sleep(1100); // the SIP service's own check (CommonService) logs in once more within a second of the login
		ServerRule.waitFor("the SIP registration", () -> SipManager.getInstance().checkIsOnLine());
		return me;
	}

	/** Long-presses the row and picks the menu entry (ListDialog). */
	private static void menu(ListView list, int row, int entry) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		pick(entry);
	}

	/** Picks the entry of the menu now showing (ListDialog). */
	private static void pick(int entry) {
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		menu.performItemClick(null, entry, entry);
	}

	/** A text message as the app's ClientMsg. */
	private static String text(String msgId, String text) {
		return "{\"cmd\":\"ClientMsg\",\"MsgType\":\"LongText\",\"MsgID\":\"" + msgId + "\",\"Message\":\"" + text
				+ "\",\"nickname\":\"小红\",\"Lat\":0,\"Lon\":0,\"filelength\":0}";
	}

	/** The gift shop lists the gifts; a gift spends coins and reaches both chats; with too few coins the recharge prompt shows. */
	@Test
	public void giftFromTheShopSpendsCoinsOrAsksForRecharge() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		server.store().setCoins(me, 10);
		NewChatActivity chat = openChat(peer);
		chat.onActionSelected(0, null); // the chat's gift entry
		GiftShopActivity shop = open(GiftShopActivity.class, ServerRule.started(chat)).get();
		server.runServices();
		ServerRule.waitFor("the gift list", () -> shop.findViewById(R.id.grid) != null
				&& ((GridView) shop.findViewById(R.id.grid)).getAdapter().getCount() == 2);

		GridView grid = (GridView) shop.findViewById(R.id.grid);
		grid.performItemClick(null, 1, 1); // 棒棒糖, 5 coins
		GiftDetailActivity detail = open(GiftDetailActivity.class, ServerRule.started(shop)).get();
		detail.findViewById(R.id.gift_btn).performClick();
		server.runServices();
		ServerRule.waitFor("the gift in the chat", () -> chat.chatAdapter.getMessages().size() == 1);
		assertEquals(6, chat.chatAdapter.getMessages().get(0).getCommType());
		assertEquals(5, server.store().coins(me));
		JSONObject received = received(peer, "ClientMsg");
		assertEquals("gift", received.getString("MsgType"));

		server.store().setCoins(me, 4);
		grid.performItemClick(null, 1, 1);
		detail = open(GiftDetailActivity.class, ServerRule.started(shop)).get();
		detail.findViewById(R.id.gift_btn).performClick();
		server.runServices();
		Intent prompt = ServerRule.started(detail);
		assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("giftDetail", prompt.getStringExtra("from"));
		assertEquals(1, chat.chatAdapter.getMessages().size());
	}

	/** Private question: after the price notice, too few coins bring the recharge prompt; with coins the paid question goes to the other user. */
	@Test
	public void paidPrivateQuestionBehindTheCoinCheck() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		server.store().setCoins(me, 4);
		NewChatActivity chat = openChat(peer);
		chat.onActionSelected(5, null); // the panel's private question
		Intent notice = ServerRule.started(chat);
		assertEquals("newChat_question", notice.getStringExtra("from"));
		open(AlertDialogActivity.class, notice).get().findViewById(R.id.confirmButton).performClick();

		chat.onActionSelected(5, null);
		assertEquals("newChat", ServerRule.started(chat).getStringExtra("from")); // the recharge prompt, started through the application
		assertEquals(4, server.store().coins(me));

		server.store().setCoins(me, 10);
		chat.onActionSelected(5, null);
		ServerRule.waitFor("the question in the chat", () -> chat.chatAdapter.getMessages().size() == 1);
		assertEquals(11, chat.chatAdapter.getMessages().get(0).getCommType());
		JSONObject question = received(peer, "ClientMsg");
		assertTrue(question.getString("Message").contains("qaid"));
		assertEquals(5, server.store().coins(me));
	}

	/** Locked voice: past the free number the start-up config draws, the other user's voice is locked; unlocking asks for coins, then spends them. */
	@Test
	public void lockedVoiceMessageUnlocksBehindTheCoinCheck() throws Exception {
		Map<String, Object> unlock = new HashMap<>();
		unlock.put("desc", "解锁后可继续收听");
		unlock.put("m", "1");
		unlock.put("n", "1");
		server.store().settings().put("msg_unlock", unlock); // one free voice message, one coin to unlock
		open(AppStartViewPager.class, null);
		server.runServices(); // the start-up config arrives from abc.php
		ServerRule.waitFor("the start-up config", () -> "1".equals(UserPrefs.getString("msg_n", "")));
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		NewChatActivity chat = openChat(peer);
		for (String msgId : new String[] { "v1", "v2" }) {
			send(peer, me, "{\"cmd\":\"ClientMsg\",\"MsgType\":\"Sound\",\"MsgID\":\"" + msgId
					+ "\",\"Message\":\"m-" + msgId + "\",\"nickname\":\"小红\",\"Lat\":0,\"Lon\":0,\"filelength\":2000}");
		}
		ServerRule.waitFor("the voice in the open chat", () -> chat.chatAdapter.lockedMsgIds.contains("v2"));
		assertEquals(Collections.singletonList("v2"), chat.chatAdapter.lockedMsgIds);

		ListView list = (ListView) chat.findViewById(R.id.list);
		View locked = chat.chatAdapter.getView(chat.chatAdapter.getMessages().indexOf(chat.chatAdapter.findMessageById("v2")), null, list);
		locked.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertEquals("newChat", ServerRule.started(chat).getStringExtra("from")); // the recharge prompt, started through the application
		assertEquals(1, chat.chatAdapter.lockedMsgIds.size());

		server.store().setCoins(me, 1);
		locked.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("the unlock", () -> chat.chatAdapter.lockedMsgIds.isEmpty());
		assertEquals(0, server.store().coins(me));
		assertEquals("false", UserLockDao.getInstance(me).getLockInfo(peer).get("islock"));
	}

	/** Report the other user from the chat menu (reason, description), then block them. */
	@Test
	public void reportAndBlockFromTheChatMenu() throws Exception {
		String first = peer("13800001102", "小红", "2");
		String second = peer("13800001103", "小兰", "2");
		String me = signedInWithSip("13800001101");
		send(first, me, text("r1", "在吗"));
		send(second, me, text("o1", "嗨"));
		ServerRule.waitFor("the stored messages", () -> ChatMessageDao.getInstance(me).findMessage("r1") != null
				&& ChatMessageDao.getInstance(me).findMessage("o1") != null);
		ListView recentList = (ListView) open(RecentChatActivity.class, null).get().findViewById(R.id.plv_datalist);
		ServerRule.waitFor("both chats on the screen", () -> recentList.getChildCount() == 2);
		// the chat in the top row is blocked, the other one stays
		String peer = ((RecentMessage) recentList.getItemAtPosition(0)).getUserid();
		String stays = peer.equals(first) ? "小兰" : "小红";
		NewChatActivity chat = openChat(peer);
		ServerRule.waitFor("the peer's profile", () -> chat.chatAdapter != null && UserManager.findUser(peer) != null);

		chat.findViewById(R.id.rightImage).performClick();
		pick(2); // 举报
		pick(0); // 恶意骚扰
		Intent reportIntent = ServerRule.started(chat);
		assertEquals(1, reportIntent.getIntExtra("reportType", 0));
		ReportPhotosDescAcivity report = open(ReportPhotosDescAcivity.class, reportIntent).get();
		((EditText) report.findViewById(R.id.comments_content)).setText("骚扰信息");
		report.findViewById(R.id.sendButton).performClick();
		ServerRule.waitFor("the report's answer", report::isFinishing);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.rightImage).performClick();
		pick(3); // 拉黑
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("the block's answer", chat::isFinishing);
		assertEquals(peer, UserManager.getBlacklistUsers().get(0).getUserid());
		// the chat list leaves the blocked user out, on the screen too
		assertEquals(1, recentList.getAdapter().getCount());
		ServerRule.waitFor("the other chat on top", () -> ServerRule.texts(recentList.getChildAt(0)).contains(stays));
	}

	/** Callee side: the other user's call opens the incoming-call screen with a call record; the caller hangs up and the screen closes. */
	@Test
	public void incomingCallRingsAndEndsInTheCallRecord() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		NewChatActivity chat = ringing(peer, me, "c1");
		ChatMessage record = chat.chatAdapter.getMessages().get(chat.chatAdapter.getMessages().size() - 1);
		assertEquals(3, record.getCommType());

		server.post(null, null, "/sip/call", "from", peer, "to", me, "callid", "c1", "event", "end");
		ServerRule.waitFor("the engine's report of the end", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.dalleno.calling.state.acaion".equals(sent.getAction()) && sent.getIntExtra("calling_state", 0) == 10));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // an incoming call's end shows 600 ms later
		assertEquals(View.GONE, chat.findViewById(R.id.incomeCallingBox).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.incomeCallingBoxShadow).getVisibility());
		assertEquals(12, ChatMessageDao.getInstance(me).findMessage(record.getMsgID()).getState()); // an incoming call's record
	}

	/** Answer: the caller's picture dragged down answers the call; the end button hangs up, the caller hears of it and pays a minute; the call record keeps the talk, also in the reopened chat. */
	@Test
	public void incomingCallAnsweredByDragThenHungUp() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		NewChatActivity chat = ringing(peer, me, "c2");
		View head = chat.findViewById(R.id.callUserHead);
		head.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		head.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 2000, 0));
		head.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 2000, 0));
		assertEquals("answer", callEvent(peer));
		ServerRule.waitFor("the connected call", () -> chat.findViewById(R.id.btn_mute).getVisibility() == View.VISIBLE);
		Button end = (Button) chat.findViewById(R.id.btn_call);
		assertEquals("结束", end.getText().toString());

		end.performClick();
		assertEquals("end", callEvent(peer));
		ServerRule.waitFor("the hang-up", () -> !SipManager.getInstance().getPjSipHelper().isEngagedInCall());
		assertEquals("", end.getText().toString());
		ChatMessage record = chat.chatAdapter.getMessages().get(chat.chatAdapter.getMessages().size() - 1);
		assertEquals(3, record.getCommType());
		assertEquals(16, record.getState()); // a call that was talked
		assertEquals("00:00", record.getBody()); // the talk time shown at the end
		ServerRule.waitFor("the caller's charge", () -> server.store().coins(peer) == 0); // one started minute at the app's user's price

		opened.get(opened.size() - 1).pause().stop().destroy();
		opened.remove(opened.size() - 1);
		assertEquals(16, openChat(peer).chatAdapter.findMessageById(record.getMsgID()).getState());
	}

	/** Caller side: the call button offers voice and video at the other user's prices (her default tiers); without a minute's coins the dial is refused with the recharge prompt and no record; with them voice dials and the rejection ends the call record. */
	@Test
	public void dialledCallRejectedEndsInTheCallRecord() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		NewChatActivity chat = openChat(peer);
		ServerRule.waitFor("the peer's call prices", () -> UserManager.findUser(peer) != null && "20".equals(UserManager.findUser(peer).getVideocoin()));
		chat.findViewById(R.id.btn_call).performClick();
		View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("10金币/分钟", ((TextView) choice.findViewById(R.id.priceBox_audio_text)).getText().toString());
		assertEquals("20金币/分钟", ((TextView) choice.findViewById(R.id.priceBox_video_text)).getText().toString());
		choice.findViewById(R.id.priceBox_audio).performClick();
		assertEquals("金币余额不足", ServerRule.started(chat).getStringExtra("title")); // the recharge prompt, started through the application
		assertEquals(0, chat.chatAdapter.getMessages().size());
		assertEquals(0, ChatMessageDao.getInstance(me).getMessages(peer).size());

		server.store().setCoins(me, 10);
		chat.findViewById(R.id.btn_call).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.priceBox_audio).performClick();
		String record = NewChatActivity.callUserId;
		JSONObject invite = new JSONObject(server.post(null, null, "/sip/poll", "user", peer)).getJSONArray("events").getJSONObject(0);
		assertEquals("invite", invite.getString("event"));
		assertEquals(0, invite.getInt("media"));

		server.post(null, null, "/sip/call", "from", peer, "to", me, "callid", invite.getString("callid"), "event", "reject", "code", "603");
		ServerRule.waitFor("the rejected call's state", () -> chat.chatAdapter.findMessageById(record).getState() == 18);
		assertEquals(18, ChatMessageDao.getInstance(me).findMessage(record).getState());
	}

	/** Image: the picked and cropped picture goes up through upload.php and reaches the other user; a received picture is downloaded by its mid. */
	@Test
	public void pickedImageUploadsAndReachesTheOtherUser() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		String me = signedInWithSip("13800001101");
		NewChatActivity chat = openChat(peer);
		ServerRule.waitFor("the peer's profile", () -> UserManager.findUser(peer) != null);
		chat.onActionSelected(6, null); // the panel's picture entry
		pick(0); // 本地图片
		open(PictureDialogActivity.class, ServerRule.started(chat)).get().findViewById(R.id.layout_btn2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickAndCrop(chat);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // sent 250 ms after the crop
		ServerRule.waitFor("the picture message", () -> chat.chatAdapter.getMessages().size() == 1);
		ServerRule.waitFor("the upload and the delivered state", () -> chat.chatAdapter.getMessages().get(0).getState() == 2);
		JSONObject sent = received(peer, "ClientMsg");
		assertEquals("Image", sent.getString("MsgType"));
		String mid = sent.getString("Message");
		assertEquals(chat.chatAdapter.getMessages().get(0).getBody(), mid);

		send(peer, me, "{\"cmd\":\"ClientMsg\",\"MsgType\":\"Image\",\"MsgID\":\"i1\",\"Message\":\"" + mid
				+ "\",\"nickname\":\"小红\",\"Lat\":0,\"Lon\":0,\"filelength\":0}"); // the picture comes back
		ServerRule.waitFor("the received picture", () -> "i1".equals(chat.chatAdapter.findMessageById("i1").getMsgID()));
		ListView list = (ListView) chat.findViewById(R.id.list);
		chat.chatAdapter.getView(chat.chatAdapter.getMessages().indexOf(chat.chatAdapter.findMessageById("i1")), null, list);
		ServerRule.waitFor("the downloaded picture", () -> DiskCacheUtils.findInCache("http://message.chathost.example/geturl.php?mid=" + mid
				+ "&w=280&h=280", ImageLoader.getInstance().getDiskCache()) != null);
	}

	/** Small video: the recorder's clip goes up through upload.php and its mid reaches the other user as a video message. */
	@Test
	public void recordedSmallVideoUploadsAndReachesTheOtherUser() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		signedInWithSip("13800001101");
		NewChatActivity chat = openChat(peer);
		ServerRule.waitFor("the peer's profile", () -> UserManager.findUser(peer) != null);
		ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // the host has a camera
		chat.onActionSelected(4, null); // the panel's small video entry
		shadowOf(Looper.getMainLooper()).idle();
		chat.findViewById(R.id.record_shutter).performClick();
		// the host's recorder leaves the clip at the path it was given; its first frame is the thumbnail
		File clip = ((MovieRecorderView) chat.findViewById(R.id.moive_rv)).getRecordedFile();
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24 });
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		chat.findViewById(R.id.record_shutter).performClick();
		server.runServices(); // MessageFileUploadService
		ServerRule.waitFor("the uploaded video's mid", () -> chat.chatAdapter.getMessages().size() == 1
				&& !chat.chatAdapter.getMessages().get(0).getBody().isEmpty());
		JSONObject sent = received(peer, "ClientMsg");
		assertEquals("Video", sent.getString("MsgType"));
		assertEquals(chat.chatAdapter.getMessages().get(0).getBody(), sent.getString("Message"));
	}

	/** Text: the secretary's message opens the secretary chat (ChatActivity) from the list; a text goes back to 8000. */
	@Test
	public void secretaryChatFromTheList() throws Exception {
		server.post(null, null, "/sip/register", "user", "8000", "token", server.store().newSession("8000")); // the test plays the secretary
		String me = signedInWithSip("13800001101");
		for (int i = 1; i <= 12; i++) {
			send("8000", me, text("s" + i, "欢迎来到聊天" + i));
		}
		ServerRule.waitFor("the stored messages", () -> ChatMessageDao.getInstance(me).findMessage("s12") != null);
		RecentChatActivity recent = open(RecentChatActivity.class, null).get();
		((ListView) recent.findViewById(R.id.plv_datalist)).performItemClick(null, 0, 0);
		Intent secretary = ServerRule.started(recent);
		assertEquals(ChatActivity.class.getName(), secretary.getComponent().getClassName());
		ChatActivity chat = open(ChatActivity.class, secretary).get();
		ListView history = (ListView) chat.findViewById(R.id.lv_message_list);
		assertEquals(10, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
		// at the top the list loads the older page, and lays out again with it
		history.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(history).getOnScrollListener().onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(12, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
		for (int i = 0; i < history.getChildCount(); i++) {
			Object item = history.getItemAtPosition(history.getFirstVisiblePosition() + i);
			if (item instanceof ChatMessage) {
				assertTrue(((ChatMessage) item).getBody(), ServerRule.texts(history.getChildAt(i)).contains(((ChatMessage) item).getBody()));
			}
		}

		((EditText) chat.findViewById(R.id.et_input_text)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		JSONObject sent = received("8000", "ClientMsg");
		assertEquals("你好", sent.getString("Message"));
		ServerRule.waitFor("the delivered state", () -> ChatMessageDao.getInstance(me).findMessage(sent.getString("MsgID")).getState() == 2);
	}

	/** Image: a picture picked and cropped in the secretary chat goes up through upload.php and reaches 8000. */
	@Test
	public void secretaryChatSendsAPicture() throws Exception {
		server.post(null, null, "/sip/register", "user", "8000", "token", server.store().newSession("8000")); // the test plays the secretary
		signedInWithSip("13800001101");
		ChatActivity chat = open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userid", "8000")).get();
		chat.findViewById(R.id.btn_under_photo).performClick();
		pickAndCrop(chat);
		JSONObject sent = null;
		for (int round = 0; round < 20 && sent == null; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				sent = received("8000", "ClientMsg");
			} catch (AssertionError notYet) {
				Thread.sleep(100);
			}
		}
		assertEquals("Image", sent.getString("MsgType"));
		assertTrue(sent.getString("Message").length() > 0);
	}

	/** Voice: held down, the record button records; released, the recording goes up through upload.php and reaches the other user. */
	@Test
	public void heldRecordButtonSendsAVoiceMessage() throws Exception {
		String peer = peer("13800001102", "小红", "2");
		signedInWithSip("13800001101");
		NewChatActivity chat = openChat(peer);
		ServerRule.waitFor("the peer's profile", () -> UserManager.findUser(peer) != null);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		View press = chat.findViewById(R.id.btn_record);
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// the host's recorder leaves no file: the test puts one where the app records to
		Object recorder = org.robolectric.util.ReflectionHelpers.getField(chat, "audioPlayer");
		Files.write(new File(org.robolectric.util.ReflectionHelpers.<String>getField(recorder, "recordPath")).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ServerRule.waitFor("the voice message", () -> chat.chatAdapter.getMessages().size() == 1);
		ServerRule.waitFor("the upload and the delivered state", () -> chat.chatAdapter.getMessages().get(0).getState() == 2);
		JSONObject sent = received(peer, "ClientMsg");
		assertEquals("Sound", sent.getString("MsgType"));
		assertEquals(chat.chatAdapter.getMessages().get(0).getBody(), sent.getString("Message"));
	}

	/** The other user calls (voice) the app's user; the chat opened by the call, once its incoming-call screen shows. */
	private NewChatActivity ringing(String peer, String me, String callId) throws Exception {
		server.store().setCoins(peer, 10); // a minute at the app's user's price
		assertEquals(180, new JSONObject(server.post(null, null, "/sip/call", "from", peer, "to", me, "callid", callId, "event", "invite", "media", "0",
				"calltype", "")).getInt("status"));
		ServerRule.waitFor("the incoming call", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(callId, incoming.getStringExtra("called_callid"));
		NewChatActivity chat = open(NewChatActivity.class, incoming).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the screen is built 500 ms after the start
		ServerRule.waitFor("the incoming-call screen", () -> "下滑接听音频".equals(((TextView) chat.findViewById(R.id.callUserHeadTypeTip)).getText().toString()));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.incomeCallingBox).getVisibility());
		return chat;
	}

	/** Answers the album the chat opened with a picture file, then the crop it opens next with the same picture. */
	private static void pickAndCrop(Activity chat) throws Exception {
		Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(chat).getNextStartedActivityForResult().intent;
		Files.copy(picture.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** The chat with userid, opened as a profile opens it (ActivityLauncher.openChat). */
	private NewChatActivity openChat(String userid) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class).putExtra("userid", userid);
		return open(NewChatActivity.class, open).get();
	}

	/** The test's user sends json to the app's user through the relay. */
	private void send(String from, String to, String json) throws Exception {
		String body = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, new JSONObject(server.post(null, null, "/sip/message", "from", from, "to", to, "id", from + "-t", "body", body, "headers", "")).getInt("status"));
	}

	/** A second user: on the server with a profile and registered at the SIP relay as the test. */
	private String peer(String mobile, String nickname, String gender) throws Exception {
		String userid = server.store().addUser(mobile, "secret2");
		server.store().setProfile(userid, nickname, gender, "1996-5-1");
		assertEquals(200, new JSONObject(server.post(null, null, "/sip/register", "user", userid, "token", server.store().newSession(userid))).getInt("status"));
		return userid;
	}

	/** The next call event (invite, answer, reject, end) the relay delivers to user. */
	private String callEvent(String user) throws Exception {
		JSONArray events = new JSONObject(server.post(null, null, "/sip/poll", "user", user)).getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			if ("call".equals(events.getJSONObject(i).getString("type"))) {
				return events.getJSONObject(i).getString("event");
			}
		}
		throw new AssertionError("no call event for " + user);
	}

	/** The next message with this cmd the relay delivers to user within 15 s (earlier others are passed over). */
	private JSONObject received(String user, String cmd) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			JSONArray events = new JSONObject(server.post(null, null, "/sip/poll", "user", user)).getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject message = new JSONObject(new String(Base64.getDecoder().decode(events.getJSONObject(i).getString("body")),
						StandardCharsets.UTF_8));
				if (cmd.equals(message.getString("cmd"))) {
					return message;
				}
			}
		}
		throw new AssertionError("no " + cmd + " for " + user);
	}
}
