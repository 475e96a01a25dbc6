/*
 * Shows a feed of blog posts in two tabs, "hot" and "new". The tabs are backed by the static lists
 * hotBlogs and newBlogs, which the adapters wrap. loadBlogs runs a page request whose reply
 * reaches onResult as taskID 0, where it replaces or appends rows depending on offset. Permission
 * replies come back as taskID 1 and server delete replies as taskID 2. loadDraftBlogs rebuilds
 * unsent local posts at the front of newBlogs before server pages are appended. A broadcast
 * receiver patches rows after gifting or after a publish succeeds or fails, using the selectedBlog
 * and pendingIndex that row events recorded.
 */
package com.dalleno.dynamic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.common.GsonHelper;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.dynamic.blog.BlogListAdapter;
import com.dalleno.dynamic.blog2.BlogDeleteTask;
import com.dalleno.dynamic.blog2.BlogPageTask;
import com.dalleno.dynamic.blog2.UserPermTask;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.BlogImageEntity;
import com.dalleno.dynamic.entity.BlogPermInfo;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.dynamic.parser.BlogParser;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.SetHelpActivity;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DynamicActivity extends BaseActivity implements ResultCallback {

    /**
     * Static and shared; onCreate reassigns it to the list parsed from the saved first page, and
     * hotAdapter keeps a reference to whichever list object was current when it was built.
     */
    public static List<BlogEntity> hotBlogs = new ArrayList<BlogEntity>();
    /**
     * Holds the drafts first and then the server pages; it is only cleared and mutated in place,
     * never reassigned, so newAdapter always wraps the same object.
     */
    public static List<BlogEntity> newBlogs = new ArrayList<BlogEntity>();

    Button searchButton;

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    /**
     * Start of the next page to request; reset to 0 on a tab switch, a filter change or the pull
     * listener, and raised by pageSize after each non-blank page reply, so after two pages it is
     * 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Counter stamped on each loadBlogs call; a page reply reaches onResult only if its stamp
     * still equals this value.
     */
    private int pageRequest = 0;
    /**
     * Set from the filter menu: "2" for the women item, "1" for the men item, "0" for all.
     */
    private String genderFilter = "0";

    private String keyword = "";
    /**
     * "hot" or "new"; decides which list onResult fills and which adapter the update broadcast
     * refreshes.
     */
    String tabType = "hot";
    private String tagFilter = "";

    BlogListAdapter hotAdapter = null;
    BlogListAdapter newAdapter = null;

    /**
     * Filled from the saved "blogPerm" preference on a right-button click and from each taskID 1
     * reply.
     */
    private BlogPermInfo permInfo = null;
    
    BroadcastReceiver actionReceiver = new BroadcastReceiver(){
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {

			// Handles the five actions registered in onCreate; the branches after this one work on
			// newBlogs and newAdapter.
			if (intent.getAction().equals("com.dalleno.seng.blog.gift.action")) {

				// Acts only after a row event (101, 103 or 106) has recorded a blog and a
				// position; -1 is the value before any row was picked.
				if (pendingIndex != -1 && selectedBlog != null) {

					// Copied into finals so that picking another row while the request is in
					// flight does not change which row gets patched.
					final String blogId = selectedBlog.getId();
					final int index = pendingIndex;
					final BlogEntity picked = selectedBlog;

					RequestParams params = new RequestParams("http://blog.service.example/blog_detail.php");
					HttpHelper.applyRequestDefaults(params);
					params.addBodyParameter("blog_id", blogId);
					// Cache max age 0 keeps the xUtils cache from answering this detail request.
					params.setCacheMaxAge(0L);

					pendingRequest = x.http().get(params, new Callback.CommonCallback<String>(){

						@Override
						public void onSuccess(String result) {

							// The reply is used only if it is non-blank, parses as a JSON object
							// and has errno 0 (optInt also yields 0 when errno is absent); the
							// whole reply text is then read as one BlogEntity.
							if (ConstellationUtil2.isNotBlank(result)) {
								JSONObject instance;
								instance = JsonParser.parseObject(result);
								if (instance != null) {
									int error_no = instance.optInt("errno");
									if (error_no == 0) {

										if (result != null) {

											// The anonymous subclass carries the generic type for
											// Gson to deserialize into.
											TypeToken<BlogEntity> typeToken = new TypeToken<BlogEntity>(){
											};
											BlogEntity entity = (BlogEntity) GsonHelper.gson.fromJson(result,
													typeToken.getType());
											if (entity != null) {
												// The index was taken when the row was picked, so the
												// reply is written only to the list that still holds
												// the picked entity at that index.
												if (index < hotBlogs.size() && hotBlogs.get(index) == picked) {

													hotBlogs.set(index, entity);
													hotAdapter.notifyDataSetChanged();

												}else if (index < newBlogs.size() && newBlogs.get(index) == picked) {
													newBlogs.set(index, entity);
													newAdapter.notifyDataSetChanged();
												}

											}

										}
									}
								}

							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

							// Errors are only passed to HttpHelper; the lists stay unchanged.
							HttpHelper.getXutilsErrorCode(ex);

						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
							
						}
						
					});

				}

			} else if (intent.getAction().equals("com.dalleno.sendblog.action")) {
				// A post was just sent: switching to the new tab rebuilds the drafts, so the new
				// draft shows at the top before page 0 reloads.
				showNewTab();
				
			}else if (intent.getAction().equals("com.dalleno.sendblog.fail.action")) { //发布动态失败

				// The failure broadcast carries the id under "blogid", while the success one uses
				// "taskId"; both are matched against the draft ids in newBlogs.
				String taskId = intent.getStringExtra("blogid");
				AppLogs.logError("=====失败taskId====="+taskId);
				if (ConstellationUtil2.isNotBlank(taskId)) {
					
					if (DynamicActivity.newBlogs != null){
						for (int i = 0; i < DynamicActivity.newBlogs.size(); i++){
							BlogEntity entity = DynamicActivity.newBlogs.get(i);
							AppLogs.logError("=====失败 entity.getId()====="+entity.getId());
							if (entity != null && entity.getId().equals(taskId)) {
								// Sets 2, the same failed marker loadDraftBlogs uses; only the
								// first row with that id changes.
								entity.setIsUploadSuccess(2);
								
								DynamicActivity.newBlogs.set(i, entity);
								newAdapter.setItem(i, entity);
								
								newAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
					
				}

			}else if (intent.getAction().equals("com.dalleno.sendblog.success.action")) { //发布动态成功

				String taskId = intent.getStringExtra("taskId");
				if (ConstellationUtil2.isNotBlank(taskId)) {
					
					// o_index 1 removes the draft row; any other value, including the default 0,
					// replaces it with the "blogEntity" extra.
					int o_index = intent.getIntExtra("o_index", 0);
					
					if (o_index == 1){
						for (int i = 0; i < DynamicActivity.newBlogs.size(); i++){
							BlogEntity entity = DynamicActivity.newBlogs.get(i);
							if (entity != null && entity.getId().equals(taskId)) {
								DynamicActivity.newBlogs.remove(i);
								break;
							}
						}
						newAdapter.notifyDataSetChanged();
					}else {
						BlogEntity blogEntity = (BlogEntity) intent.getSerializableExtra("blogEntity");
						for (int i = 0; i < DynamicActivity.newBlogs.size(); i++){
							if (DynamicActivity.newBlogs.get(i).getId().equals(taskId)) {
								
								DynamicActivity.newBlogs.set(i, blogEntity);
								newAdapter.setItem(i, blogEntity);
								break;
							}
						}
					}
					
					
				}

			}else if (intent.getAction().equals("com.dalleno.update.blog.info.action")) { //刷新当前动态列表
				// Only the adapter of the visible tab is refreshed; newAdapter stays null until
				// showNewTab has run once, which is why it is checked.
				if (tabType.equals("hot")) {

					if (hotAdapter != null) {

						hotAdapter.notifyDataSetChanged();

					}
				} else {

					if (newAdapter != null) {

						newAdapter.notifyDataSetChanged();
					}

				}

			}
		}
    	
    };

    /**
     * Last row acted on through blogActionListener; pendingIndex is its list position, used only
     * by the gift broadcast.
     */
    BlogEntity selectedBlog;
    private int pendingIndex = -1;
    /**
     * The blog whose server delete is in flight; the taskID 2 reply removes it from the lists.
     */
    private BlogEntity deletingBlog;

    /**
     * Receives row events from BlogListAdapter; ob is the BlogEntity, and ob2 is its position as
     * an Integer for events 101, 103, 105 and 106.
     */
    EventCallback blogActionListener = new EventCallback() {

        @Override
        public void onEvent(int eventModel, Object ob, Object ob2, final Object ob3) {

            //送礼物
            if (eventModel == 101) {

                // Recorded so that the gift broadcast can later reload this blog and patch this
                // position.
                selectedBlog = (BlogEntity) ob;
                pendingIndex = (Integer) ob2;

                Intent intent = new Intent(DynamicActivity.this, GiftShopActivity.class);
                intent.putExtra("userId", selectedBlog.getUserid());
                intent.putExtra("blogId", selectedBlog.getId());
                startActivity(intent);

            }

            //查看评论
            if (eventModel == 103) {

                selectedBlog = (BlogEntity) ob;
                pendingIndex = (Integer) ob2;

                // Opens the comment list with the blog id and its comment count.
                Intent intent = new Intent(DynamicActivity.this, Dynamic_CommentsList.class);
                intent.putExtra("dy_id", selectedBlog.getId());
                intent.putExtra("dy_comments", selectedBlog.getComments());
                startActivity(intent);

            }

            //删除动态
            if (eventModel == 104) {

                // Event 104 uses only ob; pendingIndex keeps its previous value.
                selectedBlog = (BlogEntity) ob;
                final String blogId = selectedBlog.getId();
                CustomDialog d1 = new CustomDialog(DynamicActivity.this);
                d1.setTitle("温馨提示");
                d1.setMessage("确定删除吗？");
                d1.setCancelable(true);
                d1.setButtonTexts("确定", "取消", null);
                d1.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {

                    @Override
                    public void onPick(SystemEnum.DialogPick pickType,
                                       CustomDialog thisDialog) {


                        if (SystemEnum.DialogPick.ok.equals(pickType)) {

                            // 判断是否本地删除
                            if (selectedBlog.getIsUploadSuccess() == 0) {
                                // 提交到服务器删除
                                BlogDeleteTask deleteTask = new BlogDeleteTask(
                                        DynamicActivity.this);
                                // Copied before execute so that the reply still finds this blog
                                // even if another row event replaces selectedBlog.
                                deletingBlog = selectedBlog;
                                deleteTask.execute(new String[]{blogId});
                            } else {

                                // Both DAOs are keyed by the stored user id, the same key
                                // loadDraftBlogs reads drafts with.
                                TaskDao mTaskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));

                                BlogDao mDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));

                                mTaskDao.deleteByBlogId(selectedBlog.getId());
                                mDao.deleteBlog(selectedBlog.getId());

                                // Both lists are checked because the dialog does not know which
                                // tab the row came from; contains and remove rely on BlogEntity
                                // equality.
                                if (hotBlogs.contains(selectedBlog)) {
                                    hotBlogs.remove(selectedBlog);

                                    hotAdapter.notifyDataSetChanged();
                                }

                                if (newBlogs.contains(selectedBlog)) {
                                    newBlogs.remove(selectedBlog);
                                    newAdapter.notifyDataSetChanged();
                                }

                            }

                        }
                    }
                });
                d1.show();

            }

            //再次上传
            if (eventModel == 105) {

                BlogEntity entity = (BlogEntity) ob;
                int position = (Integer) ob2;


                // Asks for the draft to be uploaded again through a broadcast with event tag 10
                // and the draft id.
                Intent intent = new Intent("com.dalleno.IICallService.nofince");
                intent.putExtra("event_tag", 10);
                intent.putExtra("blogTaskId",entity.getId()+"");
                ApplicationBase.instance.sendBroadcast(intent);

                // position indexes newBlogs directly; the row is set back to 1, the value
                // loadDraftBlogs gives drafts under the retry limit.
                newBlogs.get(position).setIsUploadSuccess(1);
                newAdapter.notifyDataSetChanged();

            }

            //打开用户资料
            if (eventModel == 106) {

                selectedBlog = (BlogEntity) ob;
                // Recorded like the other row events, although only the gift broadcast reads them.
                pendingIndex = (Integer) ob2;

                ActivityLauncher.openFriendProfile(DynamicActivity.this, selectedBlog.getUserid());
            }
        }

        @Override
        public void onEvent(int eventModel, Object ob) {

        }

    };

    PullToRefreshBase.a_2 refreshListener = new PullToRefreshBase.a_2() {
        @Override
        public void a() {

            // Sets the PULL_FROM_END mode before loading, and onResult sets PULL_FROM_START again
            // after the reply; the load uses the current offset, so the page is appended.
            pullRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_END);
            pullRefreshList.b(true);
            DynamicActivity.this.loadBlogs();

        }
    };

    PullToRefreshBase.c<ListView> pullListener = new PullToRefreshBase.c<ListView>() {
        @Override
        public void a() {
            // Restarting at offset 0 makes the hot reply replace the list; on the new tab the
            // drafts are rebuilt first (loadDraftBlogs clears newBlogs itself).
            offset = 0;

            if (tabType != "hot") {
                newBlogs.clear();

                loadDraftBlogs();
            }
            loadBlogs();
        }

        @Override
        public void b() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog_layout);

        //下沉状态栏
        setContentFitsSystemWindows(false);
        // The spacer view's height follows the tint flag: the status bar height when tint is
        // enabled, 0 otherwise.
        getStatusBar().setStatusBarTintEnabled(false);
        View tv = findViewById(R.id.statusBarTintView);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.height = getStatusBar().isStatusBarTintEnabled() ? getStatusBarHeight(this) : 0;
        tv.setLayoutParams(lp);

        BlogParser parser = new BlogParser();
        List<BlogEntity> blogList = new ArrayList<BlogEntity>();

        // The last saved first hot page is shown before any network reply; onResult rewrites this
        // preference.
        String blogListJson = UserPrefs.getString("blogList", "");
        blogList = parser.parseBlogs(blogListJson);

        // Reassigned before the adapter is built, so hotAdapter wraps this parsed list (an empty
        // one before any page was saved).
        hotBlogs = blogList != null ? blogList : new ArrayList<BlogEntity>();

        // Reply comes back through this activity's onResult as taskID 1.
        loadBlogPerm();

        searchButton = findViewById(R.id.leftButton);
        searchButton.setOnClickListener(clickListener);
        findViewById(R.id.rightButton).setOnClickListener(clickListener);

        findViewById(R.id.img_blog_title_one).setOnClickListener(clickListener);
        findViewById(R.id.img_blog_title_two).setOnClickListener(clickListener);

        pullRefreshList = findViewById(R.id.plv_blog_list);
        listView = (ListView) pullRefreshList.k();

        pullRefreshList.a();
        pullRefreshList.a(pullListener);
        // Starts in PULL_FROM_START, the same mode onResult restores after every page.
        pullRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.a(refreshListener);

        //第一页，没有草稿箱数据
        hotAdapter = new BlogListAdapter(DynamicActivity.this, hotBlogs, blogActionListener);
        listView.setAdapter(hotAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlogEntity entity = (BlogEntity) parent.getItemAtPosition(position);
                // Only published posts (0) open the detail screen; drafts and failed uploads show
                // a toast instead.
                if (entity != null && entity.isUploadSuccess == 0) {

                    Intent intent = new Intent(DynamicActivity.this, Dynamic_Details_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("entity", entity);
                    intent.putExtra("position", position);
                    intent.putExtra("type",tabType);
                    startActivity(intent);
                }else {
                    ToastUtil.cancel();
                    ToastUtil.show("动态暂未发布成功");
                }

            }
        });

        listView.setCacheColorHint(0);
        listView.setDivider(null);

        // First hot page at offset 0; a non-empty reply replaces the cached rows.
        loadBlogs();

        // 广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalleno.seng.blog.gift.action");
        filter.addAction("com.dalleno.update.blog.info.action");
        filter.addAction("com.dalleno.sendblog.action");
        filter.addAction("com.dalleno.sendblog.success.action");
        filter.addAction("com.dalleno.sendblog.fail.action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(actionReceiver, filter);
        }
        
       // Drafts are built at startup even though the hot tab is shown, so newBlogs is ready before
       // the new tab opens.
       loadDraftBlogs();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Arguments are sent in this order: keyword, offset, pageSize, tagFilter, tabType, genderFilter.
     * onResult handles the reply as taskID 0.
     */
    private void loadBlogs() {

        // Only the latest page asked for is taken, so a page still coming for the other tab or an
        // earlier filter is dropped.
        final int request = ++pageRequest;
        BlogPageTask pageTask = new BlogPageTask(new ResultCallback() {
            @Override
            public void onResult(int taskID, Map<String, Object> resultMap) {
                if (request == pageRequest) {
                    DynamicActivity.this.onResult(taskID, resultMap);
                }
            }
        });
        // offset and the filters are read now, so changing them afterwards does not affect this
        // request.
        pageTask.execute(new String[]{keyword, String.valueOf(offset), String.valueOf(pageSize), tagFilter, tabType, genderFilter});

    }

    private void loadBlogPerm() {
        UserPermTask permTask = new UserPermTask(this);
        // Takes no arguments; the reply arrives as taskID 1.
        permTask.execute(new String[0]);
    }

    public void showHotTab() {

        // A fresh adapter over the current hotBlogs; the offset 0 reply replaces its rows only if
        // the page is non-empty.
        offset = 0;
        findViewById(R.id.img_blog_title_one).setBackgroundResource(R.drawable.ms_dynamic_menu_bg01);
        findViewById(R.id.img_blog_title_two).setBackgroundResource(0);
        tabType = "hot";

        hotAdapter = new BlogListAdapter(DynamicActivity.this, hotBlogs, blogActionListener);
        listView.setAdapter(hotAdapter);

        loadBlogs();
    }

    /**
     * Switches to the "new" tab and loads from offset 0. The drafts are rebuilt first (which
     * clears newBlogs), so the page is appended after them.
     */
    public void showNewTab() {

        tabType = "new";
        offset = 0;
        loadDraftBlogs();
        findViewById(R.id.img_blog_title_one).setBackgroundResource(0);
        findViewById(R.id.img_blog_title_two).setBackgroundResource(R.drawable.ms_dynamic_menu_bg02);

        // The adapter is rebuilt on every switch over the same newBlogs object.
        newAdapter = new BlogListAdapter(DynamicActivity.this, newBlogs, blogActionListener);

        listView.setAdapter(newAdapter);

        loadBlogs();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftButton: {
                    showGenderFilterDialog();
                }
                break;
                case R.id.rightButton: {

                    // Composing requires a network connection; without one the user only gets a
                    // toast.
                    if (!NetworkState.isNetworkReady()) {
                        CustomToast.showToast(DynamicActivity.this, null, "网络异常，请检查网络", 1);
                        return;
                    }

                    BlogParser blogbiz = new BlogParser();
                    // The decision uses the last saved permission reply, while loadBlogPerm
                    // fetches a fresh one for later clicks.
                    permInfo = blogbiz.parsePermInfo(UserPrefs.getString("blogPerm", ""));

                    //刷新用户权限
                    loadBlogPerm();

                    // A perm value of "0" opens the help page at the URL from the reply instead of
                    // the composer.
                    if (permInfo != null && permInfo.getPermData() != null
                            && permInfo.getPermData().getPerm().equals("0")) {

                        Intent intent = new Intent(DynamicActivity.this, SetHelpActivity.class);
                        intent.putExtra("url", permInfo.getPermData().getUrl());
                        startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent(DynamicActivity.this, Dynamic_Multipic_Activity.class);
                    intent.putExtra("tempindex",0);
                    startActivity(intent);

                }
                break;
                case R.id.img_blog_title_one: {
                    showHotTab();
                }
                break;
                case R.id.img_blog_title_two: {
                    showNewTab();
                }
                break;

            }
        }
    };

    public void showGenderFilterDialog() {

        // Menu ids 0, 1 and 2 map to the gender values "2", "1" and "0" in onMenuClick.
        ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>(4);
        longMenuList.add(new DialogItem(0, "只看女生"));
        longMenuList.add(new DialogItem(1, "只看男生"));
        longMenuList.add(new DialogItem(2, "查看全部"));

        ListDialog gmlist = new ListDialog(this);
        gmlist.setTitle("筛选");
        gmlist.setCanceledOnTouchOutside(true);
        gmlist.setMenuItems(longMenuList);
        gmlist.setCanceledOnTouchOutside(true);
        gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {

            @Override
            public void onMenuClick(int id, ListDialog thisDialog) {

                // Only the "new" list is cleared and its drafts reloaded here; the "hot" list is
                // replaced when the offset 0 page arrives.
                if (tabType != "hot") {
                    newBlogs.clear();
                    loadDraftBlogs();
                }
                // Each branch restarts at offset 0 and reloads; an unknown id changes nothing
                // beyond the draft rebuild above.
                switch (id) {
                    case 0:
                        // 女
                        genderFilter = "2";
                        offset = 0;
                        loadBlogs();
                        searchButton.setText("搜索(女)");
                        break;
                    case 1:
                        // 男
                        genderFilter = "1";
                        offset = 0;
                        loadBlogs();
                        searchButton.setText("搜索(男)");
                        break;
                    case 2:
                        // 全部
                        genderFilter = "0";
                        offset = 0;
                        loadBlogs();
                        searchButton.setText("搜索");
                        break;
                }
            }
        });
        gmlist.show();
    }

    //回调
    @Override
    public void onResult(int taskID, Map<String, Object> resultMap) {

        // Page reply from loadBlogs; only the latest request reaches this point.
        if (taskID == 0) {
            // 动态列表请求结果
            String sResult = (String) resultMap.get("resultStr");

            if (!ConstellationUtil2.isBlank(sResult)) {

                BlogParser parser = new BlogParser();

                List<BlogEntity> blogList = parser.parseBlogs(sResult);

                // 合并新加载的列表和原来已经加载的到主列表中
                if (tabType.equals("hot")) {

                    // At offset 0 the hot list is replaced only by a non-empty page, and the raw
                    // reply is saved for the next onCreate; an empty page keeps the old rows.
                    // Later offsets append.
                    if (offset == 0) {
                        if (blogList != null) {
                            if (blogList.size() > 0) {
                                hotBlogs.clear();
                                hotBlogs.addAll(blogList);

                                UserPrefs.saveString("blogList", sResult);
                            }

                        }
                    } else {
                        if (blogList != null) {
                            hotBlogs.addAll(blogList);
                        }
                    }
                    hotAdapter.notifyDataSetChanged();

                } else {

                    // The new tab only appends, because the drafts were rebuilt at the front
                    // before the offset 0 load.
                    if (blogList != null && blogList.size() > 0) {
                        newBlogs.addAll(blogList);
                    }

                    newAdapter.notifyDataSetChanged();
                }

                // Advances by pageSize even if the page was shorter or did not parse; for example,
                // offset 20 becomes 40.
                offset += pageSize;
                PullToRefreshListView.b = 2;

            } else {
                PullToRefreshListView.b = 1;

            }

            long seconds = System.currentTimeMillis();
            // The refresh label shows the reply time as month-day and hour:minute, following
            // dateFormat's pattern.
            String label = seconds == 0 ? "" : dateFormat.format(new Date(seconds));
            pullRefreshList.i().a(label);
            pullRefreshList.q();

            pullRefreshList.a(PullToRefreshBase.Mode.PULL_FROM_START);

        } else if (taskID == 1) {

            // Saved so that the right-button click can parse it later without waiting for the
            // network.
            String permJson = (String) resultMap.get("resultStr");

            // 保存到本地
            UserPrefs.saveString("blogPerm", permJson);
            BlogParser blogbiz = new BlogParser();
            permInfo = blogbiz.parsePermInfo(permJson);

        } else if (taskID == 2) {

            // Reply to a BlogDeleteTask sent from event 104.
            String result = (String) resultMap.get("resultStr");
            if (!ConstellationUtil2.isBlank(result)) {
                JSONObject job = JsonParser.parseObject(result);
                if (job != null) {

                    if (job.has("errno")) {
                        try {
							int errno = job.getInt("errno");
							// Removes the blog whose delete was sent, from
							// whichever list contains it.
							if (errno == 0){

								if (hotBlogs.contains(deletingBlog)) {
									hotBlogs.remove(deletingBlog);
									hotAdapter.notifyDataSetChanged();
								}

								if (newBlogs.contains(deletingBlog)) {
									newBlogs.remove(deletingBlog);
									newAdapter.notifyDataSetChanged();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                }
            }
        }
    }

    /**
     * Used only for the refresh label in onResult.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the home screen instead of finishing, so the activity and its lists stay
        // alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //动态详情请求
    private Callback.Cancelable pendingRequest = null;

    //草稿箱
    private List<BlogEntity> pendingBlogs = new ArrayList<BlogEntity>();

    /**
     * Builds one BlogEntity per locally stored blog id that has task rows, giving it the pictures
     * from those tasks and the current user's profile data, then puts all of them at the front of
     * newBlogs.
     */
    private void loadDraftBlogs() { //离线草稿箱

        if (pendingBlogs != null) {
            pendingBlogs.clear();
        }

        if (DynamicActivity.newBlogs != null) {
            // Clears all of newBlogs, server rows included, so the callers then reload from offset
            // 0.
            DynamicActivity.newBlogs.clear();
        }

        //动态列表
        BlogDao mDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));

        // 动态任务
        TaskDao mTaskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));

        List<String> blogIds = mDao.getBlogIds();
        if (blogIds != null && blogIds.size() > 0) {

            // Walks the ids from last to first, so the id stored last becomes the first draft row.
            for (int index = blogIds.size() - 1; index < blogIds.size()
                    && index >= 0; index--) {
                List<TaskEntity> tasks = mTaskDao
                        .getTasks(blogIds.get(index));
                // Ids without task rows produce no draft.
                if (tasks == null || tasks.size() <= 0) {
                    continue;
                }

                BlogEntity entity = new BlogEntity();

                int isUploadSuccess = 1;

                for (int k = 0; k < tasks.size(); k++) {
                    TaskEntity task = tasks.get(k);

                    // Tasks flagged as sound contribute no picture.
                    if (task.getIsSoundTask() != 1) {

                        if (task.getIsFirstBlog() == 1) {

                            // The first-blog task's image goes to the front; for example, tasks A,
                            // B (first) and C give the pictures B, A, C.
                            entity.getPictures().add(0, new BlogImageEntity("", task.getTaskUploadPath()));

                        } else {

                            entity.getPictures().add(new BlogImageEntity("", task.getTaskUploadPath()));
                        }

                    }

                    // 上传次数达到上限时标记为失败
                    if (task.getTaskUploadCount() == 20) {
                        isUploadSuccess = 2;
                    }
                }
                entity.setId(blogIds.get(index));
                entity.setIsUploadSuccess(isUploadSuccess);
                // Draft rows show the current user's profile, with zero gifts and comments and the
                // "just now" label.
                entity.setUserid(ApplicationBase.userInfo.getUserid());
                entity.setAge(ApplicationBase.userInfo.getAge());
                entity.setAvatar(ApplicationBase.userInfo.getAvatar());
                entity.setNickname(ApplicationBase.userInfo.getNickname());
                entity.setGender(ApplicationBase.userInfo.getGender());
                entity.setGifts("0");
                entity.setDateline("刚刚");
                entity.setComments("0");
                pendingBlogs.add(entity);
            }

            if (pendingBlogs != null) {
                // Drafts are inserted ahead of any rows already in the list.
                newBlogs.addAll(0, pendingBlogs);
            }
        }


    }

}
