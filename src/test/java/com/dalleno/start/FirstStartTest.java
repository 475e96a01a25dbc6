package com.dalleno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.AppStartViewPager;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.RegisterActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide on the first start, its two buttons, and where later starts go. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoToLoginOrTheMainTab() throws Exception {
		AppStartViewPager guide = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp)).getAdapter().getCount());
		server.runServices(); // the start-up config arrives from abc.php
		ServerRule.waitFor("start-up config", () -> !UserPrefs.getString("ranklist_type", "").isEmpty());
		guide.findViewById(R.id.btn_register).performClick();
		assertTrue(ApplicationBase.prefs.getBoolean("isFirst", false));
		assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		ApplicationBase.prefs.edit().putBoolean("isFirst", false).commit();
		guide = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		pager.setCurrentItem(3); // swiped to the last page: each attached page's own buttons work
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getChildCount()); // the pages passed stay attached
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.btn_login).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
			pager.getChildAt(i).findViewById(R.id.btn_register).performClick();
			assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(ApplicationBase.prefs.getBoolean("isFirst", false));

		AppStartViewPager later = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());

		SharePreferenceHelp.getInstance(later).setStringValue("token", "a stored token");
		later = Robolectric.buildActivity(AppStartViewPager.class).setup().get();
		assertEquals(MainTabActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}
}
