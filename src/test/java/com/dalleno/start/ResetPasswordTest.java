package com.dalleno.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgotten password: the number, then the verify code with a new password, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	private static final String MOBILE = "13800000003";

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void resetThePasswordInTwoStepsAndLogInWithTheNewOne() throws Exception {
		String userid = server.store().addUser(MOBILE, "secret1");
		server.store().setProfile(userid, "小刚", "1", "1990-1-2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.textLock).performClick();

		Activity number = Robolectric.buildActivity(Container_Activity.class, ServerRule.started(login)).setup().get();
		((EditText) number.findViewById(R.id.user_find_password_number)).setText(MOBILE);
		number.findViewById(R.id.find_password_next_button).performClick();
		ServerRule.waitFor("the send-code prompt", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();

		Activity code = Robolectric.buildActivity(Container_Activity.class, ServerRule.started(number)).setup().get();
		((EditText) code.findViewById(R.id.user_find_pwd_number)).setText(server.store().lastVerifyCode(MOBILE));
		((EditText) code.findViewById(R.id.user_find_pwd_newpas)).setText("newpass1");
		code.findViewById(R.id.find_pwd_view_info_button).performClick();

		// FindPasswordView logs in with the new password (login.php) and opens the main tab
		assertEquals(MainTabActivity.class.getName(), ServerRule.started(code).getComponent().getClassName());
		assertEquals(userid, SharePreferenceHelp.getInstance(code).getStringValue("userid"));
	}
}
