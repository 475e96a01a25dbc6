package com.dalleno.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.anchors.view.activity.AnchorsAcivity;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.activity.AlertDialogActivity;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshGridView;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.dynamic.view.BlogShareView;
import com.dalleno.more.view.BlackListActivity;
import com.dalleno.more.view.PhotosActivity;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.view.NearbyFilterActivity;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.AppStartViewPager;
import com.dalleno.view.activity.ReportPhotosDescAcivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

/** The home tab's grid, the nearby filter, another user's profile and album. */
@RunWith(RobolectricTestRunner.class)
public class NearbyAndProfileTest {
	@Rule
	public final ServerRule server = new ServerRule();

	private int mobiles;

	/** Another user with a complete profile; returns the user id. */
	private String other(String nickname, String gender) {
		String userid = server.store().addUser("1370000" + String.format("%04d", ++mobiles), "secret1");
		server.store().setProfile(userid, nickname, gender, "1996-5-20");
		return userid;
	}

	private AnchorsAcivity homeTab(int users) throws Exception {
		AnchorsAcivity home = Robolectric.buildActivity(AnchorsAcivity.class).setup().get();
		waitFor(home, users);
		return home;
	}

	private static GridView grid(AnchorsAcivity home) {
		return ((PullToRefreshGridView) home.findViewById(R.id.gview)).k();
	}

	private static void waitFor(AnchorsAcivity home, int users) throws Exception {
		ServerRule.waitFor(users + " users in the grid", () -> grid(home).getAdapter().getCount() == users);
	}

	@Test
	public void homeTabListsNearbyUsersPagedWithTabsAndBannerAndOpensAProfile() throws Exception {
		Robolectric.buildActivity(AppStartViewPager.class).setup();
		server.runServices(); // the start-up config brings the tabs
		ServerRule.waitFor("start-up config", () -> !UserPrefs.getString("nearlist", "").isEmpty());
		for (int i = 0; i < 21; i++) {
			other("女生" + i, "2");
		}
		String newest = other("小美", "2");
		other("男生", "1");
		server.signIn("13900000001", "阿明", "1");

		AnchorsAcivity home = homeTab(20); // women only for a man, 20 a page
		WebView banner = (WebView) home.findViewById(R.id.top_tv);
		ServerRule.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(banner).getLastLoadedUrl().endsWith("/ad/4.html"));

