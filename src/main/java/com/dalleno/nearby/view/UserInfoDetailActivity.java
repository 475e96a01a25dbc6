/*
 * Shows another user's profile screen and handles the actions on it: following, blocking,
 * reporting, sharing, calling, chatting, gifts, the album and blog strips, and playback of the
 * user's recorded voice signature. onCreate binds the views and reads the user id, distance,
 * optional base info and blacklist flag from the intent. It then starts background tasks for the
 * profile detail, photos, gifts and blog posts, and each task answers through onResult with a task
 * id that updates userInfo and the views. refreshUserInfo redraws the whole profile from the
 * userInfo field and runs again from onCreate, onResume and the profile-detail result. Voice
 * playback goes through one AudioPlayer, with messageHandler receiving download results and stop
 * requests, while isRecording, skipPauseStop and isFinishing decide when playback must stop.
 */
package com.dalleno.nearby.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.callclient.launcher.CallLauncher;
import com.dalleno.chat.activity.ChatActivity;
import com.dalleno.chat.activity.GiftDetailActivity;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.chat.asynctask.NearbyListTask;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.Gift;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.JsonUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.XScrollView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.dynamic.blog2.UserBlogListTask;
import com.dalleno.dynamic.entity.BlogBaseEntity;
import com.dalleno.dynamic.view.MyBlogActivity;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.photo.PhotoViewer;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.UserAlbumInfo;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.model.usersettings.AlbumCache;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.task.UnblackTask;
import com.dalleno.more.view.FansListActivity;
import com.dalleno.more.view.FreeEarnCoinActivity;
import com.dalleno.nearby.adapter.GiftAdapter;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.MyGift;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.nearby.task.AddFollowTask;
import com.dalleno.nearby.task.BlockUserTask;
import com.dalleno.nearby.task.FollowUserTask;
import com.dalleno.nearby.task.PhotoListTask;
import com.dalleno.nearby.task.UserInfoTask;
import com.dalleno.nearby.view.layout.NickNameItemView;
import com.dalleno.nearby.view.layout.NoScrollGridView;
import com.dalleno.nearby.view.layout.UserDetailItemView;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.FollowDao;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.UserIntentBuilder;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.dalleno.view.activity.ReportPhotosDescAcivity;
import com.dalleno.view.adapter.BlogListAdapter;
import com.dalleno.view.adapter.UserAlbumAdapter;
import com.dalleno.view.custom.scrollview.BlogHorizontalScrollView;
import com.dalleno.view.custom.scrollview.MyHorizontalScrollView;
import com.dalleno.view.custom.scrollview.MyScrollViewForPath;
import com.sjb.audio.AudioPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.http.NetState;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: View.OnClickListener for the back and menu buttons, ResultCallback
 * for every background task result, and ScrollPositionListener so the navigation bar can fade in
 * while the page scrolls.
 */
public class UserInfoDetailActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback, MyScrollViewForPath.ScrollPositionListener {

	private TextView fansNumText;
	private TextView followNumText;
	
	private TextView photrCountText;
	
	private ImageView signSoundIcon;
	private ImageView signSoundAnimIcon;
	private TextView signSoundSecondsText;
	// 对象关联属性
	String userId = "";					// 当前联系人id
	/**
	 * Static flag shared by every instance of this screen; onCreate and onResume set it to true.
	 */
	public static boolean sActive = true;
	ProgressDialog progressDialog;
	/**
	 * Profile currently on screen. onResume replaces it from local storage or the intent fallback
	 * and can leave it null, and the task 2 result replaces it again, which is why refreshUserInfo
	 * and several result branches check it for null.
	 */
	UserInfo userInfo = new UserInfo();
	
	private ImageView starLine;
	
	private RelativeLayout vipLevelLayout;
	private ImageView vipLevelStar;
	private ImageView vipLevelImage;
	
	private ImageView levelLine;
	/**
	 * Chooses which menu the right button opens. refreshUserInfo derives it from the isfollowed
	 * code, and the follow (task 1) and unfollow (task 5) results flip it.
	 */
	private Boolean isFollowed = false;
	
	private ImageView photoRecordIcon;	//头像审核（拍照记录）
	private TextView noStarText;
	private TextView moshengNumText;	//默声号
	private TextView titleText;
	private TextView distanceText;
	private TextView onlineText;
	private TextView ageText;
	private TextView constellationText;
	private TextView sexText;
	private ImageView contactHeadImage;
	/**
	 * Holds the optional location, job, signature and hobby rows, which refreshUserInfo rebuilds
	 * on each call.
	 */
	private LinearLayout otherListBox;	

	private RelativeLayout userHeadLevelLayout;
	private ImageView userLevelImage1;
	private ImageView userLevelImage2;
	private ImageView starImage1;
	private ImageView starImage2;	
	private ImageView starImage3;	
	private ImageView starImage4;	
	private ImageView starImage5;
	
	private TextView soundText;
	private LinearLayout starImageLayout;
	
	// 数据公共类
	private UserManager userDao = new UserManager();
	/**
	 * Pattern for the local timestamps stored with follow and blacklist records.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private RelativeLayout navBarLayout;
	private RelativeLayout userLevelLayout;
	private RelativeLayout pictureLayout;
	private LinearLayout fansLayout;
	private LinearLayout followLayout;
	private LinearLayout signSoundLayout;
	/**
	 * Shown instead of the chat/follow bar while the user is blacklisted, and hidden again after a
	 * successful removal (task 6).
	 */
	private LinearLayout removeBlackLayout;
	
	
	private LinearLayout videoCallLayout; // 视频
	private LinearLayout voiceCallLayout; // 语音
	
	private ImageView videoCallIcon;
	private ImageView voiceCallIcon;
	
	private TextView videoCallText;
	private TextView voiceCallText;
	
	private LinearLayout loadingLayout;
	private RelativeLayout levelLayout;
	private RelativeLayout starLayout;
	
	private RelativeLayout blogLayout;
	private RelativeLayout callTimeLayout;
	private TextView blogNumText;
	private TextView callTimeText;
	
	private MyScrollViewForPath scrollView;
	private MyHorizontalScrollView albumScrollView;
	private UserAlbumAdapter albumAdapter;
	private BlogHorizontalScrollView blogScrollView;
	private BlogListAdapter blogAdapter;
	/**
	 * Any value other than 0 from the isBlackList extra switches the bottom bar to the
	 * remove-from-blacklist button.
	 */
	private int blackListState = 0;			//0 表示不在黑名单中
	/**
	 * The "distance" extra in onCreate overwrites this default, and may set it to null when the
	 * extra is absent; the task 2 profile overwrites it again. It is passed on when opening chat.
	 */
	private String distance = "0.01km";	
	/**
	 * Taken from the animated icon's background the first time a 2023 message starts playback,
	 * then reused.
	 */
	private AnimationDrawable signSoundAnimation = null; // 签名档音频
	private LinearLayout giftTextLayout;
	private NoScrollGridView giftGridView;
	private GiftAdapter giftAdapter;
	private TextView giftCountText;
	/**
	 * Grows as task 12 pages are appended, and the same list backs giftAdapter.
	 */
	private List<MyGift> giftList = new ArrayList<MyGift>();
	/**
	 * One player reused for every sign-sound playback; releaseRecorder detaches recordCallback
	 * from it and stops it.
	 */
	private AudioPlayer recorder = new AudioPlayer();
	
	/**
	 * Set by playSignSound and by the state-1 playback callback, and cleared by releaseRecorder.
	 * onClick and onPause post stop message 25 while it is true.
	 */
	boolean isRecording = false;
	
	/**
	 * Options for the avatar and VIP badge: cached in memory and on disk, with a placeholder image
	 * when loading fails.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ms_data_bg).cacheInMemory(true)
																				.cacheOnDisk(true).build();
	private DisplayImageOptions detailImageOptions = new DisplayImageOptions.Builder()
																				.showImageOnLoading(R.drawable.ms_details_angel_bj)
																				.showImageOnFail(R.drawable.ms_details_angel_bj)
																				.cacheInMemory(true)
																				.cacheOnDisc(true)
																				.displayer(new ImageDisplayer())
																				.imageScaleType(ImageScaleType.EXACTLY)
																				.build();
	/**
	 * Optional summary passed as the "userInfo" extra. onResume uses it to seed userInfo when no
	 * stored user exists, and refreshUserInfo uses its avatar as the fallback image.
	 */
	private UserBaseInfo baseInfo = null;
	/**
	 * Maps a VIP level string to its badge image; filled once in onCreate.
	 */
	private Map<String, VipImage> vipImageMap = null;
	/**
	 * Set in finish(). It stops a pending 2023 message or a late profile result from starting
	 * playback.
	 */
	private boolean isFinishing = false;

	/**
	 * When set, receives the refreshed nickname after each task 2 result.
	 */
	NickNameItemView titleListener = null;
	boolean isAlbumChanged = false;
	/**
	 * True while a gift-list request is outstanding; the task 12 result clears it.
	 */
	boolean isLoadingGifts = false;
	/**
	 * Set before the second gift request so that the bottom-scroll trigger fires at most once per
	 * screen instance.
	 */
	private boolean isMoreGiftsLoaded = false;
	/**
	 * Playback listener that is attached only while a sign sound plays; the record and progress
	 * callbacks are ignored.
	 */
	private final AudioPlayer.AudioPlayListener recordCallback = new AudioPlayer.AudioPlayListener() {

		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord rc, boolean isDeleted) {
		}

		@Override
		public void onRecordProgress(long time, float db) {
		}

		@Override
		public void onPlayStateChanged(int state) {
			// States -1 and 2 both end playback. Proximity listening and the headset receiver are
			// released at once, and the view reset is posted as message 25, with the state in
			// arg1, so that it runs on the handler.
			if (state == -1 || state == 2) {
				ProximityWakeLockManager.getInstance().stopListening();
				unregisterHeadsetReceiver();
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = state;
				if (messageHandler != null) {
					messageHandler.sendMessage(msg);
				}
			} else if (state == 1) {
				// State 1 marks playback as running, so that a later click or onPause stops it.
				isRecording = true;
			}
		}

