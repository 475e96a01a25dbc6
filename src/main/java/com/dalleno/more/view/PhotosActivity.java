/*
 * Shows a user's album as a full-screen swipeable pager and lets the viewer like, report or pay to
 * unlock photos. onCreate reads the photo list, start index and flags from the Intent, then
 * showAlbum builds a PhotoPagerAdapter over that list. onPageSelected keeps currentPage and
 * currentAlbum in step with the visible page and restyles the bottom bar. The like, report and
 * unlock actions each start an EventAgent whose listener calls PhotoApi and posts a Message to
 * uiHandler, which applies the outcome to the views. The adapter and the unlock path share the
 * same album list, so a status change made after an unlock shows up when the pages are rebuilt.
 */
package com.dalleno.more.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.UserAlbumInfo;
import com.dalleno.model.net.entry.PhotoApi;
import com.dalleno.more.view.photo.MyViewPager;
import com.dalleno.more.view.photo.PhotoView;
import com.dalleno.more.view.photo.gesture.OnSingleTapListener;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.UserIntentBuilder;
import com.dalleno.view.ViewEventTag;
import com.dalleno.view.ViewRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Many branches compare userId with ApplicationBase.loginInfo.getUserid(). When they match, the
 * viewer is looking at their own album and sees received-like counts and unlock counts. Otherwise
 * they get like and report buttons and lock overlays on private photos.
 */
public class PhotosActivity extends Activity implements OnPageChangeListener, OnClickListener, ResultCallback {
    /**
     * Replaced in onCreate by the "userid" extra, then compared with the login id by onCreate, the
     * like click, onPageSelected and instantiateItem.
     */
    private String userId = "";
    private String nickname = "";
    private UserPhotos userPhotos = null;
    /**
     * Index into userPhotos.getAlbumInfos(). It starts from the "curretPage" extra (default 0) and
     * is updated by onPageSelected; the like and report clicks read the album at this index.
     */
    private int currentPage = 0;
    /**
     * Set from the "isFromPhotos" extra. When true, the set-as-avatar button just closes this
     * screen instead of opening the user's photo screen first.
     */
    private boolean fromPhotos = false;
    /**
     * Set from the "fromMessageList" extra. When true, onCreate hides the avatar button and the
     * whole bottom bar.
     */
    private boolean fromMessageList = false;
    private String extraText = null;

    private Button backButton; // 后退
    private TextView titleText; // 标题
    private Button setHeadButton; // 设为头像按钮
    private RelativeLayout bottomLayout; // 下方点赞和举报所在布局
    private RelativeLayout titleLayout; // 导航部分布局
    private LinearLayout downLayout; // 下方部分布局

    private RelativeLayout reportLayout; // 举报所在布局
    private RelativeLayout zanLayout; // 点赞所在布局
    private MyViewPager pager;
    /**
     * The album shown on the current page. uiHandler compares it by identity with the liked album,
     * so it only changes the visible bar when the like result belongs to the page still on screen.
     */
    private UserAlbumInfo currentAlbum;
    // 图片加载配置
    private DisplayImageOptions imageOptions;
    private PhotoPagerAdapter pagerAdapter; // 滑动适配器


    // 下部功能按钮区域的Definited
    private ImageView praiseIcon, reportIcon; // 点赞图标和举报图标
    private TextView praiseText, reportText; // 点赞和举报文字
    private TextView splitLine; // 分割线