		GridView grid = grid(home);
		grid.setSelection(19); // then a pull from the end loads the next page
		ShadowLooper.idleMainLooper();
		View pull = home.findViewById(R.id.gview);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 0, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		waitFor(home, 22);

		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.tabBox);
		assertEquals("附近", ((TextView) tabs.getChildAt(0)).getText().toString());
		tabs.getChildAt(1).performClick(); // 新人: the newest first, from the first page again
		ServerRule.waitFor("the newest first", () -> grid.getAdapter().getCount() == 20
				&& "小美".equals(((UserBaseInfo) grid.getAdapter().getItem(0)).getNickname()));
		grid.setSelection(0);
		ShadowLooper.idleMainLooper();
		grid.getChildAt(0).findViewById(R.id.picture_image).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(newest, profile.getStringExtra("userid"));
	}

	@Test
	public void filterChangesTheListAndSearchByNumberOpensAProfile() throws Exception {
		String lili = other("丽丽", "2");
		other("小芳", "2");
		String wei = other("大伟", "1");
		String me = server.signIn("13900000002", "阿明", "1");
		server.store().setPlace(me, "广东", "深圳");
		server.store().setPlace(lili, "广东", "深圳");
		server.store().setAvatar(lili);
		server.store().setAvatar(wei);
		AnchorsAcivity home = homeTab(2);
		choose(home, filter(home), R.id.sex_button_nolimit);
		waitFor(home, 3);
		choose(home, filter(home), R.id.photo_button); // with photo: 小芳 has none
		waitFor(home, 2);
		choose(home, filter(home), R.id.city_button);
		waitFor(home, 1);
		choose(home, filter(home), R.id.sex_button_boy); // no man with a photo in the city
		waitFor(home, 0);

		NearbyFilterActivity filter = filter(home);
		EditText number = (EditText) filter.findViewById(R.id.search_edit);
		number.setText(wei);
		filter.findViewById(R.id.search_button).performClick();
		Intent found = ServerRule.started(filter);
		assertEquals(UserInfoDetailActivity.class.getName(), found.getComponent().getClassName());
		assertEquals(wei, found.getStringExtra("userid"));
		number.setText("99999");
		filter.findViewById(R.id.search_button).performClick();
		ServerRule.waitFor("the server's message", () -> ShadowDialog.getLatestDialog() != null
				&& ServerRule.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户不存在"));
	}

	private static NearbyFilterActivity filter(AnchorsAcivity home) {
		home.findViewById(R.id.leftButton).performClick();
		return Robolectric.buildActivity(NearbyFilterActivity.class,
				shadowOf(home).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Taps a choice on the filter screen, which closes it, and hands its result back to the home tab. */
	private static void choose(AnchorsAcivity home, NearbyFilterActivity filter, int choice) {
		filter.findViewById(choice).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
				shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void profileShowsInfoAlbumBlogsGiftsAndItsMenuFollowsBlocksReportsShares() throws Exception {
		String lili = other("丽丽", "2");
		String qiang = other("阿强", "1");
		server.store().setAvatar(lili);
		server.store().addPhoto(lili, false);
		server.store().addBlog(lili, "今天去看海");
		server.store().addGift(qiang, lili, "1", 10, "");
		server.store().setVoice(lili, 5);
		server.signIn("13900000003", "阿明", "1");
		UserInfoDetailActivity profile = profile(lili);
		ServerRule.waitFor("the profile", () -> "丽丽".equals(text(profile, R.id.titleTextView))
				&& "(1)".equals(text(profile, R.id.tv_picture_num)) && "1".equals(text(profile, R.id.tv_blog_num))
				&& ((GridView) profile.findViewById(R.id.gv_gift_list)).getAdapter().getCount() == 1);
		assertEquals(View.GONE, profile.findViewById(R.id.ll_loading).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_blog).getVisibility());
		assertEquals("5''", text(profile, R.id.tv_signsound_seconds));
		String voice = StorageDirs.audioDir + "/" + MediaManager.getFileName((String) server.store().profile(lili).get("signsound"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		profile.findViewById(R.id.iv_signsound).performClick(); // downloads the voice, then plays it
		View playing = profile.findViewById(R.id.iv_signsound_anim);
		ServerRule.waitFor("the voice downloaded", () -> new File(voice).exists());
		assertEquals(View.VISIBLE, playing.getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, playing.getVisibility());

		menu(profile, 3); // follow
		ServerRule.waitFor("following", () -> "1".equals(server.store().profile(lili).get("followers"))
				&& ReflectionHelpers.<Boolean>getField(profile, "isFollowed"));
		menu(profile, 0); // unfollow
		ServerRule.waitFor("unfollowed", () -> "0".equals(server.store().profile(lili).get("followers"))
				&& !ReflectionHelpers.<Boolean>getField(profile, "isFollowed"));
		server.store().settings().put("follow_limit", 0);
		menu(profile, 3); // without VIP past the limit: the VIP offer
		assertEquals(AlertDialogActivity.class.getName(), ServerRule.started(profile).getComponent().getClassName());

		menu(profile, 0); // share
		assertEquals(BlogShareView.class.getName(), ServerRule.started(profile).getComponent().getClassName());
		menu(profile, 1); // report, then a reason
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		reasons.performItemClick(null, 1, 1);
		Intent reportIntent = ServerRule.started(profile);
		assertEquals(2, reportIntent.getIntExtra("reportType", 0));
		ReportPhotosDescAcivity report = Robolectric.buildActivity(ReportPhotosDescAcivity.class, reportIntent).setup().get();
		((EditText) report.findViewById(R.id.comments_content)).setText("发广告");
		report.findViewById(R.id.sendButton).performClick();
		ServerRule.waitFor("the report", report::isFinishing);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.ll_say).performClick();
		Intent chat = ServerRule.started(profile);
		assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(lili, chat.getStringExtra("userid"));
		profile.findViewById(R.id.ll_call).performClick();
		assertTrue(ServerRule.started(profile).getBooleanExtra("callout", false));

		menu(profile, 2); // block, confirmed
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("blocked", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
		BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView blocked = (ListView) blacklist.findViewById(R.id.listView);
		ServerRule.waitFor("the blacklist", () -> blocked.getAdapter().getCount() == 1);
		blocked.performItemClick(null, 0, 0);
		UserInfoDetailActivity again = Robolectric.buildActivity(UserInfoDetailActivity.class,
				ServerRule.started(blacklist)).setup().get();
		View unblock = again.findViewById(R.id.ll_remove_black);
		assertEquals(View.VISIBLE, unblock.getVisibility());
		unblock.performClick();
		ServerRule.waitFor("unblocked", () -> unblock.getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("移出成功")); // the sign sound's first-play tip may show again after it
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_say_focus).getVisibility()); // chat and follow are offered again
	}

	private static UserInfoDetailActivity profile(String userid) {
		return Robolectric.buildActivity(UserInfoDetailActivity.class, new Intent().putExtra("userid", userid)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the profile's menu and picks the row. */
	private static void menu(UserInfoDetailActivity profile, int row) {
		profile.findViewById(R.id.rightButton).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list)).performItemClick(null, row, row);
	}

	@Test
	public void albumStripOpensThePhotosAtTheTappedOne() throws Exception {
		String lili = other("丽丽", "2");
		for (int i = 0; i < 3; i++) {
			server.store().addPhoto(lili, false);
		}
		server.signIn("13900000004", "阿明", "1");
		UserInfoDetailActivity profile = profile(lili);
		ServerRule.waitFor("the album", () -> "(3)".equals(text(profile, R.id.tv_picture_num)));
		ViewGroup strip = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.view_lookfriend_album)).getChildAt(0);
		strip.getChildAt(1).performClick();
		Intent photos = ServerRule.started(profile);
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		PhotosActivity viewer = Robolectric.buildActivity(PhotosActivity.class, photos).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
	}
}
