package com.dalleno.chatmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.EvaluateActivity;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.chatmatch.view.activity.MultiSelectActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.common.activity.AlertDialogActivity;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.IncomeOrderActivity;
import com.dorrerel.contants.Constants;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.RaisePriceActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Topic matching, the male side starting chats and the anchor side taking orders. */
@RunWith(RobolectricTestRunner.class)
public class TopicMatchTest {
	@Rule
	public final ServerRule server = new ServerRule();

	/** A typed topic, voice or video, too few coins gives the recharge prompt; then start waits and stop quits. */
	@Test
	public void maleStartsAChatOnATypedTopicAndStops() throws Exception {
		String me = server.signIn("13800001301", "小明", "1");
		SelectTopicAcivity topics = openTopicTab();
		((EditText) topics.findViewById(R.id.chat_self_topic)).setText("聊电影");
		topics.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.video_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent prompt = started(AlertDialogActivity.class);
		assertEquals("获取金币", prompt.getStringExtra("ok_text"));

		server.store().setCoins(me, 20);
		topics.findViewById(R.id.submit).performClick(); // the chat type is remembered: no dialog
		Intent waiting = started(MultiSelectActivity.class);
		assertEquals("聊电影", UserPrefs.getString("selecedTopicName", ""));
		MultiSelectActivity select = open(MultiSelectActivity.class, waiting);
		select.findViewById(R.id.cancel).performClick();
		ServerRule.waitFor("the quit", select::isFinishing);
		assertEquals("", UserPrefs.getString("selecedTopicName", ""));
	}

	/** The anchor ticks topics, chooses the chat type, takes orders on the waiting screen and stops. */
	@Test
	public void anchorTakesOrdersAndStops() throws Exception {
		server.signIn("13800001302", "小红", "2");
		ChatMatchingActivity matching = takeOrders();
		assertEquals(",1,2,", UserPrefs.getString("selecedAcceptTopicid", ""));
		matching.findViewById(R.id.close_order).performClick();
		ServerRule.waitFor("the stop", matching::isFinishing);
	}

