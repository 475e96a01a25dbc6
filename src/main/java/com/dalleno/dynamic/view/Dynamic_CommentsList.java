/*
 * Shows the comments of one blog post in a pull-to-refresh list and lets the signed-in user post,
 * reply to and delete comments. On start it reads the post id, author id and comment count from
 * the launching intent, shows any cached first page from shared preferences, then requests the
 * first page of 20 from the server. Pulling down reloads the first page and pulling up requests
 * the next one. Each first page that loads is stored as raw JSON under the post id, and
 * parseComments turns cached or downloaded JSON into CommentsInfo items in commentList, which the
 * adapter receives through messageHandler. Sending and deleting change commentList and
 * commentCount in place and announce each change through broadcasts on the details action, while
 * the loading and sending flags allow one list request and one send at a time.
 */
package com.dalleno.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.tools.RefreshLoadProcessBar;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.dynamic.blog.CommentsListAdapter;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <em>动态评论列表界面</em>
 */
public class Dynamic_CommentsList extends BaseActivity {

    /**
     * Hidden at start; setEmptyViewVisible switches it on when a first page has no comments, and
     * off again whenever comments are shown.
     */
    private ScrollView emptyLayout = null; // 没有任何数据时布局；
    private Button leftButton = null; // 左边按钮;

    EditText inputEditText = null; // 输入框
    /**
     * Its look and clickable state follow whether the input has text, as set by the TextWatcher in
     * initViews.
     */
    Button sendButton = null; // 发送按钮

    /**
     * Read from the launching intent and passed to the adapter when it is built.
     */
    String dynamicUserId = null; // 博客作者id
    /**
     * Read from shared preferences under "userid" and stored as the author of comments the user
     * posts here.
     */
    String currentUserId = null; // 当前登录用户id

    /**
     * Number of network pages already added; the next request asks from offset pageIndex * 20, and
     * a reload sets it back to 0.
     */
    private int pageIndex = 0; // 分页ID
    /**
     * Item count of the data array most recently parsed, from cache or network; onError reads it
     * to decide whether the empty layout is shown.
     */
    private int lastPageSize = 0; // 最后一页评论数

    private ListView listView = null; // 评论列表
    CommentsListAdapter commentAdapter = null;
    /**
     * Wraps listView; its refresh listener drives loadComments in both pull directions.
     */
    private PullToRefreshListView pullToRefreshListView = null; // 评论列表

    /**
     * Shared by the adapter, parseComments, send and delete. A first page replaces its content and
     * later pages are appended; onDestroy sets it to null, which the send callback checks.
     */
    LinkedList<CommentsInfo> commentList = null; // 评论列表

    /**
     * Set before a list request starts and cleared on every callback path, so loadComments ignores
     * calls while a request is in flight.
     */
    private volatile boolean loading = false;
    /**
     * Formats the current time as month-day hour:minute for the refresh label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Handle of the most recent list request only, kept so onDestroy can cancel it.
     */
    private org.xutils.common.Callback.Cancelable pendingRequest = null;

    /**
     * Blocks a second send while one is in flight; onCancelled, onFinished and onSuccess clear it.
     */
    boolean sending = false; // 是否正在发送评论
    /**
     * Text actually posted after any reply mention is removed; onSuccess reuses it to build the
     * local comment, then resets it.
     */
    String pendingContent = ""; // 待发送的评论内容
    /**
     * Request parameter for listing and sending, and the key under which the first page is cached.
     */
    String blogId = null; // 博客动态ID
    /**
     * Set by reply event 0 and sent as replyto_userid; emptied after a successful send or when the
     * input no longer holds the mention.
     */
    String replyToUserId = null; // 回复评论的用户ID
    String replyToNickname = null; // 回复评论的用户昵称

    /**
     * These four are copied from ApplicationBase.userInfo when it exists; otherwise they stay null
     * and comments posted here carry null user fields.
     */
    String currentNickname = null; // 当前登录用户昵称
    String currentAvatar = null; // 当前登录用户头像
    String currentAvatarVerify = null; // 头像验证状态
    String currentVipLevel = null; // 会员等级

    /**
     * Kept as a string and may be null. A send adds one, a delete subtracts one and a downloaded
     * "count" replaces it, each change broadcast with event_tag 1.
     */
    String commentCount = null; // 评论数

