package com.dalleno.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start path's error branches: an unknown number at login, a taken number, a wrong verify code. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest {
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void unknownNumberOffersRegisterTakenNumberGoesToLoginWrongCodeIsRefused() throws Exception {
		server.store().addUser("13800000005", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000006");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		ServerRule.waitFor("the unregistered-number dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		Intent registerIntent = ServerRule.started(login);
		assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

		RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
		((EditText) taken.findViewById(R.id.user_register_number)).setText("13800000005");
		taken.findViewById(R.id.view_pay_privilege_info_button).performClick();
		Intent loginIntent = ServerRule.started(taken);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		assertEquals("13800000005", loginIntent.getStringExtra("userName"));

		RegisterActivity fresh = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
		((EditText) fresh.findViewById(R.id.user_register_number)).setText("13800000006");
		fresh.findViewById(R.id.view_pay_privilege_info_button).performClick();
		Activity step2 = Robolectric.buildActivity(Container_Activity.class, ServerRule.started(fresh)).setup().get();
		((EditText) step2.findViewById(R.id.verify)).setText("wrong");
		((EditText) step2.findViewById(R.id.login_password)).setText("secret1");
		step2.findViewById(R.id.btn_register).performClick();
		ServerRule.waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.store().useridOf("13800000006"));
	}
}
