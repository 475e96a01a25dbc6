package com.dalleno.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.parser.BlogParser;
import com.dalleno.dynamic.view.BlogShareView;
import com.dalleno.dynamic.view.DynamicActivity;
import com.dalleno.dynamic.view.Dynamic_CommentsList;
import com.dalleno.dynamic.view.Dynamic_Details_Activity;
import com.dalleno.user.model.UserInfo;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.activity.SetHelpActivity;

import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.dynamic.view.Dynamic_Multipic_Activity;
import com.dalleno.dynamic.view.Dynamic_PublicActivity;
import com.dalleno.dynamic.view.Multipic_LookBigImage;
import com.dalleno.dynamic.view.MyBlogActivity;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.view.activity.MoreSetActivity;
import com.dalleno.dynamic.view.PlayVedioActivity;
import com.dalleno.dynamic.view.PubVideoBlogActivity;
import com.dalleno.dynamic.view.VideoRecordActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The moments (blogs) jobs. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
	@Rule
	public final ServerRule server = new ServerRule();

	private String other(String mobile, String nickname, String gender) {
		String userid = server.store().addUser(mobile, "secret1");
		server.store().setProfile(userid, nickname, gender, "1996-5-5");
		return userid;
	}

	/** Checks that the new tab's rows hold each of the posts once. */
	private static void eachOnce(int posts) {
		List<String> ids = new ArrayList<>();
		for (BlogEntity blog : DynamicActivity.newBlogs) {
			ids.add(blog.getId());
		}
		assertEquals(ids.toString(), posts, new HashSet<>(ids).size());
		assertEquals(ids.toString(), posts, ids.size());
	}

	private static ListView list(Activity feed) {
		return list(feed, R.id.plv_blog_list);
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) ((PullToRefreshListView) screen.findViewById(id)).k();
	}

	private static String texts(List<BlogEntity> blogs) {
		StringBuilder names = new StringBuilder();
		for (BlogEntity blog : blogs) {
			names.append(blog.getNickname()).append(' ');
		}
		return names.toString().trim();
	}

	/** The row view the list draws for the position (after a layout pass). */
	private static View row(AbsListView list, int position) throws Exception {
		ServerRule.waitFor("row " + position, () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			return list.getChildAt(position - list.getFirstVisiblePosition()) != null;
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The intent as the host hands it to the next screen: through a parcel, so its extras are copies. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	/** The blog page that the profile's blog row opens. */
	private static Activity blogs(Activity profile) throws Exception {
		profile.findViewById(R.id.rl_blog).performClick();
		Intent open = ServerRule.started(profile);
		assertEquals(MyBlogActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(MyBlogActivity.class, open).setup().get();
	}

	/** Lets replies still on their way (the list asks for the next page when its end shows) arrive. */
	private static void settle() throws Exception {
		long end = System.currentTimeMillis() + 500;
		ServerRule.waitFor("a pause", () -> System.currentTimeMillis() > end);
	}

	/** The feed's hot and new tabs, the gender filter, the next page and the row actions. */
	@Test
	public void feedTabsFilterPagingAndRowActions() throws Exception {
		String me = server.signIn("13800001401", "阿明", "1");
		String her = other("13800001402", "小芳", "2");
		String him = other("13800001403", "大壮", "1");
		for (int i = 0; i < 20; i++) {
			server.store().addBlog(her, "第" + i + "条");
		}
		String hisBlog = server.store().addBlog(him, "他的动态");
		server.store().addBlog(me, "我的动态");
		server.store().addGift(her, him, "1", 50, hisBlog);

		DynamicActivity feed = ServerRule.fromMoreTab(4, DynamicActivity.class);
		ServerRule.waitFor("the hot tab", () -> DynamicActivity.hotBlogs.size() >= 20);
		assertEquals("大壮", DynamicActivity.hotBlogs.get(0).getNickname());
		ListView list = list(feed);
		list.setSelection(19);
		row(list, 19);
		ServerRule.waitFor("the next page", () -> DynamicActivity.hotBlogs.size() == 22);
		settle();

		feed.findViewById(R.id.leftButton).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ServerRule.waitFor("only men", () -> texts(DynamicActivity.hotBlogs).equals("大壮 阿明"));
		assertEquals("搜索(男)", ((TextView) feed.findViewById(R.id.leftButton)).getText().toString());
		settle();
		feed.findViewById(R.id.img_blog_title_one).performClick(); // its page comes after the new tab opens
		feed.findViewById(R.id.img_blog_title_two).performClick();
		ServerRule.waitFor("the new tab", () -> texts(DynamicActivity.newBlogs).equals("阿明 大壮"));
		settle();
		eachOnce(2);

		row(list, 0).findViewById(R.id.layout_blog_comment).performClick();
		Intent comments = shadowOf(feed).getNextStartedActivity();
		assertEquals(Dynamic_CommentsList.class.getName(), comments.getComponent().getClassName());
		Robolectric.buildActivity(Dynamic_CommentsList.class, comments).setup();
		row(list, 1).findViewById(R.id.layout_blog_send_gift).performClick();
		Intent gift = shadowOf(feed).getNextStartedActivity();
		assertEquals(GiftShopActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(hisBlog, gift.getStringExtra("blogId"));
		row(list, 1).findViewById(R.id.iv_icon_image).performClick();
		Intent author = shadowOf(feed).getNextStartedActivity();
		assertEquals(UserInfoDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(him, author.getStringExtra("userid"));

		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_delete).getVisibility());
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("my post deleted", () -> texts(DynamicActivity.newBlogs).equals("大壮"));
	}

	/** A post opened from the feed shows its author and counters. */
	@Test
	public void detailsShowThePost() throws Exception {
		String me = server.signIn("13800001411", "阿明", "1");
		String her = other("13800001412", "小芳", "2");
		String blog = server.store().addBlog(her, "她的动态");
		server.store().addGift(me, her, "1", 20, blog);
		DynamicActivity feed = ServerRule.fromMoreTab(4, DynamicActivity.class);
		ServerRule.waitFor("the hot tab", () -> DynamicActivity.hotBlogs.size() == 1);
		server.store().addGift(other("13800001413", "大壮", "1"), her, "2", 50, blog);
		ListView list = list(feed);
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(Dynamic_Details_Activity.class.getName(), open.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(Dynamic_Details_Activity.class, open).setup().get();
		assertEquals("小芳", ((TextView) details.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1/1", ((TextView) details.findViewById(R.id.tv_photo_num)).getText().toString());
		// blog_detail.php brings the gift given since the feed loaded, member_list.php both guests
		ServerRule.waitFor("the counters", () -> ((TextView) details.findViewById(R.id.tv_blog_gift)).getText().toString().equals("2"));
		ListView guests = (ListView) details.findViewById(R.id.lv_message_list);
		ServerRule.waitFor("the guests", () -> guests.getVisibility() == View.VISIBLE
				&& guests.getAdapter().getCount() - guests.getFooterViewsCount() == 2);
		assertEquals("大壮", ((TextView) row(guests, 0).findViewById(R.id.comments_name)).getText().toString());
	}

	/** The comments of a post: listed, a reply posted, deleted; an empty comment is not sent. */
	@Test
	public void commentsListReplyDeleteAndEmptyCommentIsRefused() throws Exception {
		server.signIn("13800001431", "阿明", "1");
		String her = other("13800001432", "小芳", "2");
		String token = server.store().newSession(her);
		String blogId = server.store().addBlog(her, "她的动态");
		server.post(her, token, "/comment_publish.php", "blog_id", blogId, "content", "欢迎");
		BlogEntity blog = new BlogParser().parseBlogs("{\"data\":[{\"id\":\"" + blogId
				+ "\",\"userid\":\"" + her + "\"}]}").get(0);
		Activity details = Robolectric.buildActivity(Dynamic_Details_Activity.class, new Intent().putExtra("entity", blog)).setup().get();
		details.findViewById(R.id.layout_blog_comment).performClick();
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(blog.getId(), open.getStringExtra("dy_id"));
		Activity comments = Robolectric.buildActivity(Dynamic_CommentsList.class, open).setup().get();
		int toasts = ShadowToast.shownToastCount();
		comments.findViewById(R.id.sendbutton).performClick();
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		ListView list = list(comments, R.id.lv_comments_list);
		int first = list.getHeaderViewsCount();
		row(list, first).performClick();
		EditText input = (EditText) comments.findViewById(R.id.et_input_text);
		assertEquals("@小芳:", input.getText().toString());
		input.append("谢谢");
		comments.findViewById(R.id.sendbutton).performClick();
		ServerRule.waitFor("my reply", () -> "谢谢".equals(((TextView) row(list, first).findViewById(R.id.comments_content)).getText().toString()));
		JSONObject mine = new JSONObject(server.post(her, token, "/comment_list.php", "blog_id", blogId)).getJSONArray("data").getJSONObject(0);
		assertEquals("谢谢 小芳", mine.getString("content") + " " + mine.getString("replyto_nickname"));
		row(list, first).findViewById(R.id.comments_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("my reply deleted", () -> "欢迎".equals(((TextView) row(list, first).findViewById(R.id.comments_content)).getText().toString()));
		assertEquals(1, new JSONObject(server.post(her, token, "/comment_list.php", "blog_id", blogId)).getJSONArray("data").length());
	}

	/**
	 * Without the right to publish the help page opens; with it a photo picked on the big
	 * view and a recorded voice are published in the background (a failed upload is retried from
	 * the feed's draft row) and the post replaces its draft.
	 */
	@Test
	public void publishVoiceAndPhotoPost() throws Exception {
		String me = server.signIn("13800001441", "阿明", "1");
		String her = other("13800001442", "小芳", "2");
		server.store().addBlog(her, "第一条");
		server.store().addBlog(her, "第二条");
		DynamicActivity feed = ServerRule.fromMoreTab(4, DynamicActivity.class);
		ServerRule.waitFor("the right to publish", () -> UserPrefs.getString("blogPerm", "").contains("\"perm\":\"0\""));
		server.store().setAvatar(me);
		feed.findViewById(R.id.rightButton).performClick();
		assertEquals(SetHelpActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		ServerRule.waitFor("the right renewed", () -> UserPrefs.getString("blogPerm", "").contains("\"perm\":\"1\""));
		feed.findViewById(R.id.rightButton).performClick();
		Intent pick = shadowOf(feed).getNextStartedActivity();

		// the host's picture store holds one photo
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "moment.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver pictures = RuntimeEnvironment.getApplication().getContentResolver();
		try (OutputStream out = pictures.openOutputStream(pictures.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		Activity picker = Robolectric.buildActivity(Dynamic_Multipic_Activity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		row(grid, 0).findViewById(R.id.id_index_gallery_item_image).performClick();
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Multipic_LookBigImage.class.getName(), big.getComponent().getClassName());
		Activity bigView = Robolectric.buildActivity(Multipic_LookBigImage.class, parcelled(big)).setup().get();
		bigView.findViewById(R.id.rightButton).performClick();
		ServerRule.waitFor("the photo chosen", () -> ((Button) picker.findViewById(R.id.id_total_count)).getText().toString().equals("完成(1)"));
		picker.findViewById(R.id.id_total_count).performClick();

		Activity compose = Robolectric.buildActivity(Dynamic_PublicActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		compose.findViewById(R.id.tv_audio_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(600);
		compose.findViewById(R.id.tv_audio_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		compose.findViewById(R.id.tv_audio_public).performClick();
		// the voice file is not there yet (the host's recorder leaves none): the upload fails and the draft offers a retry
		ListView list = list(feed);
		ServerRule.waitFor("the failed draft", () -> row(list, 0).findViewById(R.id.layout_blog_try).getVisibility() == View.VISIBLE);
		String draft = BlogDao.getInstance(me).getBlogIds().get(0);
		for (TaskEntity task : TaskDao.getInstance(me).getTasks(draft)) {
			if (task.getIsSoundTask() == 1) {
				Files.write(new File(task.getTaskUploadPath()).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
			}
		}
		row(list, 0).findViewById(R.id.img_blog_try).performClick();
		ServerRule.waitFor("the post published", () -> !DynamicActivity.newBlogs.isEmpty()
				&& server.store().blogMedia(DynamicActivity.newBlogs.get(0).getId()) != null);
		Map<String, Object> media = server.store().blogMedia(DynamicActivity.newBlogs.get(0).getId());
		assertEquals(1, ((List<?>) media.get("pictures")).size());
		assertTrue(((String) media.get("sound")).startsWith("http"));
		settle();
		eachOnce(3); // the two earlier posts and the new one, after the publish's reload
		feed.findViewById(R.id.img_blog_title_one).performClick();
		ServerRule.waitFor("the hot tab", () -> DynamicActivity.hotBlogs.size() == 3);
		settle();
		feed.findViewById(R.id.img_blog_title_two).performClick();
		settle();
		eachOnce(3);

		BlogEntity posted = DynamicActivity.newBlogs.get(0);
		assertEquals(media.get("sound"), posted.getSound());
		Activity details = Robolectric.buildActivity(Dynamic_Details_Activity.class, parcelled(new Intent().putExtra("entity", posted))).setup().get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_audio_len).getVisibility());
		File voice = new File(StorageDirs.dynamicAudiosDir, MediaManager.getFileBaseName(posted.getSound()));
		ServerRule.waitFor("the voice downloaded", voice::exists);
	}

	/**
	 * A video recorded with the host's camera is published; another user praises it,
	 * comments on it, unlocks it with coins and plays it.
	 */
	@Test
	public void videoPostPublishedUnlockedAndPlayed() throws Exception {
		String her = server.signIn("13800001451", "小芳", "2");
		server.store().setAvatar(her);
		MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		more.findViewById(R.id.rl_head).performClick();
		Activity mine = blogs(Robolectric.buildActivity(MyInfoActivity.class, ServerRule.started(more)).setup().get());
		mine.findViewById(R.id.rightButton).performClick();
		Activity camera = Robolectric.buildActivity(VideoRecordActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		camera.findViewById(R.id.record_shutter).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		camera.findViewById(R.id.record_shutter).performClick();
		Intent recorded = shadowOf(camera).getNextStartedActivity();
		// the host's recorder leaves the clip at the path it was given
		Files.write(new File(recorded.getStringExtra("path")).toPath(), new byte[] { 0, 0, 0, 24, 102, 116, 121, 112 });
		Activity publish = Robolectric.buildActivity(PubVideoBlogActivity.class, recorded).setup().get();
		((EditText) publish.findViewById(R.id.video_descripe)).setText("我的视频");
		publish.findViewById(R.id.rightButton).performClick();
		ServerRule.waitFor("the video published", publish::isFinishing);

		String me = server.signIn("13800001452", "阿明", "1");
		server.store().setCoins(me, 100);
		Activity hers = blogs(Robolectric.buildActivity(UserInfoDetailActivity.class, new Intent().putExtra("userid", her)).setup().get());
		ListView list = list(hers);
		ServerRule.waitFor("her video post", () -> list.getAdapter().getCount() > 0);
		row(list, 0).findViewById(R.id.imagelook_text_zan).performClick();
		ServerRule.waitFor("praised", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		row(list, 0).performClick();
		((EditText) hers.findViewById(R.id.edit_dynamic)).setText("好看");
		hers.findViewById(R.id.tv_dynamic).performClick();
		ServerRule.waitFor("my comment", () -> ((LinearLayout) row(list, 0).findViewById(R.id.dynamic_commentList)).getChildCount() == 1);
		row(list, 0).findViewById(R.id.btn_lock_picture).performClick();
		ServerRule.waitFor("unlocked", () -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(90, server.store().coins(me));
		row(list, 0).findViewById(R.id.btn_lock_picture).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayVedioActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("url").endsWith(".mp4"));
		Robolectric.buildActivity(PlayVedioActivity.class, play).setup();
	}

	/** The share sheet; the Weibo stand-in answers not installed, so its help page opens. */
	@Test
	public void shareSheetOpensHelpWithoutWeibo() throws Exception {
		server.signIn("13800001461", "阿明", "1");
		// what device_init (https, out of the proxy's reach) saves at start
		UserPrefs.saveString("share_conf", "{\"title\":\"{nickname}的主页\",\"url\":\"http://share.example/u?id=\"}");
		UserInfo me = new UserInfo();
		Intent intent = new Intent().putExtra("userInfo", me);
		Activity sheet = Robolectric.buildActivity(BlogShareView.class, intent).setup().get();
		sheet.findViewById(R.id.tv_sina).performClick();
		Intent help = shadowOf(sheet).getNextStartedActivity();
		assertEquals(SetHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("weibo", help.getStringExtra("helpName"));
		sheet.findViewById(R.id.layout_cancel).performClick();
		assertTrue(sheet.isFinishing());
	}

	/** Without the start-up share text the sheet still opens (the share list's WeChat entry needs that text), and cancel closes it. */
	@Test
	public void shareSheetOpensWithoutTheStartUpShareText() throws Exception {
		server.signIn("13800001462", "阿亮", "1");
		assertTrue(ShareHelper.fetchShareInfo());
		Intent intent = new Intent().putExtra("userInfo", new UserInfo());
		Activity sheet = Robolectric.buildActivity(BlogShareView.class, intent).setup().get();
		sheet.findViewById(R.id.tv_weixin).performClick();
		sheet.findViewById(R.id.layout_cancel).performClick();
		assertTrue(sheet.isFinishing());
	}
}
