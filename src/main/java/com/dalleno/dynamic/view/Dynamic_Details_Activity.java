/*
 * Shows one blog post from the launching intent: a square picture pager with an "n/total" counter,
 * author details and counts, an optional voice clip, and a paged list of guests fetched from the
 * server. onCreate fills the views from the intent's BlogEntity, then requests the post detail and
 * the first guest page. Both network callbacks pass through finishLoading and their parse methods,
 * which post to the Handler so the views change on the main thread. The guest list's first page
 * and the downloaded audio file path are kept in SharedPreferences under the blog id, so a later
 * visit can reuse them. Tapping play flips `playing`, saves it under "dy_play_control" and sends
 * Handler message 2 (button look) and then message 3 (play or stop). Message 3 downloads the clip
 * first when no local file is known.
 */
package com.dalleno.dynamic.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.XScrollView;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.BounceListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.dynamic.blog.AlbumAdapter;
import com.dalleno.dynamic.blog.GuestListAdapter;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.BlogImageEntity;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.photo.PhotoViewer;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.entity.VipImage;
import com.dalleno.more.view.photo.MyViewPager;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.ScreenUtil;
import com.dalleno.view.custom.scrollview.MyScrollViewForPath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.http.NetState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own pager listener to update the photo counter and as the scroll listener of the
 * XScrollView, which fades in the title background.
 */
public class Dynamic_Details_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollViewForPath.ScrollPositionListener {
    private XScrollView scrollView;
    private MyViewPager photoPager;
    private AlbumAdapter photoAdapter; // 相册适配器
    private UserPhotos userPhotos = null;  // 用户相册
    private int currentPhoto = 0; // 当前显示的相册
    /**
     * Fixed in onCreate from the number of pictures. It is used in the counter text and to decide
     * whether a photo tap opens PhotoViewer.
     */
    private int photoCount = 0;

    private TextView photoNumText; //图片的数量
    private LinearLayout hotLayout;
    private TextView hotText; //热门
    private TextView audioLenText; // 语音长度
    private ImageView playButton; // 播放按钮
    private RelativeLayout sexLayout; //性别布局
    private TextView ageText; // 年龄
    private TextView loginTimeText; // 最后登录时间
    private TextView nameText; // 用户昵称
    private ImageView avatarImage; // 用户头像
    private ImageView yourselfPoint;
    private ImageView vipImage;
    private SeekBar voiceProgress;// 进度条
    /**
     * True while a guest page that the list scroll listener asked for is loading, so reaching the
     * end again does not send a second request. finishLoading clears it.
     */
    boolean loading = false;
    /**
     * Formats the pull-to-refresh time text in finishLoading, e.g. "03-07 14:05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private FrameLayout centerLayout;
    private RelativeLayout titleLayout;
    /**
     * Only created on API 19 and above, starting fully transparent. Below that it stays null, so
     * onScrolled does nothing.
     */
    private Drawable titleBackground;

    private LinearLayout guestListLayout;
    private TextView guestListText;

    private PullToRefreshListView pullToRefresh;
    BounceListView listView;
    private LinearLayout loadingFooter;
    /**
     * First visible position plus visible row count, updated in onScroll and compared in
     * onScrollStateChanged to detect the end of the list.
     */
    int lastIndex;

    private LinkedList<CommentsInfo> comments;
    private GuestListAdapter commentsAdapter;

    /**
     * Kept so onDestroy can cancel requests still in flight.
     */
    private org.xutils.common.Callback.Cancelable guestListCall = null;
    private org.xutils.common.Callback.Cancelable blogDetailCall = null;

    /**
     * Mirrors whether loadingFooter is currently attached, so updateFooter neither adds it twice
     * nor removes a footer that is absent.
     */
    private boolean footerAdded = false;
    private BlogEntity blogEntity;

    /**
     * Local file of the voice clip. It is read from prefs in onCreate or set by a download, and a
     * blank value means the clip still has to be downloaded.
     */
    String audioPath;
    private String audioUrl;
    private long audioLength;
    private String commentsCount;
    private String giftsCount;
    private String userId;
    String blogId;
    /**
     * Raw first-page guest response read from the "dynamic_guestlist_id" prefs. showGuestState
     * reads its "content" text, and finishLoading checks it for a "userid" key.
     */
    private String guestListJson;
    private String type = "";
    private String hotCount;
    /**
     * Count of guest pages already merged. The request offset is guestPage * 20, it grows only
     * when a server page with entries is parsed, and a refresh resets it to 0.
     */
    private int guestPage;
    /**
     * Wanted playback state. Tapping play flips it, and message 3 and the download callback act on
     * it.
     */
    boolean playing = false;
    private AudioPlayer audioPlayer = null;
    private boolean speakerOn = true;
    /**
     * Index of this post in DynamicActivity's hot or new list, chosen by `type`.
     */
    private int position = 0;
    private Map<String, VipImage> vipImages = null;

    private DisplayImageOptions avatarOptions = null;
    private DisplayImageOptions photoOptions = null;

