/*
 * Shows a user's own profile screen with edit and share actions. onCreate binds the views and
 * starts background loads for the profile, photos, the first gift page, draft blogs and server
 * blogs. Each load reports back through onResult with an id that picks how the result is merged
 * into fields and views. bindUserInfo copies userInfo into the header and detail views; onResume
 * calls it with the local store copy, and onResult calls it again when a fresh profile arrives.
 * Sign-sound playback runs through a Handler: message 2023 starts play, with speaker routing
 * driven by the proximity sensor, and message 25 stops it. blogList and the album list each keep
 * an empty placeholder at index 0, and the counts and click positions account for it.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftDetailActivity;
import com.dalleno.chat.asynctask.NearbyListTask;
import com.dalleno.chat.entity.Gift;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.StrokeTextView;
import com.dalleno.common.view.XScrollView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.dynamic.blog2.UserBlogListTask;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.BlogBaseEntity;
import com.dalleno.dynamic.entity.BlogImageEntity;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.dynamic.view.BlogShareView;
import com.dalleno.dynamic.view.MyBlogActivity;
import com.dalleno.model.photo.PhotoViewer;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.UserAlbumInfo;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.model.usersettings.AlbumCache;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.task.WatchListLoadTask;
import com.dalleno.nearby.adapter.GiftAdapter;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.MyGift;
import com.dalleno.nearby.entity.UserHonor;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.PhotoListTask;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.nearby.view.LevelActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.UserIntentBuilder;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.dalleno.view.activity.SetYourPhotoActivity;
import com.dalleno.view.activity.ShowAuthPhotoActivity;
import com.dalleno.view.activity.UserBaseInfoActivity;
import com.dalleno.view.adapter.BlogListAdapter;
import com.dalleno.view.adapter.UserAlbumAdapter;
import com.dalleno.view.custom.scrollview.BlogHorizontalScrollView;
import com.dalleno.view.custom.scrollview.MyHorizontalScrollView;
import com.dalleno.view.custom.scrollview.MyScrollViewForPath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.http.NetState;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback, MyScrollViewForPath.ScrollPositionListener {
	
	/**
	 * Static handle to the screen, set in onCreate and reset to null in onDestroy; it holds
	 * whichever instance was created last.
	 */
	public static MyInfoActivity instance = null;
	private RelativeLayout navBarLayout, levelLayout, fansLayout, followLayout,
			starLayout, photoLayout;
	private LinearLayout recordLayout, playLayout, starImgLayout,
			giftTxtLayout, guardBoxLayout, guardContentLayout;
	private GridView giftGrid;
	private MyScrollViewForPath contentScrollView;
	private ImageView star1Image, star2Image, star3Image, star4Image,
			star5Image, contactHeadImage, lineStarImage, signsoundImage,
			signsoundAnimImage, userLevel1Image, userLevel2Image, jobImage;
	private TextView soundText, callTimeText, noStarText, signsoundSecondsText,
			distanceText, onlineText, titleText, charmText, tuhaoNumText,
			moshengNumText, ageText, sexText, constellationText, addressText,
			signText, jobText, hobbyText, giftCountText, fansNumText,
			followNumText;

	/**
	 * Id of the profile shown, read from the "userid" extra. It is passed to every task, the store
	 * lookup and the gift detail screen, and bindUserInfo parses it as a long, so it must be
	 * numeric.
	 */
	String userId ;
	// 用户信息实体类
	UserInfo userInfo = new UserInfo();
	// 用户存储实体
	private UserManager userStore = new UserManager();// 用来存储实体数据
	/**
	 * True from a sign-sound tap until a stop. onClick checks it first, so any click during
	 * playback stops the sound before the click is handled.
	 */
	boolean signPlaying = false;
	/**
	 * Plays the sign sound. onCreate sets its playListener to recordListener, which reports end
	 * states back to handler.
	 */
	private AudioPlayer recorder = new AudioPlayer();

	/**
	 * Built in onCreate over giftList itself, so appending to that list and calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	private GiftAdapter giftAdapter;
	/**
	 * Collects gifts across both gift loads; onResult appends to it and nothing here clears it.
	 */
	private List<MyGift> giftList = new ArrayList<MyGift>();
	/**
	 * Taken from the animated image's background on the first play and reused after that.
	 */
	private AnimationDrawable signAnimation = null;

	// VIP ICON缓存
	private Map<String, VipImage> vipImages = null;
	/**
	 * Shared by the avatar and VIP icon loads: shows the default background while loading and on
	 * failure, cached in memory and on disk.
	 */
	private DisplayImageOptions photoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_data_bg)
			.showImageOnFail(R.drawable.ms_data_bg).cacheInMemory(true)
			.cacheOnDisk(true).build();
	private RelativeLayout vipLevelLayout, blogLayout,
			honorLayout;
	private ImageView vipLevelStarImage, vipLevelImage, photoRecordImage,yourselfPhotoPoint;
	private TextView watchNameText, blogNumText,photoAuthText;
	private TextView tuhaoNameText, charmsNameText;
	// 荣誉等级
	private StrokeTextView tuhaoLevelText, charmsLevelText;

	private MyHorizontalScrollView albumScrollView;
	private BlogHorizontalScrollView blogScrollView;
	/**
	 * Recreated on every loadAlbums call over that call's album list.
	 */
	private UserAlbumAdapter albumAdapter;
	/**
	 * Recreated on every showBlogList call.
	 */
	private BlogListAdapter blogAdapter;

	/**
	 * Binds every view and wires the gift grid, scroll callbacks and proximity listener. Then it
	 * starts the profile, photo, first gift page, draft and server blog loads. Views are filled
	 * only later, when onResume or the profile result calls bindUserInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		instance = this;
		netConnected = true;
		// On API 19 and above the header is padded by the status bar height only when tinting is
		// on, and the content is drawn under a status bar with tint color 0.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			findViewById(R.id.rl_head).setPadding(0,
					getStatusBar().isStatusBarTintEnabled()?getStatusBarHeight(this):0, 0, 0);
			setContentFitsSystemWindows(false);
			getStatusBar().setTintColor(0);
		}
		userId = getIntent().getStringExtra("userid");
		// The listener must be in place before any play, so that end-of-playback states reach
		// handler.
		recorder.playListener = recordListener;
		ResponseParser parser = new ResponseParser();
		// VIP icon map keyed by VIP level string, read once here; bindUserInfo looks the user's
		// level up in it.
		vipImages = parser.getVipImages();
		navBarLayout = (RelativeLayout) findViewById(R.id.navBar);
		levelLayout = (RelativeLayout) findViewById(R.id.user_head_leve_layout);
		fansLayout = (RelativeLayout) findViewById(R.id.rl_fans);
		followLayout = (RelativeLayout) findViewById(R.id.rl_follow);// 关注的位置
		fansNumText = (TextView) findViewById(R.id.tv_fans);
		followNumText = (TextView) findViewById(R.id.follow_num);
		blogNumText = (TextView) findViewById(R.id.tv_blog_num);
		
		photoAuthText = (TextView) findViewById(R.id.tv_photoAuth);
		photoAuthText.setOnClickListener(clickListener);
		yourselfPhotoPoint = (ImageView)findViewById(R.id.yourself_photo_point);
		
		photoRecordImage = (ImageView) findViewById(R.id.img_photo_record);
		vipLevelLayout = (RelativeLayout) findViewById(R.id.vip_level_layout);
		vipLevelStarImage = (ImageView) findViewById(R.id.vip_level_star);
		vipLevelImage = (ImageView) findViewById(R.id.tv_vip_level_img);

		watchNameText = (TextView) findViewById(R.id.tv_watch_name);

		blogLayout = (RelativeLayout) findViewById(R.id.rl_blog);
		blogLayout.setOnClickListener(clickListener);
		honorLayout = (RelativeLayout) findViewById(R.id.user_honor_layout);

		titleText = (TextView) findViewById(R.id.titleTextView);// 导航条名字
		jobImage = (ImageView) findViewById(R.id.im_job);// 工作
		
		soundText = (TextView) findViewById(R.id.tv_sound);
		callTimeText = (TextView) findViewById(R.id.tv_calltime);

		tuhaoNameText = (TextView) findViewById(R.id.tv_tuhao_name);
		tuhaoLevelText = (StrokeTextView) findViewById(R.id.tv_tuhao_leve);
		charmsNameText = (TextView) findViewById(R.id.tv_charms_name);
		charmsLevelText = (StrokeTextView) findViewById(R.id.tv_charms_leve);
		
		giftTxtLayout = (LinearLayout) findViewById(R.id.ll_gift_txt);
		noStarText = (TextView) findViewById(R.id.tv_no_star);
		starImgLayout = (LinearLayout) findViewById(R.id.ll_img_star);
		
		star1Image = (ImageView) findViewById(R.id.iv_star1);
		star2Image = (ImageView) findViewById(R.id.iv_star2);
		star3Image = (ImageView) findViewById(R.id.iv_star3);
		star4Image = (ImageView) findViewById(R.id.iv_star4);
		star5Image = (ImageView) findViewById(R.id.iv_star5);
		
		recordLayout = (LinearLayout) findViewById(R.id.ll_record);
		giftCountText = (TextView) findViewById(R.id.tv_gift_count);
		giftGrid = (GridView) findViewById(R.id.gv_gift_list);//礼物列表
		playLayout = (LinearLayout) findViewById(R.id.ll_play);
		
		signsoundImage = (ImageView) findViewById(R.id.iv_signsound);
		signsoundAnimImage = (ImageView) findViewById(R.id.iv_signsound_anim);
		
		distanceText = (TextView) findViewById(R.id.tv_distance);//距离
		onlineText = (TextView) findViewById(R.id.tv_online);//在线状态
		jobText = (TextView) findViewById(R.id.tv_job);//职业
		hobbyText = (TextView) findViewById(R.id.tv_hobby1);//兴趣爱好
		starLayout = (RelativeLayout) findViewById(R.id.star_layout);
		lineStarImage = (ImageView) findViewById(R.id.line_star);
		charmText = (TextView) findViewById(R.id.meili_num);

		tuhaoNumText = (TextView) findViewById(R.id.tuhao_num);
		pictureNumText = (TextView) findViewById(R.id.tv_picture_num);

		signsoundSecondsText = (TextView) findViewById(R.id.tv_signsound_seconds);
		moshengNumText = (TextView) findViewById(R.id.tv_mosheng_num);
		sexText = (TextView) findViewById(R.id.tv_sex);
		ageText = (TextView) findViewById(R.id.tv_age);

		constellationText = (TextView) findViewById(R.id.tv_constellation);
		addressText = (TextView) findViewById(R.id.tv_address);
		signText = (TextView) findViewById(R.id.tv_sign);
		userLevel1Image = (ImageView) findViewById(R.id.iv_user_level1);
		userLevel2Image = (ImageView) findViewById(R.id.iv_user_level2);
		userLevelLayout = (RelativeLayout) findViewById(R.id.user_level);
		photoLayout = (RelativeLayout) findViewById(R.id.rl_picture);
		photoLayout.setOnClickListener(clickListener);
		
		guardBoxLayout = (LinearLayout) findViewById(R.id.public_user_detail_guardlist_box);
		guardContentLayout = (LinearLayout) findViewById(R.id.ll_guard_content);

		giftAdapter = new GiftAdapter(this, giftList);
		giftGrid.setAdapter(giftAdapter);
		giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyGift gift = (MyGift) parent.getItemAtPosition(position);
				Intent i = new Intent(MyInfoActivity.this,
						GiftDetailActivity.class);
				i.putExtra("type", 5);
				i.putExtra("gift", Gift.getGift(gift));
				// The count sent defaults to 1 when the gift's num string is null or not an
				// integer. For example "3" sends 3, and "abc" sends 1 because the parse exception
				// is swallowed.
				int num = 1;
				try {
					num = Integer.parseInt(gift.getNum());
				} catch (Exception e) {

				}
				i.putExtra("gift_total", num);
				i.putExtra("receiver_id", userId);
				startActivity(i);
			}

		});

		contentScrollView = (MyScrollViewForPath) this
				.findViewById(R.id.sl_content);
		contactHeadImage = (ImageView) findViewById(R.id.public_contact_head);
		contactHeadImage.setOnClickListener(this.clickListener);
		// The scroll view gets the center block, the avatar and the main view as its header views,
		// and reports offsets to onScrolled through the listener set next.
		contentScrollView
				.setHeaderViews(findViewById(R.id.center_layout),contactHeadImage, this.findViewById(R.id.mainView));
		contentScrollView.setScrollPositionListener(this);
		// The nav bar background starts fully transparent; onScrolled raises its alpha as the
		// content scrolls.
		topBgDrawable = getResources().getDrawable(R.drawable.ms_data_top_bg);
		topBgDrawable.setAlpha(0);
		
		contentScrollView.setOnScrollBottomListener(new XScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom(boolean isBottom) {
				// Gifts load in two pages. The first asks from start 0 with limit 64, and this one
				// asks from 64 with limit 10000. loadingMore is set here and not cleared in this
				// class, so this second load runs at most once. loadingGifts stops it from
				// starting while an earlier load is still pending.
				if (isBottom && !loadingGifts && !loadingMore) {
					loadingMore = true;
					int start = 64;
					int limit = 10000;
					loadGifts(String.valueOf(start),String.valueOf(limit));
				}
			}
		});
		
		// Profile and photo tasks go out before the first gift page; their results arrive later
		// through onResult.
		loadUserInfo();
		int start = 0;
		int limit = 64;
		loadGifts(String.valueOf(start),String.valueOf(limit));

		// On API 19 and above, the nav bar height grows by 30 when screenHeight is under 1080 and
		// by 60 otherwise. The head block grows by 60 and the avatar by 120. These values are
		// added to the current layout heights, so they stack on the layout file's values.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.navBar);
			ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
			if (ApplicationBase.screenHeight < 1080) {
				layoutParams.height += 30;
			} else {
				layoutParams.height += 60;
			}
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(layoutParams);
			relativeLayout = (RelativeLayout) findViewById(R.id.rl_head);
			layoutParams = relativeLayout.getLayoutParams();
			layoutParams.height += 60;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(layoutParams);
			layoutParams = findViewById(R.id.public_contact_head)
					.getLayoutParams();
			layoutParams.height += 120;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			findViewById(R.id.public_contact_head).setLayoutParams(layoutParams);
		}

		// The proximity listener calls setSpeakerState(false) when near. When far it calls
		// setSpeakerState(true) without a headset and false with one. The sensor only listens
		// between playSignsound and stopSignsound.
		ProximityWakeLockManager.getInstance().setDistanceListener(
				new ProximityWakeLockManager.DistanceListener() {
					@Override
					public void onNear() {
						setSpeakerState(false);
					}

					@Override
					public void onFar() {
						boolean isHeadsetPlugged = AudioRouteManager
								.getInstance().isHeadsetOn();
						if (!isHeadsetPlugged) {
							setSpeakerState(true);
						} else {
							setSpeakerState(false);
						}
					}
				});
		// Drafts must be loaded first, because loadDraftBlogs clears blogList and inserts the
		// placeholder. The server blogs are then appended when their result arrives.
		loadDraftBlogs();// 加载草稿或者正在上传的
		this.loadServerBlogs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The follow list for userId is requested only when a network is available. The profile is
		// then rebound from the local store before any server answer, and the album strip is
		// rebuilt from cache.
		netConnected = NetState.checkNetConnection();
		if (netConnected) {
			new WatchListLoadTask(MyInfoActivity.this).execute(new String[] { userId });
		}
		this.userInfo = userStore.findUser(userId);//获取自己的用户信息
		this.bindUserInfo();
		this.loadAlbums();
		netConnected = true;
	}
	
	boolean loadingMore = false;
	boolean loadingGifts = false;
	/**
	 * Marks a gift load as pending; the id 12 branch of onResult clears the flag whether or not
	 * the page had items. start and limit go to the task as strings after userId.
	 */
	private void loadGifts(String start,String limit){
		loadingGifts = true;
		new NearbyListTask(MyInfoActivity.this).execute(new String[] { userId, start, limit });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁自己的实例
		instance = null;
		// Stops the sensor and clears the distance listener that onCreate installed on the shared
		// manager.
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		this.stopSignsound();
	}

	@Override
	public void finish() {
		// Stops playback as soon as the screen is finishing, before onDestroy runs.
		super.finish();
		this.stopSignsound();
	}

	/** 停止签名音播放并注销耳机广播 **/
	public final void stopSignsound() {
		// Undoes playSignsound step by step: speaker off, player stopped, sensor off, headset
		// receiver unregistered.
		AudioPlayer.setUseSpeaker(false);
		recorder.stop();
		ProximityWakeLockManager.getInstance().stopListening();
		unregisterHeadsetReceiver();
	}

	public final void loadServerBlogs() {
		// The task is built with id 4, the id whose onResult branch appends blogs after the
		// drafts.
		new UserBlogListTask(MyInfoActivity.this, 4).execute(new String[] { String.valueOf(userId) });
	}

	private List<BlogBaseEntity> draftBlogs = new ArrayList<BlogBaseEntity>();
	/**
	 * Rebuilds blogList from local drafts. Both DAOs are opened for the user id in shared
	 * preferences, not for userId. Each stored blog id with at least one task adds one entry,
	 * whose picture comes from the task flagged as first blog. An empty entry is then inserted at
	 * index 0. For example, ids A and B where only A has tasks give [placeholder, entry for A].
	 */
	public final void loadDraftBlogs() {
		this.draftBlogs.clear();
		blogList.clear();
		BlogDao blogDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(
				ApplicationBase.instance).getStringValue("userid"));
		// 草稿箱列表
		TaskDao taskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(
				ApplicationBase.instance).getStringValue("userid"));
		List<String> blogIds = blogDao.getBlogIds();// 找到自己的广播
		if (blogIds != null && blogIds.size() > 0) {
			for (int i = 0; i < blogIds.size(); i++) {
				List<TaskEntity> taskEntities = taskDao.getTasks(blogIds.get(i));
				if (taskEntities != null && taskEntities.size() > 0) {
					BlogBaseEntity blogBaseEntity = new BlogBaseEntity();
					for (int j = 0; j < taskEntities.size(); j++) {
						TaskEntity taskEntity = taskEntities.get(j);
						// An entry with no first-blog task is still added, only without a picture
						// or upload flag.
						if (taskEntity.getIsFirstBlog() == 1) { // 等于1，说明是第一封微博，显示上传照片
							String path = taskEntity.getTaskUploadPath();
							BlogImageEntity blogImageEntity = new BlogImageEntity(
									"", path);
							blogBaseEntity.setPicture(blogImageEntity.getLarge());
							blogBaseEntity.setIsUploadSuccess(1);
						}
					}
					draftBlogs.add(blogBaseEntity);
				}
			}
		}
		if (draftBlogs != null) {
			blogList.addAll(draftBlogs);
		}
		// Index 0 holds this empty placeholder while later loads append at the end, so the blog
		// counts subtract 1.
		BlogBaseEntity blogBaseEntity2 = new BlogBaseEntity();
		blogList.add(0, blogBaseEntity2);
	}

	/**
	 * Handles the picture, avatar, blog and photo-verification views wired in onCreate; other ids
	 * go through onClick below.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_picture:
				// 看自己的相册
				ViewRouter.startEventActivity(ViewEventTag.View_UserPhoto,
						MyInfoActivity.this,
						UserIntentBuilder.buildUserIntent(
								userInfo.getUserid(), false,
								userInfo.getNickname()));
				break;
			case R.id.public_contact_head:
				// Builds a photo list whose first item is the avatar and opens the viewer at index
				// 0. The praise count is parsed from getPictrues and the id from the user id with
				// Long.parseLong, so both must be numeric strings.
				if (userInfo != null
						&& !ConstellationUtil2.isBlank(userInfo.getAvatar_large())) {
					// With no albums the avatar is the only item. Otherwise album entries that
					// have an image URL follow it, copied field by field.
					if (albumInfos == null || albumInfos.size() <= 0) {
						UserPhotos p = new UserPhotos();
						ArrayList<DragUserAlbumInfo> infos = new ArrayList<DragUserAlbumInfo>();
						DragUserAlbumInfo obj = new DragUserAlbumInfo();
						obj.m_icoNetWorkUrl = userInfo.getAvatar();
						obj.m_imageNetWorkUrl = userInfo.getAvatar_large();
						obj.m_myPraiseCount = Long.parseLong(userInfo.getPictrues());
						obj.m_id = Long.parseLong(userInfo.getUserid());
						obj.status="1";
						obj.m_myTreadCount=0;
						obj.m_ord=-1;
						obj.m_praiseCount=0;
						infos.add(obj);
						p.setAlbumInfos(infos);
						PhotoViewer.show(userInfo.getUserid(), p, 0, true,
								userInfo.getNickname(), false);
					}else{
						UserPhotos p = new UserPhotos();
						ArrayList<DragUserAlbumInfo> infos = new ArrayList<DragUserAlbumInfo>();
						DragUserAlbumInfo obj = new DragUserAlbumInfo();// 头像
						obj.m_icoNetWorkUrl = userInfo.getAvatar();
						obj.m_imageNetWorkUrl = userInfo.getAvatar_large();
						obj.m_myPraiseCount = Long.parseLong(userInfo.getPictrues());
						obj.m_id = Long.parseLong(userInfo.getUserid());
						obj.status="1";
						infos.add(obj);
						// The loop starts at 0 and so includes the placeholder from loadAlbums;
						// only the image URL check below filters entries out.
						for (int i = 0; i < albumInfos.size(); i++) {
							DragUserAlbumInfo dr = new DragUserAlbumInfo();
							if (albumInfos.get(i).m_imageNetWorkUrl != null) {
								dr.m_icoNetWorkUrl = albumInfos.get(i).m_icoNetWorkUrl;
								dr.m_id = albumInfos.get(i).m_id;
								dr.m_imageNetWorkUrl = albumInfos.get(i).m_imageNetWorkUrl;
								dr.m_myPraiseCount = albumInfos.get(i).m_myPraiseCount;
								dr.m_myTreadCount = albumInfos.get(i).m_myTreadCount;
								dr.m_ord = albumInfos.get(i).m_ord;
								dr.m_praiseCount = albumInfos.get(i).m_praiseCount;
								dr.status = albumInfos.get(i).status;
								dr.price=albumInfos.get(i).price;
								dr.is_praise=albumInfos.get(i).is_praise;
								dr.unlock_times=albumInfos.get(i).unlock_times;
								
								infos.add(dr);
							}
						}
						p.setAlbumInfos(infos);
						PhotoViewer.show(userInfo.getUserid(), p, 0, true,
								userInfo.getNickname(), false);
					}
				}
				break;
			case R.id.rl_blog: // 自己的微博主页
				Intent intent = new Intent(MyInfoActivity.this,
						MyBlogActivity.class);
				intent.putExtra("userid", userInfo.getUserid());
				intent.putExtra("userName", userInfo.getNickname());
				intent.putExtra("isFromDetail", true);
				MyInfoActivity.this.startActivity(intent);
				break;
			case R.id.tv_photoAuth: // 照片认证
				// Verify states: "1" opens the verified photo, "3" only shows a pending-review
				// toast, and "0" or any other value opens the photo setup screen.
				if(userInfo != null){
					if (userInfo.getAvatar_verify().equals("1")) {
						startActivityWithAnim(new Intent(MyInfoActivity.this,
								ShowAuthPhotoActivity.class));
					} else if (userInfo.getAvatar_verify().equals("0")) {
						startActivityWithAnim(new Intent(MyInfoActivity.this,
								SetYourPhotoActivity.class));
					} else if (userInfo.getAvatar_verify().equals("3")) {
						ToastUtil.cancel();
						ToastUtil.show("你已经提交认证，请等待系统审核");
					} else {
						startActivityWithAnim(new Intent(MyInfoActivity.this,
								SetYourPhotoActivity.class));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends userId, then location index 1, then index 0; keep this order if the location array
	 * changes.
	 */
	public final void loadUserInfo() {

		Double[] location = ApplicationBase.getLocation();
		new UserInfoTask(MyInfoActivity.this, 1).execute(new String[] { userId,
				String.valueOf(location[1]), String.valueOf(location[0]) });

		new PhotoListTask(MyInfoActivity.this).execute(new String[] { userId });
	}

	/**
	 * Handles the clickable ids not covered by clickListener. A click during playback first posts
	 * message 25, which stops the sound and resets the play images, and then the click itself
	 * runs.
	 */
	@Override
	public void onClick(View v) {
		if (signPlaying) {
			Message msg = new Message();
			msg.what = 25;
			handler.sendMessage(msg);
			signPlaying = false;
		}

		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			this.stopSignsound();
			break;
		case R.id.rightButton:
			this.rightBtnClick();
			break;
		case R.id.img_record: {// 我的资料
			ActionLogger.logEvent(57);
			Intent intent = new Intent(MyInfoActivity.this,
					UserBaseInfoActivity.class);
			intent.putExtra("UserInfo", userInfo);
			startActivityWithAnim(intent);
			break;
		}
		// Tapping the animated image stops playback and swaps back to the static play image.
		case R.id.iv_signsound_anim:
			if (recorder != null) {
				stopSignsound();
			}
			if (signAnimation != null) {
				signAnimation.stop();
			}
			signsoundAnimImage.setVisibility(View.GONE);
			signsoundImage.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_signsound: {
			// An offline tap only shows a toast and leaves the play image unchanged.
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(MyInfoActivity.this, null, "网络异常，请检查网络", 1);
				return;
			}
			signPlaying = true;
			signsoundAnimImage.setVisibility(View.VISIBLE);
			signsoundImage.setVisibility(View.GONE);
			// The download target is the URL's base name inside the audio directory, for example a
			// URL ending in name.ext saves as audioDir/name.ext.
			String signPath = userInfo.getSignsound();
			String fileName = MediaManager.getFileBaseName(signPath);
			String savePath = StorageDirs.audioDir + "/" + fileName;
			// 本地文件直接播放，网络地址先下载
			if (!signPath.startsWith("http")) {
				Message message = Message.obtain();
				message.what = 2023;
				message.obj = signPath;
				handler.sendMessage(message);
				break;
			}
			// The downloader is given the handler, so its messages arrive in handleMessage, where
			// 2023 plays and 2024 shows a failure toast.
			FileDownloader downloader = new FileDownloader(signPath, handler);
			downloader.setUrl(signPath);
			downloader.setSavePath(savePath);
			downloader.startDownload();
			break;
		}
		case R.id.rl_follow: // 关注
			startActivityWithAnim(new Intent(MyInfoActivity.this,
					FocusListActivity.class));
			break;
		case R.id.rl_fans: // 粉丝
			startActivityWithAnim(new Intent(MyInfoActivity.this,
					FansListActivity.class));
			break;
		case R.id.rl_goods: // 土豪点击
			// Each help page checks the network first; an offline tap only shows a toast.
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(MyInfoActivity.this, null, "网络异常，请检查网络", 1);
				return;
			}
			ActivityLauncher.openHelp(MyInfoActivity.this, "tuhao", null, null);
			break;
		case R.id.rl_charms: // 魅力
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(MyInfoActivity.this, null, "网络异常，请检查网络", 1);
				return;
			}
			ActivityLauncher.openHelp(MyInfoActivity.this, "charm", null, null);
			break;
		// The level screen gets the level and experience values from the current userInfo. That
		// may still be the store copy if the server profile has not arrived yet.
		case R.id.level_layout: { // 经验值
			ActionLogger.logEvent(58);
			Intent intent = new Intent(MyInfoActivity.this, LevelActivity.class);
			intent.putExtra("userLevel", userInfo.getLevel());
			intent.putExtra("experience", userInfo.getExperience());
			intent.putExtra("nextexperience", userInfo.getNextexperience());
			startActivityWithAnim(intent);
			break;
		}
		case R.id.star_layout: // 星座
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(MyInfoActivity.this, null, "网络异常，请检查网络", 1);
				return;
			}
			ActivityLauncher.openHelp(MyInfoActivity.this, "star", null, null);
			break;
		case R.id.sound_layout: // 声音
			if (!NetState.checkNetConnection()) {
				CustomToast.showToast(MyInfoActivity.this, null, "网络异常，请检查网络", 1);
				return;
			}      
			ActivityLauncher.openHelp(MyInfoActivity.this, "voice_value", null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Menu ids are the DialogItem ids given here, with items in share, edit order. Id 1 stops the
	 * sign sound, then opens the edit screen with userInfo. Id 2 opens the share view with
	 * userInfo.
	 */
	private void rightBtnClick() {
		final ListDialog menu = new ListDialog(this);
		List<DialogItem> items = new ArrayList<DialogItem>();
		DialogItem shareItem = new DialogItem(2, "分享");
		DialogItem editItem = new DialogItem(1, "编辑");
		items.add(shareItem);
		items.add(editItem);
		menu.setMenuItems(items);
		menu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int id, ListDialog thisDiaLogs) {
				Intent intent = null;
				switch (id) {
				case 1:
					ActionLogger.logEvent(55);
					stopSignsound();
					intent = new Intent(MyInfoActivity.this,
							UserBaseInfoActivity.class);
					intent.putExtra("UserInfo", userInfo);
					startActivityWithAnim(intent);
					break;
				case 2:
					intent = new Intent(MyInfoActivity.this, BlogShareView.class);
					intent.putExtra("userInfo", userInfo);
					MyInfoActivity.this.startActivity(intent);
					break;
				default:
					break;
				}

			}

		});
		menu.show();
	}

	/**
	 * Merges async results by id. 1 replaces userInfo and the app-wide copy, then rebinds. 12
	 * appends a gift page, 10 reloads albums, and 4 appends server blogs. Ids 2 and 3 are accepted
	 * and ignored.
	 */
	@Override
	public void onResult(int id, Map<String, Object> result) {
		if (id == 1) {
			UserInfo info = (UserInfo) result.get("userInfo");
			AppLogs.warnWithTag("zhangsan", "请求自己的详情资料为"+ info);
			// A null profile leaves the current userInfo and views in place.
			if (info != null) {
				userInfo = info;
				ApplicationBase.userInfo = info;
				// 绑定信息
				bindUserInfo();
			}
		} else if (id == 12) {
			@SuppressWarnings("unchecked")
			List<MyGift> temp = (List<MyGift>) result.get("result");
			// An empty page hides the gift views only when nothing has loaded before, so an empty
			// second page keeps the first page on screen.
			if (temp != null && temp.size() > 0) {
				giftList.addAll(temp);
				giftTxtLayout.setVisibility(View.VISIBLE);
				giftGrid.setVisibility(View.VISIBLE);
				giftAdapter.setGifts(giftList);
				giftAdapter.notifyDataSetChanged();
			} else {
				if (giftList == null || giftList.size() == 0 ) {
					giftTxtLayout.setVisibility(View.GONE);
					giftGrid.setVisibility(View.GONE);
				}
			}
			loadingGifts = false;
		} else if (id == 2) {
			
		} else if (id == 10) {
			// Rebuilds the album strip from the cache rather than from the result map.
			loadAlbums();
		} else if (id == 3) {

		} else if (id == 4) {
			@SuppressWarnings("unchecked")
			ArrayList<BlogBaseEntity> list = (ArrayList<BlogBaseEntity>) result.get("list");
			// Server blogs go after the placeholder and drafts; addAll throws if the result holds
			// no list. Example: placeholder, 2 drafts and 3 server blogs give size 6, shown as 5.
			blogList.addAll(list);
			this.blogCount = (String) result.get("count");
			this.showBlogList();
			blogNumText.setText(blogList.size()-1+"");
		}
	}

	/**
	 * Nav bar background whose alpha onScrolled sets from 0 to 255; the same drawable is
	 * reassigned on every scroll.
	 */
	private Drawable topBgDrawable;
	/** 绑定头部的信息 **/
	private void bindUserInfo() {

		// 赋值给 当前页面
		if (!userInfo.getAvatar_verify().equals("0")) {
			// bindUserInfo expects a non-null userInfo, and the fields it parses must be numeric.
			// For the verify badge, "1" shows the verified icon and hides the verify button. Any
			// other value besides "0" shows the unverified icon and the button. "0" leaves both as
			// they were.
			if (userInfo.getAvatar_verify().equals("1")) {
				photoRecordImage.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
				callTimeText.setText("已认证");
				photoAuthText.setVisibility(View.GONE);
			} else {
				photoRecordImage.setBackgroundResource(R.drawable.ms_yourself_certificate_no);
				callTimeText.setText("未认证");
				photoAuthText.setVisibility(View.VISIBLE);
			}
		}

		// ************* 土豪与魅力 ****************
		UserHonor userCharmHonor = userInfo.getCharm_honor();
		// Honors are drawn only when both honor objects exist. If both levels are "0", the honor
		// and level blocks and both extra level views are gone. Charm "0" with tuhao set shows
		// only levelLayout, and tuhao "0" with charm set shows only honorLayout. Both set shows
		// both. The fans and follow level views are hidden in every case.
		UserHonor userTuhaoHonor = userInfo.getTuhao_honor();
		if (userCharmHonor != null && userTuhaoHonor != null) {
			charmsLevelText.setText("LV" + userCharmHonor.getLevel());
			charmsNameText.setText(userCharmHonor.getName());
			tuhaoLevelText.setText("LV" + userTuhaoHonor.getLevel());
			tuhaoNameText.setText(userTuhaoHonor.getName());
			
			if (!userCharmHonor.getLevel().equals("0")
					|| !userTuhaoHonor.getLevel().equals("0")) {// 不都为0
				if (userCharmHonor.getLevel().equals("0")
						|| userTuhaoHonor.getLevel().equals("0")) {// 有一个为0
					if (userCharmHonor.getLevel().equals("0")
							&& !userTuhaoHonor.getLevel().equals("0")) {// 魅力为0
						honorLayout.setVisibility(View.INVISIBLE);
						levelLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.fans_leve_layout).setVisibility(View.INVISIBLE);
						findViewById(R.id.fous_leve_layout).setVisibility(View.INVISIBLE);
					} else if (!userCharmHonor.getLevel().equals("0")
							&& userTuhaoHonor.getLevel().equals("0")) { // 土豪为0
						honorLayout.setVisibility(View.VISIBLE);
						levelLayout.setVisibility(View.INVISIBLE);
						findViewById(R.id.fans_leve_layout).setVisibility(View.INVISIBLE);
						findViewById(R.id.fous_leve_layout).setVisibility(View.INVISIBLE);
					} 
				} else {// 均不为0
					honorLayout.setVisibility(View.VISIBLE);
					levelLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.fans_leve_layout).setVisibility(View.INVISIBLE);
					findViewById(R.id.fous_leve_layout).setVisibility(View.INVISIBLE);
				}
				
			} else {// 都为0
				honorLayout.setVisibility(View.GONE);
				levelLayout.setVisibility(View.GONE);
				findViewById(R.id.fans_leve_layout).setVisibility(View.GONE);
				findViewById(R.id.fous_leve_layout).setVisibility(View.GONE);
			}
		}
		
		// 手机VIP等级
		if (!ConstellationUtil2.isBlank(userInfo.getVip_level())
				&& !userInfo.getVip_level().equals("0")) {
			// The layout and star show for any non-blank level other than "0". The icon loads only
			// when the map has that level; otherwise the previous image stays.
			vipLevelLayout.setVisibility(View.VISIBLE);
			vipLevelStarImage.setVisibility(View.VISIBLE);
			// A level with no entry in the map shows no icon.
			if (vipImages != null && vipImages.size() > 0
					&& vipImages.get(userInfo.getVip_level()) != null) {
			ImageLoader.getInstance()
					.displayImage(
							vipImages.get(userInfo.getVip_level())
									.getImg_info(), vipLevelImage,
							photoOptions);}
		}
		

		// 星级
		if (!ConstellationUtil2.isBlank(userInfo.getStar_level())) {
			lineStarImage.setVisibility(View.VISIBLE);
			starLayout.setVisibility(View.VISIBLE);
			// Parsed as a double, so only exact values 1 to 5 light that many stars. For example
			// "3" shows three. "2.5" passes the range check but matches no branch, so it shows the
			// no-star text, and "0" or "6" do the same through the outer else.
			Double starD = Double.parseDouble(userInfo.getStar_level());
			if (starD >= 1 && starD <= 5) {
				starImgLayout.setVisibility(View.VISIBLE);
				noStarText.setVisibility(View.GONE);
				if (starD == 1) {
					star1Image.setVisibility(View.VISIBLE);
					star2Image.setVisibility(View.GONE);
					star3Image.setVisibility(View.GONE);
					star4Image.setVisibility(View.GONE);
					star5Image.setVisibility(View.GONE);
				} else if (starD == 2) {
					star1Image.setVisibility(View.VISIBLE);
					star2Image.setVisibility(View.VISIBLE);
					star3Image.setVisibility(View.GONE);
					star4Image.setVisibility(View.GONE);
					star5Image.setVisibility(View.GONE);
				} else if (starD == 3) {
					star1Image.setVisibility(View.VISIBLE);
					star2Image.setVisibility(View.VISIBLE);
					star3Image.setVisibility(View.VISIBLE);
					star4Image.setVisibility(View.GONE);
					star5Image.setVisibility(View.GONE);
				} else if (starD == 4) {
					star1Image.setVisibility(View.VISIBLE);
					star2Image.setVisibility(View.VISIBLE);
					star3Image.setVisibility(View.VISIBLE);
					star4Image.setVisibility(View.VISIBLE);
					star5Image.setVisibility(View.GONE);
				} else if (starD == 5) {
					star1Image.setVisibility(View.VISIBLE);
					star2Image.setVisibility(View.VISIBLE);
					star3Image.setVisibility(View.VISIBLE);
					star4Image.setVisibility(View.VISIBLE);
					star5Image.setVisibility(View.VISIBLE);
				} else {
					starImgLayout.setVisibility(View.GONE);
					noStarText.setVisibility(View.VISIBLE);
					star1Image.setVisibility(View.GONE);
					star2Image.setVisibility(View.GONE);
					star3Image.setVisibility(View.GONE);
					star4Image.setVisibility(View.GONE);
					star5Image.setVisibility(View.GONE);
				}
			} else {
				starImgLayout.setVisibility(View.GONE);
				noStarText.setVisibility(View.VISIBLE);
				star1Image.setVisibility(View.GONE);
				star2Image.setVisibility(View.GONE);
				star3Image.setVisibility(View.GONE);
				star4Image.setVisibility(View.GONE);
				star5Image.setVisibility(View.GONE);
			}
		} else {
			lineStarImage.setVisibility(View.GONE);
			starLayout.setVisibility(View.GONE);
			starImgLayout.setVisibility(View.GONE);
			noStarText.setVisibility(View.VISIBLE);
		}
		
		
		if (!ConstellationUtil2.isBlank(userInfo.getNickname())) {
			titleText.setText(userInfo.getNickname());
		} else {
			titleText.setText("");
		}
		// Blank, or a value that parses to zero such as "0.0", shows 无 in black. Any other number
		// shows the raw string plus 分, e.g. "8.5" shows 8.5分, and keeps the current text color.
		if (ConstellationUtil2.isBlank(userInfo.getVoice_value())) {// 接听声音
			soundText.setText("无");
			soundText.setTextColor(Color.parseColor("#000000"));
		} else {
			soundText.setText(Double.parseDouble(userInfo.getVoice_value()) == 0 ? "无"
					: (userInfo.getVoice_value() + "分"));
			if (Double.parseDouble(userInfo.getVoice_value()) == 0) {
				soundText.setTextColor(Color.parseColor("#000000"));
			}

		}

		// With no large avatar only the background is set; an image set earlier through the loader
		// is not cleared.
		if (!ConstellationUtil2.isBlank(userInfo.getAvatar_large())) {
			ImageLoader.getInstance().displayImage(
					userInfo.getAvatar_large(), contactHeadImage,
					photoOptions);
		} else {
			contactHeadImage.setBackgroundResource(R.drawable.ms_data_bg);
		}

		// A sign sound swaps the record prompt for the play row. A duration of "0" shows nothing,
		// "12" shows 12", and a blank duration leaves the old text.
		if (!ConstellationUtil2.isBlank(userInfo.getSignsound())) {
			recordLayout.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			if (!ConstellationUtil2.isBlank(userInfo.getSignsoundtime())) {
				if (Integer.parseInt(userInfo.getSignsoundtime()) == 0) {
					signsoundSecondsText.setText("");
				} else {
					signsoundSecondsText.setText(userInfo.getSignsoundtime()
							+ "\"");
				}
			}
		} else {
			recordLayout.setVisibility(View.VISIBLE);
			playLayout.setVisibility(View.GONE);
		}

		if (!ConstellationUtil2.isBlank(userInfo.getAge())) {
			ageText.setText(userInfo.getAge());
		} else {
			ageText.setText("");
		}

		// Online codes: "2" shows busy in red and "1" online in green. "0" shows the last-login
		// text in white, or nothing if it is blank. Any other code leaves the previous text.
		if (!ConstellationUtil2.isBlank(userInfo.getOnline())) {
			if (userInfo.getOnline().equals("2")) {// 忙碌
				onlineText.setText("忙碌");
				onlineText.setTextColor(Color.parseColor("#fe7171"));
			} else if (userInfo.getOnline().equals("0")) {// 离线

				if (!ConstellationUtil2.isBlank(userInfo.getLastlogin())) {
					onlineText.setText(userInfo.getLastlogin());
					onlineText.setTextColor(Color.parseColor("#ffffff"));
				} else {
					onlineText.setText("");
				}
			} else if (userInfo.getOnline().equals("1")) {// 在线
				onlineText.setText("在线");
				onlineText.setTextColor(Color.parseColor("#4fff95"));
			}

			// Forces the online label for this one id whatever the code was; userId must parse as
			// a long here or this throws.
			if (Long.parseLong(userId) == 8000) {
				onlineText.setText("在线");
				onlineText.setTextColor(Color.parseColor("#4fff95"));
			}
		} else {
			onlineText.setText("");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getDistance())) {
			distanceText.setText(userInfo.getDistance());
		} else {
			distanceText.setText("");
		}

		// Gender codes "1" and "2" set the text and "3" clears it; other values leave it
		// unchanged.
		if (!ConstellationUtil2.isBlank(userInfo.getGender())) {
			// 1：男2：女 3未知
			if (userInfo.getGender().equals("3")) {
				sexText.setText("");
			} else if (userInfo.getGender().equals("1")) {
				sexText.setText("男");
			} else if (userInfo.getGender().equals("2")) {
				sexText.setText("女");
			}
		}

		if (!ConstellationUtil2.isBlank(userInfo.getConstellation())) {
			constellationText.setText(userInfo.getConstellation());
		} else {
			constellationText.setText("");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getCharm())) {
			charmText.setText(userInfo.getCharm());
		} else {
			charmText.setText("");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getTuhao_value())) {
			// Parsed as a double and truncated toward zero, e.g. "123.7" shows 123.
			int tuhaoNum = (int) Double.parseDouble(userInfo.getTuhao_value());
			tuhaoNumText.setText(tuhaoNum + "");
		} else {
			tuhaoNumText.setText("");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getLevel())) {
			// Only the last two decimal digits are drawn, with num1 the units digit and num2 the
			// tens. Level 23 gives tens image 2 and units image 3. Level 7 hides the tens image
			// and shows 7. Levels 0 and 100 hide the block, since both digits are 0.
			Long level = ConstellationUtil2.parseLong(userInfo.getLevel());
			int num1 = (int) (level % 10);
			int num2 = (int) (level / 10 % 10);
			int drawable = 0;
			if (num2 == 0 && num1 == 0) {
				userLevelLayout.setVisibility(View.GONE);
			} else {
				userLevelLayout.setVisibility(View.VISIBLE);
				userLevel1Image.setVisibility(View.VISIBLE);
				userLevel2Image.setVisibility(View.VISIBLE);
				switch (num2) {
				case 0:
					drawable = R.drawable.ms_level_0;
					userLevel1Image.setVisibility(View.GONE);
					break;
				case 1:
					drawable = R.drawable.ms_level_1;
					break;
				case 2:
					drawable = R.drawable.ms_level_2;
					break;
				case 3:
					drawable = R.drawable.ms_level_3;
					break;
				case 4:
					drawable = R.drawable.ms_level_4;
					break;
				case 5:
					drawable = R.drawable.ms_level_5;
					break;
				case 6:
					drawable = R.drawable.ms_level_6;
					break;
				case 7:
					drawable = R.drawable.ms_level_7;
					break;
				case 8:
					drawable = R.drawable.ms_level_8;
					break;
				case 9:
					drawable = R.drawable.ms_level_9;
					break;
				}
				userLevel1Image.setBackgroundResource(drawable);
				switch (num1) {
				case 0:
					drawable = R.drawable.ms_level_0;
					break;
				case 1:
					drawable = R.drawable.ms_level_1;
					break;
				case 2:
					drawable = R.drawable.ms_level_2;
					break;
				case 3:
					drawable = R.drawable.ms_level_3;
					break;
				case 4:
					drawable = R.drawable.ms_level_4;
					break;
				case 5:
					drawable = R.drawable.ms_level_5;
					break;
				case 6:
					drawable = R.drawable.ms_level_6;
					break;
				case 7:
					drawable = R.drawable.ms_level_7;
					break;
				case 8:
					drawable = R.drawable.ms_level_8;
					break;
				case 9:
					drawable = R.drawable.ms_level_9;
					break;
				}
				userLevel2Image.setBackgroundResource(drawable);
			}
			// Background band by level: 1 to 7, 8 to 17, and 18 to 99 each get their own icon; any
			// other level keeps the previous background.
			if (level >= 1 && level < 8) {
				userLevelLayout
						.setBackgroundResource(R.drawable.ms_level_icon1);
			} else if (level >= 8 && level < 18) {
				userLevelLayout
						.setBackgroundResource(R.drawable.ms_level_icon2);
			} else if (level >= 18 && level < 100) {
				userLevelLayout
						.setBackgroundResource(R.drawable.ms_level_icon3);
			}

		} else {
			userLevelLayout.setVisibility(View.GONE);
		}

		if (!ConstellationUtil2.isBlank(userInfo.getUsername())) {
			moshengNumText.setText(userInfo.getUsername());
		} else {
			moshengNumText.setText("");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getJob())) {
			jobImage.setVisibility(View.VISIBLE);
			jobText.setText(userInfo.getJob());

			// The icon is chosen by the job string's first character; an unmatched character keeps
			// whatever icon was set before.
			if ("信".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_it);
			} else if ("金".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_jin);
			} else if ("商".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_shang);
			} else if ("工".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_gong);
			} else if ("交".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_jiao);
			} else if ("文".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_wen);
			} else if ("娱".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_yi);
			} else if ("公".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_zheng);
			} else if ("学".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_xue);
			} else if ("无".equals(userInfo.getJob().substring(0, 1))) {
				jobImage.setBackgroundResource(R.drawable.ms_zhiye_wu);
			}

		} else {
			jobImage.setVisibility(View.GONE);
			jobText.setText("未设置");
		}

		if (!ConstellationUtil2.isBlank(userInfo.getHobby())) {
			hobbyText.setText(userInfo.getHobby());
		} else {
			hobbyText.setText("未设置");
		}

		// This and the gift branch of onResult both set the gift views' visibility, so whichever
		// runs last decides. A gift_num of "0" hides them even after gifts have arrived.
		if (!ConstellationUtil2.isBlank(userInfo.getGift_num())
				&& !userInfo.getGift_num().equals("0")) {
			giftGrid.setVisibility(View.VISIBLE);
			giftTxtLayout.setVisibility(View.VISIBLE);
			giftCountText.setText("收到的礼物" + " (" + userInfo.getGift_num() + ")");
		} else {
			giftGrid.setVisibility(View.GONE);
			giftTxtLayout.setVisibility(View.GONE);
		}
		if (!ConstellationUtil2.isBlank(userInfo.getSigntext())) {
			signText.setText(userInfo.getSigntext());
		} else {
			signText.setText("未设置");
		}

		// Both province and city are required; if either is blank the text shows 未设置.
		if (!ConstellationUtil2.isBlank(userInfo.getProvince())
				&& !ConstellationUtil2.isBlank(userInfo.getCity())) {
			addressText.setText(userInfo.getProvince() + " "
					+ userInfo.getCity());
		} else {
			addressText.setText("未设置");
		}

		// The shown follower and following counts are one more than the stored values, e.g. "5"
		// shows 6, and a blank value shows 1.
		if (!ConstellationUtil2.isBlank(userInfo.getFollowers())) {
			fansNumText.setText(Integer.parseInt(userInfo.getFollowers()) + 1 + "");
		} else {
			fansNumText.setText("1");
		}
		if (!ConstellationUtil2.isBlank(userInfo.getFollowing())) {
			followNumText.setText(Integer.parseInt(userInfo.getFollowing()) + 1 + "");
		} else {
			followNumText.setText("1");
		}

	}

	/**
	 * Replaced on each loadAlbums; after loading, index 0 is the placeholder, and both the avatar
	 * click and the album clicks read this list.
	 */
	ArrayList<UserAlbumInfo> albumInfos = new ArrayList<UserAlbumInfo>();// UserPhotos

	/**
	 * Reads the album cache for the logged-in user's id, not userId. The count is set before the
	 * placeholder is inserted, so 3 cached albums show (3) while the list holds 4. With no cache
	 * it shows (0) and the list holds only the placeholder. photoLayout is made visible only when
	 * a cache exists.
	 */
	private void loadAlbums() {
		albumInfos = AlbumCache.getAlbums(ApplicationBase.loginInfo.getUserid());
		if (albumInfos == null) {
			albumInfos = new ArrayList<UserAlbumInfo>();
			pictureNumText.setText("(0)");
		} else {
			// 赋值相册专辑
			photoLayout.setVisibility(View.VISIBLE);
			pictureNumText.setText("(" + albumInfos.size() + ")");
		}
		UserAlbumInfo info = new UserAlbumInfo();
		albumInfos.add(0, info);

		albumScrollView = (MyHorizontalScrollView) this
				.findViewById(R.id.view_lookfriend_album);
		albumAdapter = new UserAlbumAdapter(MyInfoActivity.this, albumInfos);

		// Position 0 is the placeholder and opens the photo page with true as the builder flag,
		// where the picture row passes false. Other positions open the viewer over entries 1 to n
		// at position minus 1, e.g. tapping position 2 opens viewer index 1.
		albumScrollView.setOnItemClickListener(new MyHorizontalScrollView.ItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				if (position == 0) {
					ViewRouter.startEventActivity(ViewEventTag.View_UserPhoto,
							MyInfoActivity.this,
							UserIntentBuilder.buildUserIntent(
									userInfo.getUserid(), true,
									userInfo.getNickname()));
				} else {
					// 选择此张相册的内容
					if (position < albumInfos.size()) {
						if (albumInfos.get(position) != null) {
							UserPhotos p = new UserPhotos();
							ArrayList<DragUserAlbumInfo> infos = new ArrayList<DragUserAlbumInfo>();
							// Starts at 1 to leave the placeholder out, which is why the viewer
							// opens at position - 1.
							for (int i = 1; i < albumInfos.size(); i++) {// 照片墙展示
								DragUserAlbumInfo obj = new DragUserAlbumInfo();
								obj.m_icoNetWorkUrl = albumInfos.get(i).m_icoNetWorkUrl;
								obj.m_id = albumInfos.get(i).m_id;
								obj.m_imageNetWorkUrl = albumInfos.get(i).m_imageNetWorkUrl;
								obj.m_myPraiseCount = albumInfos.get(i).m_myPraiseCount;
								obj.m_myTreadCount = albumInfos.get(i).m_myTreadCount;
								obj.m_ord = albumInfos.get(i).m_ord;
								obj.m_praiseCount = albumInfos.get(i).m_praiseCount;
								obj.status = albumInfos.get(i).status;
								obj.price = albumInfos.get(i).price;
								obj.is_praise = albumInfos.get(i).is_praise;
								obj.unlock_times = albumInfos.get(i).unlock_times;
								infos.add(obj);
							}
							p.setAlbumInfos(infos);

							PhotoViewer.show(userInfo.getUserid(), p,
									position - 1, true, userInfo.getNickname(),
									false);
							return;
						}
					}
					return;
				}

			}
		});
		albumScrollView.setAdapter(albumAdapter);

	}

	/**
	 * Speaker routing follows the proximity sensor only while a sign sound plays; stopSignsound
	 * undoes each step here.
	 */
	public final void playSignsound(String signPath) {
		// Called only from handler message 2023 here. The speaker is turned on before play, and
		// the sensor and headset receiver only after, and showFirstPlayTip runs on every play.
		AudioPlayer.setUseSpeaker(true);
		recorder.play(signPath);
		ProximityWakeLockManager.getInstance().startListening();
		registerHeadsetReceiver();
		this.showFirstPlayTip();
	}

	/**
	 * Created during construction, so it handles messages on the main thread, where playback and
	 * view changes happen. 2023 carries a ready path in obj, 2024 shows a download failure toast,
	 * 25 stops playback and resets the play images, and 4 redraws the blog strip.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2023: // 签名音就绪
				String signsoundPath = (String) msg.obj;
				// Storing the path lets a later tap see it; if it no longer starts with http, that
				// tap plays it without downloading again.
				userInfo.setSignsound(signsoundPath);
				// A blank path is stored but nothing plays and the animation does not start.
				if (!ConstellationUtil2.isBlank(signsoundPath)) {
					playSignsound(signsoundPath);
					if (signsoundAnimImage != null) {
						if (signAnimation == null) {
							signAnimation = (AnimationDrawable) signsoundAnimImage
									.getBackground();
						}
						signAnimation.start();
					}
				}
				break;
			case 2024: // 下载失败
				ToastUtil.cancel();
				ToastUtil.show("下载失败,请确保网络连接正常");
				break;
			// Checks isRunning before stopping and clears signPlaying, so it can arrive from both
			// onClick and recordListener, even when nothing plays.
			case 25: {
				if (signAnimation != null) {
					if (signAnimation.isRunning()) {
						signAnimation.stop();
					}
				}
				if (recorder != null) {

					stopSignsound();
				}
				signPlaying = false;
				signsoundAnimImage.setVisibility(View.GONE);
				signsoundImage.setVisibility(View.VISIBLE);
			}
				break;
			case 4:
				showBlogList();
				// Same count rule as onResult: the list size minus the placeholder.
				blogNumText.setText(blogList.size() - 1 + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only play-state changes matter here; the record and progress callbacks are empty.
	 */
	private AudioPlayer.AudioPlayListener recordListener = new AudioPlayer.AudioPlayListener() {
		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord record, boolean finished) {
		}

		@Override
		public void onRecordProgress(long recordTime, float mx) {
		}

		@Override
		public void onPlayStateChanged(int state) {
			// States -1 and 2 are the only ones that post message 25. arg1 carries the state, but
			// handleMessage does not read it.
			if (state == -1
					|| state == 2) {
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = state;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onPlayProgress(long playTime, float percent) {
		}
	};

	/**
	 * Alpha is the offset, clamped to 0 through the nav bar height, as a fraction of that height,
	 * scaled to 255. With height 150, an offset of 75 gives 127, -20 gives 0, and 400 gives 255.
	 */
	@Override
	public void onScrolled(int yOffset) {
		int totalHeight = navBarLayout.getHeight();

		int alpha = (int) ((float) Math.min(Math.max(yOffset, 0), totalHeight)
				/ totalHeight * 255);

		topBgDrawable.setAlpha(alpha);
		navBarLayout.setBackgroundDrawable(topBgDrawable);
	}

	/**
	 * After loadDraftBlogs, blogList holds at least the placeholder, so the section is shown; the
	 * else branch applies only to an empty list. The adapter and item listener are rebuilt on each
	 * call, and any item opens the blog home for userInfo.
	 */
	public final void showBlogList() {
		if (blogList.size() > 0) {
			blogLayout.setVisibility(View.VISIBLE);
			blogScrollView = (BlogHorizontalScrollView) this
					.findViewById(R.id.view_blog_album);
			blogAdapter = new BlogListAdapter(MyInfoActivity.this, blogList, true);
			blogScrollView.setOnItemClickListener(new BlogHorizontalScrollView.ItemClickListener() {
						@Override
						public void onClick(View v, int position) {
							Intent intent = new Intent(MyInfoActivity.this,
									MyBlogActivity.class);
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("userName", userInfo.getNickname());
							intent.putExtra("isFromDetail", true);
							MyInfoActivity.this.startActivity(intent);
						}

					});
			blogScrollView.setAdapter(blogAdapter);
		} else {
			blogLayout.setVisibility(View.GONE);
		}
	}

	// 判断网络连接
	public static boolean netConnected = true;

	/**
	 * Holds the placeholder and drafts first, then the appended server blogs; loadDraftBlogs
	 * clears and rebuilds it.
	 */
	private ArrayList<BlogBaseEntity> blogList = new ArrayList<BlogBaseEntity>();
	String blogCount = "";
	private TextView pictureNumText;
	private RelativeLayout userLevelLayout;
}