    /**
     * One listener serves the title area, back button, avatar button, like area and report area,
     * and dispatches on the clicked view's id.
     */
    private OnClickListener frameClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frame_layout:
                    // Same toggle as the PhotoView single tap; both flip the shared barsHidden
                    // flag, so the two gestures stay consistent.
                    if (barsHidden) {
                        barsHidden = false;
                        titleLayout.setVisibility(View.VISIBLE);
                        downLayout.setVisibility(View.VISIBLE);
                    } else {
                        barsHidden = true;
                        titleLayout.setVisibility(View.INVISIBLE);
                        downLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.look_img_btn_settoheadimg:
                    // Unless the viewer came from the photo list, it first opens the user's photo
                    // screen for userId and nickname; the activity finishes in both cases.
                    if (!fromPhotos) {// 来自图片列表，不需要跳转
                        ViewRouter.startEventActivity(ViewEventTag.View_UserPhoto, PhotosActivity.this, UserIntentBuilder.buildUserIntent(userId,false,nickname));
                    }

                    finish();
                    break;
                case R.id.look_img_back_button:
                    finish();
                    break;
                case R.id.layout_imagelook_zan:// 点赞
                    // Likes are skipped when the viewed user is the logged-in user.
                    if (!userId.equals(ApplicationBase.loginInfo.getUserid())) {
                        ActionLogger.logEvent(22);
                        // Only albums with status "1" can be liked; locked albums ignore the tap.
                        if (userPhotos.getAlbumInfos().get(currentPage).status.equals("1")){
                            long albumId = userPhotos.getAlbumInfos().get(currentPage).m_id;
                            EventAgent agent = new EventAgent();
                            // The event's value is the album id and its result is currentAlbum as
                            // it is at tap time. zanCallback casts them back to Long and
                            // UserAlbumInfo, so the like still applies to the right album if the
                            // user swipes away meanwhile.
                            agent.setEvent(new Event(albumId, currentAlbum));
                            agent.setListeners(zanCallback, zanCallback);
                            agent.start();
                        }
                    }
                    break;
                case R.id.layout_imagelook_Report:// 举报
                    ActionLogger.logEvent(23);
                    // As with likes, only an album with status "1" opens the report menu, and the
                    // image id sent is the album's m_id.
                    if (userPhotos.getAlbumInfos().get(currentPage).status.equals("1")) {
                        showReportMenu(PhotosActivity.this, userPhotos.getAlbumInfos().get(currentPage).m_id);
                    }
                    break;

            }
        }
    };
    /**
     * 点赞操作回调
     */
    private EventListener zanCallback = new EventListener() {

        @Override
        public void onEvent(Event eventObject) {
            // The listener does its work only when isResult is false. It never calls notifyResult,
            // so every visible outcome goes through uiHandler as message 2 (error) or 3 (success).
            boolean failed = eventObject.isResult;
            try {
                if (!failed) {
                    long msgid = (Long) eventObject.getValue();
                    UserAlbumInfo selectItemTemp = (UserAlbumInfo) eventObject.getResult();

                    if (selectItemTemp != null) {
                        // 计算点赞数，加1操作
                        long praise = selectItemTemp.m_praiseCount + 1;
                        // 传到后台点赞
                        Event eventMsg = PhotoApi.praisePhoto(msgid, praise, userId);
                        // 根据点赞结果显示，正常点赞成功与否，如果成功，则 就添加动画
                        Message msg = new Message();
                        // The returned event's value is a Boolean success flag. On failure its
                        // result carries the message text, which is passed on as msg.obj.
                        if (!(Boolean) eventMsg.getValue()) // 点赞不成功
                        {
                            msg.obj = (String) eventMsg.getResult();
                            msg.what = 2;
                        } else // 点赞成功
                        {
                            msg.what = 3;
                            msg.obj = selectItemTemp;
                        }
                        uiHandler.sendMessage(msg);
                    }
                }
            } catch (Exception ex) {
                AppLogs.logException(ex);
            }
        }
    };
    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity (the
     * main thread), and the messages from the EventAgent listeners update views there. Codes: 2
     * like failed, 3 like succeeded, 5 unlock succeeded, 6 unlock refused for low coin balance, 7
     * other unlock failure.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String str = null;
            switch (msg.what) {
                case 2: // 网络点赞错误提示
                    str = (String) msg.obj;
                    // An empty or null server message is replaced with the generic network
                    // response string, so the toast is never blank.
                    if (StringUtil2.isEmpty(str)) {
                        str = ResourceUtil.getStringSafe(R.string.http_network_response);
                    }

                    // 必须运行在主线程中
                    CustomToast.showToast(PhotosActivity.this,null, str, 1);
                    break;
                case 3: // 点赞成功
                    UserAlbumInfo selectItemTemp = (UserAlbumInfo) msg.obj;

                    if (selectItemTemp != null) {
                        // 计算点赞数，加1操作
                        selectItemTemp.m_praiseCount += 1;
                        selectItemTemp.m_myPraiseCount += 1;
                        // 显示
                        long m_praiseCount = selectItemTemp.m_praiseCount;
                        long m_myPraiseCount = selectItemTemp.m_myPraiseCount;

                        // Example: a count of 7 becomes 8 and the label reads "点赞(8)". This
                        // happens only if the liked album is still the visible one; otherwise only
                        // the stored fields change.
                        if (praiseText != null && selectItemTemp == currentAlbum) {
                            praiseText.setText("点赞" + "(" + m_praiseCount + ")");
                        }
                        // Marks the album as liked so that onPageSelected shows the liked icon
                        // when the user returns to it.
                        selectItemTemp.is_praise = "1";
                    }
                    // If the user has swiped to another photo, the icon and animation are skipped
                    // so the other photo's bar is not restyled.
                    if (selectItemTemp != currentAlbum) {
                        break;
                    }
                    //显示点赞之后的样子
                    praiseIcon.setBackgroundResource(R.drawable.ms_data_praise_after);
                    // 添加动画
                    if (praiseIcon != null) {
                        try {
                            Animation aniMation = AppUtils.loadAndStartAnimation(PhotosActivity.this, praiseIcon, R.anim.gift_dialog_show);
                            if (aniMation != null) {
                                aniMation.start();
                            }
                        } catch (Exception ex) {
                            AppLogs.logException(ex);
                        }
                    }
                    break;
                case 5://解锁成功
                    str = (String) msg.obj;
                    ToastUtil.cancel();
                    ToastUtil.show(str);
                    // By now unlockCallback has set the album's status to "1" in the shared list.
                    // Rebuilding the adapter makes the pages instantiate again, so the lock
                    // overlay goes away and the full image loads.
                    showAlbum();
                    break;
                case 6://因为金币余额不足解锁失败
                    str = (String) msg.obj;
                    // The text from the server goes into a dialog that offers a way to buy coins.
                    showCoinShortage(str);

                    break;
                case 7://解锁失败
                    str = (String) msg.obj;
                    ToastUtil.cancel();
                    ToastUtil.show(str);
                    break;

            }
        }
    };


    /**
     * Runs in two phases. With isResult false it sends the complaint and hands the API's event
     * back to the agent. notifyResult then calls the listener again with isResult true, and that
     * phase shows a toast based on the Boolean value and the result text.
     */
    private EventListener reportCallback = new EventListener() {

        @Override
        public void onEvent(Event eventObject) {
            if (!eventObject.isResult) {

                // The value is the menu id chosen in showReportMenu (1 to 4) and the extra is the
                // reported image id. The menu id is sent as a string with an empty description.
                int menuId = (Integer) eventObject.getValue();
                Event backArges = PhotoApi.complainPhoto(Long.valueOf((Long) eventObject.getExtra()), String.valueOf(menuId), "", userId);
                eventObject.getAgent().setResult(backArges);
                eventObject.getAgent().notifyResult();
            } else {
                if ((Boolean) eventObject.getValue()) { // 举报成功

                    ToastUtil.cancel();
                    ToastUtil.show("举报成功");
                } else // 举报失败
                {
                    ToastUtil.cancel();
                    ToastUtil.show(eventObject.getResult().toString());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws an
        // exception; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 界面初始化
        setContentView(R.layout.activity_user_photos);
        // 初始化图片加载配置
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // 初始化控件
        backButton = (Button) findViewById(R.id.look_img_back_button); // 返回按钮
        titleText = (TextView) findViewById(R.id.look_img_back_title);
        setHeadButton = (Button) findViewById(R.id.look_img_btn_settoheadimg); // 设为头像
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_friend_buttom); // 底部的信息布局
        titleLayout = (RelativeLayout) findViewById(R.id.show_title_layout);
        downLayout = (LinearLayout) findViewById(R.id.show_down_layout);
        reportLayout = (RelativeLayout) findViewById(R.id.layout_imagelook_Report);
        zanLayout = (RelativeLayout) findViewById(R.id.layout_imagelook_zan);
        pager = (MyViewPager) findViewById(R.id.pager);

        praiseIcon = (ImageView) findViewById(R.id.imagelook_img_love);
        reportIcon = (ImageView) findViewById(R.id.imagelook_text_jubao_ico);
        praiseText = (TextView) findViewById(R.id.imagelook_text_zan);
        reportText = (TextView) findViewById(R.id.imagelook_text_jubao);
        splitLine = (TextView) findViewById(R.id.split_line);

        titleLayout.setOnClickListener(frameClickListener);
        backButton.setOnClickListener(frameClickListener);
        reportLayout.setOnClickListener(frameClickListener);

        setHeadButton.setOnClickListener(frameClickListener);
        zanLayout.setOnClickListener(frameClickListener);

        // 获取传入的Intent
        Intent intent = getIntent();
        // The keys must match the sender's spelling exactly, including "curretPage". The result of
        // the "isFromHead" lookup is not stored.
        userId = intent.getStringExtra("userid");
        currentPage = intent.getIntExtra("curretPage", 0);
        intent.getBooleanExtra("isFromHead", false);
        fromPhotos = intent.getBooleanExtra("isFromPhotos", false);
        fromMessageList = intent.getBooleanExtra("fromMessageList", false);

        userPhotos = (UserPhotos) intent.getSerializableExtra("userPhotos"); //这里的图片
        nickname = intent.getStringExtra("userNickname");
        // currentAlbum is set only when the list is non-empty. The own and other branches below
        // dereference it and the list at currentPage.
        if (userPhotos != null && userPhotos.getAlbumInfos().size() > 0) {
            currentAlbum = userPhotos.getAlbumInfos().get(currentPage);
        }

        // 显示数据
        if (userPhotos != null && userPhotos.getAlbumInfos().size() > 0) {
            showAlbum();
        }

        // Own photos: liking is not available, so the label shows the received count as "被赞(n)"
        // with the liked icon. A locked album also shows its unlock count and the divider; an
        // unlocked one hides the report area and the divider.
        if (userId.equals(ApplicationBase.loginInfo.getUserid())){//查看自己的照片
            //点赞
            praiseText.setOnClickListener(null);
            praiseIcon.setOnClickListener(null);
            praiseText.setText("被赞(" + userPhotos.getAlbumInfos().get(currentPage).m_praiseCount + ")");
            praiseIcon.setBackgroundResource(R.drawable.ms_data_praise_after);
            if (!currentAlbum.status.equals("1")) {
                reportLayout.setVisibility(View.VISIBLE);
                reportLayout.setOnClickListener(null);
                // An empty unlock_times is shown as 0, e.g. "" gives "解锁(0)" and "3" gives
                // "解锁(3)".
                reportText.setText("解锁(" + (currentAlbum.unlock_times.equals("") ? "0" : currentAlbum.unlock_times) + ")");
                praiseIcon.setBackgroundResource(R.drawable.ms_top_be_praised_icon);
                reportIcon.setBackgroundResource(R.drawable.ms_data_browsing_normal);
                splitLine.setVisibility(View.VISIBLE);
            } else {
                splitLine.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }
        }  else {//查看别人的照片
            // Someone else's photos: the like and report areas are shown, and the liked icon
            // appears only if this album's is_praise is "1".
            bottomLayout.setVisibility(View.VISIBLE);
            zanLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
            //点赞
            praiseText.setText("点赞" + "(" + userPhotos.getAlbumInfos().get(currentPage).m_praiseCount + ")");
            if (currentAlbum.is_praise.equals("1")) {
                praiseIcon.setBackgroundResource(R.drawable.ms_data_praise_after);
            }
        }
        // Runs last, so it overrides the visibility set above: from the message list, no avatar
        // button and no bottom bar.
        if (fromMessageList) { // 来自消息列表的消息，不能设置头像，也不能够点赞
            setHeadButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 展示相册信息
     */
    public void showAlbum() {
        pagerAdapter = new PhotoPagerAdapter(userPhotos.getAlbumInfos());
        pager.setAdapter(pagerAdapter);
        // Must follow setAdapter; the pager has no pages before that. The title is 1-based, e.g.
        // currentPage 0 of 5 reads "1/5".
        pager.setCurrentItem(currentPage);
        pager.setOnPageChangeListener(this);
        // 显示标题
        this.titleText.setText(((currentPage + 1) + "/" + userPhotos.getAlbumInfos().size()));
    }


    @Override
    public void onResult(int taskID, Map<String, Object> data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton: //返回按钮
                finish();
                break;
        }
    }

    /**
     * 显示举报菜单
     *
     * @param context
     */
    public void showReportMenu(Context context, final long imgId) {
        // 举报的list
        ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>(4);
        longMenuList.add(new DialogItem(1, "色情图片"));
        longMenuList.add(new DialogItem(2, "暴力血腥图片"));
        longMenuList.add(new DialogItem(3, "政治图片"));
        longMenuList.add(new DialogItem(4, "盗用他人照片"));
        ListDialog gmlist = new ListDialog(context);
        gmlist.setCanceledOnTouchOutside(true);
        gmlist.setMenuItems((List) longMenuList);
        gmlist.setCanceledOnTouchOutside(true);
        gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {

            @Override
            public void onMenuClick(final int MenuId, ListDialog thisDiaLogs) {
                // Each menu choice gets its own agent and event, so repeated reports do not share
                // state.
                EventAgent delegateAgent = new EventAgent();
                Event callBackAregs = new Event();
                callBackAregs.setValue(MenuId);
                callBackAregs.setExtra(imgId);
                delegateAgent.setEvent(callBackAregs);
                delegateAgent.setListeners(reportCallback, reportCallback);
                delegateAgent.start();

            }
        });
        gmlist.show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        currentPage = arg0;
        currentAlbum = userPhotos.getAlbumInfos().get(currentPage);
        if (userId.equals(ApplicationBase.loginInfo.getUserid())) {
            // For the owner every album counts as liked, so the block below shows the liked icon
            // on unlocked pages.
            currentAlbum.is_praise = "1";
            //如果不是解锁的，状态的修改
            if (!currentAlbum.status.equals("1")) {
                reportLayout.setVisibility(View.VISIBLE);
                reportLayout.setOnClickListener(null);
                reportText.setText("解锁(" + (currentAlbum.unlock_times.equals("") ? "0" : currentAlbum.unlock_times) + ")");
                praiseIcon.setBackgroundResource(R.drawable.ms_top_be_praised_icon);
                reportIcon.setBackgroundResource(R.drawable.ms_data_browsing_normal);
                splitLine.setVisibility(View.VISIBLE);
            } else {
                splitLine.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }
        }
        // Same 1-based page title as showAlbum, e.g. page index 2 of 4 shows "3/4".
        this.titleText.setText(((currentPage + 1) + "/" + userPhotos.getAlbumInfos().size()));//显示当前几页
        if (userId.equals(ApplicationBase.loginInfo.getUserid())) {//查看自己的照片
            praiseText.setText("被赞(" + userPhotos.getAlbumInfos().get(arg0).m_praiseCount + ")");
        } else {//查看别人的照片
            praiseText.setText("点赞" + "(" + userPhotos.getAlbumInfos().get(currentPage).m_praiseCount + ")");
        }
        //如果不是解锁的，状态的修改
        if (!currentAlbum.status.equals("1")) {
            praiseText.setTextColor(getResources().getColor(R.color.gray));
            reportText.setTextColor(getResources().getColor(R.color.gray));
            praiseIcon.setBackgroundResource(R.drawable.ms_data_praise_pressed);
            reportIcon.setBackgroundResource(R.drawable.ms_data_to_report_pressed);
        } else {
            praiseText.setTextColor(getResources().getColor(R.color.white));
            reportText.setTextColor(getResources().getColor(R.color.white));
            if (currentAlbum.is_praise.equals("1")) {
                praiseIcon.setBackgroundResource(R.drawable.ms_data_praise_after);
            } else {
                praiseIcon.setBackgroundResource(R.drawable.show_photo_praise_select);
            }
            reportIcon.setBackgroundResource(R.drawable.show_photo_report_select);
        }
    }

    /**
     图片滑动适配器，用于实现图片处理
     */
    private final class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<DragUserAlbumInfo> images;
        private LayoutInflater inflater;

        PhotoPagerAdapter(ArrayList<DragUserAlbumInfo> images) {
            // Keeps the list reference passed by showAlbum, the same list unlockCallback changes,
            // so pages built later see updated statuses.
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final DragUserAlbumInfo dragUserAlbumInfo = images.get(position);
            View imageLayout = inflater.inflate(R.layout.pro_imageshow, view, false);
            final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
            final RelativeLayout layout_picture_lock = (RelativeLayout) imageLayout.findViewById(R.id.layout_picture_lock);
            final Button btn_lock_picture = (Button) imageLayout.findViewById(R.id.btn_lock_picture);
            final ImageView loading = (ImageView) imageLayout.findViewById(R.id.loading);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!userId.equals(ApplicationBase.loginInfo.getUserid())) {
                //看私照解锁
                if (!dragUserAlbumInfo.status.equals("1")) {
                    // The price from the album entry goes into the button text, e.g. price 10
                    // reads "解锁私照（需10金币）".
                    btn_lock_picture.setText("解锁私照（需" + dragUserAlbumInfo.price + "金币）");
                    layout_picture_lock.setVisibility(View.VISIBLE);
                    // loadImage hands back the bitmap instead of placing it in a view. This lets
                    // onLoadingComplete choose between the plain thumbnail and a mosaic version
                    // depending on status.
                    imageLoader.loadImage(dragUserAlbumInfo.m_icoNetWorkUrl, imageOptions, new ImageLoadingListener() {


                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            loading.setVisibility(View.VISIBLE);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(PhotosActivity.this, R.anim.wait_animation);
                            loading.startAnimation(hyperspaceJumpAnimation);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                            try {
                                // Status is read again when loading finishes, so a value changed
                                // during the load decides how the image is shown.
                                if (dragUserAlbumInfo.status.equals("1")) {//解锁
                                    photoView.setImageBitmap(loadedImage);
                                } else if (dragUserAlbumInfo.status.equals("3") || dragUserAlbumInfo.status.equals("4") || dragUserAlbumInfo.status.equals("5")) {//审核失败显示马赛克
                                    Bitmap bm = BitmapUtil.toMosaic(loadedImage, 5);//更改马赛克图片
                                    photoView.setImageBitmap(bm);
                                } else {//其它状态
                                    photoView.setImageBitmap(loadedImage);
                                }
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                        }
                    });

                } else {
                    imageLoader.loadImage(dragUserAlbumInfo.m_imageNetWorkUrl, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {//图片开始加载
                            loading.setVisibility(View.VISIBLE);
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(PhotosActivity.this, R.anim.wait_animation);
                            loading.startAnimation(hyperspaceJumpAnimation);
                            // The thumbnail is placed in the PhotoView as soon as the full load
                            // starts. It acts as a preview until onLoadingComplete replaces it
                            // with the full bitmap.
                            ImageLoader.getInstance().displayImage(dragUserAlbumInfo.m_icoNetWorkUrl, photoView, imageOptions);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                            try {
                                photoView.setImageBitmap(loadedImage);

                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                        }
                    });
                    layout_picture_lock.setVisibility(View.GONE);
                }

                // The listener is attached on both of the non-owner paths, but it can only be
                // reached when the overlay is visible. The position lets unlockCallback update the
                // right entry in the shared list.
                btn_lock_picture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockPicture(dragUserAlbumInfo.m_id, position);
                    }

                });
            } else {

                layout_picture_lock.setVisibility(View.GONE);
                imageLoader.loadImage(dragUserAlbumInfo.m_imageNetWorkUrl, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {//图片开始加载
                        loading.setVisibility(View.VISIBLE);
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(PhotosActivity.this, R.anim.wait_animation);
                        loading.startAnimation(hyperspaceJumpAnimation);
                        // Same preview-then-full sequence as the unlocked path for other users,
                        // without any lock overlay.
                        ImageLoader.getInstance().displayImage(dragUserAlbumInfo.m_icoNetWorkUrl, photoView, imageOptions);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                        try {
                            photoView.setImageBitmap(loadedImage);

                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                    }
                });
            }
            //单击
            photoView.setOnSingleTapListener(new OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    if (barsHidden) {
                        barsHidden = false;
                        titleLayout.setVisibility(View.VISIBLE);
                        downLayout.setVisibility(View.VISIBLE);
                    } else {
                        barsHidden = true;
                        titleLayout.setVisibility(View.INVISIBLE);
                        downLayout.setVisibility(View.INVISIBLE);
                    }
                }

            });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, valid because instantiateItem returns the page view itself as the
            // key object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the pager keeps no adapter state across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Shared by frameClickListener and every page's single-tap listener. True means the title and
     * bottom bars are invisible.
     */
    boolean barsHidden = false;

    ProgressDialog pendingDialog = null;

    /**
     * Unlock the picture
     *
     * @param pictureId picture ID
     */
    public void unlockPicture(long pictureId, Integer position) {
        EventAgent delegateAgent = new EventAgent();
        delegateAgent.setListener(unlockCallback);
        // The slot order is userId, picture id, then position, and unlockCallback reads them back
        // in that order with the same casts. Position stays an Integer so the getExtra cast
        // matches.
        delegateAgent.setEvent(new Event((String) userId, (Long) pictureId, position));
        // The listener is registered once with setListener, unlike the like and report agents,
        // which pass it twice.
        delegateAgent.start();
    }

    /**
     * Calls PhotoApi.unlockPhoto with the user id and picture id. The returned event's result is
     * an error number and its extra is a message. 0 means success and 619 means the coin balance
     * is too low (code 6); any other value is reported as a plain failure (code 7).
     */
    EventListener unlockCallback = new EventListener() {
        @Override
        public void onEvent(Event eventObject) {
            String userid = (String) eventObject.getValue();
            long pictureId = (Long) eventObject.getResult();
            Integer  postion= (Integer) eventObject.getExtra();
            Event eventArges = PhotoApi.unlockPhoto(userid, pictureId);
            String contact = (String)  eventArges.getExtra();
            int errno = (Integer)eventArges.getResult();
            Message msg = new Message();
            if (errno == 0) {
                //解锁成功，更新解锁按钮状态
                userPhotos.getAlbumInfos().get(postion).status="1";
                msg.obj = contact;
                msg.what = 5;
            } else {
                if (errno == 619) { //余额不足
                    msg.what = 6;
                    msg.obj = contact;
                } else {
                    msg.obj = contact;
                    msg.what = 7;
                }
            }
            uiHandler.sendMessage(msg);
        }
    };
    /**
     * "获取金币" (the ok choice) opens RechargeCoinsActivity and "取消" dismisses the dialog. The server
     * text passed in becomes the dialog message.
     */
    public void showCoinShortage(String contact) {
        final CustomDialog dialoge = new CustomDialog(this);
        dialoge.setTitle("金币余额不足");
        dialoge.setMessage(contact);
        dialoge.setCancelable(true);
        dialoge.setButtonTexts("获取金币", "取消", null);

        dialoge.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
            @Override
            public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialogs) {
                if (pickType.equals(SystemEnum.DialogPick.cancel)) {
                    dialoge.dismiss();
                } else if (pickType.equals(SystemEnum.DialogPick.ok)) {
                    startActivity(new Intent(PhotosActivity.this, RechargeCoinsActivity.class));
                }

            }
        });
        dialoge.show();
    }
}
