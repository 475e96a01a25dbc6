package com.dalleno.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.calmevik.sip.SipManager;
import com.dalleno.common.activity.DailyLoginRewardActivity;
import com.dalleno.common.activity.GuardDialogActivity;
import com.dalleno.common.activity.UserUpgradeActivity;
import com.dalleno.common.activity.VersionUpgradeActivity;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.dynamic.view.MyBlogActivity;
import com.dalleno.more.view.BlackListActivity;
import com.dalleno.more.view.ChargeSetActivity;
import com.dalleno.more.view.FansListActivity;
import com.dalleno.more.view.FocusListActivity;
import com.dalleno.more.entity.Upgrade;
import com.dalleno.more.view.FreeEarnCoinActivity;
import com.dalleno.more.view.MedalDialogActivity;
import com.dalleno.more.view.MoreSettingActivity;
import com.dalleno.more.view.MyPartnerActivity;
import com.dalleno.more.view.MyWalletActivity;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.more.view.ShareUsActivity;
import com.dalleno.more.view.VipActivity;
import com.dalleno.more.view.MyWatchActivity;
import com.dalleno.more.view.WatchActivity;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.user.model.UserGuardInfo;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.activity.GetMedalListActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.MoreSetActivity;
import com.dalleno.view.activity.SetAboutActivity;
import com.dalleno.view.activity.SetFanngkActivity;
import com.dalleno.view.activity.SetHelpActivity;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Friend lists, guards, the app's own links (UrlRouter) and the screens the service's events open. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	@Rule
	public final ServerRule server = new ServerRule();

	/** The app's SIP session ends with the test (the next test's app logs in afresh). */
	@After
	public void logout() {
		SipManager.getInstance().logoutSip();
	}

	/** A second user on the server. */
	private String user(String mobile, String nickname) {
		String userid = server.store().addUser(mobile, "secret2");
		server.store().setProfile(userid, nickname, "2", "1996-5-1");
		return userid;
	}

	/** The texts the list's rows show. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(ServerRule.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			texts.addAll(ServerRule.texts(list.getAdapter().getView(i, null, list)));
			if (texts.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void menu(int item) {
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	@Test
	public void fansFollowsPartnersAndBlacklist() throws Exception {
		String fan = user("13800001712", "粉丝甲");
		String idol = user("13800001713", "偶像乙");
		String blocked = user("13800001714", "黑名单丙");
		String blocked2 = user("13800001715", "黑名单己");
		String me = server.signIn("13800001711", "小友", "1");
		String token = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("token");
		assertEquals(0, new JSONObject(server.post(fan, server.store().newSession(fan), "/addfollow.php", "userid", me)).getInt("errno"));
		assertEquals(0, new JSONObject(server.post(me, token, "/addfollow.php", "userid", idol)).getInt("errno"));
		assertEquals(0, new JSONObject(server.post(me, token, "/addblack.php", "userid", blocked)).getInt("errno"));
		assertEquals(0, new JSONObject(server.post(me, token, "/addblack.php", "userid", blocked2)).getInt("errno"));

		MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		more.findViewById(R.id.rl_fans).performClick();
		FansListActivity fans = open(FansListActivity.class, shadowOf(more).getNextStartedActivity());
		ListView fanList = (ListView) ((PullToRefreshListView) fans.findViewById(R.id.plv_nearby_user_list)).k();
		ServerRule.waitFor("the fan", () -> rows(fanList).contains("粉丝甲"));

		more.findViewById(R.id.rl_follow).performClick();
		FocusListActivity follows = open(FocusListActivity.class, shadowOf(more).getNextStartedActivity());
		ListView followList = (ListView) ((PullToRefreshListView) follows.findViewById(R.id.plv_nearby_user_list)).k();
		ServerRule.waitFor("the follow", () -> rowOf(followList, "偶像乙") >= 0);
		int row = rowOf(followList, "偶像乙");
		followList.getOnItemLongClickListener().onItemLongClick(followList, null, row, row);
		menu(0);
		ServerRule.waitFor("the unfollow", () -> "0".equals(server.store().profile(me).get("following")));

		server.post(me, token, "/sip/register", "user", me, "token", token);
		server.post(me, token, "/sip/message", "from", me, "to", fan, "body", "e30=");
		MyPartnerActivity partners = ServerRule.fromMoreTab(8, MyPartnerActivity.class);
		ListView partnerList = (ListView) ((PullToRefreshListView) partners.findViewById(R.id.my_partner_list)).k();
		ServerRule.waitFor("the partner", () -> rows(partnerList).contains("粉丝甲"));

		MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_block_layout).performClick();
		BlackListActivity black = open(BlackListActivity.class, shadowOf(settings).getNextStartedActivity());
		ListView blackList = (ListView) black.findViewById(R.id.listView);
		ServerRule.waitFor("the blocked users", () -> rowOf(blackList, "黑名单己") == 0 && rowOf(blackList, "黑名单丙") == 1);
		for (int item : new int[] { 0, 1 }) { // restore (revertblack), then remove (delblack)
			blackList.getOnItemLongClickListener().onItemLongClick(blackList, null, 0, 0);
			menu(item);
			ServerRule.waitFor("the change", () -> blackList.getAdapter().getCount() == 1 - item);
			assertEquals("移出成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myGuardingShowsAndIsDissolved() throws Exception {
		String guarded = user("13800001724", "守护戊");
		String me = server.signIn("13800001723", "小守", "1");
		server.store().addGift(me, guarded, "1", 600, "");
		MyWatchActivity watching = ServerRule.fromMoreTab(7, MyWatchActivity.class);
		TextView desc = (TextView) watching.findViewById(R.id.tv_watch_desc);
		ServerRule.waitFor("the one I guard", () -> "亲密度600".equals(desc.getText().toString()));

		GuardDialogActivity dissolve = Robolectric.buildActivity(GuardDialogActivity.class, guardDialog(watching, guarded, "2", me, "1")).setup().get();
		endGuard(dissolve, "解除守护", "已解除守护");
	}

	/** The guard dialog about userid and its guard, as a guard list opens it. */
	private static Intent guardDialog(Activity from, String userid, String gender, String guardid, String guardGender) {
		UserInfo user = new UserInfo();
		user.setUserid(userid);
		user.setGender(gender);
		UserGuardInfo angel = new UserGuardInfo();
		angel.setUserid(guardid);
		angel.setGender(guardGender);
		return new Intent(from, GuardDialogActivity.class).putExtra("userinfo", user).putExtra("guardInfo", angel);
	}

	/** The dialog's second button (kick or dissolve, by its label), confirmed; the server's answer shows and the dialog closes. */
	private static void endGuard(GuardDialogActivity dialog, String button, String answer) throws Exception {
		assertEquals(button, ((TextView) dialog.findViewById(R.id.txt_gurad_btn_1_2)).getText().toString());
		dialog.findViewById(R.id.layout_btn_1_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor(answer, dialog::isFinishing);
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuardShowsAndIsKickedOut() throws Exception {
		String guard = user("13800001722", "守护丁");
		String me = server.signIn("13800001721", "小守", "1");
		server.store().addGift(guard, me, "1", 600, "");
		WatchActivity watch = Robolectric.buildActivity(WatchActivity.class).setup().get();
		TextView desc = (TextView) watch.findViewById(R.id.tv_watch_desc);
		ServerRule.waitFor("the angel", () -> "亲密度600".equals(desc.getText().toString()));

		Intent intent = guardDialog(watch, me, "1", guard, "2");
		GuardDialogActivity gift = Robolectric.buildActivity(GuardDialogActivity.class, intent).setup().get();
		gift.findViewById(R.id.layout_btn1).performClick();
		assertEquals(GiftShopActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
		endGuard(Robolectric.buildActivity(GuardDialogActivity.class, intent).setup().get(), "踢除守护", "已踢除守护");
	}

	@Test
	public void appLinksOpenTheirScreens() throws Exception {
		String me = server.signIn("13800001731", "小链", "1");
		Map<String, Class<?>> table = new LinkedHashMap<String, Class<?>>();
		table.put("dalleno://giftshop?userid=" + me, GiftShopActivity.class);
		table.put("dalleno://share", ShareUsActivity.class);
		table.put("dalleno://userinfo?userid=" + me, UserInfoDetailActivity.class);
		table.put("dalleno://xiaomishu_offline", SetHelpActivity.class);
		table.put("dalleno://blog", MyBlogActivity.class);
		table.put("dalleno://follow", FocusListActivity.class);
		table.put("dalleno://funs", FansListActivity.class);
		table.put("dalleno://settings", MoreSettingActivity.class);
		table.put("dalleno://feedback", SetFanngkActivity.class);
		table.put("dalleno://noalarm", SetNotDisturbActivity.class);
		table.put("dalleno://mycredit", MyWalletActivity.class);
		table.put("dalleno://setinfo", UserBaseInfoActivity.class);
		table.put("dalleno://signsound", UserBaseInfoActivity.class);
		table.put("dalleno://tasklist", FreeEarnCoinActivity.class);
		table.put("dalleno://shopping", SetHelpActivity.class);
		table.put("dalleno://callcharge", ChargeSetActivity.class);
		table.put("dalleno://check_upgrade", SetAboutActivity.class);
		table.put("dalleno://viplist", VipActivity.class);
		table.put("dalleno://modellist", GetMedalListActivity.class);
		table.put("dalleno://payment", RechargeCoinsActivity.class);
		table.put("webview://http//www.example.com/page?title=帮助", SetHelpActivity.class);
		// a help page's links go through the router, as SetHelpActivity's web client hands them on
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.rightButton).performClick();
		SetHelpActivity help = open(SetHelpActivity.class, shadowOf(wallet).getNextStartedActivity());
		WebView page = (WebView) help.findViewById(R.id.set_help_webview);
		WebViewClient client = shadowOf(page).getWebViewClient();
		for (Map.Entry<String, Class<?>> link : table.entrySet()) {
			client.shouldOverrideUrlLoading(page, link.getKey());
			Intent next = shadowOf(help).getNextStartedActivity();
			assertEquals(link.getKey(), link.getValue().getName(), next.getComponent().getClassName());
		}
	}

	/** The next screen the app opens of the given kind (others opened before it are passed over). */
	private static Intent opened(Class<?> screen) throws Exception {
		Intent[] found = new Intent[1];
		ServerRule.waitFor(screen.getSimpleName(), () -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(ApplicationBase.instance).getNextStartedActivity()) != null) {
				found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The server's cmd message to the user, through the SIP relay (the test plays the sender). */
	private void push(String from, String token, String to, String json) throws Exception {
		String body = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		server.post(from, token, "/sip/message", "from", from, "to", to, "body", body);
	}

	@Test
	public void serviceEventsOpenRewardLevelUpgradeAndMedalScreens() throws Exception {
		String sender = user("13800001742", "推送戊");
		server.runServices(); // the service is up before the first screen shows, as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the level-up sound
		String me = server.signIn("13800001741", "小奖", "1");
		ServerRule.waitFor("the SIP registration", () -> SipManager.getInstance().checkIsOnLine());
		String token = server.store().newSession(sender);
		server.post(sender, token, "/sip/register", "user", sender, "token", token);

		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		push(sender, token, me, "{\"cmd\":\"everydayreward\",\"MsgID\":\"t1\",\"errno\":0,\"data\":{\"daily\":\"2\",\"date\":\"" + today + "\"}}");
		assertEquals("2", opened(DailyLoginRewardActivity.class).getStringExtra("daily"));
		push(sender, token, me, "{\"cmd\":\"userlevel\",\"MsgID\":\"t2\",\"errno\":0,\"data\":{\"level\":\"5\"}}");
		UserUpgradeActivity level = Robolectric.buildActivity(UserUpgradeActivity.class, opened(UserUpgradeActivity.class)).setup().get();
		assertEquals("LV.5", ((TextView) level.findViewById(R.id.user_level)).getText().toString());
		push(sender, token, me, "{\"cmd\":\"upgrade\",\"MsgID\":\"t3\",\"errno\":0,\"data\":{\"upgrade\":1,\"title\":\"发现新版本\",\"description\":\"修复问题\",\"download\":\"\"}}");
		ServerRule.waitFor("the upgrade", () -> Upgrade.update == 1);
		Robolectric.buildActivity(MainTabActivity.class).setup(); // the main screen tells the service
		VersionUpgradeActivity upgrade = Robolectric.buildActivity(VersionUpgradeActivity.class, opened(VersionUpgradeActivity.class)).setup().get();
		assertEquals("修复问题", ((TextView) upgrade.findViewById(R.id.tv_msg)).getText().toString());

		server.store().addGift(sender, me, "3", 1314, "");
		GetMedalListActivity medals = Robolectric.buildActivity(GetMedalListActivity.class).setup().get();
		ListView medalList = (ListView) medals.findViewById(R.id.listView);
		ServerRule.waitFor("the medal", () -> medalList.getAdapter().getCount() == 1);
		medalList.performItemClick(medalList.getAdapter().getView(0, null, medalList), 0, 0);
		MedalDialogActivity medal = open(MedalDialogActivity.class, shadowOf(medals).getNextStartedActivity());
		assertEquals("真爱之星", ((TextView) medal.findViewById(R.id.medal_name)).getText().toString());
	}
}
