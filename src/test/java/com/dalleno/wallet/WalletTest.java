package com.dalleno.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calmevik.sip.SipManager;
import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.entity.CallChargeSet;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.view.BuyVipSucActivity;
import com.dalleno.more.view.CallChargeSetActivity;
import com.dalleno.more.view.ChargeSetActivity;
import com.dalleno.more.view.ChargeSuccessActivity;
import com.dalleno.more.view.ChooseRechargeWayActivity;
import com.dalleno.more.view.MyWalletActivity;
import com.dalleno.more.view.FreeEarnCoinActivity;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.more.view.ShareUsActivity;
import com.dalleno.more.view.VipActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.LoginActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Wallet and recharge, VIP, tasks and sharing, call prices. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Rule
	public final ServerRule server = new ServerRule();

	@After
	public void unpaid() {
		PayTask.answerPaidForTest(false);
		WXAPIFactory.answerPaidForTest(false);
		SipManager.getInstance().logoutSip(); // the next test's app logs in afresh
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String toastText() {
		return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	private static void clickRow(ListView list, int position) throws Exception {
		ServerRule.waitFor("row " + position, () -> list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the box of the call price screen and opens the tier list it starts, once the list shows its three tiers. */
	private static CallChargeSetActivity tierList(ChargeSetActivity set, int box) throws Exception {
		set.findViewById(box).performClick();
		CallChargeSetActivity prices = open(CallChargeSetActivity.class, shadowOf(set).getNextStartedActivity());
		ListView tiers = (ListView) prices.findViewById(R.id.lv_call_charge_set);
		ServerRule.waitFor("the tiers", () -> tiers.getAdapter().getCount() == 3);
		return prices;
	}

	/** Picks the tier row and hands the choice back to the call price screen. */
	private static void pickTier(ChargeSetActivity set, CallChargeSetActivity prices, int row) throws Exception {
		clickRow((ListView) prices.findViewById(R.id.lv_call_charge_set), row);
		shadowOf(set).receiveResult(prices.getIntent(), Activity.RESULT_OK, shadowOf(prices).getResultIntent());
	}

	@Test
	public void rechargeCommitsAnOrderThatStaysUnpaidUntilPaid() throws Exception {
		String me = server.signIn("13800001701", "小钱", "1");
		server.store().setCoins(me, 100);
		MyWalletActivity wallet = ServerRule.fromMoreTab(0, MyWalletActivity.class);
		TextView coins = (TextView) wallet.findViewById(R.id.coinsBalanceTextView);
		ServerRule.waitFor("the balance", () -> "100".equals(coins.getText().toString()));
		clickRow((ListView) wallet.findViewById(R.id.functionListView), 0); // gender 1: recharge is the first row
		RechargeCoinsActivity recharge = open(RechargeCoinsActivity.class, shadowOf(wallet).getNextStartedActivity());
		clickRow((ListView) recharge.findViewById(R.id.lv_goldcoin_recharge), 0);
		ChooseRechargeWayActivity choose = open(ChooseRechargeWayActivity.class, shadowOf(recharge).getNextStartedActivity());
		assertEquals("60金币", ((TextView) choose.findViewById(R.id.recharge_name)).getText().toString());

		choose.findViewById(R.id.rl_alipay).performClick();
		ServerRule.waitFor("the failure", () -> "充值失败，请稍后再试".equals(toastText()));
		assertEquals(1, server.store().orders(me).size());
		assertEquals(100, server.store().coins(me));
		for (Intent next; (next = shadowOf(choose).getNextStartedActivity()) != null;) { // the login's own screens may be there too
			assertFalse(ChargeSuccessActivity.class.getName().equals(next.getComponent().getClassName()));
		}

		PayTask.answerPaidForTest(true);
		choose.findViewById(R.id.rl_alipay).performClick();
		Intent success = ServerRule.started(choose);
		assertEquals(ChargeSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(server.store().payOrder(server.store().orders(me).get(1)));
		assertEquals(160, server.store().coins(me));
	}

	@Test
	public void vipShowsPackagesAndBuysThroughTheSamePayment() throws Exception {
		String me = server.signIn("13800001702", "小会", "1");
		VipActivity vip = ServerRule.fromMoreTab(1, VipActivity.class);
		LinearLayout packages = (LinearLayout) vip.findViewById(R.id.top_list_box);
		LinearLayout rights = (LinearLayout) vip.findViewById(R.id.below_list_box);
		ServerRule.waitFor("packages and rights", () -> packages.getChildCount() == 2 && rights.getChildCount() == 3);
		assertEquals(View.VISIBLE, vip.findViewById(R.id.top_not_vip_box).getVisibility());
		packages.getChildAt(0).performClick();
		Intent buy = shadowOf(vip).getNextStartedActivity();
		ActivityController<ChooseRechargeWayActivity> choose = Robolectric.buildActivity(ChooseRechargeWayActivity.class, buy).setup();

		choose.get().findViewById(R.id.rl_wechat_pay).performClick();
		choose.newIntent(ServerRule.started(choose.get())); // WeChat's answer comes back to the paying screen
		ServerRule.waitFor("the failure", () -> "充值失败，请稍后再试".equals(toastText()));
		assertEquals("0", server.store().profile(me).get("vip_level"));

		WXAPIFactory.answerPaidForTest(true);
		choose.get().findViewById(R.id.rl_wechat_pay).performClick();
		choose.newIntent(ServerRule.started(choose.get()));
		assertEquals(BuyVipSucActivity.class.getName(), ServerRule.started(choose.get()).getComponent().getClassName());
		assertTrue(server.store().payOrder(server.store().orders(me).get(1)));
		VipActivity after = Robolectric.buildActivity(VipActivity.class).setup().get();
		ServerRule.waitFor("the VIP status", () -> after.findViewById(R.id.top_vip_box).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) after.findViewById(R.id.top_vip_tx2)).getText().toString().startsWith("有效期:20"));
	}

	@Test
	public void aDoneTaskPaysItsCoinsAndTheShareTaskShares() throws Exception {
		String me = server.signIn("13800001703", "小任", "1");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the coin sound
		FreeEarnCoinActivity tasks = ServerRule.fromMoreTab(2, FreeEarnCoinActivity.class);
		ListView daily = (ListView) tasks.findViewById(R.id.lv_daily_task);
		ServerRule.waitFor("the daily tasks", () -> daily.getAdapter().getCount() == 3);
		daily.getAdapter().getView(0, null, daily).findViewById(R.id.btn_goldcoin).performClick(); // logged in today
		ServerRule.waitFor("the reward", () -> server.store().coins(me) == 5);
		ServerRule.waitFor("the reward's toast", () -> "成功领取金币".equals(ShadowToast.getTextOfLatestToast())); // shown when the answer reaches the app

		ServerRule.waitFor("the share settings", () -> ShareHelper.getShareEntities().size() == 6);
		clickRow(daily, 0); // the share task: the claimed one moved to the end
		ShareUsActivity share = open(ShareUsActivity.class, shadowOf(tasks).getNextStartedActivity());
		assertEquals("10", ((TextView) share.findViewById(R.id.txt55)).getText().toString()); // the SMS row's reward
		share.findViewById(R.id.layout5).performClick(); // SMS
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").endsWith(me));
		share.findViewById(R.id.layout6).performClick(); // copy the invite link
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().endsWith(me));
		share.findViewById(R.id.layout0).performClick(); // WeChat moments: not installed, nothing opens
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void anAnchorSetsCallPricesButNotLockedOnes() throws Exception {
		String fan = server.store().addUser("13800001705", "secret2");
		String me = server.store().addUser("13800001704", "secret1");
		server.store().setProfile(me, "小播", "2", "1995-3-8");
		server.store().setAvatar(me); // the save asks for an avatar: this anchor has one before logging in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server.runServices();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800001704");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		ServerRule.started(login);
		server.runServices(); // IICallService: it reloads the profile when a screen changed it
		server.store().addGift(fan, me, "1", 2500, "");
		ChargeSetActivity set = Robolectric.buildActivity(ChargeSetActivity.class).setup().get();
		CallChargeSetActivity prices = tierList(set, R.id.set_audio_box);
		clickRow((ListView) prices.findViewById(R.id.lv_call_charge_set), 2); // 50 coins needs charm 5000: locked
		assertFalse(prices.isFinishing());
		pickTier(set, prices, 1);
		assertEquals("20金币/分钟", ((TextView) set.findViewById(R.id.set_audio_box_price)).getText().toString());
		pickTier(set, tierList(set, R.id.set_video_box), 1); // 40 coins, charm 2000
		((EditText) set.findViewById(R.id.sign_edit)).setText("来聊天吧");
		set.findViewById(R.id.button_right).performClick();
		ServerRule.waitFor("the save", set::isFinishing);
		ServerRule.waitFor("the reloaded profile", () -> "40".equals(ApplicationBase.userInfo.getVideocoin()));
		ChargeSetActivity reopened = Robolectric.buildActivity(ChargeSetActivity.class).setup().get();
		assertEquals("20金币/分钟", ((TextView) reopened.findViewById(R.id.set_audio_box_price)).getText().toString());
		assertEquals("40金币/分钟", ((TextView) reopened.findViewById(R.id.set_video_box_price)).getText().toString());
		assertEquals("来聊天吧", ((EditText) reopened.findViewById(R.id.sign_edit)).getText().toString());
		CallChargeSetActivity again = Robolectric.buildActivity(CallChargeSetActivity.class, prices.getIntent()).setup().get();
		ListView saved = (ListView) again.findViewById(R.id.lv_call_charge_set);
		ServerRule.waitFor("the saved tier", () -> saved.getAdapter().getCount() == 3
				&& "2".equals(((CallChargeSet) saved.getAdapter().getItem(1)).getSelected()));
	}
}
