package com.dalleno.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.DownloadsDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.entity.VisitorEntity;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.more.view.VipActivity;
import com.dalleno.nearby.view.NearbyFilterActivity;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.ranking.views.activitys.PlayVideoActiviy;
import com.dalleno.ranking.views.list.LoveRankingListFragment;
import com.dalleno.ranking.views.list.RankingTabsFragment;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.RankingActivity;
import com.dalleno.view.activity.VisitorRecordActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

/** The rankings, the visitor records and the burn-after-reading video. */
@RunWith(RobolectricTestRunner.class)
public class RankingVisitorVideoTest {
	@Rule
	public final ServerRule server = new ServerRule();

	private String user(String mobile, String nickname) {
		String userid = server.store().addUser(mobile, "secret1");
		server.store().setProfile(userid, nickname, "2", "1998-5-1");
		return userid;
	}

	/** The list of the page's fragment, by the ranking name it was made for. */
	private static PullToRefreshListView list(Fragment parent, String name) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (name.equals(f.getArguments().getString("rankingTypeName"))) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
			}
		}
		throw new AssertionError("no page " + name);
	}

	/** A finger pulling the list up (from its end) far enough to load more. */
	private static void pullUp(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 700 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void rankingsShowTheConfigCategoriesPageOpenProfilesAndTheFilter() throws Exception {
		server.signIn("13800001501", "小排", "1");
		Store store = server.store();
		String giver = user("13800001502", "阿富");
		store.setVip(giver, true);
		String[] ranked = new String[22];
		for (int i = 0; i < ranked.length; i++) {
			ranked[i] = user("139000015" + (10 + i), "榜" + i);
			store.addGift(giver, ranked[i], "1", 100 - i, "");
		}
		store.setVip(ranked[0], true);
		store.setVoice(ranked[1], 7);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(store.profile(ranked[1]).get("signsound").toString()),
				new ShadowMediaPlayer.MediaInfo(7000, 0));

		RankingActivity ranking = ServerRule.fromMoreTab(5, RankingActivity.class);
		// nothing cached yet: the tip; a tap fetches the start-up config's ranklist
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.refreshLayout).getVisibility());
		ranking.findViewById(R.id.refreshLayout).performClick();
		ViewPager pager = (ViewPager) ranking.findViewById(R.id.pager);
		ServerRule.waitFor("the categories", () -> pager.getAdapter().getCount() == 3);
		assertEquals("土豪榜", pager.getAdapter().getPageTitle(1));
		RankingTabsFragment charm = (RankingTabsFragment) ranking.getSupportFragmentManager()
				.getFragments().get(0);
		PullToRefreshListView day = list(charm, "charm_day");
		ListView rows = day.k();
		ServerRule.waitFor("the charm list", () -> rows.getAdapter().getCount() == 20);
		rows.layout(0, 0, 480, 4000); // tall enough for every row
		View first = rows.getChildAt(0);
		View fourth = rows.getChildAt(3);
		assertEquals("榜0", ((TextView) first.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals(Color.RED, ((TextView) first.findViewById(R.id.nameTextView)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) fourth.findViewById(R.id.nameTextView)).getCurrentTextColor());
		assertEquals(View.VISIBLE, first.findViewById(R.id.crownImageView).getVisibility());
		assertEquals(View.GONE, fourth.findViewById(R.id.crownImageView).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.audioSignLayout).getVisibility());

		// the second's voice signature plays
		View second = rows.getChildAt(1);
		second.findViewById(R.id.audioSignLayout).performClick();
		ServerRule.waitFor("the voice playing", () -> second.findViewById(R.id.playingImageView).getVisibility() == View.VISIBLE);

		// pulling up from the end loads the next page after the 20 shown
		rows.layout(0, 0, 480, 4000);
		pullUp(day);
		ServerRule.waitFor("the second page", () -> rows.getAdapter().getCount() == 22);

		// a row opens the user's profile
		rows.performItemClick(fourth, 3, 3);
		Intent profile = ServerRule.started(ranking);
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(ranked[3], profile.getStringExtra("userid"));

		// the pairs of the love ranking
		pager.setCurrentItem(2);
		ServerRule.waitFor("the love page", () -> ranking.getSupportFragmentManager().getFragments().size() == 3);
		Fragment love = ranking.getSupportFragmentManager().getFragments().get(2);
		assertTrue(love instanceof LoveRankingListFragment);
		ListView pairs = ((PullToRefreshListView) love.getView().findViewById(R.id.pull_refresh_list)).k();
		ServerRule.waitFor("the pairs", () -> pairs.getAdapter().getCount() == 20);
		pairs.layout(0, 0, 480, 4000);
		View pair = pairs.getChildAt(0);
		assertEquals("阿富", ((TextView) pair.findViewById(R.id.nameTextView1)).getText().toString());
		assertEquals("榜0", ((TextView) pair.findViewById(R.id.nameTextView2)).getText().toString());
		pair.findViewById(R.id.imageView1).performClick();
		assertEquals(giver, ServerRule.started(ranking).getStringExtra("userid"));

		// the search filter opens as the ranking opens it and its choice comes back
		ranking.findViewById(R.id.leftButton).performClick();
		Intent filter = shadowOf(ranking).getNextStartedActivity();
		assertEquals(NearbyFilterActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals("0", filter.getStringExtra("isNear"));
		assertEquals(null, shadowOf(ranking).getNextStartedActivity());
		Activity filterScreen = Robolectric.buildActivity(NearbyFilterActivity.class, filter).setup().get();
		filterScreen.findViewById(R.id.city_button).performClick();
		shadowOf(ranking).receiveResult(filter, shadowOf(filterScreen).getResultCode(), shadowOf(filterScreen).getResultIntent());
		assertTrue(((TextView) ranking.findViewById(R.id.leftButton)).getText().toString().startsWith("搜索(同城"));
	}

	/** The profile page of userid as viewer sees it (getinfo.php), which records the visit. */
	private void view(String viewer, String token, String userid) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server().port()
				+ "/getinfo.php?userid=" + userid).openConnection(Proxy.NO_PROXY);
		http.setRequestProperty("X-API-USERID", viewer);
		http.setRequestProperty("X-API-TOKEN", token);
		assertEquals(200, http.getResponseCode());
		http.getInputStream().close();
	}

	/** The list on the visitor screen's page (0 visited me, 1 I visited). */
	private static ListView visitorList(Activity visitors, int page) {
		return (ListView) ((ViewGroup) visitors.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.lv_visitor_list);
	}

	@Test
	public void visitorRecordsPlayVoicesAndOpenProfilesOnlyForVip() throws Exception {
		String me = server.signIn("13800001521", "小访", "1");
		Store store = server.store();
		String visitor = user("13800001522", "来客");
		store.setVoice(visitor, 5);
		view(visitor, store.newSession(visitor), me);
		String visited = user("13800001523", "被看");
		view(me, SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("token"), visited);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));

		Activity visitors = ServerRule.fromMoreTab(6, VisitorRecordActivity.class);
		ListView visitedMe = visitorList(visitors, 0);
		ServerRule.waitFor("who visited me", () -> visitedMe.getAdapter() != null && visitedMe.getCount() == 1);
		visitedMe.layout(0, 0, 480, 800);
		View row = visitedMe.getChildAt(0);
		assertEquals("来客", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("刚刚", ((TextView) row.findViewById(R.id.tv_datetext)).getText().toString());
		row.findViewById(R.id.tv_audio_play).performClick(); // the voice downloads, then plays
		ServerRule.waitFor("the voice playing", () -> "停止".equals(((TextView) visitedMe.getAdapter()
				.getView(0, null, visitedMe).findViewById(R.id.tv_audio_play)).getText().toString()));

		// not VIP: a row offers VIP instead of the profile, and "I visited" shows only the count
		visitedMe.performItemClick(row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertEquals(VipActivity.class.getName(), ServerRule.started(visitors).getComponent().getClassName());
		visitors.findViewById(R.id.layout_my_visitor).performClick();
		int visits = visitorList(visitors, 1).getCount(); // the pages this user looked at, the assistant's too
		assertTrue(visits > 0);
		assertEquals("你看过" + visits + "人", ((TextView) visitors.findViewById(R.id.tv_visitor_desc)).getText().toString());
		assertEquals(View.INVISIBLE, visitorList(visitors, 1).getVisibility());

		// made VIP on the server, the user logs in again: the lists open profiles
		store.setVip(me, true);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800001521");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_user_btn).performClick();
		ServerRule.started(login);
		Activity vip = ServerRule.fromMoreTab(6, VisitorRecordActivity.class);
		ListView iVisited = visitorList(vip, 1);
		ServerRule.waitFor("whom I visited", () -> iVisited.getAdapter() != null && iVisited.getCount() == visits);
		vip.findViewById(R.id.layout_my_visitor).performClick();
		assertEquals(View.VISIBLE, iVisited.getVisibility());
		int at = 0;
		while (!visited.equals(((VisitorEntity) iVisited.getItemAtPosition(at)).getUserid())) {
			at++;
		}
		iVisited.performItemClick(null, at, at);
		Intent profile = ServerRule.started(vip);
		assertEquals(UserInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(visited, profile.getStringExtra("userid"));
	}

	@Test
	public void aBurnAfterReadingVideoDownloadsPlaysAndIsDestroyedAfterItsTime() throws Exception {
		String me = server.signIn("13800001531", "小看", "1");
		String peer = user("13800001532", "发片");
		// the peer's app uploads the video (upload.php) and sends its mid as a video message
		HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server().port()
				+ "/upload.php").openConnection(Proxy.NO_PROXY);
		upload.setDoOutput(true);
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = upload.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"v.mp4\"\r\n\r\n"
					+ "video bytes\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		String mid = new JSONObject(new Scanner(upload.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("mid");
		ChatMessage video = new ChatMessage();
		video.setMsgID("burn1");
		video.setFromUserid(peer);
		video.setToUserid(me);
		video.setMsgSendType("receiver");
		video.setCommType(10);
		video.setBody(mid);
		ChatMessageDao.getInstance(me).saveMessage(video);
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(10000, 0);
		});

		// the chat opens the player as it does for a received video
		String url = ApiRequests.buildMessageUrl(mid);
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityLauncher.openVideoPlayer(chat, url, "burn1");
		Intent open = ServerRule.started(chat);
		PlayVideoActiviy player = Robolectric.buildActivity(PlayVideoActiviy.class, open).setup().get();
		// the host's download service fetches the file to where the player asked
		long id = new DownloadsDao(DatabaseManager.getInstance().getDatabase(me), player).findByUrl(url).getDownloadId();
		DownloadManager.Request request = shadowOf((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(id);
		File file = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.copy(in, file.toPath());
		}
		assertEquals("video bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		ApplicationBase.instance.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ServerRule.waitFor("the video playing", () -> played.contains(DataSource.toDataSource(file.getPath())));
		assertEquals(View.GONE, player.findViewById(R.id.progressView).getVisibility());

		// fifteen seconds later the message is burnt: state 6, the file gone, the chat told, the player closed
		Thread.sleep(15000);
		ServerRule.waitFor("the player to close", player::isFinishing);
		assertEquals(6, ChatMessageDao.getInstance(me).findMessage("burn1").getState());
		assertFalse(file.exists());
		boolean told = false;
		for (Intent sent : shadowOf(ApplicationBase.instance).getBroadcastIntents()) {
			told |= "com.dalleno.intent.action.ACTION_FIRE_MESSAGE".equals(sent.getAction())
					&& "burn1".equals(sent.getStringExtra("msgId"));
		}
		assertTrue(told);

		PlayVideoActiviy again = Robolectric.buildActivity(PlayVideoActiviy.class, open).setup().get();
		assertFalse(again.isFinishing());
		again.findViewById(R.id.video_view).performClick(); // a tap on the video closes the player
		assertTrue(again.isFinishing());
	}
}
