/*
 * Shows one user's list of posts with pull-to-refresh paging, and keeps that list in step with
 * comments, gifts, deletes and uploads. Pages are requested through loadBlogPage and come back in
 * onResult, where task id 0 carries a page string and id 1 ends a delete. The shared offset
 * decides whether a page replaces the list or is appended. The list in blogs is shared with the
 * adapter: every path mutates it in place and then calls notifyDataSetChanged. Adapter clicks
 * arrive as numbered events in adapterListener, and broadcasts from other screens arrive in
 * BlogActionReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.dalleno.dynamic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.dynamic.blog.BlogAdapter;
import com.dalleno.dynamic.blog2.BlogDeleteTask;
import com.dalleno.dynamic.blog2.BlogPageTask;
import com.dalleno.dynamic.circle.CommentInputHelper;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.dynamic.parser.BlogParser;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyBlogActivity extends BaseActivity implements ResultCallback {
    /**
     * Registered in onCreate and unregistered in onDestroy; set to null afterwards so a second
     * unregister cannot happen through this field.
     */
    private BlogActionReceiver blogReceiver;
    /**
     * Set by adapter event 101 together with pendingPosition; the gift broadcast later increments
     * this entity's gift count directly.
     */
    private BlogEntity selectedBlog;
    /**
     * Set in the layout listener to root view height minus status bar height minus bottomInset, so
     * it holds the height left for content rather than a measured keyboard height.
     */
    public int mKeyBoardH; //键盘的高度
    /**
     * Subtracted in the layout listener; it starts at 0 and nothing in this class assigns it.
     */
    public int bottomInset;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private TextView titleText;
    int screenHeight;
    int editLayoutHeight;
    RelativeLayout commentTotalLayout;
    LinearLayout editLayout;
    EditText editText;
    private Callback.Cancelable uploadCall;
    private Button sendButton;
    CommentInputHelper commentInput;
    /**
     * Paging cursor sent to BlogPageTask. It is reset to 0 to reload from the top and advanced by
     * pageSize only after a non-empty page, so two non-empty loads leave it at 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    private String userId = "";
    /**
     * Sent as the fourth task argument; this class never changes it from the empty string.
     */
    private String lastBlogId = "";
    private BlogAdapter blogAdapter = null;
    private List<BlogEntity> blogs = new ArrayList<BlogEntity>();
    /**
     * Its contents are placed ahead of the fetched entries each time a first page replaces the
     * list.
     */
    private List<BlogEntity> cachedBlogs = new ArrayList<BlogEntity>();
    /**
     * Holds the entity that the next task id 1 result removes from blogs.
     */
    private BlogEntity pendingDeleteBlog = null;
    private AudioPlayer loadingDialog2 = null;
    /**
     * Stays -1 until adapter event 101 sets it; the gift broadcast does nothing while it is -1.
     */
    private int pendingPosition = -1;
    private Callback.Cancelable loadCall = null;
    /**
     * True from the moment a comment post starts until its callback's onFinished runs, so only one
     * comment request is in flight.
     */
    private boolean commentSending = false;
    /**
     * When true, tapping a post's user finishes this screen instead of opening that user's
     * profile.
     */
    private boolean fromDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myblog_layout);
        // userId is the owner whose posts are loaded; comparing it with the logged-in user picks
        // the title and whether recording is offered.
        userId = getIntent().getStringExtra("userid");
        getIntent().getStringExtra("userName");
        fromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        findViewById(R.id.leftButton).setOnClickListener(titleClickListener);
        findViewById(R.id.rightButton).setOnClickListener(titleClickListener);
        titleText = (TextView) findViewById(R.id.img_blog_title);
        // The same comparison is made again below for the right button.
        if (userId.equals(ApplicationBase.loginInfo.getUserid())) {
            titleText.setText("我的私房视频");
        } else {
            titleText.setText("TA的私房视频");
        }

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.plv_blog_list);
        listView = pullToRefreshList.k();
        pullToRefreshList.a();
        pullToRefreshList.a(refreshListener);
        pullToRefreshList.a(PullToRefreshBase.Mode.BOTH);

        // The adapter is built the same way in both branches; the only difference is that other
        // users' lists hide the right button, which opens video recording.
        if (userId.equals(ApplicationBase.loginInfo.getUserid())) {
            blogAdapter = new BlogAdapter(this, blogs, adapterListener);
        } else {
            findViewById(R.id.rightButton).setVisibility(View.GONE);
            blogAdapter = new BlogAdapter(this, blogs, adapterListener);
        }
        listView.setAdapter(blogAdapter);
        // Any change of scroll state closes an open comment bar and hides the keyboard, so the
        // input never floats over a moving list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                if (MyBlogActivity.this.editLayout != null) {
                    if (MyBlogActivity.this.editLayout.getVisibility() == View.VISIBLE) {
                        MyBlogActivity.this.editLayout.setVisibility(View.GONE);
                        KeyboardUtil.hideKeyboard(MyBlogActivity.this, MyBlogActivity.this.editText);                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A cache colour hint of 0 and a null divider keep the list background transparent and the
        // rows without separators.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        commentTotalLayout = (RelativeLayout) findViewById(R.id.layout_comment_total);
        editLayout = (LinearLayout) findViewById(R.id.layout_dynamic_edit);
        editText = (EditText) findViewById(R.id.edit_dynamic);
        sendButton = (Button) findViewById(R.id.tv_dynamic);
        // The input helper must exist before it is handed to the adapter, and it is bound to the
        // list so it can work with row positions.
        commentInput = new CommentInputHelper(this, editLayout, editText, sendButton);
        commentInput.bindListView(listView);
        this.blogAdapter.setCommentInputHelper(commentInput);

        // Runs on every layout pass but acts only when the computed height changes. For example, a
        // 2340 px root, an 80 px status bar and a zero inset give 2260; the helper is told only
        // when this differs from the stored value.
        pullToRefreshList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read on every pass, so a changed status bar height also counts as a change.
                int statusBarHeight = readStatusBarHeight();
                int screenHeight = commentTotalLayout.getRootView().getHeight();
                int heightDifference = screenHeight - statusBarHeight - bottomInset;
                if (heightDifference != mKeyBoardH) {
                    mKeyBoardH = heightDifference;
                    MyBlogActivity.this.screenHeight = screenHeight;
                    // screenHeight and editLayoutHeight are cached here for getScreenHeight and
                    // getEditLayoutHeight, which only return them.
                    editLayoutHeight = editLayout.getHeight();
                    AppLogs.logError("=====mKeyBoardH===" + mKeyBoardH + "  mScreenHeight==" + screenHeight + "   heightDifference==");
                    if (commentInput != null) {
                        commentInput.onLayoutChanged();
                    }
                }
            }
        });
        // 注册广播
        blogReceiver = new BlogActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalleno.dynamic.details.action");
        intentFilter.addAction("com.dalleno.seng.blog.gift.action");
        intentFilter.addAction("com.dalleno.update.blog.info.action");
        intentFilter.addAction("com.dalleno.sendblog.action");
        intentFilter.addAction("com.dalleno.sendblog.success.action2");
        intentFilter.addAction("com.dalleno.sendblog.fail.action");
        // From API 33 the flag form is available and keeps the receiver from taking broadcasts
        // sent by other apps; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blogReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blogReceiver, intentFilter);
        }
        // Shows the loading state that onResult clears with showLoading(1) once a page result
        // arrives.
        showLoading(0);
        // loadBlogPage starts a BlogPageTask. Here it requests the first page because offset is
        // still 0.
        loadBlogPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * id is not found.
     */
    public int readStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getEditLayoutHeight() {
        return editLayoutHeight;
    }

    /**
     * Arguments go in the order user id, offset, page size and last id. With offset 20 and page
     * size 20, the task is asked for the entries after the first twenty.
     */
    private void loadBlogPage() {
        new BlogPageTask(this).execute(new String[] {userId, String.valueOf(offset), String.valueOf(pageSize), lastBlogId});
    }

    @Override
    public void onResult(int taskID, Map<String, Object> params) {
        // Task id 0 handles a page result and task id 1 a completed delete; any other id is
        // ignored.
        if (taskID == 0) {
            String sResult = (String) params.get("resultStr");
            // Loading is cleared before parsing, so it is also cleared for a blank result.
            showLoading(1);
            // A blank result string leaves the list untouched but still stamps the refresh label
            // and completes the refresh below.
            if (!ConstellationUtil2.isBlank(sResult)) {
                List<BlogEntity> blogs = new BlogParser().parseBlogs(sResult);
                // Offset 0 means a reload from the top. A non-empty page replaces the whole list
                // and moves the offset to pageSize, and an empty one leaves only pull-from-start
                // so no further page is asked for.
                if (this.offset == 0) {
                    if (null != blogs) {
                        if (blogs.size() > 0) {
                            this.blogs.clear();
                            this.blogs.addAll(cachedBlogs);
                            this.blogs.addAll(blogs);
                            // Re-enables both directions in case an earlier empty page had limited
                            // the list to pull-from-start.
                            pullToRefreshList.a(PullToRefreshBase.Mode.BOTH);
                            offset += pageSize;
                        } else {
                            if (pullToRefreshList != null) {
                                pullToRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        // The raw response is stored whenever parsing yields a list, including an
                        // empty one; a null parse skips the save.
                        UserPrefs.saveString("blogList", sResult);
                    }
                } else {
                    // A non-zero offset appends the page. An empty page means the end was reached,
                    // so loading more is switched off until the next reload from the top.
                    if (null != blogs) {
                        if (blogs.size() > 0) {
                            this.blogs.addAll(blogs);
                            offset += pageSize;
                        } else {
                            if (pullToRefreshList != null) {
                                PullToRefreshListView.b = 2;
                                pullToRefreshList.q();
                                pullToRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                }
                // Runs for every non-blank result, including one whose parse gave null and changed
                // nothing.
                blogAdapter.notifyDataSetChanged();
                PullToRefreshListView.b = 2;
            } else {
                PullToRefreshListView.b = 1;
            }
            // The label is always the current time formatted with timeFormat as month-day
            // hour:minute.
            long last_upd_time = System.currentTimeMillis();
            String label = 0 == last_upd_time ? "" : timeFormat.format(new Date(last_upd_time));
            pullToRefreshList.i().a(label);
            pullToRefreshList.q();
        } else if (taskID == 1) {
            // Removes whatever pendingDeleteBlog holds when the result arrives. Confirming another
            // delete in between replaces it. The params map is not read.
            this.blogs.remove(pendingDeleteBlog);
            blogAdapter.notifyDataSetChanged();
            // MyInfoActivity keeps a static instance; when it is set, its draft and server lists
            // are reloaded so it does not keep showing the deleted post.
            if (MyInfoActivity.instance != null) {
                MyInfoActivity.instance.loadDraftBlogs();
                MyInfoActivity.instance.loadServerBlogs();
            }
        }
    }

    PullToRefreshBase.a_2 refreshStateListener = new PullToRefreshBase.a_2() {

        @Override
        public void a() {

        }
    };

    /**
     * Both callbacks share loadBlogPage: a() resets the offset first, so onResult replaces the
     * list, while b() keeps the offset, so the next page is appended.
     */
    PullToRefreshBase.c<ListView> refreshListener = new PullToRefreshBase.c<ListView>() {

        @Override
        public void a() {
            offset = 0;
            loadBlogPage();
        }

        @Override
        public void b() {
            loadBlogPage();
        }
    };

    /**
     * The left button closes the screen; the right button, visible only on the user's own list,
     * starts VideoRecordActivity.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftButton:
                    finish();
                    break;
                case R.id.rightButton:
                    Intent intent = new Intent(MyBlogActivity.this, VideoRecordActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Adapter rows report actions by number, and ob, ob1 and ob2 carry different types per number,
     * so each branch casts them its own way.
     */
    EventCallback adapterListener = new EventCallback() {
        @Override
        public void onEvent(int eventModel, Object ob, Object ob1, Object ob2) {
            if (eventModel == 100) {
                BlogEntity blog = (BlogEntity) ob;
                if (blog != null) {
                    // Opened from a detail screen, finishing returns to it rather than stacking
                    // another profile on top.
                    if (fromDetail) {
                        finish();
                    } else {
                        ActivityLauncher.openFriendProfile(MyBlogActivity.this, blog.getUserid());
                    }
                }
            } else if (eventModel == 101) {
                // ob1 must be an Integer position; it is kept with the entity so the gift
                // broadcast can tell that a gift flow was started.
                pendingPosition = (Integer) ob1;
                selectedBlog = (BlogEntity) ob;
                if (selectedBlog != null) {
                    Intent intent = new Intent(MyBlogActivity.this, GiftShopActivity.class);
                    intent.putExtra("userId", selectedBlog.getUserid());
                    intent.putExtra("blogId", selectedBlog.getId());
                    startActivity(intent);
                }
            } else if (eventModel == 102) {
            } else if (eventModel == 103) {
                BlogEntity blogEntity = (BlogEntity) ob;
                // dy_uid carries this screen's userId, not the post author's id, and the comment
                // count goes as its string form.
                Intent intent = new Intent(MyBlogActivity.this, Dynamic_CommentsList.class);
                intent.putExtra("dy_id", blogEntity.getId());
                intent.putExtra("dy_comments", blogEntity.getComments());
                intent.putExtra("dy_uid", userId);
                startActivity(intent);
            } else if (eventModel == 104) {
                // Only one pending delete is tracked. The task gets the id captured here, and the
                // field used by the list removal in onResult is set on confirm.
                final BlogEntity deleteBlog = (BlogEntity) ob;
                final String blogId = deleteBlog.getId();
                // The dialog can be cancelled, and only the ok pick starts a delete; cancel or
                // dismiss leaves the list and pendingDeleteBlog unchanged.
                CustomDialog dialog = new CustomDialog(MyBlogActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("确定删除吗？");
                dialog.setCancelable(true);
                dialog.setButtonTexts("确定", "取消", null);
                dialog.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
                    @Override
                    public void onPick(SystemEnum.DialogPick currPick, CustomDialog thisDialogs) {
                        if (SystemEnum.DialogPick.ok.equals(currPick)) { // 确定
                            pendingDeleteBlog = deleteBlog;
                            new BlogDeleteTask(MyBlogActivity.this).execute(new String[] {blogId});
                        }
                    }
                });
                dialog.show();
            } else if (eventModel == 105) {
                // Broadcasts tag 10 with the post id as the task id, then marks the row at ob1's
                // position with state 1, the value the receiver gives a newly announced upload,
                // where 2 marks a failure.
                BlogEntity blog = (BlogEntity) ob;
                int postion = (Integer) ob1;
                Intent intent = new Intent("com.dalleno.IICallService.nofince");
                intent.putExtra("event_tag", 10);
                intent.putExtra("blogTaskId", blog.getId() + "");
                ApplicationBase.instance.sendBroadcast(intent);
                blogs.get(postion).setIsUploadSuccess(1);
                blogAdapter.notifyDataSetChanged();
            } else if (eventModel == 106) {

            } else if (eventModel == 107) {
                if (blogAdapter != null) {
                    BlogEntity item = (BlogEntity) ob;
                    // dynamic_comment[0] is the row position in blogs and dynamic_comment[1] the
                    // comment type; comment_users[0] is the author of the new comment and
                    // comment_users[1] the user being replied to.
                    int[] dynamic_comment = (int[]) ob1;
                    UserInfo[] comment_users = (UserInfo[]) ob2;
                    String commentStr = null;
                    if (commentInput != null) {
                        commentStr = commentInput.getInputText();
                    }
                    // Blank input, or input while a comment is still sending, sends nothing.
                    if (ConstellationUtil2.isNotBlank(commentStr) && !commentSending) {
                        final String dynamicId = item.getId();
                        final String sentText = commentStr;
                        commentSending = true;
                        RequestParams params = new RequestParams("http://blogvideo.example/comment_publish.php");
                        HttpHelper.applyRequestDefaults(params);
                        params.addBodyParameter("blog_id", dynamicId);
                        params.addBodyParameter("content", commentStr);
                        // A reply target is sent only when the type is 1 and a target user exists;
                        // otherwise an empty string is sent.
                        params.addBodyParameter("replyto_userid",
                                ((dynamic_comment[1] == 1) && (comment_users[1] != null)) ? comment_users[1].getUserid() : "");
                        // The handle is kept so onDestroy can cancel a post that is still running.
                        uploadCall = x.http().post(params, new Callback.CommonCallback<String>() {

                            @Override
                            public void onCancelled(Callback.CancelledException arg0) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                HttpHelper.getXutilsErrorCode(ex);
                                getToast(true).setCustomGravity(true);
                                getToast(true).setText2("发送失败(1)").show(3);
                            }

                            @Override
                            public void onFinished() {
                                // xUtils calls onFinished after success, error or cancel, so the
                                // sending flag is cleared in each case.
                                commentSending = false;
                            }

                            @Override
                            public void onSuccess(String result) {
                                // An empty response body ends the request silently, with no toast
                                // and no list change.
                                if (ConstellationUtil2.isNotBlank(result)) {
                                    JSONObject docsss = JsonParser.parseObject(result);
                                    // A missing errno reads as -1 and falls into the failure
                                    // branch.
                                    int errno = JsonParser.getInt(docsss, "errno", -1);
                                    String strContent = JsonParser.getString(docsss, "content");
                                    // On errno 0, the count is raised first and then the comment
                                    // is inserted using the server's id and timestamp.
                                    if (errno == 0) {
                                        // 请求成功
                                        String comment_id = JsonParser.getString(docsss, "comment_id");
                                        String dateline = JsonParser.getString(docsss, "dateline");
                                        updateCommentCount(item, true);
                                        // The sent text is passed along, so the shown comment
                                        // matches what was posted.
                                        addCommentToBlog(dynamic_comment[0], dynamic_comment[1], comment_users[0], comment_users[1], comment_id,
                                                dateline, sentText);
                                    } else {
                                        // The server's content text, when present, is shown in the
                                        // failure toast; otherwise a generic numbered message is
                                        // used.
                                        if (ConstellationUtil2.isNotBlank(strContent)) {
                                            getToast(true).setCustomGravity(true);
                                            getToast(true).setText2("发送失败:(" + strContent + ")").show(3);
                                        } else {
                                            getToast(true).setCustomGravity(true);
                                            getToast(true).setText2("发送失败(2)").show(3);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

            } else if (eventModel == 108 && (BlogEntity) ob != null) {
                ((Integer) ob1).intValue();
            }

        }

        @Override
        public void onEvent(int eventModel, Object ob) {

        }
    };

    /**
     * Parses the count string, changes it by one and stores it back as a string, so "5" with isadd
     * true becomes "6". There is no lower bound, and a null item is ignored.
     */
    public static void updateCommentCount(BlogEntity item, boolean isadd) {
        if (item != null) {
            int nums = ConstellationUtil2.parseInteger(item.getComments());
            if (isadd) {
                nums++;
            } else {
                nums--;
            }
            item.setComments(String.valueOf(nums));
        }
    }

    /**
     * circlePosition must be a valid index into blogs. dynamic_comment 0 builds a plain comment,
     * and 1 builds a reply that also reads comment_userInfo. content is the text that was sent.
     */
    public void addCommentToBlog(final int circlePosition, int dynamic_comment, UserInfo userInfo, UserInfo comment_userInfo, String comment_id, String dateline, String content) {
        // Any type other than 0 or 1 leaves info null.
        CommentsInfo info = null;
        if (dynamic_comment == 0) {
            info = new CommentsInfo();
            info.setContent(content);
            info.setUserid(userInfo.getUserid());
            info.setNickname(userInfo.getNickname());
            info.setDateline(dateline);
            info.setId(comment_id);
        } else if (dynamic_comment == 1) {
            info = new CommentsInfo();
            info.setContent(content);
            info.setUserid(userInfo.getUserid());
            info.setReplyto_userid(comment_userInfo.getUserid());
            info.setNickname(userInfo.getNickname());
            info.setReplyto_nickname(comment_userInfo.getNickname());
            info.setDateline(dateline);
            info.setId(comment_id);
        }

        // The comment is added only when the entity and its comment list both exist.
        if (blogs.get(circlePosition) != null && blogs.get(circlePosition).getComment_list() != null) {
            // Index 0 puts the newest comment at the top of the row's list.
            blogs.get(circlePosition).getComment_list().add(0, info);
        }
        if (blogAdapter != null) {
            blogAdapter.notifyDataSetChanged();
        }
        if (commentInput != null) {
            // Clearing the input comes last, after the comment is shown.
            commentInput.resetInput();
        }
    }

    public void removeComment(String blogId, String commentId) {
        // Only the first post whose id matches is handled, and the loop stops after it.
        for (int i = 0; i < blogs.size(); i++) {
            BlogEntity item = blogs.get(i);
            if (item != null && item.getId() != null) {
                if (item.getId().equals(blogId)) {
                    List<CommentsInfo> list = item.getComment_list();
                    if (list != null && list.size() > 0) {
                        for (int k = 0; k < list.size(); k++) {
                            // commentId must be non-null, and only the first matching comment is
                            // removed.
                            if (commentId.equals(list.get(k).id)) {
                                blogs.get(i).getComment_list().remove(k);
                                break;
                            }
                        }
                    }
                    // The count drops once the post matches, whether or not a comment was found
                    // and removed.
                    updateCommentCount(item, false);
                    if (blogAdapter != null) {
                        blogAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matches posts by the comment's blog id and inserts at the top; the matching post's comment
     * list must be non-null.
     */
    public void addComment(CommentsInfo info) {
        for (int i = 0; i < blogs.size(); i++) {
            BlogEntity item = blogs.get(i);
            if (item != null && item.getId() != null) {
                if (item.getId().equals(info.getBlog_id())) {
                    blogs.get(i).getComment_list().add(0, info);
                    updateCommentCount(item, true);
                    if (blogAdapter != null) {
                        blogAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        if (blogReceiver != null) {
            unregisterReceiver(blogReceiver);
        }
        blogReceiver = null;
        // Cancelling the comment post keeps its callback from toasting or updating the list after
        // the screen is gone.
        if (uploadCall != null) {
            uploadCall.cancel();
            uploadCall = null;
        }
        if (loadCall != null) {
            loadCall.cancel();
            loadCall = null;
        }
        if (loadingDialog2 != null) {
            loadingDialog2 = null;
        }
        // Proximity listening is stopped and its listener cleared, so the shared manager keeps no
        // reference to this screen.
        ProximityWakeLockManager.getInstance().stopListening();
        ProximityWakeLockManager.getInstance().setDistanceListener(null);
        unregisterHeadsetReceiver();
    }

    /**
     * Used only to format the refresh label in onResult.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Keeps the list in step with other screens: the detail action adds or removes comments by
     * event_tag, the gift action counts a gift, the send actions add a placeholder or change its
     * state, the success action reloads, and the update action only redraws.
     */
    private final class BlogActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalleno.dynamic.details.action".equals(intent.getAction())) {
                int tag = intent.getIntExtra("event_tag", -1);
                // Tag 1 reads the gift number without changing the list, tag 2 adds the carried
                // comment, and tag 3 removes it by post id and comment id; any other tag is
                // ignored.
                switch (tag) {
                    case 1:
                        String dy_gifts = intent.getStringExtra("dynamic_nums");
                        ConstellationUtil2.isNotBlank(dy_gifts);
                        break;
                    case 2:
                        CommentsInfo info1 = (CommentsInfo) intent.getSerializableExtra("blog_info");
                        if (info1 != null) {
                            addComment(info1);
                        }
                        break;
                    case 3:
                        CommentsInfo info = (CommentsInfo) intent.getSerializableExtra("blog_info");
                        if (info != null) {
                            removeComment(info.getBlog_id(), info.getId());
                        }
                        break;
                }
            } else if (intent.getAction().equals("com.dalleno.seng.blog.gift.action")) {
                // Counts exactly one gift on the entity chosen by event 101, so a stored "7"
                // becomes "8".
                if (pendingPosition != -1 && selectedBlog != null) {
                    int count = ConstellationUtil2.parseInt(selectedBlog.getGifts());
                    count++;
                    selectedBlog.setGifts(count + "");
                    if (blogAdapter != null) {
                        blogAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("com.dalleno.sendblog.action")) {
                String taskId = intent.getStringExtra("blogid");
                AppLogs.logError("=====新发布taskId=====" + taskId);
                if (ConstellationUtil2.isNotBlank(taskId)) {
                    // The task list is read for the signed-in user id kept in shared preferences;
                    // a placeholder is added only when at least one task exists for this id.
                    List<TaskEntity> taskList = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).getTasks(taskId);
                    if (taskList != null && taskList.size() > 0) {
                        BlogEntity blog = new BlogEntity();
                        for (int i = 0; i < taskList.size(); i++) {
                            TaskEntity item = taskList.get(i);
                            int isSoundTask = item.getIsSoundTask();
                            if (isSoundTask != 1) {
                                item.getIsFirstBlog();
                            }
                            item.getTaskUploadCount();
                        }
                        // The placeholder uses the task id as its post id, which lets the fail
                        // action find it later, and it starts with zero gifts and comments.
                        blog.setId(taskId);
                        blog.setIsUploadSuccess(1);
                        blog.setUserid(ApplicationBase.userInfo.getUserid());
                        blog.setAge(ApplicationBase.userInfo.getAge());
                        blog.setAvatar(ApplicationBase.userInfo.getAvatar());
                        blog.setNickname(ApplicationBase.userInfo.getNickname());
                        blog.setGender(ApplicationBase.userInfo.getGender());
                        blog.setGifts("0");
                        blog.setComments("0");
                        // Index 0 puts the new upload at the top of the list.
                        blogs.add(0, blog);
                    }
                    if (blogAdapter != null) {
                        blogAdapter.notifyDataSetChanged();
                    }
                }
            } else if (intent.getAction().equals("com.dalleno.sendblog.fail.action")) {
                String taskId = intent.getStringExtra("blogid");
                AppLogs.logError("=====失败taskId=====" + taskId);
                // Finds the first entry whose id equals the task id, sets state 2 and returns at
                // once.
                if (ConstellationUtil2.isNotBlank(taskId) && blogs != null) {
                    for (int i = 0; i < blogs.size(); i++) {
                        BlogEntity entity = blogs.get(i);
                        AppLogs.logError("=====失败 entity.getId()=====" + entity.getId());
                        if (entity != null && entity.getId().equals(taskId)) {
                            entity.setIsUploadSuccess(2);
                            if (blogAdapter != null) {
                                blogAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }

            } else if (intent.getAction().equals("com.dalleno.sendblog.success.action2")) {
                // Waits 1000 ms, then reloads from offset 0; a non-empty first page then replaces
                // the whole list, placeholder entries included.
                pullToRefreshList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        offset = 0;
                        loadBlogPage();
                    }
                }, 1000);

            } else if (intent.getAction().equals("com.dalleno.update.blog.info.action")) {
                // Only redraws; the entities themselves are not changed here.
                if (blogAdapter != null) {
                    blogAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