	/** An anchor taking orders robs the male's order; he calls her from the list; after the call he rates her. */
	@Test
	public void anchorRobsTheOrderTheMaleCallsHerAndRatesTheCall() throws Exception {
		String anchor = otherUser("13800001304", "小红", "2");
		server.post(anchor, token, "/start_orders.php", "topic_list", "[\"1\",\"2\"]", "orders_type", "2");
		String me = server.signIn("13800001303", "小明", "1");
		server.store().setCoins(me, 100);
		SelectTopicAcivity topics = openTopicTab();
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 情感
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		MultiSelectActivity select = open(MultiSelectActivity.class);
		assertEquals(me, push(anchor, "chat_success").getJSONObject("data").getString("userid"));

		server.post(anchor, token, "/rob_orders.php", "topic_id", "1", "f_userid", me);
		LinearLayout rows = (LinearLayout) select.findViewById(R.id.contentLinearLayout);
		ServerRule.waitFor("the anchor who robbed it", () -> rows.getChildCount() == 1);
		assertEquals("小红", ((TextView) rows.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.call_button).performClick();
		Intent call = started(NewChatActivity.class);
		assertEquals(anchor, call.getStringExtra("userid"));

		NewChatActivity chat = open(NewChatActivity.class, call);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen places the call after half a second
		JSONObject invite = event(anchor, "call");
		server.post(anchor, token, "/sip/call", "from", anchor, "to", me, "callid", invite.getString("callid"), "event", "answer", "code", "200");
		for (int i = 0; i < 25; i++) { // two and a half seconds of call
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		server.post(anchor, token, "/sip/call", "from", anchor, "to", me, "callid", invite.getString("callid"), "event", "end");
		EvaluateActivity rate = open(EvaluateActivity.class);
		rate.findViewById(R.id.iv_star4).performClick();
		rate.findViewById(R.id.submit).performClick();
		ServerRule.waitFor("the rating", rate::isFinishing);
		assertEquals("4", server.store().profile(anchor).get("star_level"));
	}

	/** No anchor takes the order: the raise prompt opens; the raised price reaches an anchor who starts later. */
	@Test
	public void noAnchorTakesTheOrderSoTheMaleRaisesThePrice() throws Exception {
		String anchor = otherUser("13800001306", "小红", "2");
		String me = server.signIn("13800001305", "小明", "1");
		server.store().setCoins(me, 100);
		SelectTopicAcivity topics = openTopicTab();
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 星座
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		started(MultiSelectActivity.class);
		RaisePriceActivity raise = open(RaisePriceActivity.class);
		raise.findViewById(R.id.raisePrice_button).performClick(); // the middle price: 10 more a minute
		ServerRule.waitFor("the raise", raise::isFinishing);

		server.post(anchor, token, "/start_orders.php", "topic_list", "[\"2\"]", "orders_type", "0");
		JSONObject offer = push(anchor, "chat_success").getJSONObject("data");
		assertEquals("10", offer.getString("raise_price"));
		assertEquals("20", offer.getString("price"));
	}

	/** The anchor robs an order she is offered; the starter passes on her; she asks for the next order. */
	@Test
	public void anchorRobsAnOfferedOrderThenAsksForTheNext() throws Exception {
		String male = otherUser("13800001308", "小明", "1");
		server.store().setCoins(male, 100);
		String me = server.signIn("13800001307", "小红", "2");
		ChatMatchingActivity matching = takeOrders();
		server.post(male, token, "/start_chat.php", "topic_id", "1", "topic_name", "情感", "chat_type", "0");
		IncomeOrderActivity order = open(IncomeOrderActivity.class);
		assertEquals("小明", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());
		order.findViewById(R.id.btn_answer).performClick();
		ServerRule.waitFor("the rob", order::isFinishing);
		assertEquals(me, push(male, "rob_success").getJSONObject("data").getString("userid"));

		server.post(male, token, "/next_chat.php", "q_userid", me);
		IncomeOrderActivity failed = open(IncomeOrderActivity.class);
		assertEquals("继续接单", ((TextView) failed.findViewById(R.id.btn_answer)).getText().toString());
		failed.findViewById(R.id.btn_answer).performClick();
		TextView hint = (TextView) matching.findViewById(R.id.order_hint);
		ServerRule.waitFor("the next-order hint", () -> hint.getText().toString().contains("暂时没有新订单"));
	}

	/** The anchor's topic page: all topics but the first ticked, both chat types, start: the waiting screen. */
	private ChatMatchingActivity takeOrders() throws Exception {
		SelectTopicAcivity topics = openTopicTab();
		LinearLayout box = (LinearLayout) topics.findViewById(R.id.select_box);
		assertEquals(3, box.getChildCount());
		((CheckBox) box.getChildAt(0)).performClick(); // all are ticked at first: untick one
		topics.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.both).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		topics.findViewById(R.id.submit).performClick();
		return open(ChatMatchingActivity.class);
	}

	/** The screens a test opened; destroyed after it, as the host would, so no screen's static handle outlives its test. */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/** The other user's session token. */
	private String token;

	/** The screens the app started and the test has not looked at yet (the host keeps one list for the app). */
	private final List<Intent> starts = new ArrayList<>();

	/** The prompt sounds (rob_success, the call) play on the host's media player: a second of sound each. */
	@Before
	public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Closes the screens and logs the SIP engine out, so nothing of this test's app reaches the next test's server. */
	@After
	public void closeScreens() {
		Collections.reverse(opened);
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		Constants.m_pjSipHelper.userLogout();
	}

	/** Waits for the app to start a screen of the class; takes its intent. */
	private Intent started(Class<? extends Activity> screen) throws Exception {
		Intent[] found = new Intent[1];
		ServerRule.waitFor("the start of " + screen.getSimpleName(), () -> {
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				starts.add(intent);
			}
			for (Intent intent : starts) {
				if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return starts.remove(found[0]);
		});
		return found[0];
	}

	/** Opens the screen the app started last of the class, as the host would. */
	private <T extends Activity> T open(Class<T> screen) throws Exception {
		return open(screen, started(screen));
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The main tab after login, its start-up config in, and tab 2 opened as the tab host opens it. */
	private SelectTopicAcivity openTopicTab() throws Exception {
		MainTabActivity main = open(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		server.runServices();
		ServerRule.waitFor("the topics", () -> !UserPrefs.getString("topic", "").isEmpty());
		main.findViewById(R.id.radio_button1).performClick();
		return open(SelectTopicAcivity.class, shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The other side: a user with a profile and avatar, signed in on another device and registered at the SIP relay. */
	private String otherUser(String mobile, String nickname, String gender) throws Exception {
		String userid = server.store().addUser(mobile, "secret2");
		server.store().setProfile(userid, nickname, gender, "1996-5-1");
		server.store().setAvatar(userid);
		token = server.store().newSession(userid);
		assertEquals(200, new JSONObject(server.post(userid, token, "/sip/register", "user", userid, "token", token)).getInt("status"));
		return userid;
	}

	/** The next server push (a cmd message) to the user with the given cmd, from the user's relay queue. */
	private JSONObject push(String user, String cmd) throws Exception {
		while (true) {
			JSONObject message = event(user, "message");
			JSONObject body = new JSONObject(new String(Base64.getDecoder().decode(message.getString("body")), StandardCharsets.UTF_8));
			if (cmd.equals(body.optString("cmd"))) {
				return body;
			}
		}
	}

	/** The relay events polled for the other user and not yet looked at. */
	private final List<JSONObject> polled = new ArrayList<>();

	/** The next relay event of the type for the user (the relay holds the poll until one is queued). */
	private JSONObject event(String user, String type) throws Exception {
		for (int tries = 0; tries < 4; tries++) {
			for (JSONObject event : polled) {
				if (type.equals(event.getString("type"))) {
					polled.remove(event);
					return event;
				}
			}
			JSONArray events = new JSONObject(server.post(user, token, "/sip/poll?user=" + user)).getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				polled.add(events.getJSONObject(i));
			}
		}
		throw new AssertionError("no " + type + " event for " + user);
	}
}
