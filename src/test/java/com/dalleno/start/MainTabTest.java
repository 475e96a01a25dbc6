package com.dalleno.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalleno.R;
import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.chat.activity.RecentChatActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.more.view.MoreSettingActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.MoreSetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main tab's four tabs, and logging out from the settings back to Login. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void theFourTabsSwitchAndLogoutReturnsToLogin() throws Exception {
		String userid = server.store().addUser("13800000004", "secret1");
		server.store().setProfile(userid, "小军", "1", "1992-6-1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000004");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, ServerRule.started(login)).setup().get();

		// Robolectric's TabHost keeps the tabs' intents; the test opens each tab's screen as the host would
		String[] tags = { "A_TAB", "B_TAB", "C_TAB", "D_TAB" };
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		Class<?>[] screens = { AnchorsAcivity.class, SelectTopicAcivity.class, RecentChatActivity.class, MoreSetActivity.class };
		Activity more = null;
		for (int i : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], main.tabHost.getCurrentTabTag());
			Intent tab = shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tab).setup().get();
			if (i == 3) {
				more = screen;
			}
		}
		ListView functions = (ListView) more.findViewById(R.id.functionListView);
		functions.performItemClick(functions.getChildAt(3), 3, 3);
		Intent settingsIntent = shadowOf(more).getNextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(MoreSettingActivity.class, settingsIntent).setup().get();
		settings.findViewById(R.id.rl_login_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertEquals(LoginActivity.class.getName(), ServerRule.started(main).getComponent().getClassName());
	}
}
