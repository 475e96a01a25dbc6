package com.dalleno.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.more.view.MoreSettingActivity;
import com.dalleno.more.view.VipActivity;
import com.dalleno.more.view.VipRightsSettingsActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.SetAboutActivity;
import com.dalleno.view.activity.SetChangePWDActivity;
import com.dalleno.view.activity.SetFanngkActivity;
import com.dalleno.view.activity.SetHelpActivity;
import com.dalleno.view.activity.SetMuteActivity;
import com.dalleno.view.activity.SetNotDisturbActivity;
import com.dalleno.view.activity.SystemSettingsActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The settings reached from the "more" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final ServerRule server = new ServerRule();

	/** The settings screen as the "more" tab's fourth item opens it. */
	private MoreSettingActivity openSettings() throws Exception {
		return ServerRule.fromMoreTab(3, MoreSettingActivity.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = ServerRule.started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void messageSwitchesMuteAndDoNotDisturbAreSaved() throws Exception {
		String userid = server.signIn("13800001601", "小美", "2");
		MoreSettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_new_im).performClick();
		SystemSettingsActivity system = next(settings, SystemSettingsActivity.class);
		system.findViewById(R.id.receive_message_layout).performClick();
		ServerRule.waitFor("msgaccept 0 on the server", () -> "0".equals(server.store().userConfig(userid).get("msgaccept")));

		UserSettingsDao.updateSoundSettings(0, "23:00", "7:00"); // times chosen before mute was turned off
		system.findViewById(R.id.use_sound_of_layout).performClick();
		SetMuteActivity mute = next(system, SetMuteActivity.class);
		mute.findViewById(R.id.receive_mute_sound_layout).performClick();
		assertEquals(1, UserSettingsDao.loadUserSet(userid).Sound_Of_Start_Boolean);
		assertEquals("23:00", UserSettingsDao.loadUserSet(userid).m_sound_of_start);
		assertEquals("23:00", ((TextView) mute.findViewById(R.id.mute_sound_time_start_text)).getText().toString());

		settings.findViewById(R.id.receive_not_disturb_layout).performClick();
		SetNotDisturbActivity disturb = next(settings, SetNotDisturbActivity.class);
		disturb.findViewById(R.id.receive_not_disturb_sound_layout).performClick();
		disturb.findViewById(R.id.view_not_disturb_button_return).performClick();
		ServerRule.waitFor("dndenable 1 on the server", () -> "1".equals(server.store().userConfig(userid).get("dndenable")));
		TextView disturbText = (TextView) settings.findViewById(R.id.text_disturb_text);
		ServerRule.waitFor("the label", () -> !"未开启".equals(disturbText.getText().toString()));
	}

	@Test
	public void vipSwitchesUpsellOthersAndSaveForVip() throws Exception {
		String userid = server.signIn("13800001602", "小刚", "1");
		ServerRule.waitFor("the profile", () -> userid.equals(ApplicationBase.userInfo.getUserid()));
		MoreSettingActivity first = openSettings();
		first.findViewById(R.id.vipRightsSettingsBar).performClick();
		VipRightsSettingsActivity rights = next(first, VipRightsSettingsActivity.class);
		ListView list = (ListView) rights.findViewById(R.id.listView);
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertEquals(VipActivity.class.getName(), ServerRule.started(rights).getComponent().getClassName());

		String vip = server.store().addUser("13800001603", "secret1");
		server.store().setProfile(vip, "大刚", "1", "1990-1-1");
		server.store().setVip(vip, true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800001603");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		ServerRule.started(login);
		ServerRule.waitFor("the VIP profile", () -> "1".equals(ApplicationBase.userInfo.getVip_level()));
		MoreSettingActivity settings = openSettings();
		settings.findViewById(R.id.vipRightsSettingsBar).performClick();
		ActivityController<VipRightsSettingsActivity> controller = Robolectric
				.buildActivity(VipRightsSettingsActivity.class, ServerRule.started(settings)).setup();
		ListView vipList = (ListView) controller.get().findViewById(R.id.listView);
		((CheckBox) vipList.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		controller.pause().stop().destroy();
		ServerRule.waitFor("hidden_position 1", () -> "1".equals(server.store().userConfig(vip).get("hidden_position")));
	}

	@Test
	public void changedPasswordForcesANewLogin() throws Exception {
		server.signIn("13800001604", "小红", "2");
		SetChangePWDActivity change = Robolectric.buildActivity(SetChangePWDActivity.class).setup().get();
		EditText password = (EditText) change.findViewById(R.id.user_find_pwd_newpas);
		password.setText("12345");
		change.findViewById(R.id.change_password_comit).performClick();
		ServerRule.waitFor("the refusal", () -> "请输入密码为6-12位数字和字母".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("newpass1");
		change.findViewById(R.id.change_password_comit).performClick();
		ServerRule.waitFor("the screen to close", change::isFinishing);
		assertNull(ApplicationBase.loginInfo);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800001604");
		((EditText) login.findViewById(R.id.login_password)).setText("newpass1");
		login.findViewById(R.id.login_user_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), ServerRule.started(login).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aboutChecksUpgradeAndHelpLinksToFeedback() throws Exception {
		String userid = server.signIn("13800001605", "小兰", "2");
		MoreSettingActivity settings = openSettings();
		settings.findViewById(R.id.tableRow_about).performClick();
		SetAboutActivity about = next(settings, SetAboutActivity.class);
		assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.set_about_dalleno_text)).getText().toString());
		((Map<String, Object>) server.store().settings().get("upgrade")).put("version", "1.0"); // up to date only when the app sends its version
		about.findViewById(R.id.set_about_updata_layout).performClick();
		ServerRule.waitFor("the up-to-date toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		about.findViewById(R.id.set_about_userhelp_layout).performClick();
		SetHelpActivity help = next(about, SetHelpActivity.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) help.findViewById(R.id.set_help_webview));
		// the test plays the web view: it fetches the page and follows its feedback link
		URLConnection page = new URL(web.getLastLoadedUrl()).openConnection();
		String html;
		try (InputStream in = page.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			html = scanner.useDelimiter("\\A").next();
		}
		Matcher link = Pattern.compile("href=\"(dalleno://feedback)\"").matcher(html);
		assertTrue(html, link.find());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, link.group(1)));
		SetFanngkActivity feedback = next(help, SetFanngkActivity.class);
		((EditText) feedback.findViewById(R.id.editText_description)).setText("声音有点小");
		feedback.findViewById(R.id.view_fangkuei_button_send).performClick();
		ServerRule.waitFor("the feedback", () -> server.store().feedback().contains(userid + ": : 声音有点小"));
	}
}
