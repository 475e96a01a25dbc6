package com.dalleno.start;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dalleno.R;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dorrerel.contants.Constants;
import com.dorrerel.tools.SharePreferenceHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with number and password; the token is kept and the SIP stand-in registers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void wrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() throws Exception {
		String userid = server.store().addUser("13800000002", "secret1");
		server.store().setProfile(userid, "小红", "2", "1995-3-8");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server.runServices();

		((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_password)).setText("secret9");
		login.findViewById(R.id.login_user_btn).performClick();
		ServerRule.waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), ServerRule.started(login).getComponent().getClassName());
		assertEquals(userid, SharePreferenceHelp.getInstance(login).getStringValue("userid"));
		ServerRule.waitFor("SIP registration", () -> Constants.m_pjSipHelper.isUserRegistered()
				&& "1".equals(server.store().profile(userid).get("online")));
	}
}
