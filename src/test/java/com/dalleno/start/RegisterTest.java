package com.dalleno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalleno.R;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.activity.AppStartViewPager;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.RegisterActivity;
import com.dalleno.view.activity.UserDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new number registers, fills in the blank profile and reaches the main tab. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private static final String MOBILE = "13800000001";

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void registerWithTheVerifyCodeThenCompleteTheProfile() throws Exception {
		AppStartViewPager guide = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		guide.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		((EditText) register.findViewById(R.id.user_register_number)).setText(MOBILE);
		register.findViewById(R.id.view_pay_privilege_info_button).performClick();
		Intent next = ServerRule.started(register);
		assertEquals(Container_Activity.class.getName(), next.getComponent().getClassName());

		Activity step2 = Robolectric.buildActivity(Container_Activity.class, next).setup().get();
		((EditText) step2.findViewById(R.id.verify)).setText(server.store().lastVerifyCode(MOBILE));
		((EditText) step2.findViewById(R.id.login_password)).setText("secret1");
		step2.findViewById(R.id.btn_register).performClick();
		next = ServerRule.started(step2);
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());

		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, next).setup().get();
		detail.findViewById(R.id.next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_nickname)).setText("小明");
		detail.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar sixteen = Calendar.getInstance();
		sixteen.add(Calendar.YEAR, -16);
		assertTrue(date.getDatePicker().getMaxDate() <= sixteen.getTimeInMillis()); // no one under 16
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 20, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		detail.findViewById(R.id.ll_man).performClick();
		pickAvatar(detail);
		detail.findViewById(R.id.next_button).performClick();
		next = ServerRule.started(detail);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		Map<String, Object> profile = server.store().profile(server.store().useridOf(MOBILE));
		assertEquals("小明", profile.get("nickname"));
		assertEquals("1", profile.get("gender"));
		assertEquals("20", profile.get("age"));
		assertTrue(((String) profile.get("avatar")).startsWith("http"));
	}

	/** The avatar: a picture from the gallery, cropped by CropPhoto, uploaded to upimg.php. */
	private void pickAvatar(UserDetailActivity detail) throws Exception {
		detail.findViewById(R.id.imIcon).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Intent pick = shadowOf(detail).getNextStartedActivity();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadowOf(detail).getNextStartedActivity();
		CropPhoto crop = Robolectric.buildActivity(CropPhoto.class, cropIntent).setup().get();
		crop.findViewById(R.id.control_crop_save).performClick();
		shadowOf(detail).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ServerRule.waitFor("the avatar upload", () -> ApplicationBase.userInfo.getAvatar_large().startsWith("http"));
	}
}