    private RelativeLayout sendGiftLayout = null;
    private RelativeLayout shareLayout = null;
    private RelativeLayout commentLayout = null;
    private TextView commentsText = null;
    private TextView giftText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail_new);
        // The top padding equals the status bar height only when tinting is on, so the title row
        // clears the status bar.
        findViewById(R.id.title_layout).setPadding(
                0,
                getStatusBar().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0, 0, 0);
        setContentFitsSystemWindows(false);
        getStatusBar().setTintColor(0);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        // From API 19 the title row is made taller by 40 px when screenHeight is under 1080,
        // otherwise by 75 px. Its background starts at alpha 0 so onScrolled can fade it in.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            if (ApplicationBase.screenHeight < 1080) {
                layoutParams.height = layoutParams.height + 40;
            } else {
                layoutParams.height = layoutParams.height + 75;
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLayout.setLayoutParams(layoutParams);

            titleBackground = getResources().getDrawable(R.drawable.ms_data_top_bg);
            titleBackground.setAlpha(0);

        } else {
            // Tinting is switched off first, so the tint view's height below works out to 0 and
            // the view collapses.
            setContentFitsSystemWindows(false);
            getStatusBar().setStatusBarTintEnabled(false);
            View statusBar = findViewById(R.id.statusBarTintView);
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = getStatusBar().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0;
            statusBar.setLayoutParams(layoutParams);
        }

        Intent intent = this.getIntent();
        // The "entity" extra must be present; blogEntity is read right after without a null check.
        this.blogEntity = (BlogEntity) intent.getSerializableExtra("entity");
        this.position = intent.getIntExtra("position", 0);
        this.type = intent.getStringExtra("type");

        this.blogId = this.blogEntity.getId();
        this.userPhotos = new UserPhotos();
        // The blog's pictures fill the pager: a server url, or the local file of a draft.
        for (BlogImageEntity picture : this.blogEntity.getPictures()) {
            DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
            // The large picture url serves as both the network url and the save name of each album
            // entry.
            albumInfo.m_imageNetWorkUrl = picture.getLarge();
            albumInfo.m_saveName = picture.getLarge();
            this.userPhotos.getAlbumInfos().add(albumInfo);
        }
        this.photoCount = this.userPhotos.getAlbumInfos().size();
        this.audioUrl = this.blogEntity.getSound();
        // The clip length in seconds; it drives both the length text and the progress percentage.
        this.audioLength = ConstellationUtil2.parseLong(this.blogEntity.getSoundtime());

        this.commentsCount = this.blogEntity.getComments();
        this.userId = this.blogEntity.getUserid();
        this.giftsCount = this.blogEntity.getGifts();
        String str2 = this.blogId;
        // Maps each blog id to the path of its downloaded clip, which loadDynamicAudio writes. An
        // empty string means no file is known yet.
        SharedPreferences localSharedPreferences = ApplicationBase.instance.getSharedPreferences("dynamic_audiopath", 0);
        this.audioPath = (localSharedPreferences != null ? localSharedPreferences.getString(str2, "") : "");

        audioPlayer = new AudioPlayer();
        AudioPlayer.setUseSpeaker(speakerOn);
        // Routes playback state changes to Handler message 2, which swaps the play and pause
        // images.
        audioPlayer.playListener = playerListener;

        scrollView = (XScrollView) findViewById(R.id.sl_content);
        scrollView.setScrollPositionListener(this);
        photoPager = (MyViewPager) findViewById(R.id.pager);
        photoNumText = (TextView) findViewById(R.id.tv_photo_num);

        hotLayout = (LinearLayout) findViewById(R.id.layout_hot);
        hotText = (TextView) findViewById(R.id.tv_dynamic_hot);
        audioLenText = (TextView) findViewById(R.id.tv_audio_len);
        playButton = (ImageView) findViewById(R.id.img_play);
        playButton.setOnClickListener(clickListener);
        sexLayout = (RelativeLayout) findViewById(R.id.ll_user_sex);
        ageText = (TextView) findViewById(R.id.tv_user_age);
        loginTimeText = (TextView) findViewById(R.id.tv_last_logintime);
        nameText = (TextView) findViewById(R.id.user_name);
        findViewById(R.id.tv_delete).setVisibility(View.GONE);
        avatarImage = (ImageView) findViewById(R.id.iv_icon_image);
        avatarImage.setOnClickListener(clickListener);
        yourselfPoint = (ImageView) findViewById(R.id.yourself_photo_point);
        vipImage = (ImageView) findViewById(R.id.user_vip);
        voiceProgress = (SeekBar) findViewById(R.id.play_voice_recorder_pbar);

        sendGiftLayout = (RelativeLayout) findViewById(R.id.layout_blog_send_gift);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_blog_share);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_blog_comment);

        commentsText = (TextView) findViewById(R.id.tv_comments);
        giftText = (TextView) findViewById(R.id.tv_blog_gift);

        sendGiftLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);

        ResponseParser parser = new ResponseParser();
        vipImages = parser.getVipImages();

        // Avatars get rounded corners of 7 dp and fall back to the default square header image
        // while loading or on failure.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ms_common_def_header_square)
                .showImageOnFail(R.drawable.ms_common_def_header_square)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
                        ApplicationBase.instance, 7.0F))).build();

        photoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // showBlogInfo only touches the header views found above, so it can run before the guest
        // list views are looked up.
        showBlogInfo();

        guestListLayout = (LinearLayout) findViewById(R.id.layout_dynamic_guestlist);
        guestListText = (TextView) findViewById(R.id.tv_dynamic_guestlist);

        listView = (BounceListView) findViewById(R.id.lv_message_list);
        // The loading footer is attached before setAdapter, since older Android versions reject
        // addFooterView after an adapter is set. It stays visible while the first guest page
        // loads.
        updateFooter(0);
        comments = new LinkedList<CommentsInfo>();
        commentsAdapter = new GuestListAdapter(this, comments, eventListener);
        listView.setAdapter(commentsAdapter);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setBackgroundColor(0);
        listView.setDivider(null);

        centerLayout = (FrameLayout) findViewById(R.id.center_layout);
        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
        // The picture area is made square: its height equals the screen width.
        layoutParams.height = ScreenUtil.screenWidth;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        centerLayout.setLayoutParams(layoutParams);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This fires once scrolling stops at the end of the list. Example: 1 header and 20
                // guests give 21; with firstVisible 15 and 6 visible rows, lastIndex is 21, so the
                // next page is requested with getType 0 at offset guestPage * 20.
                if ((absListView != null) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && (Dynamic_Details_Activity.this.listView != null)
                        && (lastIndex == Dynamic_Details_Activity.this.comments.size() + Dynamic_Details_Activity.this.listView.getHeaderViewsCount())
                        && (!Dynamic_Details_Activity.this.loading)) {
                    Dynamic_Details_Activity.this.updateFooter(0);
                    Dynamic_Details_Activity.this.loadGuestList(Dynamic_Details_Activity.this.blogId, 0);
                    // The request is asynchronous, so setting the flag after the call still comes
                    // before any callback can clear it.
                    Dynamic_Details_Activity.this.loading = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastIndex = firstVisibleItem + visibleItemCount;
            }
        });

        // Tracks whether the list is showing its last row. Once it is, an upward drag longer than
        // a ninth of the list height restores the center picture area to full opacity. Returning
        // false leaves normal scrolling intact.
        listView.setOnTouchListener(new View.OnTouchListener() {
            // 记录ListView是否显示到页脚
            boolean isEnd = false;
            // 按下时的纵坐标
            private int downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下Y坐标
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 释放重置Y坐标
                        downY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 到底部后继续上滑时恢复中间布局的透明度
                        if (isEnd && downY > event.getY()) {
                            // Example: the list is 900 px tall, so the threshold is 100. Pressing
                            // at y 600 and moving to y 480 gives 120, which is over 100, so the
                            // alpha is set to 1.
                            int oddY = downY - (int) event.getY();
                            if (oddY > listView.getHeight() / 9 && centerLayout != null
                                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                centerLayout.setAlpha(1.0f);
                            }
                        }
                        if (listView.getChildCount() > 0) {
                            // 判断到底部 滑动到最后一个可完全显示个条目 和列表中最后一个条目不一致时
                            int lastItemVisibleY = listView.getChildAt(listView.getChildCount() - 1).getBottom();
                            int listViewBottomY = listView.getBottom() - listView.getPaddingBottom();
                            // Worked out after the alpha check, so each move uses the end state
                            // from the previous move.
                            isEnd = (listViewBottomY >= lastItemVisibleY) && (listView.getLastVisiblePosition() == (listView.getCount() - 1));
                        }
                        break;
                }
                return false;
            }
        });

        loadBlogDetail(this.blogId, 1);

        // With no data and guestPage 0, this call only loads the cached first-page JSON into
        // guestListJson; it adds no rows.
        parseGuestList(null, null, 0, 0);

        // The guest list is only requested when a connection is available.
        if (NetState.checkNetConnection()) {
            loadGuestList(this.blogId, 0);
        }

        photoAdapter = new AlbumAdapter(this, userPhotos.getAlbumInfos(), blogEntity.isUploadSuccess == 0 ? 1 : 0, 2, eventListener);
        photoPager.setAdapter(photoAdapter);
        photoPager.setCurrentItem(currentPhoto);
        photoPager.setOnPageChangeListener(this);
        // Shows the 1-based position over the total, e.g. "1/3" for the first of three pictures.
        photoNumText.setText((currentPhoto + 1) + "/" + photoCount);

        if (ConstellationUtil2.isBlank(audioPath)) {
            // When no local clip is known, message 0 starts the download right away. Because
            // `playing` is still false, the message 3 sent once the download finishes only calls
            // stopAudio.
            handler.sendEmptyMessage(0);
        } else {
            // With a cached clip and the saved preference on, `playing` becomes true. Message 2
            // then shows the pause image, and message 3 starts playback.
            if (UserPrefs.getBoolean("dy_play_control", false)) {
                playing = !playing;
                handler.sendMessage(handler.obtainMessage(2, Boolean.valueOf(playing)));
                handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(playing)));
            }
        }

        // Registered last and unregistered in onDestroy.
        receiver = new DetailsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalleno.dynamic.details.action");
        filter.addAction("com.dalleno.seng.blog.gift.action");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Type 0 attaches the loading footer and type 1 removes it; any other value does nothing. The
     * footer is built once and reused, and it is added as not selectable.
     */
    private void updateFooter(int type) {
        if (type == 0) {
            if (loadingFooter == null) {
                loadingFooter = new LinearLayout(this);
                RelativeLayout ReLoadingLayout = (RelativeLayout) View.inflate(this, R.layout.control_loading_processbar, null);
                RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                loadingFooter.addView(ReLoadingLayout, paramsContent);
                loadingFooter.setGravity(Gravity.CENTER);
            }
            try {
                if (!this.footerAdded) {
                    if (listView != null && loadingFooter != null) {
                        listView.addFooterView(loadingFooter, null, false);
                    }
                    this.footerAdded = true;
                }
            } catch (Exception localException) {
                // The flag is cleared on failure so a later call tries to add the footer again.
                this.footerAdded = false;
                localException.printStackTrace();
            }
        } else if (type == 1) {
            if (listView == null || loadingFooter == null) {
                return;
            }
            try {
                if (this.footerAdded) {
                    this.listView.removeFooterView(loadingFooter);
                    this.footerAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If removal throws while exactly one footer is still attached, the flag is set
                // back so a later call tries again.
                if (listView.getFooterViewsCount() == 1) {
                    this.footerAdded = true;
                }
            }
        }
    }

    /**
     * Type 1 hides the list and shows the guest hint. Its text is the `str` argument if given,
     * else the "content" field of the cached guestListJson, else a built-in default. Any other
     * type shows the list instead, and showIndex is only logged.
     */
    private void showGuestState(String str, int type, int showIndex) {
        if (type == 1) {
            listView.setVisibility(View.GONE);
            guestListLayout.setVisibility(View.VISIBLE);
            AppLogs.logError("=====str===" + str + "   ===showindex==" + showIndex);
            if (ConstellationUtil2.isNotBlank(str)) {
                guestListText.setText(str);
            } else if (ConstellationUtil2.isNotBlank(guestListJson)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(guestListJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the cached JSON cannot be parsed, the default text is used. If it parses but
                // has no content, the hint keeps whatever text it already shows.
                if (jsonObject != null) {
                    String content = jsonObject.optString("content");
                    if (ConstellationUtil2.isNotBlank(content)) {
                        guestListText.setText(content);
                    }
                } else {
                    guestListText.setText("还没有贵宾哟 ! \n " +
                            "赠送" + 500 + "金币礼物,即可独占贵宾席");
                }
            } else {
                guestListText.setText("还没有贵宾哟! \n " +
                        "赠送" + 500 + "金币礼物,即可独占贵宾席");
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            guestListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from blogEntity and the count fields. It runs in onCreate and again after
     * each detail response. The comment and gift counts are written only when they are non-blank
     * and not "0", so a count that drops to zero keeps its old text.
     */
    private void showBlogInfo() {
        if (this.blogEntity != null) {
            if (!ConstellationUtil2.isBlank(this.blogEntity.getAvatar())) {
                ImageLoader.getInstance().displayImage(
                        this.blogEntity.getAvatar(), this.avatarImage,
                        this.avatarOptions);
            } else {
                this.avatarImage
                        .setBackgroundResource(R.drawable.ms_common_def_header_square);
            }
            this.nameText.setText(this.blogEntity.getNickname());
            // Gender "1" shows the male icon and "2" the female icon. A blank value or "3" clears
            // the background, and any other value leaves it unchanged.
            if ((ConstellationUtil2.isBlank(this.blogEntity.getGender()))
                    || (this.blogEntity.getGender().equals("3"))) {
                this.sexLayout.setBackgroundDrawable(null);
            } else if (this.blogEntity.getGender().equals("1")) {
                this.sexLayout
                        .setBackgroundResource(R.drawable.ms_male_icon_small);
            } else if (this.blogEntity.getGender().equals("2")) {
                this.sexLayout
                        .setBackgroundResource(R.drawable.ms_female_icon_small);
            }
            if (!ConstellationUtil2.isBlank(this.blogEntity.getAge())) {
                this.ageText.setText(this.blogEntity.getAge());
            } else {
                this.ageText.setText("");
            }
            if (!ConstellationUtil2.isBlank(this.blogEntity.getDateline())) {
                this.loginTimeText.setText(this.blogEntity.getDateline());
            } else {
                this.loginTimeText.setText("");
            }
            if (this.audioLength > 0L) {
                TextView textView = this.audioLenText;
                String str = "";
                if (audioLength > 0L) {
                    StringBuffer audioTimeStr = new StringBuffer();
                    // Examples: 60 shows 1', 75 shows 1'15", 120 shows 2'0" and 45 shows 45".
                    if (audioLength == 60) {
                        audioTimeStr.append("1'");
                    } else if (audioLength > 60) {
                        audioTimeStr.append(audioLength / 60).append("'")
                                .append(audioLength % 60).append("\"");
                    } else {
                        audioTimeStr.append(audioLength).append("\"");
                    }
                    str = audioTimeStr.toString();
                } else {
                    str = String.valueOf(audioLength);
                }
                textView.setText(str);
            } else {
                this.audioLenText.setVisibility(View.GONE);
            }
            if (ConstellationUtil2.isNotBlank(this.commentsCount)
                    && (!this.commentsCount.equals("0"))) {
                this.commentsText.setText(this.commentsCount);
            }
            if (ConstellationUtil2.isNotBlank(this.giftsCount)
                    && (!this.giftsCount.equals("0"))) {
                this.giftText.setText(this.giftsCount);
            }

            if (this.hotLayout != null) {
                // hotCount is only set by parseDetail, so this layout stays hidden until a detail
                // response arrives with a non-zero "hot".
                if ((ConstellationUtil2.isBlank(this.hotCount))
                        || ("0".equals(this.hotCount))) {
                    this.hotLayout.setVisibility(View.GONE);
                } else {
                    this.hotLayout.setVisibility(View.VISIBLE);
                    this.hotText.setText(this.hotCount);
                }
            }
        }
    }

    /**
     * Handles two broadcasts. The details action with event_tag 1 replaces the comment count with
     * "dynamic_nums" when it is non-blank. The gift action reloads the detail and the first guest
     * page (getType 1), so the new guest shows up.
     */
    private final class DetailsReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.dalleno.dynamic.details.action".equals(intent.getAction())) {
                int index = intent.getIntExtra("event_tag", -1);
                switch (index) {
                    case 1:
                        String count = intent.getStringExtra("dynamic_nums");
                        if (ConstellationUtil2.isNotBlank(count)
                                && commentsText != null) {
                            commentsCount = count;
                            commentsText.setText(commentsCount);
                        }
                        break;
                }
            } else if ("com.dalleno.seng.blog.gift.action".equals(intent.getAction())) {
                loadBlogDetail(blogId, 2);
                loadGuestList(blogId, 1);
            }
        }
    }

    private DetailsReceiver receiver = null;

    public final void playAudio(String paramString) {
        // The speaker setting is applied before every play, and the headset receiver is registered
        // for the length of playback.
        AudioPlayer.setUseSpeaker(speakerOn);
        this.audioPlayer.play(paramString);
        registerHeadsetReceiver();
    }

    public final void stopAudio() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            // The speaker flag is switched off whenever the player exists. The headset receiver is
            // unregistered even when it does not.
            AudioPlayer.setUseSpeaker(false);
        }
        unregisterHeadsetReceiver();
    }

    /**
     * parseType 1 marks data fresh from the server, which moves guestPage forward; getType 1 marks
     * a refresh, which replaces the list. Rows are appended to `comments`, and message 1 carries
     * the row count so the Handler can show the list and refresh the adapter.
     */
    private void parseGuestList(String guestList, JSONObject object, int parseType, int getType) {
        // Called without data on the first page, this reads the cached first-page response stored
        // by loadGuestList.
        if ((ConstellationUtil2.isBlank(guestList)) && (this.guestPage == 0)) {
            String contestId = this.blogId;
            SharedPreferences localSharedPreferences = ApplicationBase.instance.getSharedPreferences("dynamic_guestlist_id", 0);
            this.guestListJson = (localSharedPreferences != null ? localSharedPreferences.getString(contestId, "") : "");
        }

        if (!ConstellationUtil2.isBlank(guestList)) {
            // Captured before guestPage is incremented, so the first page still counts as first
            // when deciding whether to clear.
            boolean bool = this.guestPage == 0;
            if (object == null) {
                object = JsonParser.parseObject(guestList);
            }
            JSONArray array = object.optJSONArray("data");
            if (array != null) {
                int length = array.length();
                AppLogs.logError("===parseGuest==len==" + length);
                if (length > 0) {
                    if (parseType == 1) {
                        this.guestPage += 1;
                    }
                    // The first page or a refresh replaces the rows instead of appending. Example:
                    // the second scroll load has guestPage 1 and getType 0, so its rows are added
                    // after the existing 20.
                    if (((bool) && (this.comments != null)) || (getType == 1)) {
                        try {
                            this.comments.clear();
                        } catch (Exception localException1) {
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            CommentsInfo commentsInfo = new CommentsInfo();
                            commentsInfo.userid = jsonObject.optString("userid");
                            commentsInfo.nickname = jsonObject.optString("nickname");
                            commentsInfo.hot = jsonObject.optString("hot");
                            commentsInfo.giftid = jsonObject.optString("gift_id");
                            commentsInfo.gifturl = jsonObject.optString("gift_img");
                            commentsInfo.giftname = jsonObject
                                    .optString("gift_name");
                            commentsInfo.avatar_verify = jsonObject.optString("avatar_verify");
                            commentsInfo.avatar = jsonObject.optString("avatar");
                            commentsInfo.gender = jsonObject.optString("gender");
                            commentsInfo.vip_level = jsonObject.optString("vip_level");
                            this.comments.add(commentsInfo);
                        }
                    }
                    // The count is boxed to an Integer, which message 1 casts back.
                    handler.sendMessage(this.handler.obtainMessage(1, length));
                    return;
                }
                // An empty "data" array on the first server page shows the hint using the
                // response's own "content" text.
                if ((this.guestPage == 0) && (parseType == 1)) {
                    showGuestState(object.optString("content"), 1, 1);
                }
            }
        }
    }

    /**
     * Pages hold 20 entries at offset guestPage * 20; for example, guestPage 2 sends offset 40.
     * getType 1 restarts from offset 0, and parseGuestList then clears the old rows.
     */
    private void loadGuestList(final String blogId, final int getType) {
        final String url = "https://blog.chat-app.example/member_list.php";
        if (getType == 1) {
            this.guestPage = 0;
        }
        RequestParams params = new RequestParams(url);
        HttpHelper.applyRequestDefaults(params);
        params.addBodyParameter("blog_id", blogId);
        params.addBodyParameter("offset", String.valueOf(this.guestPage * 20));
        params.addBodyParameter("limit", "20");
        // A max age of 0 keeps xUtils from answering from its response cache.
        params.setCacheMaxAge(0L);
        AppLogs.logError("=====getGuestList=======index===" + getType);
        this.guestListCall = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // finishLoading runs here and again from onFinished, which xUtils calls after
                // success, error and cancel alike.
                finishLoading(true);
                if (ConstellationUtil2.isNotBlank(json)) {
                    JSONObject jsonObject = JsonParser.parseObject(json);
                    if (jsonObject != null && jsonObject.optInt("errno") == 0) {
                        // Only a first-page response with errno 0 is cached, under the blog id,
                        // for parseGuestList to read on a later visit.
                        if (Dynamic_Details_Activity.this.guestPage == 0) {
                            String s1 = blogId;
                            String s2 = json;
                            SharedPreferences localSharedPreferences = ApplicationBase.instance.getSharedPreferences("dynamic_guestlist_id", 0);
                            if (localSharedPreferences != null) {
                                SharedPreferences.Editor localEditor = localSharedPreferences.edit();
                                localEditor.putString(s1, s2);
                                localEditor.commit();
                            }
                        }
                        parseGuestList(json, jsonObject, 1, getType);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HttpHelper.getXutilsErrorCode(throwable);
                finishLoading(false);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                finishLoading(false);
            }

            @Override
            public void onFinished() {
                finishLoading(false);
            }
        });
    }

    // 结束加载：移除页脚、结束下拉刷新，必要时显示贵宾提示
    private void finishLoading(boolean updateTime) {
        // Clears the loading flag and removes the footer. On the first page, it shows the hint
        // when the cached guest JSON is blank or has no "userid" key, meaning no cached guest
        // entries. The check uses guestListJson as read from prefs, not the response just
        // received.
        loading = false;
        PullToRefreshListView.b = 2;
        updateFooter(1);
        if (pullToRefresh != null) {
            if (updateTime) {
                long l = System.currentTimeMillis();
                String str = l == 0L ? "" : dateFormat.format(new Date(l));
                pullToRefresh.i().a(str);
            }
            pullToRefresh.q();
        }
        if ((guestPage == 0) && ((ConstellationUtil2.isBlank(guestListJson))
                || ((ConstellationUtil2.isNotBlank(guestListJson)) && (guestListJson.indexOf("userid") == -1)))) {
            showGuestState("", 1, 2);
        }
    }

    /**
     * Fetches the post detail with a GET. An errno of 0 hands the body to parseDetail. Event 74 is
     * logged for any non-blank response and event 75 on error, and the index argument is not read
     * here.
     */
    private void loadBlogDetail(final String blogId, final int index) {
        String url = "https://blog.chat-app.example/blog_detail.php";
        RequestParams params = new RequestParams(url);
        HttpHelper.applyRequestDefaults(params);
        params.addBodyParameter("blog_id", blogId);
        params.setCacheMaxAge(0L);
        blogDetailCall = x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Shares finishLoading with the guest request, so a detail response also clears
                // the loading flag and removes the footer.
                finishLoading(true);
                if (!ConstellationUtil2.isNotBlank(json)) {
                    return;
                }
                JSONObject jsonObject = JsonParser.parseObject(json);
                if (jsonObject != null && jsonObject.optInt("errno") == 0) {
                    parseDetail(jsonObject, json);
                }
                ActionLogger.logEvent(74);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                HttpHelper.getXutilsErrorCode(throwable);
                ActionLogger.logEvent(75);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces blogEntity with the whole response deserialized by Gson. It then sends the update
     * action and reloads the counts. Only the comment, gift and hot fields are refreshed; audioUrl
     * and audioLength keep their values from onCreate.
     */
    private void parseDetail(JSONObject jsonObject, String json) {
        if ((jsonObject != null)
                && (json != null)) {
            BlogEntity blogEntity = GsonHelper.gson.fromJson(json, new TypeToken<BlogEntity>() {
            }.getType());
            if (blogEntity != null) {
                this.blogEntity = blogEntity;
                BlogEntity blogEntityT = this.blogEntity;
                if (this.type.equals("hot") && DynamicActivity.hotBlogs != null) {
                    try {
                        DynamicActivity.hotBlogs.get(this.position);
                    } catch (Exception localException2) {
                    }
                } else if (DynamicActivity.newBlogs != null) {
                    try {
                        DynamicActivity.newBlogs.get(this.position);
                    } catch (Exception localException3) {
                    }
                }
                sendBroadcast(new Intent("com.dalleno.update.blog.info.action"));
                // Counts come from the top level of the detail response and are shown by
                // showBlogInfo.
                this.commentsCount = jsonObject.optString("comments");
                this.giftsCount = jsonObject.optString("gifts");
                this.hotCount = jsonObject.optString("hot");
                showBlogInfo();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. The first press, with a repeat count of 0, finishes the
        // activity, which also stops the audio.
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // Opens the gift shop for this post's author and post.
            case R.id.layout_dynamic_guestlist:
                Intent intent = new Intent(this, GiftShopActivity.class);
                intent.putExtra("userId", this.blogEntity.getUserid());
                intent.putExtra("blogId", this.blogEntity.getId());
                startActivity(intent);
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Stopping audio here covers every exit path that calls finish, including the back key.
        stopAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the broadcast receiver and cancels any request still running, so no callback
        // touches the views after destruction.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;
        if ((guestListCall != null) && (!guestListCall.isCancelled())) {
            guestListCall.cancel();
        }
        if ((blogDetailCall != null) && (!blogDetailCall.isCancelled())) {
            blogDetailCall.cancel();
        }
        guestListCall = null;
        guestListJson = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int state, float offset, int offsetValue) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPhoto = position;
        // Example: page index 2 of 5 pictures shows "3/5".
        photoNumText.setText((currentPhoto + 1) + "/" + photoCount);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onScrolled(int scrollY) {
        // The title fades in over the first title-height of scrolling: alpha = clamp(scrollY, 0,
        // height) / height * 255.
        if (titleLayout != null && titleBackground != null) {
            int headerViewHeight = titleLayout.getHeight();
            scrollY = Math.min(Math.max(scrollY, 0), headerViewHeight);
            // Example: with a height of 200 and scrollY 100, 100 / 200 * 255 = 127.5, truncated to
            // 127. Any scrollY of 200 or more gives 255.
            float number = (float) scrollY / headerViewHeight * 255;
            int x = (int) number;
            titleBackground.setAlpha(x);
            titleLayout.setBackgroundDrawable(titleBackground);
        }
    }

    AudioPlayer.AudioPlayListener playerListener = new AudioPlayer.AudioPlayListener() {
        @Override
        public void onPlayStateChanged(int status) {
            // Status 1 sends message 2 with true, which shows the pause image. Statuses -1 and 2
            // send false, which shows the play image. Every other status is ignored.
            if ((status != -1) && (status != 2)) {
                if (status == 1) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = true;
                    handler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = false;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onRecordFinished(AudioPlayer.AudioRecord paramAudioRecord, boolean paramBoolean) {
        }

        @Override
        public void onPlayProgress(long currentDuration, float amp) {
            if (voiceProgress != null) {
                // The position is truncated to whole seconds before the percentage is taken.
                // Example: 7500 ms of a 30-second clip gives 7 * 100 / 30 = 23.
                int progress = (int) (100 * (currentDuration / 1000) / audioLength);
                voiceProgress.setProgress(progress);
            }
        }

        @Override
        public void onRecordProgress(long arg0, float arg1) {

        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
                case 0: //初始化
                    loadDynamicAudio();
                    break;
                case 1: // 贵宾列表
                    // A positive row count switches from the hint to the list before the adapter
                    // gets the updated rows.
                    if ((message.obj != null) && (((Integer) message.obj).intValue() > 0)) {
                        showGuestState("", 0, 0);
                    }
                    if (commentsAdapter != null) {
                        commentsAdapter.setList(comments);
                    }
                    break;
                case 2: //更换播放按钮
                    if ((message.obj == null) || (playButton == null)) {
                        return;
                    }
                    // When playing, the button shows pause and the progress bar appears at 100
                    // until onPlayProgress updates it. When stopped, the button shows play and the
                    // bar is reset and hidden after 150 ms.
                    if (((Boolean) message.obj).booleanValue()) {
                        playButton.setBackgroundResource(R.drawable.ms_dynamic_voice_suspend);
                        voiceProgress.setProgress(100);
                        voiceProgress.setVisibility(View.VISIBLE);
                        return;
                    }
                    playButton.setBackgroundResource(R.drawable.ms_dynamic_voice_play);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voiceProgress.setProgress(0);
                            voiceProgress.setVisibility(View.GONE);
                        }
                    }, 150L);
                    break;
                case 3: //播放语音
                    // Play with a local file starts at once. Without one, the clip is downloaded,
                    // and the download's onFinished sends message 3 again with whatever `playing`
                    // is by then.
                    if (message.obj != null) {
                        if (((Boolean) message.obj).booleanValue()) {
                            if (!ConstellationUtil2.isBlank(audioPath)) {
                                playing = true;
                                playAudio(audioPath);
                                return;
                            }
                            playing = true;
                            loadDynamicAudio();
                        } else {
                            stopAudio();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the play button, avatar, send-gift and comment views. The play state is saved, so a
     * later visit with a cached clip starts playing from onCreate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_play: // 播放语音
                    playing = !playing;
                    UserPrefs.saveBoolean("dy_play_control", playing);
                    handler.sendMessage(handler.obtainMessage(2, Boolean.valueOf(playing)));
                    handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(playing)));
                    break;
                case R.id.iv_icon_image : //查看好友资料
                    ActivityLauncher.openFriendProfile(Dynamic_Details_Activity.this, userId);
                    break;
                case R.id.layout_blog_send_gift: // 赠送礼物
                    // Without a connection, a toast is shown and the gift shop is not opened.
                    if (!NetState.checkNetConnection()) {
                        CustomToast.showToast(Dynamic_Details_Activity.this, null, "网络异常，请检查网络", 1);
                        return;
                    }
                    Intent intent = new Intent(Dynamic_Details_Activity.this, GiftShopActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("blogId", blogId);
                    startActivity(intent);
                    break;

                case R.id.layout_blog_comment:// 评论
                    Intent intent2 = new Intent(Dynamic_Details_Activity.this, Dynamic_CommentsList.class);
                    // Opens the comment list with this post's id, current comment count and author
                    // id.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("dy_id", blogId);
                    intent2.putExtra("dy_comments", commentsCount);
                    intent2.putExtra("dy_uid", userId);
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives taps from the guest and album adapters. Event 1 opens the tapped guest's profile,
     * and event 2 opens the gift shop for this post's author. Event 3 carries an Integer photo
     * index, which opens PhotoViewer at that picture when the post has pictures.
     */
    private EventCallback eventListener = new EventCallback() {

		@Override
		public void onEvent(int eventType, Object paramObject1, Object paramObject2,
				Object paramObject3) {
		}

		@Override
		public void onEvent(int  eventType, Object  object) {
			//用户被点击
			if (eventType == 1) {
				CommentsInfo commentsInfo = (CommentsInfo) object;
				if ((commentsInfo != null) && (ConstellationUtil2.isNotBlank(commentsInfo.userid))) {
					ActivityLauncher.openFriendProfile(Dynamic_Details_Activity.this, commentsInfo.userid);
				}
			} else if (eventType == 2) { //礼物被点击
				CommentsInfo commentsInfo = (CommentsInfo) object;
				if ((commentsInfo != null) && (ConstellationUtil2.isNotBlank(commentsInfo.userid))) {
					Intent intent = new Intent(Dynamic_Details_Activity.this, GiftShopActivity.class);
					intent.putExtra("userId", blogEntity.getUserid());
					intent.putExtra("blogId", blogEntity.getId());
					startActivity(intent);
				}
			} else if (eventType == 3) { //照片被点击
				if ((object == null) || !(object instanceof Integer)) {
					return;
				}

				int paramInt = (Integer)object;

				if (photoCount > 0) {
					PhotoViewer.show(userPhotos, paramInt, 1, 0);
				}
			}
		}
	};
    /**
     * Works only when no local file is known and the post has a clip url. The file is saved in
     * StorageDirs.dynamicAudiosDir under the url's base name.
     */
    private void loadDynamicAudio() {
        if (ConstellationUtil2.isBlank(this.audioPath)) {
            if (ConstellationUtil2.isBlank(this.audioUrl)) {
                return;
            }
            RequestParams requestParams = new RequestParams(this.audioUrl);
            HttpHelper.applyRequestDefaults(requestParams);
            StringBuilder localStringBuilder = new StringBuilder(
                    String.valueOf(StorageDirs.dynamicAudiosDir));
            requestParams.setSaveFilePath(localStringBuilder.append("/")
                    .append(MediaManager.getFileBaseName(this.audioUrl)).toString());
            x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    audioPath = file.getPath();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    HttpHelper.getXutilsErrorCode(throwable);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // This runs after success or error. When a path is known, it is stored under
                    // the blog id for later visits, and message 3 applies the current `playing`
                    // state, playing the clip if the user asked for it while it downloaded.
                    if (ConstellationUtil2.isNotBlank(audioPath)) {
                        Message localMessage = handler.obtainMessage(3, Boolean.valueOf(playing));
                        SharedPreferences localSharedPreferences = ApplicationBase.instance.getSharedPreferences("dynamic_audiopath", 0);
                        if (localSharedPreferences != null) {
                            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
                            localEditor.putString(blogId, audioPath);
                            localEditor.commit();
                        }
                        handler.sendMessage(localMessage);
                    }
                }
            });
        }
    }
}