		@Override
		public void onPlayProgress(long time, float db) {
		}
	};
	/**
	 * Message codes: 4 refreshes the blog strip, 25 stops playback and restores the play icon,
	 * 2024 shows a network error toast, and 2023 carries a String file path to play.
	 * playSignSound also posts 2023 for files that need no download.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:// 刷新动态
				refreshBlog();
				blogNumText.setText(blogCount);
				break;
			// Stops the animation only if it is running, releases the player and swaps back to the
			// static play icon. Both sendStopMessage and the end-of-playback callback send this
			// message.
			case 25:
				if (signSoundAnimation != null && signSoundAnimation.isRunning()) {
					signSoundAnimation.stop();
				}
				if (recorder != null) {
					releaseRecorder();
				}
				signSoundAnimIcon.setVisibility(View.GONE);
				signSoundIcon.setVisibility(View.VISIBLE);
				break;
			case 2024:
				CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
				break;
			// Stores the path back into userInfo. A later playSignSound on this screen then sees a
			// value that does not start with "http", unless the stored path itself begins with
			// http, and posts 2023 directly instead of downloading again.
			case 2023:
				String filePath = (String)msg.obj;
				userInfo.setSignsound(filePath);
				// Playback is skipped for a blank path or once finish() has run.
				if (!ConstellationUtil2.isBlank(filePath) && !isFinishing) {
					startSignSoundFile(filePath);
					if (signSoundAnimIcon != null) {
						if (signSoundAnimation == null) {
							signSoundAnimation = (AnimationDrawable) signSoundAnimIcon.getBackground();
						}
						signSoundAnimation.start();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	int reportType = 0;
	
	private boolean followToastShown = false;
	private ArrayList<BlogBaseEntity> blogList = new ArrayList<BlogBaseEntity>();
	String blogCount = "";
	
	/**
	 * Binds views and listeners, applies the blacklist and secretary visibility rules, then fires
	 * the profile, photo, gift and blog requests. The view fields must be bound before
	 * refreshUserInfo and updateCallButtons run near the end, because both write to them.
	 */
	@Override
	// 初始化加载个人资料界面
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActive = true;
		setContentView(R.layout.activity_userinfo_detail);
		// Pads the header by the status bar height when the status bar is translucent, and by zero
		// otherwise.
		findViewById(R.id.rl_head).setPadding(0, getStatusBar().isStatusBarTranslucent() ? getStatusBarHeight(this):0, 0, 0);
		
		setContentFitsSystemWindows(false);
		getStatusBar().setTintColor(Color.TRANSPARENT);
		
		// Reads the extras "userid", "distance", the serialized "userInfo" base info, and
		// "isBlackList", which defaults to 0.
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		distance = intent.getStringExtra("distance");
		baseInfo = (UserBaseInfo) intent.getSerializableExtra("userInfo");
		blackListState = intent.getIntExtra("isBlackList", 0);
		dismissProgress();
		// From API 19 the nav bar, header and avatar are enlarged in place. The nav bar gains 40
		// px when screenHeight is under 1080 and 75 px otherwise, and the header and avatar each
		// gain 120 px. For example, a 100 px nav bar on a 720-high screen becomes 140 px.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.navBar);
			ViewGroup.LayoutParams layoutParams = relativeLayout1.getLayoutParams();
			if (ApplicationBase.screenHeight < 1080) {
				layoutParams.height = layoutParams.height + 40;
			} else {
				layoutParams.height = layoutParams.height + 75;
			}
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			relativeLayout1.setLayoutParams(layoutParams);
			
			RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_head);
			ViewGroup.LayoutParams layoutParams2 = relativeLayout2.getLayoutParams();
			layoutParams2.height = layoutParams2.height + 120;
			layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			relativeLayout2.setLayoutParams(layoutParams2);
			
			ViewGroup.LayoutParams layoutParams3 = (findViewById(R.id.public_contact_head)).getLayoutParams();
			layoutParams3.height = layoutParams3.height + 120;
			layoutParams3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			(findViewById(R.id.public_contact_head)).setLayoutParams(layoutParams3);
		}
		
		scrollView = (MyScrollViewForPath) findViewById(R.id.sl_content);
		contactHeadImage = (ImageView) findViewById(R.id.public_contact_head);
		contactHeadImage.setOnClickListener(clickListener);
		// Gives the scroll view the centre block, the avatar and the main view as its header
		// views. Scroll positions come back to this activity through onScrolled.
		scrollView.setHeaderViews(findViewById(R.id.center_layout), contactHeadImage, findViewById(R.id.mainView));
		scrollView.setScrollPositionListener(this);
		// The nav bar background starts fully transparent, and onScrolled raises its alpha as the
		// page scrolls.
		topBackground = getResources().getDrawable(R.drawable.ms_data_top_bg);
		topBackground.setAlpha(0);
		scrollView.setOnScrollBottomListener(new XScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom(boolean isBottom) {
				// Loads more only once, when at the bottom, no gift load is running and the album is
				// unchanged, avoiding duplicate requests.
				if (isBottom && !isLoadingGifts && !isAlbumChanged && !isMoreGiftsLoaded) {
					isMoreGiftsLoaded = true;
					// The follow-up gift request passes "64" and "10000", after the initial "0"
					// and "64" request below. Its task 12 result hides the loading row again.
					onLoadMoreStart();
					loadMessages("64", "10000");
				}
			}
		}); // 设置滚动的监听事件

		findViewById(R.id.rl_system_gift);
		findViewById(R.id.rl_gift);

		voiceCallIcon = (ImageView) findViewById(R.id.iv_call);
		videoCallIcon = (ImageView) findViewById(R.id.iv_call_v);

		videoCallLayout = (LinearLayout) findViewById(R.id.ll_call_v);
		videoCallText = (TextView) findViewById(R.id.tv_call_v);
		voiceCallText = (TextView) findViewById(R.id.tv_call);
		voiceCallLayout = (LinearLayout) findViewById(R.id.ll_call);
		levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
		
		vipLevelLayout = (RelativeLayout) findViewById(R.id.vip_level_layout);
		vipLevelStar = (ImageView) findViewById(R.id.vip_level_star);
		vipLevelImage = (ImageView) findViewById(R.id.tv_vip_level_img);
		
		userHeadLevelLayout = (RelativeLayout) findViewById(R.id.user_head_leve_layout);

		photoRecordIcon = (ImageView) findViewById(R.id.img_photo_record);

		blogNumText = (TextView) findViewById(R.id.tv_blog_num);//动态数
		blogLayout = (RelativeLayout) findViewById(R.id.rl_blog);
		blogLayout.setOnClickListener(clickListener);
		RelativeLayout soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		callTimeLayout = (RelativeLayout) findViewById(R.id.calltime_layout);
		ImageView ivLocation = (ImageView) findViewById(R.id.iv_location);
		TextView distanceline = (TextView) findViewById(R.id.tv_distance_line);
		final ImageView callTimeLine = (ImageView) findViewById(R.id.calltime_layout_line);
		ImageView soundLine = (ImageView) findViewById(R.id.sound_layout_line);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		
		giftTextLayout = (LinearLayout) findViewById(R.id.ll_gift_txt);
		giftGridView = (NoScrollGridView) findViewById(R.id.gv_gift_list);
		giftCountText = (TextView) findViewById(R.id.tv_gift_count);
		
		LinearLayout sendGiftLayout = (LinearLayout) findViewById(R.id.ll_send_gift);
		Button leftButton = (Button) findViewById(R.id.leftButton);//返回按钮
		View rightButton = (ImageView) findViewById(R.id.rightButton);//菜单按钮
		navBarLayout = (RelativeLayout) findViewById(R.id.navBar);
		// The back button goes to the activity's own onClick, which also handles the menu button;
		// the other controls use clickListener.
		leftButton.setOnClickListener(this);

		noStarText = (TextView) findViewById(R.id.tv_no_star);
		LinearLayout sayFocusLayout = (LinearLayout) findViewById(R.id.ll_say_focus);
		removeBlackLayout = (LinearLayout) findViewById(R.id.ll_remove_black);
		signSoundIcon = (ImageView) findViewById(R.id.iv_signsound);
		signSoundAnimIcon = (ImageView) findViewById(R.id.iv_signsound_anim);

		soundLayout.setOnClickListener(clickListener);
		signSoundAnimIcon.setOnClickListener(clickListener);
		
		signSoundIcon.setOnClickListener(clickListener);
		//移出黑名单
		removeBlackLayout.setOnClickListener(clickListener);
		sendGiftLayout.setOnClickListener(clickListener);
		levelLayout.setOnClickListener(clickListener);
		starImageLayout = (LinearLayout) findViewById(R.id.ll_img_star);
		
		starImage1 = (ImageView)findViewById(R.id.iv_star1);
		starImage2 = (ImageView)findViewById(R.id.iv_star2);
		starImage3 = (ImageView)findViewById(R.id.iv_star3);
		starImage4 = (ImageView)findViewById(R.id.iv_star4);
		starImage5 = (ImageView)findViewById(R.id.iv_star5);

		soundText = (TextView) findViewById(R.id.tv_sound);
		callTimeText = (TextView) findViewById(R.id.tv_calltime);
		starLayout = (RelativeLayout) findViewById(R.id.star_layout);
		starLine = (ImageView) findViewById(R.id.line_star);
		levelLine = (ImageView) findViewById(R.id.level_line1);
		LinearLayout fansAndFollowListBox = (LinearLayout) findViewById(R.id.ll_fans);
		fansLayout = (LinearLayout)findViewById(R.id.rl_fans);
		followLayout = (LinearLayout)findViewById(R.id.rl_follow);
		LinearLayout sayLayout = (LinearLayout) findViewById(R.id.ll_say);
		starLayout.setOnClickListener(clickListener);
		sayLayout.setOnClickListener(clickListener);
		voiceCallLayout.setOnClickListener(clickListener);
		videoCallLayout.setOnClickListener(clickListener);
		fansLayout.setOnClickListener(clickListener);
		followLayout.setOnClickListener(clickListener);
		contactHeadImage.setOnClickListener(clickListener);
		otherListBox = (LinearLayout) findViewById(R.id.public_user_detail_otherlist_box);

		titleText = (TextView) findViewById(R.id.titleTextView);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		onlineText = (TextView) findViewById(R.id.tv_online);
		fansNumText = (TextView) findViewById(R.id.fans_num);
		followNumText = (TextView) findViewById(R.id.follow_num);
		photrCountText = (TextView) findViewById(R.id.tv_picture_num);
		signSoundSecondsText = (TextView) findViewById(R.id.tv_signsound_seconds);
		moshengNumText = (TextView) findViewById(R.id.tv_mosheng_num);
		sexText = (TextView) findViewById(R.id.tv_sex);

		ageText = (TextView) findViewById(R.id.tv_age);
		
		constellationText = (TextView) findViewById(R.id.tv_constellation);

		onlineText = (TextView) findViewById(R.id.tv_online);
		userLevelImage1 = (ImageView) findViewById(R.id.iv_user_level1);
		userLevelImage2 = (ImageView) findViewById(R.id.iv_user_level2);
		userLevelLayout = (RelativeLayout)findViewById(R.id.user_level);

		pictureLayout = (RelativeLayout)findViewById(R.id.rl_picture);
		pictureLayout.setOnClickListener(clickListener);
		signSoundLayout = (LinearLayout)findViewById(R.id.ll_signsound);
		// A non-zero blacklist state hides the chat/follow bar and the menu button, leaving only
		// the remove-from-blacklist button.
		if (blackListState == 0) {
			sayFocusLayout.setVisibility(View.VISIBLE);
			removeBlackLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			
		} else {
			sayFocusLayout.setVisibility(View.GONE);
			removeBlackLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
		// 小秘书账号
		if(UserConstants.secretaryID.contains(userId)){
			// Secretary accounts keep only the chat button. The call, follow, album, star, sound,
			// verification, fans and distance elements are hidden. This block runs after the
			// blacklist block, so its visibility choices win.
			sayFocusLayout.setVisibility(View.GONE);
			removeBlackLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			soundLine.setVisibility(View.GONE);
			callTimeLine.setVisibility(View.GONE);
			fansAndFollowListBox.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			voiceCallLayout.setVisibility(View.GONE);
			videoCallLayout.setVisibility(View.GONE);
			sayFocusLayout.setVisibility(View.VISIBLE);
			sayLayout.setVisibility(View.VISIBLE);
			starLine.setVisibility(View.GONE);
			starLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
			callTimeLayout.setVisibility(View.GONE);
			ivLocation.setVisibility(View.GONE);
			distanceline.setVisibility(View.GONE);
		}

		// Draws whatever userInfo holds at this point. The stored profile arrives in onResume and
		// the server profile in the task 2 result, and each is followed by another
		// refreshUserInfo.
		refreshUserInfo();
		giftAdapter = new GiftAdapter(this, giftList);
		giftGridView.setAdapter(giftAdapter);
		giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Opens the gift detail with type 4, the receiver id, the converted Gift and the
				// total. getNum must be an integer string, or parseInt throws.
				MyGift myGift = (MyGift) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(UserInfoDetailActivity.this, GiftDetailActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("receiver_id", userId);
				intent.putExtra("gift", Gift.getGift(myGift));
				intent.putExtra("gift_total", Integer.parseInt(myGift.getNum()));
				startActivity(intent);
			}
		});
		// Profile request reported as task 2. It sends the user id, then the second and the first
		// entries of the current location array, in that order.
		Double[] location = ApplicationBase.getLocation();
		new UserInfoTask(this, 2).execute(new String[] { String.valueOf(userId), String.valueOf(location[1]), String.valueOf(location[0]) }); // 获取用户详情
		new PhotoListTask(this).execute(new String[] { userId });
		// 查询礼物列表
		loadMessages("0", "64");
		
		//获取相关个人动态
		new UserBlogListTask(this, 13).execute(new String[]{String.valueOf(userId)});
		ResponseParser rp = new ResponseParser();
		vipImageMap = rp.getVipImages();

		// Proximity callbacks route the audio. Near turns the speaker off and sets skipPauseStop
		// so that onPause leaves playback running. Far turns the speaker back on unless a headset
		// is connected, then clears the flag.
		ProximityWakeLockManager.getInstance().setDistanceListener(
				new ProximityWakeLockManager.DistanceListener() {
					@Override
					public void onNear() {
						setSpeakerState(false);
						skipPauseStop = true;
					}

					@Override
					public void onFar() {
						if (!AudioRouteManager.getInstance().isHeadsetOn()) {
							setSpeakerState(true);
						} else {
							setSpeakerState(false);
						}
						skipPauseStop = false;
					}
				});
		// Call buttons are set from the current userInfo here, and set again once the server
		// profile arrives as task 2.
		updateCallButtons();
	}

	/**
	 * Enables or greys out the video and voice call buttons from the isvideo and isvoice flags.
	 * "0" shows the grey icon and text and removes the click listener; any other value restores
	 * the orange style and clickListener. Both getters must return non-null strings, because
	 * equals is called on them.
	 */
	private void updateCallButtons() {
		if (userInfo.getIsvideo().equals("0")) {
			videoCallIcon.setBackgroundResource(R.drawable.shipin_1);
			videoCallText.setTextColor(Color.parseColor("#c5c3c3"));
			videoCallLayout.setOnClickListener(null);
		} else {
			videoCallIcon.setBackgroundResource(R.drawable.ms_data_call_v_normal);
			videoCallLayout.setOnClickListener(clickListener);
			videoCallText.setTextColor(Color.parseColor("#ff6418"));
		}

		if (userInfo.getIsvoice().equals("0")) {
			voiceCallIcon.setBackgroundResource(R.drawable.ms_data_call);
			voiceCallText.setTextColor(Color.parseColor("#c5c3c3"));
			voiceCallLayout.setOnClickListener(null);
		} else {
			voiceCallIcon.setBackgroundResource(R.drawable.ms_data_call_normal);
			voiceCallLayout.setOnClickListener(clickListener);
			voiceCallText.setTextColor(Color.parseColor("#ff6418"));
		}
	}

	
	/**
	 * Reloads the user from local storage each time the screen resumes. If no user is stored, it
	 * builds a partial UserInfo from baseInfo, copying only age, avatar, gender, nickname, sign
	 * sound, sign text and user id. With neither source, userInfo becomes null and refreshUserInfo
	 * draws nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		dismissProgress();
		userInfo = userDao.findUser("" + userId);
		if (userInfo == null && baseInfo != null) {
			userInfo = new UserInfo();
			userInfo.setAge(baseInfo.getAge());
			userInfo.setAvatar(baseInfo.getAvatar());
			userInfo.setGender(baseInfo.getGender());
			userInfo.setNickname(baseInfo.getNickname());
			userInfo.setSignsound(baseInfo.getSignsound());
			userInfo.setSigntext(baseInfo.getSigntext());
			userInfo.setUserid(baseInfo.getUserid());
		}

		refreshUserInfo();
		refreshAlbum();
		sActive = true;
	}

	
	/**
	 * Shows the loading row below the gifts; the task 12 result hides it.
	 */
	private void onLoadMoreStart() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks a gift load as running and starts the list task with the user id, action and page
	 * strings. Task 12 in onResult appends the result and clears the flag.
	 */
	private void loadMessages(String action, String page) {
		isLoadingGifts = true;
		new NearbyListTask(UserInfoDetailActivity.this).execute(new String[] { userId, action, page });
	}

	/**
	 * Redraws every profile field from userInfo and does nothing when it is null. Numeric fields
	 * (star level, voice value, gift count, sign-sound time) must parse as numbers when they are
	 * non-blank, or the parse throws.
	 */
	private void refreshUserInfo() {
		if (userInfo != null) {
			//是否认证档案
			if(userInfo.getAvatar_verify().equals("1")){
				callTimeLayout.setVisibility(View.VISIBLE);
				photoRecordIcon.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
				callTimeText.setText("已认证");
			}else{
				callTimeLayout.setVisibility(View.GONE);
			}
			
			// A VIP level with no entry in vipImageMap shows no icon.
			if (!ConstellationUtil2.isBlank(userInfo.getVip_level())
					&& !userInfo.getVip_level().equals("0")) {
				vipLevelLayout.setVisibility(View.VISIBLE);
				vipLevelStar.setVisibility(View.VISIBLE);
				
				if (vipImageMap.get(userInfo.getVip_level()) != null)
					ImageLoader.getInstance().displayImage(vipImageMap.get(userInfo.getVip_level()).getImg_info(), vipLevelImage, defaultOptions);
			}
			
			// 如果用户星级不为空
			if (!ConstellationUtil2.isBlank(userInfo.getStar_level())) {
				starLine.setVisibility(View.VISIBLE);
				// Whole values from 1 to 5 show that many star icons. A fraction inside the range,
				// such as 2.5, reaches the inner else and shows the no-star text, just like values
				// outside 1 to 5.
				Double starNum = Double.parseDouble(userInfo.getStar_level());
				if(starNum >= 1 && starNum <= 5){
					starImageLayout.setVisibility(View.VISIBLE);
					noStarText.setVisibility(View.GONE);
					if(starNum == 1){
						starImage1.setVisibility(View.VISIBLE);
						starImage2.setVisibility(View.GONE);
						starImage3.setVisibility(View.GONE);
						starImage4.setVisibility(View.GONE);
						starImage5.setVisibility(View.GONE);
					}else if(starNum == 2){	
						starImage1.setVisibility(View.VISIBLE);
						starImage2.setVisibility(View.VISIBLE);
						starImage3.setVisibility(View.GONE);
						starImage4.setVisibility(View.GONE);
						starImage5.setVisibility(View.GONE);
					}else if(starNum == 3){	
						starImage1.setVisibility(View.VISIBLE);
						starImage2.setVisibility(View.VISIBLE);
						starImage3.setVisibility(View.VISIBLE);
						starImage4.setVisibility(View.GONE);
						starImage5.setVisibility(View.GONE);
					}else if(starNum  == 4){	
						starImage1.setVisibility(View.VISIBLE);
						starImage2.setVisibility(View.VISIBLE);
						starImage3.setVisibility(View.VISIBLE);
						starImage4.setVisibility(View.VISIBLE);
						starImage5.setVisibility(View.GONE);
					}else if(starNum == 5){
						starImage1.setVisibility(View.VISIBLE);
						starImage2.setVisibility(View.VISIBLE);
						starImage3.setVisibility(View.VISIBLE);
						starImage4.setVisibility(View.VISIBLE);
						starImage5.setVisibility(View.VISIBLE);
					}else{
						noStarText.setVisibility(View.VISIBLE);
						starImageLayout.setVisibility(View.GONE);
						starImage1.setVisibility(View.GONE);
						starImage2.setVisibility(View.GONE);
						starImage3.setVisibility(View.GONE);
						starImage4.setVisibility(View.GONE);
						starImage5.setVisibility(View.GONE);
					}
					
				}else{
					noStarText.setVisibility(View.VISIBLE);
					starImageLayout.setVisibility(View.GONE);
					starImage1.setVisibility(View.GONE);
					starImage2.setVisibility(View.GONE);
					starImage3.setVisibility(View.GONE);
					starImage4.setVisibility(View.GONE);
					starImage5.setVisibility(View.GONE);
				}
				
				
			} else {
				// A blank star level keeps the divider, hides the stars and leaves noStarText as
				// it was.
				starLine.setVisibility(View.VISIBLE);
				starImageLayout.setVisibility(View.GONE);
			}
			// 显示用户名称
			if (ConstellationUtil2.isBlank(userInfo.getNickname())) {
				titleText.setText("");
			} else {
				titleText.setText(userInfo.getNickname());
			}
			// 显示声音值
			if (ConstellationUtil2.isBlank(userInfo.getVoice_value())) {
				soundText.setText("无");
				soundText.setTextColor(Color.parseColor("#000000"));
			} else {
				// A value that parses to zero also shows the none text. Otherwise the raw string
				// gets the points suffix, so "85" becomes "85分".
				if(Double.parseDouble(userInfo.getVoice_value()) == 0){
					soundText.setText("无");
				}else{
					soundText.setText(userInfo.getVoice_value() + "分");
				}
			}
			// The gift section is hidden for a blank or "0" count. Otherwise the header shows the
			// count, so "12" gives "收到的礼物 (12)". A later task 12 result can show the section again
			// when gifts arrive.
			if (ConstellationUtil2.isBlank(userInfo.getGift_num())) {
				giftGridView.setVisibility(View.GONE);
				giftTextLayout.setVisibility(View.GONE);
			} else {
				if (Integer.parseInt(userInfo.getGift_num()) == 0) {
					giftGridView.setVisibility(View.GONE);
					giftTextLayout.setVisibility(View.GONE);
				} else {
					giftTextLayout.setVisibility(View.VISIBLE);
					giftGridView.setVisibility(View.VISIBLE);
					giftCountText.setText("收到的礼物 (" + userInfo.getGift_num() + ")");
				}
			}
			// The large avatar is used first and the intent's base avatar is the fallback. With
			// neither, the image view keeps its current picture.
			if (!ConstellationUtil2.isBlank(userInfo.getAvatar_large())) {
				ImageLoader.getInstance().displayImage(userInfo.getAvatar_large(),
						contactHeadImage, defaultOptions);
			} else if (baseInfo != null && !ConstellationUtil2.isBlank(baseInfo.getAvatar())) {
				ImageLoader.getInstance().displayImage(baseInfo.getAvatar(), contactHeadImage,defaultOptions);
			}
			if (!ConstellationUtil2.isBlank(userInfo.getAge())) {
				ageText.setText(userInfo.getAge());
			} else {
				ageText.setText("");
			}

			// Gender codes: "3" clears the text, and "1" and "2" show male and female. Other codes
			// leave the previous text.
			if (!ConstellationUtil2.isBlank(userInfo.getGender())) {
				if (userInfo.getGender().equals("3")) {
					sexText.setText("");
				} else if (userInfo.getGender().equals("1")) {
					sexText.setText("男");
				} else if (userInfo.getGender().equals("2")) {
					sexText.setText("女");
				}
			}

			// 显示星座
			if (!ConstellationUtil2.isBlank(userInfo.getConstellation())) {
				constellationText.setText(userInfo.getConstellation());
			} else {
				constellationText.setText("");
			}

			// 显示距离
			if (!ConstellationUtil2.isBlank(userInfo.getDistance())) {
				distanceText.setText(userInfo.getDistance());
			} else {
				distanceText.setText("");
			}

			// 显示在线情况
			if (!ConstellationUtil2.isBlank(userInfo.getOnline())) {
				// Online codes: "2" shows busy in red, "0" shows the last-login text in white (or
				// nothing when that is blank), and "1" shows online in green. Unknown codes keep
				// the previous text.
				if (userInfo.getOnline().equals("2")) {
					onlineText.setText("忙碌");
					onlineText.setTextColor(Color.parseColor("#fe7171"));
				} else if (userInfo.getOnline().equals("0")) {
					if (!ConstellationUtil2.isBlank(userInfo.getLastlogin())) {
						onlineText.setText(userInfo.getLastlogin());
						onlineText.setTextColor(Color.parseColor("#ffffff"));
					} else {
						onlineText.setText("");
					}
				} else if (userInfo.getOnline().equals("1")) {
					onlineText.setText("在线");
					onlineText.setTextColor(Color.parseColor("#4fff95"));
				}
				// 小秘书始终显示在线
				if(UserConstants.secretaryID.contains(userId)){
					onlineText.setText("在线");
					onlineText.setTextColor(Color.parseColor("#4fff95"));
				}
			} else {
				onlineText.setText("");
			}
			// Codes "1" and "2" count as followed and "0" and "3" as not followed; other values
			// leave isFollowed unchanged. These are the same codes that the follow and unfollow
			// results rewrite.
			if (!ConstellationUtil2.isBlank(userInfo.getIsfollowed())) {
				if (userInfo.getIsfollowed().equals("1")
						|| userInfo.getIsfollowed().equals("2")) {
					isFollowed = true;
				} else if (userInfo.getIsfollowed().equals("3")
						|| userInfo.getIsfollowed().equals("0")) {
					isFollowed = false;
				}
			}
			
			if (!ConstellationUtil2.isBlank(userInfo.getFollowers())) {
				fansNumText.setText(userInfo.getFollowers());
				
				// Counts longer than five characters, such as "123456", get the smaller size 15;
				// shorter ones use 17.
				if(userInfo.getFollowers().length() > 5){
					fansNumText.setTextSize(15);
				} else if (userInfo.getFollowers().length() >= 0 && userInfo.getFollowers().length() <= 5){
					fansNumText.setTextSize(17);
				}
			} else {
				fansNumText.setText("");
			}
			if (!ConstellationUtil2.isBlank(userInfo.getFollowing())) {
				followNumText.setText(userInfo.getFollowing());

				if(userInfo.getFollowing().length() > 5){
					followNumText.setTextSize(15);
				} else if (userInfo.getFollowing().length() >= 0 && userInfo.getFollowing().length() <= 5){
					followNumText.setTextSize(17);
				}
			} else {
				followNumText.setText("");
			}

			if (!ConstellationUtil2.isBlank(userInfo.getLevel())) {
				// Only the two lowest digits are drawn, one image each. 27 gives tens 2 and ones
				// 7. 5 hides the tens image and shows 5. 0, or any multiple of 100, hides the
				// whole badge. A hundreds digit is not drawn, so 123 displays as 23.
				Long levelNum = ConstellationUtil2.parseLong(userInfo.getLevel());
				int resid = 0;
				int numOnes = (int) (levelNum % 10);
				int numTens = (int) ((levelNum / 10) % 10);
				
				
				if(numTens == 0 && numOnes == 0){
					userLevelLayout.setVisibility(View.GONE);
				}else{
					userLevelLayout.setVisibility(View.VISIBLE);
					userLevelImage1.setVisibility(View.VISIBLE);
					userLevelImage2.setVisibility(View.VISIBLE);
					switch (numTens) {
					case 0:
						resid = R.drawable.ms_level_0;
						userLevelImage1.setVisibility(View.GONE);
						break;
					case 1:
						resid = R.drawable.ms_level_1;
						break;
					case 2:
						resid = R.drawable.ms_level_2;
						break;
					case 3:
						resid = R.drawable.ms_level_3;
						break;
					case 4:
						resid = R.drawable.ms_level_4;
						break;
					case 5:
						resid = R.drawable.ms_level_5;
						break;
					case 6:
						resid = R.drawable.ms_level_6;
						break;
					case 7:
						resid = R.drawable.ms_level_7;
						break;
					case 8:
						resid = R.drawable.ms_level_8;
						break;
					case 9:
						resid = R.drawable.ms_level_9;
						break;
					default:
						break;
					}
					userLevelImage1.setBackgroundResource(resid);
					switch (numOnes) {
					case 0:
						resid = R.drawable.ms_level_0;
						break;
					case 1:
						resid = R.drawable.ms_level_1;
						break;
					case 2:
						resid = R.drawable.ms_level_2;
						break;
					case 3:
						resid = R.drawable.ms_level_3;
						break;
					case 4:
						resid = R.drawable.ms_level_4;
						break;
					case 5:
						resid = R.drawable.ms_level_5;
						break;
					case 6:
						resid = R.drawable.ms_level_6;
						break;
					case 7:
						resid = R.drawable.ms_level_7;
						break;
					case 8:
						resid = R.drawable.ms_level_8;
						break;
					case 9:
						resid = R.drawable.ms_level_9;
						break;
					default:
						break;
					}
					userLevelImage2.setBackgroundResource(resid);
				}
				// Badge background by range: 1–3 uses the first style, 4–9 the second, and 10–99
				// the third. Other values keep the current background.
				if(levelNum >= 1 && levelNum < 4){
					userLevelLayout.setBackgroundResource(R.drawable.ms_level_icon1);
				}else if(levelNum >= 4 && levelNum < 10){
					userLevelLayout.setBackgroundResource(R.drawable.ms_level_icon2);
				}else if(levelNum >= 10 && levelNum < 100){
					userLevelLayout.setBackgroundResource(R.drawable.ms_level_icon3);
				}
				
			} else {
				userLevelLayout.setVisibility(View.GONE);
			}
			
			if (!ConstellationUtil2.isBlank(userInfo.getUsername())) {
				moshengNumText.setText(userInfo.getUsername());
			} else {
				moshengNumText.setText("");
			}
			// Cleared before rebuilding, so repeated refreshes do not stack duplicate rows.
			otherListBox.removeAllViews();
			// Rows are added in the order location, job, signature, hobby. Whichever row is added
			// first has its divider hidden, which the nested blank checks below work out.
			if (ConstellationUtil2.isBlank(userInfo.getProvince())
					&& ConstellationUtil2.isBlank(userInfo.getJob())
					&& ConstellationUtil2.isBlank(userInfo.getHobby())
					&& ConstellationUtil2.isBlank(userInfo.getSigntext())) {
				otherListBox.setVisibility(View.GONE);
			} else {
				otherListBox.setVisibility(View.VISIBLE);
				if (!ConstellationUtil2.isBlank(userInfo.getProvince())) {
					UserDetailItemView userDetailItemLayout = new UserDetailItemView(this);
					userDetailItemLayout.getItemView().setTag(userDetailItemLayout);
					// The location text joins province and city with a single space.
					userDetailItemLayout.setDetail("所在地", userInfo.getProvince()
							+ " " + userInfo.getCity());
					userDetailItemLayout.setJobIconVisible(false);
					userDetailItemLayout.setDividerVisible(false);
					otherListBox.addView(
							userDetailItemLayout.getItemView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				if (!ConstellationUtil2.isBlank(userInfo.getJob())) {
					UserDetailItemView userDetailItemLayout = new UserDetailItemView(this);
					userDetailItemLayout.getItemView().setTag(userDetailItemLayout);
					userDetailItemLayout.setDetail("职业", userInfo.getJob());
					userDetailItemLayout.setJobIconVisible(true);
					userDetailItemLayout.setJobIcon(userInfo.getJob());
					if (ConstellationUtil2.isBlank(userInfo.getProvince())) {
						userDetailItemLayout.setDividerVisible(false);
					}
					otherListBox.addView(
							userDetailItemLayout.getItemView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				if (!ConstellationUtil2.isBlank(userInfo.getSigntext())) {
					UserDetailItemView userDetailItemLayout = new UserDetailItemView(this);
					userDetailItemLayout.getItemView().setTag(userDetailItemLayout);
					userDetailItemLayout.setDetail("签名", userInfo.getSigntext());
					userDetailItemLayout.setJobIconVisible(false);
					if (ConstellationUtil2.isBlank(userInfo.getJob())
							&& ConstellationUtil2.isBlank(userInfo.getProvince())) {
						userDetailItemLayout.setDividerVisible(false);
					}
					otherListBox.addView(
							userDetailItemLayout.getItemView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				if (!ConstellationUtil2.isBlank(userInfo.getHobby())) {
					UserDetailItemView userDetailItemLayout = new UserDetailItemView(this);
					userDetailItemLayout.getItemView().setTag(userDetailItemLayout);
					userDetailItemLayout.setDetail("兴趣爱好", userInfo.getHobby());
					userDetailItemLayout.setJobIconVisible(false);
					if (ConstellationUtil2.isBlank(userInfo.getJob())
							&& ConstellationUtil2.isBlank(userInfo.getProvince())
							&& ConstellationUtil2.isBlank(userInfo.getSigntext())) {
						userDetailItemLayout.setDividerVisible(false);
					}
					otherListBox.addView(
							userDetailItemLayout.getItemView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			
			// The sign-sound row shows when a URL or path is present. A time of "0" hides the
			// seconds label and narrows the row to 60 dp. Other times show as seconds with two
			// apostrophes, so "12" gives "12''".
			if(!ConstellationUtil2.isBlank(userInfo.getSignsound())){
				signSoundLayout.setVisibility(View.VISIBLE);
				if(!ConstellationUtil2.isBlank(userInfo.getSignsoundtime())){
					if(Integer.parseInt(userInfo.getSignsoundtime()) == 0){
						signSoundSecondsText.setVisibility(View.GONE);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)signSoundLayout.getLayoutParams();
						params.width = DensityUtil.dip2px(UserInfoDetailActivity.this, 60);
						params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						signSoundLayout.setLayoutParams(params);
					}else{
						signSoundSecondsText.setVisibility(View.VISIBLE);
						signSoundSecondsText.setText(userInfo.getSignsoundtime() + "''");
					}
					
				}
			}else{
				signSoundLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stops proximity listening, removes the distance listener set in onCreate and unregisters the
	 * headset receiver added by startSignSoundFile.
	 */
	@Override
	protected void onDestroy() {
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		unregisterHeadsetReceiver();
		super.onDestroy();
	}

	/**
	 * Releases the player right after finishing and raises isFinishing, which keeps a pending 2023
	 * message or profile result from starting playback.
	 */
	@Override
	public void finish() {
		super.finish();
		releaseRecorder();
		isFinishing = true;
	}
	
	/**
	 * Clears isRecording, detaches recordCallback, stops the player and resets the speaker flag to
	 * true. Message 25, stopSignSound and finish all run it.
	 */
	private void releaseRecorder() {
		isRecording = false;
		recorder.playListener = null;
		recorder.stop();
		AudioPlayer.setUseSpeaker(true);
	}
	
	/**
	 * Opens chat through the launcher with the user id and the current distance. The chat button
	 * and the chat-permission results use it.
	 */
	final void startChatActivity() {
		ActivityLauncher.openChat(UserInfoDetailActivity.this, userId, distance, null);
	}

	/**
	 * Handles the back and menu buttons. Any running playback is stopped first through message 25,
	 * so opening a menu or leaving ends the sign sound.
	 */
	@Override
	public void onClick(View view) {
		if (isRecording) {
			sendStopMessage();
			isRecording = false;
		}
		switch (view.getId()) {
		// finish() already releases the player; the extra stop message resets the play icons when
		// the handler runs.
		case R.id.leftButton:
			finish();
			sendStopMessage();
			break;
		case R.id.rightButton:
			sendStopMessage();
			// The menu depends on isFollowed. When not followed it offers share, report, block and
			// follow; when followed it offers unfollow, report, block and share. The switch cases
			// match the number each DialogItem is built with, not the display order.
			if (!isFollowed) {
				ListDialog customizeHeadpicMenu = new ListDialog(UserInfoDetailActivity.this);
				List<DialogItem> itemName = new ArrayList<DialogItem>();
				DialogItem dialogsMenuItemInfo1 = new DialogItem(1, "举报");
				DialogItem dialogsMenuItemInfo2 = new DialogItem(2, "拉黑");
				DialogItem dialogsMenuItemInfo3 = new DialogItem(3, "分享");
				DialogItem dialogsMenuItemInfo4 = new DialogItem(4, "关注");
				itemName.add(dialogsMenuItemInfo3);
				itemName.add(dialogsMenuItemInfo1);
				itemName.add(dialogsMenuItemInfo2);
				itemName.add(dialogsMenuItemInfo4);
				customizeHeadpicMenu.setMenuItems(itemName);
				customizeHeadpicMenu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
					@Override
					public void onMenuClick(int index,ListDialog thisDiaLogs) {
						switch (index) {
						case 1:// 举报
							ActionLogger.logEvent(27);
							showReportReasons();
							break;
						case 2:// 拉黑
							ActionLogger.logEvent(28);
							showBlockConfirm();
							break;
						case 3://分享
							ActivityLauncher.openBlogShare(UserInfoDetailActivity.this, userInfo);
							break;
						case 4:// 关注
							ActionLogger.logEvent(21);
							if (!NetState.checkNetConnection()) {
								CustomToast.showToast(UserInfoDetailActivity.this, null, "网络异常，请检查网络", 1);
							} else {
								// Progress is shown only when the follow request is actually sent.
								// AddFollowTask reports as task 1, FollowUserTask (unfollow) as 5.
								showProgress();
								new AddFollowTask(UserInfoDetailActivity.this).execute(new String[]{userId});
							}
							break;
						default:
							break;
						}
					}
				});
				customizeHeadpicMenu.show();
			} else if (isFollowed) {
				ListDialog customizeHeadpicMenu = new ListDialog(UserInfoDetailActivity.this);
				List<DialogItem> itemName = new ArrayList<DialogItem>();
				DialogItem dialogsMenuItemInfo1 = new DialogItem(1, "取消关注");
				DialogItem dialogsMenuItemInfo2 = new DialogItem(2, "举报");
				DialogItem dialogsMenuItemInfo3 = new DialogItem(3, "拉黑");
				DialogItem dialogsMenuItemInfo4 = new DialogItem(4, "分享");
				itemName.add(dialogsMenuItemInfo1);
				itemName.add(dialogsMenuItemInfo2);
				itemName.add(dialogsMenuItemInfo3);
				itemName.add(dialogsMenuItemInfo4);
				customizeHeadpicMenu.setMenuItems(itemName);
				customizeHeadpicMenu
						.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
							@Override
							public void onMenuClick(int index,ListDialog thisDiaLogs) {
								switch (index) {
								case 1:
									ActionLogger.logEvent(26);
									if (!NetState.checkNetConnection()) {
										CustomToast.showToast(UserInfoDetailActivity.this, null, "网络异常，请检查网络", 1);
									} else {
										new FollowUserTask(UserInfoDetailActivity.this)
												.execute(new String[] { String.valueOf(userId) });
									}
									break;
								case 2:
									ActionLogger.logEvent(27);
									showReportReasons();
									break;
								case 3:
									ActionLogger.logEvent(28);
									showBlockConfirm();
									break;
								case 4:
									ActivityLauncher.openBlogShare(UserInfoDetailActivity.this, userInfo);
									// Only the followed-menu share applies the bottom-up
									// transition; the other share path does not.
									overridePendingTransition(R.anim.activity_down_to_up, 0);
									break;
								default:
									break;
								}
							}
						});
				customizeHeadpicMenu.show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stop requested from the animated icon. It ends proximity listening, turns off the auto-play
	 * preference, releases the player, stops the animation and shows the static icon again.
	 */
	public void stopSignSound() {
		ProximityWakeLockManager.getInstance().stopListening();
		SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue(
				"playUserVoice", false);
		releaseRecorder();
		if (signSoundAnimation != null) {
			signSoundAnimation.stop();
		}
		signSoundAnimIcon.setVisibility(View.GONE);
		signSoundIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts sign-sound playback when online. It swaps to the animated icon, then either posts a
	 * 2023 message with the local file path at once or downloads the remote file to that path with
	 * messageHandler receiving the outcome. The local path is the audio directory plus the file
	 * name that MediaManager derives from the URL. Offline, it only shows a toast and changes no
	 * state.
	 */
	public void playSignSound() {
		if(!NetState.checkNetConnection()) {
			CustomToast.showToast(this, null,"网络异常，请检查网络",1);
        } else {
			isRecording = true;
			signSoundAnimIcon.setVisibility(View.VISIBLE);
			signSoundIcon.setVisibility(View.GONE);
			if (!ConstellationUtil2.isBlank(userInfo.getSignsound())) {
				String remoteFileUrl = userInfo.getSignsound();
				String fileName = MediaManager.getFileName(remoteFileUrl);
				String localFilePath = StorageDirs.audioDir + "/" + fileName;
				// A value that does not start with "http" is treated as an existing local file, so
				// the download is skipped.
				if (!remoteFileUrl.startsWith("http")) {
					Message message = Message.obtain();
					message.what = 2023;
					message.obj = localFilePath;
					messageHandler.sendMessage(message);
				} else {
					FileDownloader downloader = new FileDownloader(remoteFileUrl, messageHandler);
					downloader.setUrl(remoteFileUrl);
					downloader.setSavePath(localFilePath);
					downloader.startDownload();
				}
			}
			showFirstPlayTip();
		}
	}
	
	/**
	 * Creates a new dialog on each call and keeps it in the field; dismissProgress at the top of
	 * onResult closes it.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
	}
	
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Queues message 25 instead of stopping directly, so the player release and icon reset run on
	 * the handler after the current event.
	 */
	private void sendStopMessage() {
		Message msg = new Message();
		msg.what = 25;
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Asks for confirmation before blocking. Only the ok choice, with a network connection, starts
	 * BlockUserTask; the task is given this activity as its result callback.
	 */
	public void showBlockConfirm() {
		CustomDialog dialoge = new CustomDialog(this);

		dialoge.setTitle("确定要拉黑TA吗?");
		dialoge.setMessage("拉黑后你将不再收到对方的消息和呼叫，且在好友列表互相看不到对方");
		dialoge.setCancelable(true);
		dialoge.setButtonTexts("确认", "取消", null);

		dialoge.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {

			@Override
			public void onPick(SystemEnum.DialogPick pick, CustomDialog dialog) {
				if (pick.equals(SystemEnum.DialogPick.ok)) {
					if(!NetState.checkNetConnection()) {
						CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
			        } else 
					new BlockUserTask(UserInfoDetailActivity.this).execute(new String[] { String.valueOf(userId) });
				}
			}
		});

		dialoge.show();
	}
	
	/**
	 * Lists five report reasons. Picking one while online opens the report description screen with
	 * the user id, and with reportType set to the picked number (1–5). Offline, a pick only shows
	 * a toast.
	 */
	public void showReportReasons() {
		ListDialog customizeHeadpicMenu = new ListDialog(UserInfoDetailActivity.this);
		List<DialogItem> itemName = new ArrayList<DialogItem>();
		DialogItem dialogsMenuItemInfo1 = new DialogItem(1, "恶意骚扰");
		DialogItem dialogsMenuItemInfo2 = new DialogItem(2, "色情信息");
		DialogItem dialogsMenuItemInfo3 = new DialogItem(3, "性别不符");
		DialogItem dialogsMenuItemInfo4 = new DialogItem(4, "垃圾广告");
		DialogItem dialogsMenuItemInfo5 = new DialogItem(5, "盗用他人资料");
		itemName.add(dialogsMenuItemInfo1);
		itemName.add(dialogsMenuItemInfo2);
		itemName.add(dialogsMenuItemInfo3);
		itemName.add(dialogsMenuItemInfo4);
		itemName.add(dialogsMenuItemInfo5);
		customizeHeadpicMenu.setMenuItems(itemName);
		customizeHeadpicMenu.setTitle("选择举报的原因");
		customizeHeadpicMenu.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int index,ListDialog thisDiaLogs) {
				Intent intent = new Intent(
						UserInfoDetailActivity.this,
						ReportPhotosDescAcivity.class);
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					switch (index) {
						case 1:
							reportType = 1;
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						case 2:
							reportType = 2;
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						case 3:
							reportType = 3;
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						case 4:
							reportType = 4;
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						case 5:
							reportType = 5;
							intent.putExtra("userid", userInfo.getUserid());
							intent.putExtra("reportType", reportType);
							startActivity(intent);
							break;
						default:
							break;
					}
		        }
			}
		});
		customizeHeadpicMenu.show();
	}
	
	/**
	 * Single entry point for background task results, dispatched on taskID: 1 follow, 5 unfollow,
	 * 4 block, 3 report, 2 profile detail, 6 blacklist removal, 7 call permission, 8 chat
	 * permission, 12 gift page, 10 album refresh, 13 blog list. Any open progress dialog is
	 * dismissed first, whatever the id.
	 */
	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		dismissProgress();
		if (taskID == 1) {
			String errnoStr = ((String) map.get("errno"));
			String content = (String) map.get("content");
			// errno must be a numeric string, or Integer.parseInt throws before any branch runs.
			int errno = Integer.parseInt(errnoStr);
			if (errno == 0) {
				if (!followToastShown) {
					followToastShown = false;
					View view = LayoutInflater.from(UserInfoDetailActivity.this).inflate(R.layout.tos_show, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_msg);
					ImageView IV = (ImageView)view.findViewById(R.id.Control_MyTotali_Image);
					if(!ConstellationUtil2.isBlank("关注成功")){
						tv.setText("关注成功");
					}
					IV.setBackgroundResource(R.drawable.ms_success_icon);
					Toast toast = new Toast(UserInfoDetailActivity.this);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// After success, the local relation code moves from "0" to "2" or from "3" to "1"
				// and is saved with a timestamp; the task 5 branch maps the codes back.
				isFollowed = true;

				if (userInfo == null) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
				} else {
					// Code "0" is saved through UserManager.saveFollow. Code "3" is written
					// through FollowDao for the logged-in user, updating an existing row or
					// inserting a new one.
					if (!ConstellationUtil2.isBlank(userInfo.getIsfollowed())) {
						if (userInfo.getIsfollowed().equals("0")) {
							userInfo.setIsfollowed("2");
							String followUserId = userInfo.getUserid();
							String followTime = dateFormat.format(new Date());
							UserManager.saveFollow(followUserId, "2", followTime);
						} else if (userInfo.getIsfollowed().equals("3")) {
							userInfo.setIsfollowed("1");
							String followUserId = userInfo.getUserid();
							String followTime = dateFormat.format(new Date());
							FollowDao followDao = FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance)
									.getStringValue("userid"));
							if (followDao.exists(followUserId)) {
								followDao.update(followUserId, "1", followTime);
							} else {
								followDao.insert(followUserId, "1", followTime);
							}
						}
					}
					// Increments the logged-in user's following count, which is held as a string,
					// so "10" becomes "11". The stored value must parse as an integer.
					ApplicationBase.userInfo.setFollowing(""+(Integer.parseInt(ApplicationBase.userInfo.getFollowing())+1));
				}
			} else {
				// Failure codes 403, 402 and 103 each show their own toast, and 405 opens a dialog
				// offering VIP with the server's content text. Other codes show nothing.
				if(errno == 403){
					CustomToast.showToast(UserInfoDetailActivity.this, null,"因对方设置，无法关注",0);
				}else if(errno == 402){
					CustomToast.showToast(UserInfoDetailActivity.this, null,"已经关注",0);
				}else if(errno == 103){
					CustomToast.showToast(UserInfoDetailActivity.this, null,"操作失败",0);
					
				}else if(errno == 405){
					ActivityLauncher.showAlertDialogWithUser(UserInfoDetailActivity.this,"关注失败","开通VIP","不开通",content,"UserInfoDetailActivity",null);	
				}
				
			}
		} else if (taskID == 4) {
			// The blacklist entry is stored locally, with the current timestamp, only when the
			// server reports success and a profile is loaded.
			if((Boolean) map.get("suc")){
				if (userInfo == null) {
					CustomToast.showToast(UserInfoDetailActivity.this,Integer.valueOf(R.drawable.ms_success_icon),"拉黑失败", 0);
				} else {
					userDao.addToBlacklist(userId, dateFormat.format(new Date()));
					CustomToast.showToast(UserInfoDetailActivity.this, null,"拉黑成功", 0);
				}
			}
			
		} else if (taskID == 5) {
			// Unfollow maps "1" to "3" and any other non-blank code to "0", and saves the new code
			// locally. It then decrements the following count, so "11" becomes "10".
			if((Boolean) map.get("suc")){
				CustomToast.showToast(UserInfoDetailActivity.this, null,"成功取消关注", 0);
				
				if (userInfo == null) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"取消关注失败", 0);
					return;
				}
				isFollowed = false;
				if (!ConstellationUtil2.isBlank(userInfo.getIsfollowed())) {
					if (userInfo.getIsfollowed().equals("1")) {
						userInfo.setIsfollowed("3");
						userDao.saveFollow(userInfo.getUserid(), "3", dateFormat.format(new Date()));
					} else {
						userInfo.setIsfollowed("0");
						userDao.saveFollow(userInfo.getUserid(), "0",dateFormat.format(new Date()));
					}
				}
				ApplicationBase.userInfo.setFollowing(""+(Integer.parseInt(ApplicationBase.userInfo.getFollowing())-1));
			}
		} else if (taskID == 3) {
			// The report result arrives as a raw JSON string. errno 0 shows a success toast, and
			// errno 103 with a content field shows the server's text; parse errors are only
			// printed.
			String result = (String) map.get("result");
			try {
				if (!ConstellationUtil2.isBlank(result)) {
					JSONObject jsonObject = JsonUtil.parseJsonObject(result);
					if (jsonObject != null && jsonObject.has("errno")) {
						int errno = jsonObject.getInt("errno");
						if (errno == 0) {
							CustomToast.showToast(UserInfoDetailActivity.this, null,"举报成功", 0);
						} else if (errno == 103 && jsonObject.has("content")) {
							String content = jsonObject.getString("content");
							CustomToast.showToast(UserInfoDetailActivity.this, null,content, 0);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (taskID == 2) {
			// A null profile leaves everything as it is. Otherwise, if the avatar, nickname or
			// sign text changed to a non-blank new value, a refresh broadcast goes out before
			// userInfo is replaced.
			UserInfo newUserInfo = (UserInfo) map.get("userInfo");
			if (newUserInfo != null) {
				if (userInfo != null
						&& ((!ConstellationUtil2.isBlank(newUserInfo.getAvatar()) && !newUserInfo.getAvatar()
								.equals(userInfo.getAvatar())) || (!ConstellationUtil2.isBlank(newUserInfo.getNickname()) && !newUserInfo.getNickname()
										.equals(userInfo.getNickname())) || (!ConstellationUtil2.isBlank(newUserInfo.getSigntext()) && !newUserInfo.getSigntext()
										.equals(userInfo.getSigntext())))) {
					BroadcastSender.sendUserInfoRefresh(this, newUserInfo);
				}
				userInfo = newUserInfo;
				if (titleListener != null) {
					titleListener.setNickName(userInfo.getNickname());
				}
				AppLogs.warnWithTag("zhangsan", "请求回来的用户详情为" + userInfo);
				// The distance is taken from the fresh profile, so chat opens with the server's
				// value.
				distance = userInfo.getDistance();
				refreshUserInfo();

				// Auto-play happens here when the "playUserVoice" preference is on and the screen
				// is not finishing.
				if (SharePreferenceHelp.getInstance(ApplicationBase.instance).getBooleanValue("playUserVoice") && !isFinishing) {
					playSignSound();
				}
				// Stores the distance for recent messages with ">", "<" and "km" removed, so
				// ">1.5km" becomes "1.5". getDistance must not be null here.
				RecentMessageDao.getInstance(SharePreferenceHelp.getInstance(
						ApplicationBase.instance).getStringValue("userid")).updateDistance(
						userInfo.getUserid(),
						userInfo.getDistance().replace(">", "").replace("<", "").replaceAll("km", ""));
				// 发广播通知聊天列表刷新
				Intent intent = new Intent("com.dalleno.msg.refresh.chat.list");
				sendBroadcast(intent);
				// Run again because the call flags are only known once the server profile arrives.
				updateCallButtons();
			}
			
		} else if (taskID == 6) {
			// The map must carry "suc", because it is unboxed. On success the bottom bar returns
			// to chat/follow and the menu button, and the local blacklist entry is removed.
			boolean suc = (Boolean) map.get("suc");
			if (suc) {
				AppLogs.warnWithTag("zhangsan", "移出黑名单成功与否="+suc);
				removeBlackLayout.setVisibility(View.GONE);
				findViewById(R.id.ll_say_focus).setVisibility(View.VISIBLE);
				findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
				userDao.removeFromBlacklist(userId);
				CustomToast.showToast(UserInfoDetailActivity.this, null,"移出成功", 0);
			}
		} else if (taskID == 7) {
			// Call permission. errno 0 stores any returned relation and starts a voice call.
			// Whatever the errno, a "data" object with description and action opens a dialog whose
			// button texts depend on errno 401, 402 or 405.
			String result = (String) map.get("result");
			AppLogs.warnWithTag("zhangsan", "呼叫限制接口传递数据="+result);
			try {
				if (!ConstellationUtil2.isBlank(result)) {
					JSONObject jsonObject = JsonUtil.parseJsonObject(result);
					if (jsonObject != null && jsonObject.has("errno")) {
						int errno = jsonObject.getInt("errno");
						if (errno == 0) {
							// 更新关注信息
							if (jsonObject.has("relation")) {
								String relation = jsonObject
										.getString("relation");
								userInfo.setIsfollowed(relation);
								userDao.updateUser(userInfo);
							}
							CallLauncher.startCallActivity(userInfo, false);
						}

						if (jsonObject.has("data")) {
							JSONObject rulesJsonObject = jsonObject
									.getJSONObject("data");
							if (rulesJsonObject.has("description")
									&& rulesJsonObject.has("action")) {
								String description = rulesJsonObject
										.getString("description");
								String action = rulesJsonObject
										.getString("action");
								CustomDialog confirmdialog = new CustomDialog(UserInfoDetailActivity.this);
								confirmdialog.setTitle(description);
								if (errno == 401) {
									confirmdialog.setButtonTexts(action, "知道了", "");
								} else if (errno == 402) {
									confirmdialog.setButtonTexts(action, "当日已分享并获赠5人次", "");

									Boolean noSelect = false;
									
									
								}else if (errno == 405) {
									confirmdialog.setButtonTexts(action, "知道了", "");
								}

								// Ok on 401 shares the first share entity, if there is one, and
								// dismisses; on 402 it dismisses; on 405 it opens the free-coin
								// screen. Cancel logs on 401 and dismisses on 405. errno can be
								// read in this listener because it is assigned only once.
								confirmdialog.setButtons(
										SystemEnum.DialogType.ok_cancel,new CustomDialog.PickListener() {
											@Override
											public void onPick(SystemEnum.DialogPick chapter,CustomDialog dialogs) {
												if (chapter.equals(SystemEnum.DialogPick.ok)) {
													if (errno == 401) {
														ActionLogger.logEvent(18);
														List<ShareEntity> entities = ShareHelper.getShareEntities();
														if (entities.size() > 0) {
															onShare(entities.get(0));
														}
														dialogs.dismiss();
													} else if (errno == 402) {
														ActionLogger.logEvent(20);
														dialogs.dismiss();
													} else if (errno == 405) {
														startActivity(new Intent(UserInfoDetailActivity.this, FreeEarnCoinActivity.class));
													}
												} else if (chapter.equals(SystemEnum.DialogPick.cancel)) {
													if (errno == 401) {
														ActionLogger.logEvent(19);
													} else if (errno == 405) {
														dialogs.dismiss();
													}
												}
											}
										});
								confirmdialog.show();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (taskID == 8) {
			// Chat permission follows the call branch. errno 0 stores any relation and opens chat,
			// and a "data" block opens a dialog whose texts are set for 401 or 402.
			String result = (String) map.get("result");
			AppLogs.warnWithTag("对话权限=", result);
			try {
				if (!ConstellationUtil2.isBlank(result)) {
					JSONObject jsonObject = JsonUtil.parseJsonObject(result);
					if (jsonObject != null && jsonObject.has("errno")) {
						int errno = jsonObject.getInt("errno");
						if (errno == 0) {
							// 更新关注信息
							if (jsonObject.has("relation")) {
								String relation = jsonObject.getString("relation");
								userInfo.setIsfollowed(relation);
								userDao.updateUser(userInfo);
							}
							startChatActivity();
						}
						
						if (jsonObject.has("data")) {
							JSONObject rulesJsonObject = jsonObject.getJSONObject("data");
							if (rulesJsonObject.has("description") && rulesJsonObject.has("action")) {
								String description = rulesJsonObject.getString("description");
								String action = rulesJsonObject.getString("action");
								CustomDialog confirmdialog = new CustomDialog(UserInfoDetailActivity.this);
								
								confirmdialog.setTitle(description);
								
								if (errno == 401) {
									confirmdialog.setButtonTexts(action, "知道了", "");
								} else if (errno == 402) {
									confirmdialog.setButtonTexts(action, "当日已分享并获赠5人次", "");
								}

								// Ok on 401 shares and dismisses, and on 402 dismisses. Cancel on
								// 401 logs and dismisses. The errno 0 case also opens chat if this
								// dialog appears.
								confirmdialog.setButtons(SystemEnum.DialogType.ok_cancel,new CustomDialog.PickListener() {
													@Override
													public void onPick(SystemEnum.DialogPick sayPick,CustomDialog dialogs) {
														if (sayPick.equals(SystemEnum.DialogPick.ok)) {
															if (errno == 0) {
																startChatActivity();
															} else if (errno == 401) {
																ActionLogger.logEvent(14);
																List<ShareEntity> entities = ShareHelper.getShareEntities();
																if (entities.size() > 0) {
																	onShare(entities.get(0));
																}
																dialogs.dismiss();
															} else if (errno == 402) {
																ActionLogger.logEvent(16);
																dialogs.dismiss();
															}
														} else if (sayPick.equals(SystemEnum.DialogPick.cancel) && errno == 401) {
															ActionLogger.logEvent(15);
															dialogs.dismiss();
														}
													}
												});
									confirmdialog.show();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (taskID == 12) {
			// New gifts are appended to the shared list. An empty page hides the section only if
			// no gifts were loaded before. The loading flag and the loading row are cleared in
			// both cases.
			List<MyGift> tempList = (List<MyGift>) map.get("result");
			if (tempList != null && tempList.size() > 0) {
				giftList.addAll(tempList);
				giftTextLayout.setVisibility(View.VISIBLE);
				giftGridView.setVisibility(View.VISIBLE);
				giftAdapter.setGifts(giftList);
				giftAdapter.notifyDataSetChanged();
			} else if (giftList == null || giftList.size() == 0) {
				giftTextLayout.setVisibility(View.GONE);
				giftGridView.setVisibility(View.GONE);
			}
			isLoadingGifts = false;
			loadingLayout.setVisibility(View.GONE);
		} else if (taskID == 10) {
			refreshAlbum();
		}else if(taskID == 13){
			// Replaces the blog list and the count string. The list must be non-null, because
			// refreshBlog reads its size.
			blogList = (ArrayList<BlogBaseEntity>)map.get("list");
			blogCount = (String)map.get("count");
			refreshBlog();
			blogNumText.setText(blogCount);
		}
	}

	/**
	 * Current album for this user. refreshAlbum never leaves it null, so the click handlers can
	 * index into it.
	 */
	ArrayList<UserAlbumInfo> albumList = new ArrayList<UserAlbumInfo>();
	/**
	 * While set, onPause leaves sign-sound playback running. The near proximity event and opening
	 * the avatar, album photo or photo screen set it; only the far proximity event clears it.
	 */
	boolean skipPauseStop = false;
	/**
	 * Reads the cached album for this user and rebuilds the horizontal strip with a new adapter. A
	 * null cache hides the picture row and shows the level divider instead. Otherwise the count is
	 * shown, so three photos give "(3)".
	 */
	private void refreshAlbum() {
		albumList = AlbumCache.getAlbums(userId);

		if (albumList == null) {
			pictureLayout.setVisibility(View.GONE);
			levelLine.setVisibility(View.VISIBLE);
			albumList = new ArrayList<UserAlbumInfo>();
		} else {
			pictureLayout.setVisibility(View.VISIBLE);
			levelLine.setVisibility(View.GONE);
			photrCountText.setText("(" + albumList.size() + ")");
		}

		albumScrollView = (MyHorizontalScrollView) findViewById(R.id.view_lookfriend_album);
		albumAdapter = new UserAlbumAdapter(UserInfoDetailActivity.this, albumList);
		albumScrollView.setOnItemClickListener(new MyHorizontalScrollView.ItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				skipPauseStop = true;
				// Ignores positions past the end of the list and null entries.
				if (position < albumList.size() && albumList.get(position) != null) {
					UserPhotos photos = new UserPhotos();
					ArrayList<DragUserAlbumInfo> photoList = new ArrayList<DragUserAlbumInfo>();
					// Copy every album entry so the viewer gets its own list
					for (int i = 0; i < albumList.size(); i++) {
						DragUserAlbumInfo info3 = new DragUserAlbumInfo();
						info3.m_icoNetWorkUrl = albumList.get(i).m_icoNetWorkUrl;
						info3.m_id = albumList.get(i).m_id;
						info3.m_imageNetWorkUrl = albumList.get(i).m_imageNetWorkUrl;
						info3.m_myPraiseCount = albumList.get(i).m_myPraiseCount;
						info3.m_myTreadCount = albumList.get(i).m_myTreadCount;
						info3.m_ord = albumList.get(i).m_ord;
						info3.m_praiseCount = albumList.get(i).m_praiseCount;
						info3.status = albumList.get(i).status;
						info3.price = albumList.get(i).price;
						info3.is_praise = albumList.get(i).is_praise;
						info3.unlock_times = albumList.get(i).unlock_times;
						photoList.add(info3);
					}

					photos.setAlbumInfos(photoList);
					// The viewer opens at the tapped position over the full copied list.
					PhotoViewer.show(userInfo.getUserid(), photos, position, true, userInfo.getNickname(), false);
				}
			}
		}); // 设置监听器，处理点击事件
		albumScrollView.setAdapter(albumAdapter); // 设置所用的适配器
	}

	/**
	 * Loads the share image into a detached ImageView, then shares the entity's URL, title and
	 * body when loading either finishes or fails, so the share goes out in both cases. A blank
	 * title is replaced by a fixed fallback text and a blank body by an empty string.
	 */
	@SuppressWarnings("deprecation")
	public void onShare(ShareEntity body) {
		final ShareEntity shareEntity = body;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.showImageOnLoading(R.drawable.mosheng_icon)
					.showImageForEmptyUri(R.drawable.mosheng_icon)
					.showImageOnFail(R.drawable.mosheng_icon)
					.build();
			
		ImageView imageView = new ImageView(this);
		ImageLoader.getInstance().displayImage(body.getImgurl(), imageView,options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView img = (ImageView) view;
				Drawable drawable = img.getDrawable();
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ShareHelper.sharePlugFriend(UserInfoDetailActivity.this, shareEntity.getUrl(), 
						ConstellationUtil2.isBlank(shareEntity.getTitle()) ? "如此之快你敢试吗？" : shareEntity.getTitle(),
						ConstellationUtil2.isBlank(shareEntity.getBody()) ? "":shareEntity.getBody());
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ImageView img = (ImageView) view;
				Drawable drawable = img.getDrawable();
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ShareHelper.sharePlugFriend(UserInfoDetailActivity.this, shareEntity.getUrl(), 
						ConstellationUtil2.isBlank(shareEntity.getTitle()) ? "如此之快你敢试吗？" : shareEntity.getTitle(),
						ConstellationUtil2.isBlank(shareEntity.getBody()) ? "":shareEntity.getBody());
			}
			
		});
	}

	/**
	 * Forces speaker output, attaches recordCallback, starts playback and begins proximity and
	 * headset monitoring. recordCallback's end states and onDestroy later release that monitoring.
	 */
	public void startSignSoundFile(String filePath) {
		AudioPlayer.setUseSpeaker(true);
		recorder.playListener = recordCallback;
		recorder.play(filePath);
		ProximityWakeLockManager.getInstance().startListening();
		registerHeadsetReceiver();
	}

	/**
	 * One drawable reused as the nav bar background; onScrolled changes only its alpha.
	 */
	private Drawable topBackground;

	/**
	 * Maps the scroll position to nav bar opacity: scrollY is clamped to 0..bar height and scaled
	 * to 0..255. With a 200 px bar, scrollY 50 gives 50/200*255 = 63.75, cast to 63, and scrollY
	 * 300 gives 255. A bar height of 0 yields NaN, which casts to alpha 0.
	 */
	@Override
	public void onScrolled(int scrollY) {
		int bar = navBarLayout.getHeight();
		int alpha = (int) ((float) Math.min(Math.max(scrollY, 0), bar) / bar * 255F);
		topBackground.setAlpha(alpha);
		navBarLayout.setBackgroundDrawable(topBackground);
	}

	/**
	 * Only the first back press (repeat count 0) finishes through the overridden finish, which
	 * releases the player. Key repeats and other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops playback on leaving the screen unless skipPauseStop is set. The stop goes through
	 * message 25, so the icons are reset as well.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isRecording && !skipPauseStop) {
			sendStopMessage();
			isRecording = false;
			ProximityWakeLockManager.getInstance().stopListening();
		}
	}
	
	/**
	 * Rebuilds the blog strip with a new adapter over blogList. The section is shown once the list
	 * has entries, but it is not hidden here when the list is empty. Every item tap opens this
	 * user's full blog list, whichever post was tapped.
	 */
	public void refreshBlog() {
		if (blogList.size() > 0) {
			blogLayout.setVisibility(View.VISIBLE);
		}
		blogScrollView = (BlogHorizontalScrollView) findViewById(R.id.view_blog_album);
		blogAdapter = new BlogListAdapter(UserInfoDetailActivity.this, blogList, false);
		blogScrollView.setOnItemClickListener(new BlogHorizontalScrollView.ItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				Intent intent = new Intent(UserInfoDetailActivity.this, MyBlogActivity.class);
				intent.putExtra("userid", userId);
				intent.putExtra("userName", userInfo.getNickname());
				intent.putExtra("isFromDetail", true);
				startActivity(intent);
			}
		});
		blogScrollView.setAdapter(blogAdapter);
	}
	
	/**
	 * Shared listener for the profile body; each view id maps to one action. Actions guarded by
	 * NetState.checkNetConnection show a network toast and do nothing else when offline.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// The animated icon is only visible during playback, so tapping it stops the sound.
			case R.id.iv_signsound_anim:
				stopSignSound();
				break;
			case R.id.iv_signsound:
				ActionLogger.logEvent(25);
				playSignSound();
				// Set after playback starts. While it stays true, every task 2 result calls
				// playSignSound, so later profiles auto-play until the animated icon is tapped.
				SharePreferenceHelp.getInstance(ApplicationBase.instance).setBooleanValue("playUserVoice", true);
				break;
			case R.id.ll_send_gift:
				
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					Intent intent = new Intent(UserInfoDetailActivity.this, GiftShopActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
		        }
				break;
			case R.id.rl_fans:
				startActivity(new Intent(UserInfoDetailActivity.this,FansListActivity.class).putExtra("userid", userId));
				break;
			case R.id.rl_goods:
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					ActivityLauncher.openHelp(UserInfoDetailActivity.this, "tuhao", null,null);
		        }
				break;
			case R.id.rl_charms:
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					ActivityLauncher.openHelp(UserInfoDetailActivity.this, "charm", null,null);
		        }
				break;
			// Does nothing without a large avatar. Otherwise the viewer opens at index 0 over a
			// list that starts with the avatar, built as an entry with id and order -1 and a
			// praise count parsed from getPictrues (which must be numeric), followed by copies of
			// every album photo.
			case R.id.public_contact_head:
				skipPauseStop = true;
				if (userInfo != null && !ConstellationUtil2.isBlank(userInfo.getAvatar_large())) {
					if (albumList != null && albumList.size() > 0) {
						UserPhotos photos = new UserPhotos();
						ArrayList<DragUserAlbumInfo> photoList = new ArrayList<DragUserAlbumInfo>();
						DragUserAlbumInfo info = new DragUserAlbumInfo();
						info.m_icoNetWorkUrl = userInfo.getAvatar();
						info.m_imageNetWorkUrl = userInfo.getAvatar_large();
						info.m_praiseCount = Long.parseLong(userInfo.getPictrues());
						info.m_id = -1;
						info.m_myTreadCount = 0;
						info.m_ord = -1;
						info.m_myPraiseCount = 0;
						info.status = "1";

						photoList.add(info);
						for (int i = 0; i < albumList.size(); i++) {
							DragUserAlbumInfo info3 = new DragUserAlbumInfo();
							info3.m_icoNetWorkUrl = albumList.get(i).m_icoNetWorkUrl;
							info3.m_id = albumList.get(i).m_id;
							info3.m_imageNetWorkUrl = albumList.get(i).m_imageNetWorkUrl;
							info3.m_myPraiseCount = albumList.get(i).m_myPraiseCount;
							info3.m_myTreadCount = albumList.get(i).m_myTreadCount;
							info3.m_ord = albumList.get(i).m_ord;
							info3.m_praiseCount = albumList.get(i).m_praiseCount;
							info3.status = albumList.get(i).status;
							info3.price = albumList.get(i).price;
							info3.is_praise = albumList.get(i).is_praise;
							info3.unlock_times = albumList.get(i).unlock_times;
							photoList.add(info3);
						}

						photos.setAlbumInfos(photoList);
						PhotoViewer.show(userInfo.getUserid(), photos, 0, true, userInfo.getNickname(), false);

					} else {
						UserPhotos photos = new UserPhotos();
						ArrayList<DragUserAlbumInfo> photoList = new ArrayList<DragUserAlbumInfo>();
						DragUserAlbumInfo info = new DragUserAlbumInfo();
						info.m_icoNetWorkUrl = userInfo.getAvatar();
						info.m_imageNetWorkUrl = userInfo.getAvatar_large();
						info.m_praiseCount = Long.parseLong(userInfo.getPictrues());
						info.m_id = -1;
						info.m_myTreadCount = 0;
						info.m_ord = -1;
						info.m_myPraiseCount = 0;
						info.status = "1";

						photoList.add(info);

						photos.setAlbumInfos(photoList);
						PhotoViewer.show(userInfo.getUserid(), photos, 0, true, userInfo.getNickname(), false);

					}
				}
				break;

			// Opens the user's photo screen and keeps playback running through the resulting
			// pause.
			case R.id.rl_picture:
				skipPauseStop = true;
				ViewRouter.startEventActivity(ViewEventTag.View_UserPhoto, UserInfoDetailActivity.this,
						UserIntentBuilder.buildUserIntent(userInfo.getUserid(), false, userInfo.getNickname()));
				
				break;
			case R.id.level_layout:
				ActionLogger.logEvent(24);
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					ActivityLauncher.openHelp(UserInfoDetailActivity.this, "express", null,null);
		        }
				
				break;
			case R.id.star_layout:
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					ActivityLauncher.openHelp(UserInfoDetailActivity.this, "star", null,null);
		        }
				
				break;
				
			case R.id.sound_layout:
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					ActivityLauncher.openHelp(UserInfoDetailActivity.this, "voice_value", null,null);
		        }
				
				break;

			case R.id.rl_blog:
				Intent intent1 = new Intent(UserInfoDetailActivity.this,MyBlogActivity.class);
				intent1.putExtra("userid", userId);
				intent1.putExtra("userName", userInfo.getNickname());
				intent1.putExtra("isFromDetail", true);
				startActivity(intent1);
				break;
			// The video and voice buttons start calls directly, passing true and false
			// respectively. updateCallButtons removes these handlers when the user's flag for that
			// call type is "0".
			case R.id.ll_call_v:
				ActionLogger.logEvent(17);
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {

					if (userInfo != null) {
						CallLauncher.startCallActivity(userInfo, true);
					}
		        }
				
				break;
			case R.id.ll_call:
				ActionLogger.logEvent(17);
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else {
					if (userInfo != null) {
						CallLauncher.startCallActivity(userInfo, false);
					}
		        }
				
				break;

			// Secretary accounts open ChatActivity directly with the id and distance; every other
			// user goes through startChatActivity.
			case R.id.ll_say:
				ActionLogger.logEvent(13);
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
				}else if(userId != null && UserConstants.secretaryID.contains(userId)){
					Intent intent = new Intent(UserInfoDetailActivity.this, ChatActivity.class);
					intent.putExtra("userid", userId);
					intent.putExtra("distance", distance);
					startActivity(intent);
				} else {
					startChatActivity();
				}
				break;
			case R.id.ll_remove_black: //移除黑名单
				if(!NetState.checkNetConnection()) {
					CustomToast.showToast(UserInfoDetailActivity.this, null,"网络异常，请检查网络",1);
		        } else 
				new UnblackTask(UserInfoDetailActivity.this).execute(new String[] { userId });
				 break;
			default:
				break;
			}
		}
	};
}
