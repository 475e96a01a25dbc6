package com.dalleno.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.more.view.PhotosActivity;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.more.view.SetInterestActivity;
import com.dalleno.more.view.SetJobActivity;
import com.dalleno.nearby.view.LevelActivity;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.testing.ServerRule;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.activity.ApplyForAnchorActivity;
import com.dalleno.view.activity.MoreSetActivity;
import com.dalleno.view.activity.SetAreaActivity;
import com.dalleno.view.activity.SetNickName;
import com.dalleno.view.activity.SetSignatureActivity;
import com.dalleno.view.activity.SetYourPhotoActivity;
import com.dalleno.view.activity.ShowAuthPhotoActivity;
import com.dalleno.view.activity.ShowYourPhotoActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;
import com.dalleno.view.adapter.BaseDragAdapter;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own profile, its edits, the album and photo verification, from the "more" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public final ServerRule server = new ServerRule();

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = ServerRule.started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The own profile as the "more" tab's head opens it. */
	private MyInfoActivity openMyInfo() throws Exception {
		MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
		more.findViewById(R.id.rl_head).performClick();
		return next(more, MyInfoActivity.class);
	}

	/** Clicks the row and opens the screen it starts for a result. */
	private static <T extends Activity> T setter(Activity from, int button, Class<T> screen) throws Exception {
		from.findViewById(button).performClick();
		return next(from, screen);
	}

	/** Plays the camera the activity started for a result: writes a picture where it asked and answers OK. */
	/** The host's camera takes a picture for the screen; the crop screen it opens saves it and hands it back. */
	private static void takePicture(Activity from) throws Exception {
		Intent camera = shadowOf(from).getNextStartedActivityForResult().intent;
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
		CropPhoto crop = next(from, CropPhoto.class);
		crop.findViewById(R.id.control_crop_save).performClick();
		giveBack(from, crop);
	}

	/** Picks the row (0 本地图片, 1 手机拍摄) of the picture source menu once it opens over the dialog shown before. */
	private static void pickSource(android.app.Dialog before, int row) throws Exception {
		ServerRule.waitFor("the source menu", () -> ShadowDialog.getLatestDialog() != before);
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		sources.performItemClick(sources.getChildAt(row), row, row);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void giveBack(Activity to, Activity setter) {
		ShadowActivity result = shadowOf(setter);
		shadowOf(to).receiveResult(setter.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void ownProfileShowsAlbumBlogsAndGifts() throws Exception {
		String userid = server.signIn("13800001611", "小美", "2");
		String fan = server.store().addUser("13800001612", "secret1");
		server.store().setProfile(fan, "小强", "1", "1990-2-2");
		server.store().addPhoto(userid, false);
		server.store().addPhoto(userid, false);
		server.store().addBlog(userid, "今天天气很好");
		server.store().addGift(fan, userid, "1", 600, "");
		MyInfoActivity me = openMyInfo();
		TextView title = (TextView) me.findViewById(R.id.titleTextView);
		ServerRule.waitFor("the profile", () -> "小美".equals(title.getText().toString()));
		ServerRule.waitFor("the album", () -> "(2)".equals(((TextView) me.findViewById(R.id.tv_picture_num)).getText().toString()));
		ServerRule.waitFor("the blogs", () -> "1".equals(((TextView) me.findViewById(R.id.tv_blog_num)).getText().toString()));
		assertEquals("收到的礼物 (1)", ((TextView) me.findViewById(R.id.tv_gift_count)).getText().toString());
		me.findViewById(R.id.level_layout).performClick(); // one day logged in: the server's level 1
		LevelActivity level = next(me, LevelActivity.class);
		assertEquals("LV.1", ((TextView) level.findViewById(R.id.user_level)).getText().toString());
		assertEquals("10/50", ((TextView) level.findViewById(R.id.experience_num)).getText().toString());
	}

	@Test
	public void baseInfoEditsAreSavedAndTooLongTextIsRefused() throws Exception {
		String userid = server.signIn("13800001613", "小美", "2");
		MyInfoActivity me = openMyInfo();
		ServerRule.waitFor("the profile", () -> "小美".equals(((TextView) me.findViewById(R.id.titleTextView)).getText().toString()));
		me.findViewById(R.id.img_record).performClick();
		UserBaseInfoActivity info = next(me, UserBaseInfoActivity.class);

		SetNickName nick = setter(info, R.id.nick_layout, SetNickName.class);
		EditText nickEdit = (EditText) nick.findViewById(R.id.et_input);
		nickEdit.setText("一二三四五六七八九十一"); // 22 bytes in GB18030: the length filter takes none of it
		assertEquals("", nickEdit.getText().toString());
		nickEdit.setText("小美美");
		nick.findViewById(R.id.button_left).performClick();
		giveBack(info, nick);

		SetSignatureActivity sign = setter(info, R.id.signature_layout, SetSignatureActivity.class);
		EditText signEdit = (EditText) sign.findViewById(R.id.et_input);
		signEdit.setText(new String(new char[37]).replace('\0', '长')); // 74 bytes of 72
		assertEquals("", signEdit.getText().toString());
		signEdit.setText("今天心情很好");
		sign.findViewById(R.id.button_left).performClick();
		giveBack(info, sign);

		SetAreaActivity provinces = setter(info, R.id.location_layout, SetAreaActivity.class);
		LinearLayout provinceList = (LinearLayout) provinces.findViewById(R.id.region_list);
		provinceList.getChildAt(0).performClick();
		SetAreaActivity cities = next(provinces, SetAreaActivity.class);
		((LinearLayout) cities.findViewById(R.id.region_list)).getChildAt(0).performClick();
		giveBack(provinces, cities);
		giveBack(info, provinces);

		SetJobActivity job = setter(info, R.id.job_layout, SetJobActivity.class);
		android.view.ViewGroup menus = (android.view.ViewGroup) job.findViewById(R.id.view_middle);
		ListView fields = (ListView) menus.getChildAt(0);
		fields.performItemClick(fields.getChildAt(2), 2, 2); // IT/互联网
		ListView jobs = (ListView) menus.getChildAt(1);
		ServerRule.waitFor("the jobs", () -> jobs.getChildCount() > 1);
		jobs.performItemClick(jobs.getChildAt(1), 1, 1); // 产品经理
		giveBack(info, job);

		SetInterestActivity interest = setter(info, R.id.interest_layout, SetInterestActivity.class);
		((EditText) interest.findViewById(R.id.et_input)).setText("唱歌");
		interest.findViewById(R.id.button_left).performClick();
		giveBack(info, interest);

		info.findViewById(R.id.birthday_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1994, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor("the birthday", () -> "1994-5-20".equals(((TextView) info.findViewById(R.id.et_brithday)).getText().toString()));

		info.findViewById(R.id.rl_headpic).performClick(); // the first time a notice comes before the menu
		PictureDialogActivity notice = next(info, PictureDialogActivity.class);
		notice.findViewById(R.id.layout_btn2).performClick();
		pickSource(date, 1);
		takePicture(info);
		ServerRule.waitFor("the uploaded avatar", () -> !server.store().profile(userid).get("avatar").toString().isEmpty());

		info.findViewById(R.id.button_right).performClick();
		ServerRule.waitFor("the saved profile", () -> "小美美".equals(server.store().profile(userid).get("nickname")));
		Map<String, Object> profile = server.store().profile(userid);
		assertEquals("今天心情很好", profile.get("signtext"));
		assertEquals("唱歌", profile.get("hobby"));
		assertEquals("IT/互联网-产品经理", profile.get("job"));
		assertEquals("1994-5-20", profile.get("birthday"));
		assertEquals(((TextView) info.findViewById(R.id.et_location)).getText().toString(), profile.get("province") + " " + profile.get("city"));
	}

	@Test
	public void voiceIntroductionIsRecordedUploadedAndPlayed() throws Exception {
		String userid = server.signIn("13800001618", "小美", "2");
		java.util.List<org.robolectric.shadows.util.DataSource> played = new java.util.ArrayList<>();
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		MyInfoActivity me = openMyInfo();
		ServerRule.waitFor("the profile", () -> "小美".equals(((TextView) me.findViewById(R.id.titleTextView)).getText().toString()));
		me.findViewById(R.id.img_record).performClick();
		UserBaseInfoActivity info = next(me, UserBaseInfoActivity.class);
		ServerRule.waitFor("the loaded profile", () -> ApplicationBase.userInfo != null);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.reord).performClick();
		android.app.Dialog record = ShadowDialog.getLatestDialog();
		android.view.View press = record.findViewById(R.id.recordButton);
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		ServerRule.waitFor("the recording", () -> record.findViewById(R.id.layout_save_sound_recording).getVisibility() == android.view.View.VISIBLE);
		record.findViewById(R.id.img_play).performClick(); // the fresh recording plays back
		ServerRule.waitFor("the recording played", () -> played.size() == 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // to its end
		// the host's recorder leaves no file: the test puts one where the app recorded to
		java.nio.file.Files.write(new java.io.File(org.robolectric.util.ReflectionHelpers.<String>getField(played.get(0), "dataSource")).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		record.findViewById(R.id.rightButton).performClick();
		ServerRule.waitFor("the uploaded voice", () -> !server.store().profile(userid).get("signsound").toString().isEmpty());
		assertEquals("3", server.store().profile(userid).get("signsoundtime"));
		info.findViewById(R.id.play).performClick(); // the saved voice is fetched from the server and played
		ServerRule.waitFor("the saved voice played", () -> played.size() == 2);
	}

	/** Long-presses the album tile of the photo and picks the menu entry. */
	private static void albumMenu(GridView grid, long photo, int entry) throws Exception {
		int position = 0;
		while (((BaseDragAdapter) grid.getAdapter()).getItemAt(position).m_id != photo) {
			position++;
		}
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, photo);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		menu.performItemClick(menu.getChildAt(entry), entry, entry);
	}

	@Test
	public void albumPhotoMadePrivateThenDeleted() throws Exception {
		String userid = server.signIn("13800001614", "小美", "2");
		long first = server.store().addPhoto(userid, false);
		long second = server.store().addPhoto(userid, false);
		Container_Activity album = openAlbum(true);
		GridView grid = (GridView) album.findViewById(R.id.user_photo_gridview);
		ServerRule.waitFor("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		LinearLayout desc = (LinearLayout) album.findViewById(R.id.layout_girl_desc); // the owner's description beside her photos
		assertEquals("上传照片，让更多人认识你", ((TextView) desc.getChildAt(0)).getText().toString());

		albumMenu(grid, first, 0); // 设为私照
		ServerRule.waitFor("the private photo", () -> server.store().photos(userid).get(first));
		albumMenu(grid, second, 2); // 删除照片, then confirm
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		ServerRule.waitFor("the deleted photo", () -> !server.store().photos(userid).containsKey(second));
		assertFalse(server.store().photos(userid).isEmpty());
	}

	/** The own album, opened from the profile's album row or its strip once the strip shows the user's two photos. */
	private Container_Activity openAlbum(boolean byRow) throws Exception {
		MyInfoActivity me = openMyInfo();
		ServerRule.waitFor("the album", () -> "(2)".equals(((TextView) me.findViewById(R.id.tv_picture_num)).getText().toString()));
		if (byRow) {
			me.findViewById(R.id.rl_picture).performClick();
		} else { // the strip's first tile
			((LinearLayout) ((android.view.ViewGroup) me.findViewById(R.id.view_lookfriend_album)).getChildAt(0)).getChildAt(0).performClick();
		}
		return next(me, Container_Activity.class);
	}

	/** Lays the grid out on a phone-sized screen until it shows the tiles. */
	private static void laidOut(GridView grid, int tiles) throws Exception {
		ServerRule.waitFor(tiles + " tiles", () -> {
			grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
					android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 800);
			return grid.getChildCount() >= tiles;
		});
	}

	/** A touch at the centre of the grid tile at the given time. */
	private static void touch(GridView grid, int action, int position, long time) {
		android.view.View tile = grid.getChildAt(position);
		grid.onTouchEvent(android.view.MotionEvent.obtain(0, time, action, (tile.getLeft() + tile.getRight()) / 2f,
				(tile.getTop() + tile.getBottom()) / 2f, 0));
	}

	@Test
	public void albumIsReorderedByDraggingAndAPickedPhotoUploaded() throws Exception {
		String userid = server.signIn("13800001619", "小美", "2");
		long first = server.store().addPhoto(userid, false);
		long second = server.store().addPhoto(userid, false);
		Container_Activity album = openAlbum(false);
		GridView grid = (GridView) album.findViewById(R.id.user_photo_gridview);
		laidOut(grid, 2);
		assertEquals(first, ((BaseDragAdapter) grid.getAdapter()).getItemAt(0).m_id);
		touch(grid, android.view.MotionEvent.ACTION_DOWN, 0, 0); // held, then dragged onto the next tile
		touch(grid, android.view.MotionEvent.ACTION_MOVE, 1, 1000);
		touch(grid, android.view.MotionEvent.ACTION_UP, 1, 1100);
		ServerRule.waitFor("the new order", () -> server.store().photos(userid).keySet().iterator().next() == second);

		// the host's picture store holds one photo
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "album.png");
		values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
		android.content.ContentResolver pictures = RuntimeEnvironment.getApplication().getContentResolver();
		try (java.io.OutputStream out = pictures.openOutputStream(pictures.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		}
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		album.findViewById(R.id.add_friend_button_user_photot).performClick();
		pickSource(before, 0); // 本地图片
		com.dalleno.dynamic.view.Dynamic_Multipic_Activity picker = next(album, com.dalleno.dynamic.view.Dynamic_Multipic_Activity.class);
		GridView shown = (GridView) picker.findViewById(R.id.grid);
		laidOut(shown, 1);
		shown.getChildAt(0).findViewById(R.id.chooseimg2).performClick();
		picker.findViewById(R.id.id_total_count).performClick();
		next(picker, com.dalleno.view.photo.View_UserAlbumUpload.class);
		ServerRule.waitFor("the uploaded photo", () -> server.store().photos(userid).size() == 3);
	}

	/** The unlock button on the pager page whose lock is showing. */
	private static void clickUnlock(PhotosActivity photos) {
		android.view.ViewGroup pager = (android.view.ViewGroup) photos.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.layout_picture_lock).getVisibility() == android.view.View.VISIBLE) {
				pager.getChildAt(i).findViewById(R.id.btn_lock_picture).performClick();
				return;
			}
		}
		throw new AssertionError("no locked page");
	}

	@Test
	public void anotherUsersPrivatePhotoIsUnlockedForCoinsThenLikedAndReported() throws Exception {
		String viewer = server.signIn("13800001615", "小刚", "1");
		String owner = server.store().addUser("13800001616", "secret1");
		server.store().setProfile(owner, "小美", "2", "1996-6-6");
		server.store().addPhoto(owner, false);
		server.store().addPhoto(owner, true);
		UserInfoDetailActivity profile = Robolectric.buildActivity(UserInfoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoDetailActivity.class).putExtra("userid", owner)).setup().get();
		LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) profile.findViewById(R.id.view_lookfriend_album)).getChildAt(0);
		ServerRule.waitFor("the album strip", () -> strip.getChildCount() >= 2);
		profile.findViewById(R.id.rl_picture).performClick(); // the album row opens her album
		assertEquals(Container_Activity.class.getName(), ServerRule.started(profile).getComponent().getClassName());
		strip.getChildAt(1).performClick();
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotosActivity.class.getName(), shown.getComponent().getClassName());
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, shown).setup().get();

		android.app.Dialog before = ShadowDialog.getLatestDialog();
		clickUnlock(photos); // no coins: the server answers 619 and the app offers coins
		ServerRule.waitFor("the coin dialog", () -> ShadowDialog.getLatestDialog() != before);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertEquals(RechargeCoinsActivity.class.getName(), ServerRule.started(photos).getComponent().getClassName());
		server.store().setCoins(viewer, 100);
		clickUnlock(photos);
		ServerRule.waitFor("the unlock", () -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(90, server.store().coins(viewer));

		photos.findViewById(R.id.layout_imagelook_zan).performClick();
		ServerRule.waitFor("the like", () -> ((TextView) photos.findViewById(R.id.imagelook_text_zan)).getText().toString().contains("1"));
		photos.findViewById(R.id.layout_imagelook_Report).performClick();
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		ServerRule.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void verificationPhotoIsTakenCroppedAndSubmitted() throws Exception {
		String userid = server.signIn("13800001617", "小美", "2");
		MyInfoActivity me = openMyInfo();
		ServerRule.waitFor("the profile", () -> "小美".equals(((TextView) me.findViewById(R.id.titleTextView)).getText().toString()));
		me.findViewById(R.id.tv_photoAuth).performClick();
		SetYourPhotoActivity take = next(me, SetYourPhotoActivity.class);
		take.findViewById(R.id.btn_Auth_photo).performClick();
		takePicture(take);
		ShowYourPhotoActivity show = next(take, ShowYourPhotoActivity.class);
		show.findViewById(R.id.btn_Auth_photo).performClick();
		ServerRule.waitFor("the submitted photo", () -> "3".equals(server.store().profile(userid).get("avatar_verify")));
		ServerRule.waitFor("the screen to close", show::isFinishing);
		me.findViewById(R.id.tv_photoAuth).performClick();
		ServerRule.waitFor("the review notice", () -> "你已经提交认证，请等待系统审核".equals(ShadowToast.getTextOfLatestToast()));

		server.store().approveVerification(userid);
		MyInfoActivity again = openMyInfo();
		ServerRule.waitFor("the verified profile", () -> "1".equals(ApplicationBase.userInfo.getAvatar_verify()));
		again.findViewById(R.id.tv_photoAuth).performClick();
		ShowAuthPhotoActivity shown = next(again, ShowAuthPhotoActivity.class);
		assertEquals("小美的认证", ((TextView) shown.findViewById(R.id.tv_title_center)).getText().toString());
		shown.findViewById(R.id.button_right).performClick(); // 重新认证
		next(shown, SetYourPhotoActivity.class);
	}

	@Test
	public void anchorApplicationWithVerificationAvatarAndVoiceIsSubmitted() throws Exception {
		String userid = server.signIn("13800001620", "小美", "2");
		server.store().setAvatar(userid);
		server.store().setVoice(userid, 5);
		server.store().setPlace(userid, "广东", "深圳");
		server.store().setAbout(userid, "今天心情很好", "IT/互联网-产品经理", "唱歌");
		MyInfoActivity me = openMyInfo();
		ServerRule.waitFor("the profile", () -> ApplicationBase.userInfo != null && "唱歌".equals(ApplicationBase.userInfo.getHobby()));
		com.dalleno.control.init.ActivityLauncher.openApplyAnchor(me);
		ApplyForAnchorActivity apply = next(me, ApplyForAnchorActivity.class);

		android.app.Dialog before = ShadowDialog.getLatestDialog();
		apply.findViewById(R.id.layout_pic_authenticationInfo_box).performClick();
		pickSource(before, 1);
		takePicture(apply);
		ServerRule.waitFor("the verification avatar", () -> !apply.verifyAvatarUrl.isEmpty());

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		apply.findViewById(R.id.reord1).performClick();
		android.app.Dialog record = ShadowDialog.getLatestDialog();
		android.view.View press = record.findViewById(R.id.recordButton);
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		press.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		ServerRule.waitFor("the recording", () -> record.findViewById(R.id.layout_save_sound_recording).getVisibility() == android.view.View.VISIBLE);
		// the host's recorder leaves no file: the test puts one where the app recorded to
		java.nio.file.Files.write(new java.io.File(org.robolectric.util.ReflectionHelpers.<String>getField(apply, "recordPath")).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		record.findViewById(R.id.rightButton).performClick();
		ServerRule.waitFor("the verification voice", () -> !apply.verifyMediaUrl.isEmpty());

		apply.findViewById(R.id.btn_sub).performClick();
		ServerRule.waitFor("the application", () -> "3".equals(server.store().profile(userid).get("avatar_verify")));
	}
}