    /**
     * Shown with a loading text during the first load and hidden by each list callback.
     */
    private RefreshLoadProcessBar progressBar = null; // 进度条控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.activity_comments_list);

        // initVariables runs first because initViews builds the adapter with dynamicUserId and
        // reads the cache under blogId.
        initVariables();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // Each extra is a string; a missing one stays null.
        Intent intent = this.getIntent();
        blogId = intent.getStringExtra("dy_id");
        commentCount = intent.getStringExtra("dy_comments");
        dynamicUserId = intent.getStringExtra("dy_uid");
        currentUserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
        if (ApplicationBase.userInfo != null) {
            currentNickname = ApplicationBase.userInfo.getNickname();
            currentAvatar = ApplicationBase.userInfo.getAvatar();
            currentAvatarVerify = ApplicationBase.userInfo.getAvatar_verify();
            currentVipLevel = ApplicationBase.userInfo.getVip_level();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置顶部标题
        TextView titleTV = (TextView) findViewById(R.id.titleTextView);
        titleTV.setText(R.string.dynampic_comments);

        // 返回按钮
        leftButton = (Button) findViewById(R.id.leftButton);

        // 底部发送按钮
        sendButton = (Button) findViewById(R.id.sendbutton);
        // Starts with the disabled background until the TextWatcher sees text.
        sendButton.setClickable(false);
        sendButton.setPressed(false);
        sendButton.setBackgroundResource(R.drawable.ms_dynamic_comment_button01);

        leftButton.setOnClickListener(clickListener);
        // Both buttons share clickListener, which branches on the clicked view id.
        sendButton.setOnClickListener(clickListener);

        // 底部评论输入框
        inputEditText = (EditText) findViewById(R.id.et_input_text);

        // 初始化 空白布局
        emptyLayout = (ScrollView) findViewById(R.id.ll_null_layout);
        // Stays hidden until a parse or a failed first-page load finds no comments.
        emptyLayout.setVisibility(View.GONE);

        // 初始化 输入框
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces only, switches to the active background; blank
                // text is still rejected in the send branch.
                if (s != null && s.length() > 0) {
                    // 发送按钮
                    sendButton.setClickable(true);
                    sendButton.setPressed(true);
                    sendButton.setBackgroundResource(R.drawable.btn_dynamic_comment_send_bg);
                } else {
                    sendButton.setClickable(false);
                    sendButton.setPressed(false);
                    sendButton.setBackgroundResource(R.drawable.ms_dynamic_comment_button01);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 进度条控件
        progressBar = (RefreshLoadProcessBar) findViewById(R.id.rlp_progress_bar);
        // Stays visible until the first list request reaches one of its callbacks.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressText("正在加载...");

        // 初始化 列表控件
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comments_list);

        // 获得ListView
        listView = pullToRefreshListView.k();

        // 初始化刷新控件属性
        pullToRefreshListView.a();
        // refreshListener maps pull down to loadComments(0) and pull up to loadComments(1).
        pullToRefreshListView.a(refreshListener);
        pullToRefreshListView.a(PullToRefreshBase.Mode.BOTH);

        // 初始化 动态列表
        commentList = new LinkedList<CommentsInfo>();
        // The adapter reads commentList and reports reply, profile and delete taps to
        // commentActionListener.
        commentAdapter = new CommentsListAdapter(this, dynamicUserId, commentList, commentActionListener);
        listView.setAdapter(commentAdapter);
        // Transparent cache colour hint and no divider between rows.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        // Dragging the list hides the keyboard for the input box.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 隐藏键盘
                    setSoftInputHide(inputEditText);
                }
                // Returning false leaves the event unconsumed, so the list still scrolls.
                return false;
            }
        });

        // 加载本地数据
        parseComments(null, null, 0);

        // 网络可用
        if (NetworkState.isNetworkReady()) {
            // 加载网络数据
            loadComments(0);
        }
    }

    /**
     * 下拉刷新监听器
     */
    PullToRefreshBase.c<ListView> refreshListener = new PullToRefreshBase.c<ListView>() {
        /*
         * 下拉刷新 (新的数据)
         */
        @Override
        public void a() {
            pullToRefreshListView.b(true);
            // refreshType 0 resets pageIndex, so the first page is fetched again and replaces
            // commentList.
            loadComments(0);
        }

        /*
         * 向上滚动 (旧的数据)
         */
        @Override
        public void b() {
            pullToRefreshListView.b(true);
            // refreshType 1 keeps pageIndex, so the request asks for the page after those already
            // loaded, for example offset 40 after two pages.
            loadComments(1);
        }
    };

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Branches on the id of the view that was clicked.
            switch (v.getId()) {
                case R.id.leftButton: {
                    // 结束当前界面
                    Dynamic_CommentsList.this.finish();
                }
                break;
                // Reloads the first page when a view carrying the empty layout's id is clicked.
                case R.id.ll_null_layout: {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.b(true);
                    }
                    loadComments(0);
                }
                break;
                case R.id.sendbutton: {
                    // 发送评论
                    String content = inputEditText.getText().toString();
                    // Blank or whitespace-only input returns here before sending is set.
                    if (!ConstellationUtil2.isNotBlank(content)) {
                        return;
                    }
                    // A tap while a send is still in flight returns here.
                    if (sending) {
                        return;
                    }
                    sending = true;

                    // Reply handling below: with replyToNickname "Ann", input "@Ann:hi" posts
                    // "hi", input "@Ann hi" matches only the bare "@Ann" and posts " hi", and
                    // input without "@Ann" clears both reply fields so it posts as a plain
                    // comment. replace removes every occurrence of the mention.
                    pendingContent = "";

                    // 检查输入框中是否包含回复的用户
                    if (ConstellationUtil2.isNotBlank(replyToNickname) && content.indexOf("@".concat(replyToNickname).concat(":")) >= 0) {
                        // 待发表的评论内容是去掉回复用户后的内容
                        pendingContent = content.replace("@".concat(replyToNickname).concat(":"), "");
                    } else if (ConstellationUtil2.isNotBlank(replyToNickname) && content.indexOf("@".concat(replyToNickname)) >= 0) {
                        // 待发表的评论内容是去掉回复用户后的内容
                        pendingContent = content.replace("@".concat(replyToNickname), "");
                    } else {
                        replyToNickname = ""; // 重置回复用户昵称
                        replyToUserId = ""; // 重置回复用户ID
                    }
                    // If removing the mention leaves nothing, for example input "@Ann:", the whole
                    // input is posted instead.
                    if (ConstellationUtil2.isBlank(pendingContent)) {
                        pendingContent = content;
                    }
                    RequestParams params = new RequestParams("https://api.blog-service.example/comment_publish.php");
                    // Default parameters are added first, then the comment fields.
                    HttpHelper.applyRequestDefaults(params);
                    params.addBodyParameter("blog_id", blogId);
                    params.addBodyParameter("content", pendingContent);
                    // Empty when the comment is not a reply.
                    params.addBodyParameter("replyto_userid", replyToUserId);
                    // The send request's handle is not kept, so onDestroy cannot cancel it.
                    x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                        /*
                         * 取消请求
                         * @see org.xutils.common.Callback.CommonCallback#onCancelled(org.xutils.common.Callback.CancelledException)
                         */
                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                            sending = false;
                        }

                        /*
                         * 请求失败
                         * @see org.xutils.common.Callback.CommonCallback#onError(java.lang.Throwable,
                         * boolean)
                         */
                        @Override
                        public void onError(Throwable ex, boolean arg1) {
                            HttpHelper.getXutilsErrorCode(ex);

                            getToast(true).setCustomGravity(true);
                            getToast(true).setText2("发送失败(1)").show(3);
                        }

                        @Override
                        public void onFinished() {
                            // Runs after success, error or cancel, so sending is released on every
                            // path, including onError, which does not clear it itself.
                            sending = false;
                        }

                        /*
                         * 请求成功
                         * @see org.xutils.common.Callback.CommonCallback#onSuccess(java.lang.Object)
                         */
                        @Override
                        public void onSuccess(String result) {
                            sending = false;

                            // onDestroy sets these two to null, so a reply arriving after the
                            // screen is gone ends here.
                            if (commentList == null || inputEditText == null) {
                                return;
                            }

                            if (ConstellationUtil2.isBlank(result)) {
                                return;
                            }

                            // 解析Json数据
                            JSONObject docsss = JsonParser.parseObject(result);

                            // A missing errno reads as -1 and counts as failure; the error text
                            // comes from the "content" key.
                            int errno = JsonParser.getInt(docsss, "errno", -1);
                            String errmsg = JsonParser.getString(docsss, "content");

                            if (errno == 0) {
                                String commentid = JsonParser.getString(docsss, "comment_id");
                                // The server supplies the new comment's id and time; every other
                                // field comes from local state.
                                String dateline = JsonParser.getString(docsss, "dateline");

                                // 生成新的评论对象
                                CommentsInfo cinfo = new CommentsInfo();
                                cinfo.id = commentid;
                                cinfo.content = pendingContent;
                                cinfo.userid = currentUserId;
                                cinfo.nickname = currentNickname;
                                cinfo.avatar = currentAvatar;
                                cinfo.avatar_verify = currentAvatarVerify;
                                cinfo.vip_level = currentVipLevel;
                                // The reply fields still hold the target here because they are
                                // reset only after the comment is built.
                                cinfo.replyto_userid = replyToUserId;
                                cinfo.replyto_nickname = replyToNickname;
                                cinfo.dateline = dateline;
                                cinfo.blog_id = blogId;

                                // 将评论添加到列表头部
                                commentList.add(0, cinfo);

                                // 清空输入框
                                inputEditText.setText("");

                                // 广播评论数变化
                                int count = 0;
                                try {
                                    count = Integer.valueOf(commentCount);
                                } catch (Exception ex) {

                                }
                                // Adds one to the known count and keeps it. For example, "5"
                                // becomes "6", while "0", null or a non-numeric value becomes "1".
                                commentCount = String.valueOf(count + 1);
                                // event_tag 1 carries the new total, then event_tag 2 below
                                // carries the new comment itself.
                                broadcastCommentCount(commentCount); // 广播更新

                                // 广播添加评论事件
                                broadcastCommentEvent(cinfo, 2); // 广播添加评论

                                // 刷新评论列表
                                commentAdapter.setData(commentList);

                                // Cleared only after being copied into cinfo, so the next comment
                                // is not a reply unless the user taps reply again.
                                replyToNickname = ""; // 重置回复用户昵称
                                replyToUserId = ""; // 重置回复用户ID

                                pendingContent = ""; // 重置

                                // Needed when the list was empty before this comment was added.
                                setEmptyViewVisible(0); // 显示列表

                                // 发广播 立即获取信息
                                sendBroadcast(new Intent("com.dalleno.seng.blog.gift.action"));

                            } else {
                                // The server's text is shown when present, otherwise a generic
                                // failure numbered 2.
                                if (ConstellationUtil2.isNotBlank(errmsg)) {
                                    getToast(true).setCustomGravity(true);
                                    getToast(true).setText2("发送失败:(" + errmsg + ")").show(3);
                                } else {
                                    getToast(true).setCustomGravity(true);
                                    getToast(true).setText2("发送失败(2)").show(3);
                                }
                            }
                        }
                    });
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Requests one page of 20 comments for blogId. refreshType 0 resets pageIndex to reload the
     * first page; any other value asks for the page after those already loaded. Returns at once
     * while another list request runs. On success the raw JSON is cached for a first page and
     * handed to parseComments, and every path clears loading, hides the progress bar and sets the
     * refresh label.
     */
    private void loadComments(int refreshType) {
        if (loading) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams("https://api.blog-service.example/comment_list.php");
        HttpHelper.applyRequestDefaults(params);

        params.addBodyParameter("blog_id", blogId);
        if (refreshType == 0) {
            // 新的数据
            pageIndex = 0;
        }
        // For example pageIndex 0 gives offset 0 and pageIndex 2 gives offset 40.
        params.addBodyParameter("offset", String.valueOf((pageIndex) * 20));
        params.addBodyParameter("limit", "20");
        // Stored so onDestroy can cancel this request.
        pendingRequest = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            /*
             * 请求失败
             * @see org.xutils.common.Callback.CommonCallback#onError(java.lang.Throwable,
             * boolean)
             */
            @Override
            public void onError(Throwable error, boolean arg1) {

                // Each callback clears loading; onFinished repeats the same cleanup after onError,
                // onCancelled or onSuccess.
                loading = false;

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (pullToRefreshListView != null) {
                    // The label shows the current time in the month-day hour:minute form of
                    // dateFormat.
                    long updateAt = System.currentTimeMillis();
                    String label = "";
                    if (0L != updateAt)
                        label = dateFormat.format(new Date(updateAt));
                    pullToRefreshListView.i().a(label);
                    pullToRefreshListView.q();
                }

                // 刷新数据失败，根据已加载的数据决定是否显示空白页面
                if (pageIndex == 0) {
                    // 获得刚刚加载的数据条数
                    setEmptyViewVisible(lastPageSize == 0 ? 1 : 0);
                }
                // 设置刷新失败
                PullToRefreshListView.b = 1;

                // 获得详细错误码
                HttpHelper.getXutilsErrorCode(error);

            }

            /*
             * 取消请求
             * @see
             * org.xutils.common.Callback.CommonCallback#onCancelled(org.xutils.common.Callback.
             * CancelledException)
             */
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                // 设置刷新失败
                PullToRefreshListView.b = 1;

                loading = false;

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (pullToRefreshListView != null) {
                    long updateAt = System.currentTimeMillis();
                    String label = "";
                    if (0L != updateAt)
                        label = dateFormat.format(new Date(updateAt));
                    pullToRefreshListView.i().a(label);
                    pullToRefreshListView.q();
                }
            }

            @Override
            public void onFinished() {
                // 设置刷新状态
                PullToRefreshListView.b = 1;
                // Runs after the other callbacks, so the cleanup they did is repeated here.
                loading = false;

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (pullToRefreshListView != null) {
                    long updateAt = System.currentTimeMillis();
                    String label = "";
                    if (0L != updateAt)
                        label = dateFormat.format(new Date(updateAt));
                    pullToRefreshListView.i().a(label);
                    pullToRefreshListView.q();
                }
            }

            /*
             * 请求成功
             * @see org.xutils.common.Callback.CommonCallback#onSuccess(java.lang.Object)
             */
            @Override
            public void onSuccess(String result) {
                // A blank body gets only the cleanup, and the list keeps what it showed.
                if (ConstellationUtil2.isBlank(result)) {
                    PullToRefreshListView.b = 1;
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (pullToRefreshListView != null) {
                        long updateAt = System.currentTimeMillis();
                        String label = "";
                        if (0L != updateAt)
                            label = dateFormat.format(new Date(updateAt));
                        pullToRefreshListView.i().a(label);
                        pullToRefreshListView.q();
                    }

                    return;
                }
                // 新建JSONObject对象
                JSONObject docsss = JsonParser.parseObject(result);
                // JSON that cannot be parsed is handled the same way as a blank body.
                if (docsss == null) {
                    PullToRefreshListView.b = 1;
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (pullToRefreshListView != null) {
                        long updateAt = System.currentTimeMillis();
                        String label = "";
                        if (0L != updateAt)
                            label = dateFormat.format(new Date(updateAt));
                        pullToRefreshListView.i().a(label);
                        pullToRefreshListView.q();
                    }

                    return;
                }
                // optInt returns 0 when errno is missing, so a response without errno passes as
                // success, unlike the send path's default of -1.
                if (docsss.optInt("errno") != 0) {
                    PullToRefreshListView.b = 1;
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (pullToRefreshListView != null) {
                        long updateAt = System.currentTimeMillis();
                        String label = "";
                        if (0L != updateAt)
                            label = dateFormat.format(new Date(updateAt));
                        pullToRefreshListView.i().a(label);
                        pullToRefreshListView.q();
                    }

                    return;
                }

                // 设置刷新成功
                PullToRefreshListView.b = 2;

                // 保存动态数据
                if (pageIndex == 0) {
                    // Only a first page is cached, as the raw response keyed by blogId, so
                    // parseComments can show it before the network answers on a later start.
                    String blog_id = blogId;
                    SharedPreferences mDynamicSP = ApplicationBase.instance.getSharedPreferences("dynamic_list_id", Context.MODE_PRIVATE);
                    if (mDynamicSP != null) {
                        SharedPreferences.Editor mDynamicEditor = mDynamicSP.edit();
                        mDynamicEditor.putString(blog_id, result);
                        // commit writes synchronously on this thread before parsing continues.
                        mDynamicEditor.commit();
                    }
                }

                // 显示刷新
                parseComments(result, docsss, 1);

                // Cleanup comes after parsing, so loading stays true while parseComments changes
                // pageIndex.
                loading = false;

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (pullToRefreshListView != null) {
                    long updateAt = System.currentTimeMillis();
                    String label = "";
                    if (0L != updateAt)
                        label = dateFormat.format(new Date(updateAt));
                    pullToRefreshListView.i().a(label);
                    pullToRefreshListView.q();
                }
            }
        });
    }

    /**
     * 解析评论数据
     * @param result 评论数据，为空时读取本地缓存
     * @param docsss 已解析的Json对象，可为空
     * @param refreshType 0: 本地数据 , 1: 网络数据
     */
    private void parseComments(String result, JSONObject docsss, int refreshType) {
        // With no result on the first page, the cached first page for blogId is read instead; on
        // later pages a blank result just returns.
        if (ConstellationUtil2.isBlank(result) && pageIndex == 0) {
            // 获取本地数据
            String blog_id = blogId;
            SharedPreferences mDynamicSP = ApplicationBase.instance.getSharedPreferences("dynamic_list_id", Context.MODE_PRIVATE);
            if (mDynamicSP != null) {
                result = mDynamicSP.getString(blog_id, "");
            } else {
                result = "";
            }
        }
        if (ConstellationUtil2.isBlank(result)) {
            return;
        }

        // Taken before pageIndex is incremented below: true only for a first page, whose items
        // replace commentList instead of being appended.
        boolean addToTail = pageIndex == 0;
        if (docsss == null) {
            // 新建JSONObject对象
            docsss = JsonParser.parseObject(result);
        }
        // Only network data may replace commentCount, and only a non-blank different value is
        // broadcast; a cached "5" and a server "7" broadcasts "7".
        if (refreshType == 1) { // 网络数据
            String tempcomments = docsss.optString("count"); // 评论数目
            if (ConstellationUtil2.isNotBlank(tempcomments) && !tempcomments.equals(this.commentCount)) {
                this.commentCount = tempcomments;
                broadcastCommentCount(String.valueOf(this.commentCount)); // 广播更新动态评论总数
            }
        }

        JSONArray dataArray = docsss.optJSONArray("data");
        // A missing data array leaves the list and lastPageSize untouched.
        if (dataArray == null) {
            return;
        }

        lastPageSize = dataArray.length();

        // An empty first page from the network clears old comments; one from cache only shows the
        // empty layout. An empty later page changes nothing and leaves pageIndex as it was, so the
        // next pull up asks for the same offset.
        if (lastPageSize <= 0) {
            if (pageIndex == 0) {
                if (refreshType == 1) { // 网络数据
                    // 清空评论
                    if (addToTail && commentList != null) {
                        try {
                            commentList.clear();
                        } catch (Exception ex) {
                        }
                    }
                    messageHandler.sendEmptyMessage(1);
                }
                setEmptyViewVisible(1); // 显示空白页面
            }
            return;
        }

        if (refreshType == 1) { // 网络数据
            // Cached data does not advance pageIndex, so the network request that follows still
            // asks for offset 0.
            pageIndex++;
        }
        // 清空评论
        if (addToTail && commentList != null) {
            try {
                commentList.clear();
            } catch (Exception ex) {
            }
        }
        // lastPageSize counts every array entry, including ones skipped below for being null or
        // having a blank id.
        for (int i = 0; i < lastPageSize; i++) {
            JSONObject json = dataArray.optJSONObject(i);
            if (json == null) {
                continue;
            }
            // 生成新的评论对象
            CommentsInfo cinfo = new CommentsInfo();
            cinfo.id = json.optString("id");
            if (!ConstellationUtil2.isNotBlank(cinfo.id)) {
                continue;
            }
            cinfo.content = json.optString("content");
            cinfo.userid = json.optString("userid");
            cinfo.avatar = json.optString("avatar");
            cinfo.nickname = json.optString("nickname");
            cinfo.avatar_verify = json.optString("avatar_verify");
            cinfo.vip_level = json.optString("vip_level");
            cinfo.replyto_userid = json.optString("replyto_userid");
            cinfo.replyto_nickname = json.optString("replyto_nickname");
            cinfo.dateline = json.optString("dateline");
            cinfo.blog_id = blogId;

            // 添加到列表尾部
            commentList.add(cinfo);
        }

        // Runs even if every entry was skipped.
        setEmptyViewVisible(0); // 显示列表

        // The adapter gets the list through messageHandler message 1 rather than by a direct call.
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * 设置是否显示空白页面
     * @param visible 0: 显示列表 , 1: 显示空白页面
     */
    private void setEmptyViewVisible(int visible) // 0: 显示列表 , 1: 显示空白页面
    {
        if (emptyLayout != null) {
            // 0 hides the empty layout; any other value shows it.
            emptyLayout.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends the whole comment with the given tag (2 for add and 3 for delete in this class) on the
     * details action; a null comment sends nothing, as after a delete whose id is not in the list.
     */
    private void broadcastCommentEvent(CommentsInfo cinfo, int eventtag) {
        if (cinfo == null) {
            return;
        }
        // 发送广播
        Intent intent = new Intent("com.dalleno.dynamic.details.action");
        intent.putExtra("event_tag", eventtag);
        intent.putExtra("blog_info", cinfo);
        sendBroadcast(intent);
    }

    /**
     * Sends the comment total as a string under event_tag 1 on the same action.
     */
    private void broadcastCommentCount(String temp_com) {
        // 发送广播
        Intent intent = new Intent("com.dalleno.dynamic.details.action");
        intent.putExtra("event_tag", 1);
        intent.putExtra("dynamic_nums", temp_com);
        sendBroadcast(intent);
    }

    /**
     * 评论动作监听器
     */
    private EventCallback commentActionListener = new EventCallback() {

        @Override
        public void onEvent(int eventModel, Object data, Object data2, Object data3) {
        }

        @Override
        public void onEvent(int eventModel, Object data) {
            // eventModel values other than 0 to 3 do nothing.
            if (eventModel == 0) {
                // 回复评论
                CommentsInfo cinfo = (CommentsInfo) data;
                if (cinfo != null) {
                    replyToUserId = cinfo.userid;
                    replyToNickname = cinfo.nickname;

                    // Nickname "Ann" fills "@Ann:" with the cursor at 5, the exact form the send
                    // branch strips first.
                    String commentBody = "@".concat(replyToNickname).concat(":");
                    inputEditText.setText(commentBody);
                    inputEditText.setSelection(commentBody.length()); // 光标移动到末尾
                }
            } else if (eventModel == 1) {
                // 打开用户资料
                CommentsInfo cinfo = (CommentsInfo) data;
                if (cinfo != null && ConstellationUtil2.isNotBlank(cinfo.userid)) {
                    // Opened only when the comment has a non-blank user id.
                    ActivityLauncher.openFriendProfile(Dynamic_CommentsList.this, cinfo.userid);
                }
            } else if (eventModel == 2) {
                // 打开被回复用户资料
                CommentsInfo cinfo = (CommentsInfo) data;
                if (cinfo != null && ConstellationUtil2.isNotBlank(cinfo.replyto_userid)) {
                    Intent intent = new Intent(Dynamic_CommentsList.this, UserInfoDetailActivity.class);
                    intent.putExtra("userid", cinfo.replyto_userid);
                    // Uses the activity's animated start for the replied-to user's page.
                    startActivityWithAnim(intent);
                }
            } else if (eventModel == 3) {
                // 删除评论
                CommentsInfo cinfo = (CommentsInfo) data;
                if (cinfo != null) {
                    // Held as final for use inside the dialog and request callbacks.
                    final String cid = cinfo.getId();

                    CustomDialog customDialog = new CustomDialog(Dynamic_CommentsList.this);
                    customDialog.setTitle("温馨提醒");
                    customDialog.setMessage("确定删除此条评论吗？");
                    customDialog.setCancelable(true);
                    customDialog.setButtonTexts("确定", "取消", null);
                    // Only the ok choice sends the delete request; cancel just closes the dialog.
                    customDialog.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
                        @Override
                        public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialog) {
                            if (SystemEnum.DialogPick.ok.equals(pickType)) {
                                // A blank comment id sends nothing.
                                if (ConstellationUtil2.isNotBlank(cid)) {
                                    RequestParams params = new RequestParams("https://api.blog-service.example/comment_delete.php");
                                    HttpHelper.applyRequestDefaults(params);
                                    params.addBodyParameter("comment_id", cid);
                                    // This request is a GET, and its handle is not kept, so
                                    // onDestroy cannot cancel it.
                                    x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

                                        /*
                                         * 取消请求
                                         * @see org.xutils.common.Callback.CommonCallback#onCancelled(org.xutils.common.Callback.CancelledException)
                                         */
                                        @Override
                                        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                                        }

                                        /*
                                         * 请求失败
                                         * @see org.xutils.common.Callback.CommonCallback#onError(java.lang.Throwable, boolean)
                                         */
                                        @Override
                                        public void onError(Throwable ex, boolean arg1) {
                                            HttpHelper.getXutilsErrorCode(ex);
                                        }

                                        @Override
                                        public void onFinished() {

                                        }

                                        /*
                                         * 请求成功
                                         * @see org.xutils.common.Callback.CommonCallback#onSuccess(java.lang.Object)
                                         */
                                        @Override
                                        public void onSuccess(String result) {
                                            if (ConstellationUtil2.isBlank(result)) {
                                                return;
                                            }
                                            // 新建JSONObject对象
                                            JSONObject docsss = JsonParser.parseObject(result);
                                            // A missing or non-zero errno leaves the list and
                                            // count unchanged.
                                            if (JsonParser.getInt(docsss, "errno", -1) != 0) {
                                                return;
                                            }

                                            // Removes only the first comment whose id matches and
                                            // then stops. The count broadcast afterwards is the
                                            // known total minus one.
                                            if (commentList != null && commentList.size() > 0) {
                                                int size = commentList.size();
                                                CommentsInfo cinfo = null;
                                                for (int i = 0; i < size; i++) {
                                                    CommentsInfo item = commentList.get(i);
                                                    if (item != null && item.getId().equals(cid)) {
                                                        cinfo = item;
                                                        try {
                                                            commentList.remove(i);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        break;
                                                    }
                                                }

                                                // 刷新评论数
                                                String temp_count = commentCount;
                                                // "3" becomes "2", "0" stays "0" and so is not
                                                // broadcast, and null or non-numeric text keeps the
                                                // old value and sends nothing.
                                                try {
                                                    int count = Integer.valueOf(commentCount);
                                                    temp_count = String.valueOf(count > 0 ? count - 1 : 0);
                                                } catch (Exception ex) {
                                                }
                                                if (temp_count != null && !temp_count.equals(commentCount)) {
                                                    commentCount = temp_count;
                                                    broadcastCommentCount(String.valueOf(commentCount)); // 广播更新动态评论总数
                                                }
                                                // cinfo is null when no id matched, and then no
                                                // delete event is sent.
                                                broadcastCommentEvent(cinfo, 3); // 广播删除评论动态事件

                                                // 刷新评论列表
                                                if (commentAdapter != null) {
                                                    commentAdapter.setData(commentList);
                                                }
                                                // Deleting the last comment shows the empty layout.
                                                if (commentList.size() == 0) {
                                                    setEmptyViewVisible(1);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    customDialog.show();
                }
            }
        }
    };

    /**
     * Created on the main thread; message 1 hands commentList to the adapter and any other message
     * is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (commentAdapter != null) {
                        commentAdapter.setData(commentList);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键直接结束界面
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first back event finishes the screen; held repeats go to the default
            // handling.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Fields are set to null so callbacks that arrive later can see the screen is gone, as the
        // send callback's null check does.
        blogId = null;
        inputEditText = null;
        leftButton = null;
        sendButton = null;
        pageIndex = 0;
        listView = null;
        commentAdapter = null;
        pullToRefreshListView = null;
        loading = false;
        commentList = null;
        pendingContent = null;
        progressBar = null;

        // Only the list request is cancelled. Send and delete callbacks may still run after this
        // and check the nulled fields first.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        pendingRequest = null;
    }

    /**
     * 隐藏键盘
     */
    final void setSoftInputHide(View focusEdit) {
        // Hides the keyboard attached to the given view's window; the list's touch listener calls
        // it while dragging.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusEdit.getWindowToken(), 0);
    }
}
