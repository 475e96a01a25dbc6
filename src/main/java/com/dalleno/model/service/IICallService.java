/*
 * Runs a long-lived background service that reacts to app-wide broadcasts: it tracks whether the
 * app is in the foreground, republishes queued blog posts, shows reward, level and version
 * screens, fetches user info, config and recommendations, and uploads the device location.
 * Publishing is a chain: startPublish or publishBlogInBackground load one post's tasks into
 * pendingTasks, uploadNextTask uploads the first local file and on success posts message 4 to
 * uploadHandler, which calls it again until every task path starts with "http", then publishBlog
 * sends the post and message 3 rescans for the next one. publishingTasks maps post ids to whether
 * they may still be tried, and the volatile canPublish flag, cleared on upload or network
 * failures, halts the chain wherever it is checked. User info, recommendation and config requests
 * go through EventAgent listeners, whose results reach the main thread through resultHandler.
 */
package com.dalleno.model.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.d;
import com.baidu.location.v;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.common.activity.DailyLoginRewardActivity;
import com.dalleno.common.activity.UserUpgradeActivity;
import com.dalleno.common.activity.VersionUpgradeActivity;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.NotificationHelper;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.AppHolder;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.reciver.ReceiverBase;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.ProgressListener;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.TaskEntity;
import com.dalleno.match.view.MatchManager;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.entity.RecommendList;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.model.net.entry.UserSettingService;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.dao.FollowDao;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.view.ScreenUtil;
import com.dalleno.view.activity.NewRecommendations;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IICallService extends Service {

	public static boolean isRunning=false;
	

	/**
	 * Set to 1 by the foreground broadcast and to 0 by the background broadcast; starts at 0.
	 */
	public static int backgroundState = 0;
	
	/**
	 * Registered in onCreate for the actions listed there and unregistered in onDestroy and
	 * stopService.
	 */
	AppServerReceiver receiver = null;
    /**
     * Kept in a field because the install dialog's click listener reads it after message 2023 has
     * returned.
     */
    private String apkPath;
    public MatchManager matchManager = null;
    TaskDao taskDao = null;
    BlogDao blogDao = null;
    /**
     * Written by upload callbacks and by the delayed network-change task, and read by the publish
     * thread, so volatile keeps each reader seeing the latest value.
     */
    volatile boolean canPublish = true;// 我用这个变量控制发布的线程,中断失败发布线程

    /**
     * One entry per file of the post being uploaded; uploadNextTask walks it in order and
     * publishBlog sends it whole, so it must only ever hold tasks of a single post.
     */
    private ArrayList<TaskEntity> pendingTasks = new ArrayList<TaskEntity>();// 待处理的任务
    /**
     * Key is the post id (the task type). true means the post may still be tried; false means it
     * was already started or given up. Entries are removed only after a successful publish.
     */
    private HashMap<String, Boolean> publishingTasks = new HashMap<String, Boolean>();// 待发布的广播
    CustomDialog dialog = null;
    /**
     * Built with the no-argument constructor while the service is created, so it runs on the main
     * thread; publish steps are routed through it so the task collections are changed from one
     * thread.
     */
    Handler uploadHandler = new Handler() {

    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// Publishes only when every task of the post already holds a server URL (a path
    		// starting with "http"); one local path leaves the post waiting.
    		case 2: {
    			// 任务的文件都已上传时发布动态
    			String taskId = (String) msg.obj;
    			List<TaskEntity> taskEntitys = taskDao.getTasks(taskId);
    			boolean isUploadAll = true;
    			for (int i = 0; i < taskEntitys.size(); i++) {
    				if (!taskEntitys.get(i).getTaskUploadPath().startsWith("http")) {
    					isUploadAll = false;
    					break;
    				}
    			}
    			if (isUploadAll) {
    				publishBlog(taskEntitys);
    			}
    			break;
    		}
    		// Sent after a successful publish: drops the finished tasks and rescans with no id,
    		// which moves on to the next post still marked true.
    		case 3: {
    			AppLogs.logError("=======重发的递归======");
    			if (pendingTasks != null) {
    				pendingTasks.clear();
    			}
    			startPublish(null);
    			break;
    		}
    		// Sent after each successful file upload; type 1 makes uploadNextTask apply the time
    		// and retry limits before uploading the next file.
    		case 4:
    			uploadNextTask(1);
    			break;
    		// arg1 carries the download percentage; this case and 2024 expect dialog to already
    		// hold a shown dialog.
    		case 2022:
    			dialog.setMessage("已下载 " + msg.arg1 + "%...");
    			break;
    		case 2023:
    			dialog.dismiss();
    			apkPath = (String) msg.obj;
    			dialog = new CustomDialog(IICallService.this);
    			// A service has no activity window, so the dialog needs a system alert window type
    			// to be shown at all.
    			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    			dialog.setTitle("安装聊吧");
    			dialog.setMessage("确定要安装最新版本的聊吧?");
    			dialog.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {

    				@Override
    				public void onPick(SystemEnum.DialogPick pickType, CustomDialog thisDialog) {
    					if (pickType.equals(SystemEnum.DialogPick.ok)) {
    						Intent intent = new Intent();
    						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						intent.setAction(Intent.ACTION_VIEW);
    						File file = new File(apkPath);
    						// The file URI and the package-archive MIME type let the system
    						// installer open the downloaded file; NEW_TASK is needed when starting
    						// from a service.
    						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    						startActivity(intent);
    					}
    				}
    			});
    			dialog.show();
    			break;
    		case 2024: {
    			dialog.dismiss();
    			ToastUtil.cancel();
    			ToastUtil.show("升级文件下载失败,请确保网络连接正常");
    			break;
    		}
    		default:
	    		break;
    		}
    	}
    };
	
	/**
	 * Runs the network request chosen by the event value: 1 refreshes the user's own info, 2 is
	 * started by checkVipStatus, 3 logs in again with the stored credentials, 4 checks for new
	 * recommendations.
	 */
	EventListener taskListener = new EventListener() {

				@Override
				public void onEvent(Event eventObject) {
					if (((int) eventObject.getValue()) == 1) {
						// The returned event's value is a Boolean success flag and its result the
						// parsed UserInfo; nothing is changed when the flag is false.
						Event event = UserAccountApi.getUserInfo(ApplicationBase.loginInfo.getUserid());
						Boolean flag = (Boolean) event.getValue();
						if (flag) {
							UserInfo userinfo = (UserInfo) event.getResult();
							ApplicationBase.userInfo = userinfo;
							
							//检查个人信息,如果个人信息没有完整,小红点提示用户补充资料
							if(ConstellationUtil2.isBlank(userinfo.getSigntext()) ||ConstellationUtil2.isBlank(userinfo.getCity())){
								new RedPointManager().setUserInfoNew(true);
							}else{
								new RedPointManager().setUserInfoNew(false);
							}
							
							//检查完毕,更新用户信息
							new UserManager().saveUser(userinfo);
						}
					} else if (((int) eventObject.getValue()) == 2) {
						// The fetched info for "8000" is not used here; the follow row for that id
						// is then inserted only when absent, so repeated events never create
						// duplicates.
						UserAccountApi.getUserInfo("8000");
						new UserManager();
						if (!FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).exists("8000")) {
							FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).insert("8000", "1", "2020-01-01 00:00:00");
						}
					} else if (((int) eventObject.getValue()) == 3) {// 隐式重登录
						// Uses the saved login name, password and country code; the last argument
						// is passed as false.
						UserLoginHelper helper = new UserLoginHelper();
						UserLoginInfo info = helper.getLoginInfo();
						String username = info.getLoginUserName();
						String userpass = info.getUserPassword();
						String countryCode = info.getUserCountry();
						helper.loginWithPassword(countryCode,username, userpass, false);
						
					} else if (((int) eventObject.getValue()) == 4) {
						RecommendList recommendList = null;
						// 检测新推荐
						HttpHelper httpHelper = new HttpHelper();
						// Only a 200 response with a non-blank body is parsed, and only a
						// non-empty list is handed to resultHandler, which opens the
						// recommendation screen on the main thread.
						HttpHelper.HttpResult result = httpHelper.get("http://friend.chatapp.example/recommend.php");
						if (result.statusCode == 200 && !ConstellationUtil2.isBlank(result.content)) {
							String json = result.content;
							if (!ConstellationUtil2.isBlank(json)) {
								ResponseParser parser = new ResponseParser();
								recommendList = parser.parseRecommendList(json);
							}
							if (recommendList != null && recommendList.getRecommendEntities().size() > 0) {
								Message message = Message.obtain();
								message.what = 2;
								message.obj = recommendList;
								resultHandler.sendMessage(message);
							}
						}
					}

				}
			};
	/**
	 * Created in onCreate with locationListener attached, and used by startLocation and
	 * stopLocation.
	 */
	public v locationClient = null;
	// 定位监听器,用于接收定位结果
	public d locationListener = new LocationCallback();
	// 定位模式,高精度(GPS和Wifi)
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	// 百度时显示地图标注用的
	private String coordType = "bd09ll";
	// SharedPreferences
	SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(this);

	/**
	 * Also bound to the main thread; message 1 carries a UserSet from configListener and message 2
	 * a RecommendList from taskListener.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				UserSet set = (UserSet) msg.obj;
				if (set != null) {
					// The settings are saved first, then the same object is handed to
					// SipMessageReceiver so it uses the new values.
					UserSettingsDao.saveOrUpdateUserSet(set);
					SipMessageReceiver.getInstance().setUserSet(set);
				}
				break;
			}
			case 2: {
				// NEW_TASK is required because the activity is started from the service context
				// rather than from an activity.
				Intent intent = new Intent(IICallService.this, NewRecommendations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("recommend", (RecommendList) msg.obj);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	    // Every action the receiver handles must be added here; an action missing from the filter
	    // never reaches onReceive.
	    receiver = new AppServerReceiver();
	    IntentFilter intfilter = new IntentFilter();
	    intfilter.addAction("com.dalleno.start.backgroud.on.action");
	    intfilter.addAction("com.dalleno.start.backgroud.off.action");
	    intfilter.addAction("com.dalleno.check.uploadlocation.action");
	    intfilter.addAction("com.dalleno.make.call.action");
	    intfilter.addAction("com.dalleno.login.web.success.action");
	    intfilter.addAction("com.dalleno.login.web.action");
	    intfilter.addAction("com.dalleno.net.change.action");
	    intfilter.addAction("com.dalleno.IICallService.nofince");
	    intfilter.addAction("com.dalleno.get.newcommend.action");
	    intfilter.addAction("RE_FETCH_MYINFO");
	    // 用于接收用户分享liaoba_plug时回调的消息
	    intfilter.addAction("com.dalleno.shareFromDallenoPlug.shareSucCallback");
	    
	    // A high priority makes this receiver run early when any of these actions is sent as an
	    // ordered broadcast.
	    intfilter.setPriority(10000);
	    this.registerReceiver(receiver, intfilter);
	    
	    // 开启定位
	    locationClient = new v(this);
		locationClient.b(locationListener);
		startLocation();

	    // The session is restored only when a user id is stored; otherwise loginInfo and userInfo
	    // keep their current values and no sync runs.
	    if(!SharePreferenceHelp.getInstance(this).getStringValue("userid").equals("")){
	    	UserLoginHelper helper=new UserLoginHelper();
	    	UserLoginInfo loginInfo = helper.getLoginInfo();
	    	ApplicationBase.loginInfo =loginInfo;
	    	if (loginInfo != null) {
				UserManager userManager=new UserManager();
				ApplicationBase.userInfo = userManager.findUser(ApplicationBase.loginInfo.getUserid());
	    	}
	    	//后台执行同步
	    	runBackgroundSync();
	    }
	}
	
	/**
	 * Unregisters and stops location first, then starts the service again, so destroying it leads
	 * to a fresh instance with new registrations.
	 */
	@Override
    public void onDestroy() {
		unregisterAppReceiver();//取消广播
		stopLocation();
    	Intent intent = new Intent();
        intent.setClass(this, IICallService.class);  
        startService(intent);
        super.onDestroy();
    }

	/**
	 * Unregistering here too lets the receiver go even if onDestroy is not reached;
	 * unregisterAppReceiver tolerates the second call.
	 */
	@Override
    public boolean stopService(Intent name) {
		unregisterAppReceiver();
        return super.stopService(name);
    }
	
	/**
	 * Dispatches on the intent action; the "nofince" action carries an "event_tag" number that
	 * selects the sub-case.
	 */
	protected class AppServerReceiver extends ReceiverBase {

		public AppServerReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dalleno.IICallService.nofince".equals(intent.getAction())) {
				// A missing "event_tag" reads as -1 and falls to the default case, doing nothing.
				switch (intent.getIntExtra("event_tag", -1)) {
				case 8: {
					// 版本升级
					Intent upgradeIntent = new Intent(IICallService.this, VersionUpgradeActivity.class);
					upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(upgradeIntent);
					break;
				}
				// Re-enables publishing before starting, so a post the user submits is tried even
				// after an earlier failure.
				case 9:
					// 后台发布动态
					canPublish = true;
					publishBlogInBackground(intent);
					break;
				// Gives every task of every stored post that still has a local path a new start
				// time of now, so the 30-minute check in uploadNextTask counts from this retry;
				// then the queues are emptied and publishing restarts with this intent's id.
				case 10:
					// 重置未上传任务的开始时间,再重新发布
					if (ConstellationUtil2.isNotBlank(intent == null ? null : intent.getStringExtra("blogTaskId"))) {
						initDaos();
						List<String> blogEntitys = blogDao.getBlogIds();
						if (blogEntitys != null) {
							int size = blogEntitys.size();
							if (size > 0) {
								for (int i = 0; i < size; i++) {
									List<TaskEntity> tasks = taskDao.getTasks(blogEntitys.get(i));
									if (tasks != null && tasks.size() > 0) {
										for (int j = 0; j < tasks.size(); j++) {
											TaskEntity entity = tasks.get(j);
											if (entity != null) {
												String path = entity.getTaskUploadPath();
												if (ConstellationUtil2.isNotBlank(path) && !path.startsWith("http")) {
													taskDao.updateStartTime(entity.getTaskId(), String.valueOf(System.currentTimeMillis()));
												}
											}
										}
									}
								}
							}
						}
					}
					canPublish = true;
					publishingTasks.clear();
					pendingTasks.clear();
					startPublish(intent);
					break;
				// When the stored flag says the app is in the foreground the reward is shown now;
				// otherwise it is cached under "daily" for showCachedDaily. A missing flag reads
				// as true, so the reward is cached.
				case 19: {
					// 每日登录奖励,在后台时先缓存起来
					String sipMessage = intent.getStringExtra("sipMessage");
					if (!ConstellationUtil2.isBlank(sipMessage)) {
						if (!ApplicationBase.prefs.getBoolean("gotoBackGroud", true)) {
							showDailyReward(sipMessage);
							break;
						}
						ApplicationBase.prefs.edit().putString("daily", sipMessage).commit();
					}
					break;
				}
				// Opens the level screen only for errno 0 with a "data.level" field; malformed
				// JSON is logged and ignored.
				case 20:
					// 用户等级升级
					try {
						String sipMessage = intent.getStringExtra("sipMessage");
						JSONObject jobj = new JSONObject(sipMessage);
						if (jobj.has("errno") && jobj.getInt("errno") == 0 && jobj.has("data")) {
							JSONObject data = jobj.getJSONObject("data");
							if (data.has("level")) {
								String level = data.getString("level");
								Intent levelIntent = new Intent(IICallService.this, UserUpgradeActivity.class);
								levelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								levelIntent.putExtra("level", level);
								ApplicationBase.instance.startActivity(levelIntent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} else if ("com.dalleno.start.backgroud.off.action".equals(intent.getAction())) {
				// 收到这个广播时.表至用户的app进去后台
				AppLogs.logWarn("进入后台");
				IICallService.backgroundState = 0;
				ApplicationBase.prefs.edit().putBoolean("gotoBackGroud", true).commit();
				stopLocation();
				IICallService.setDorrerelSoft(0);
				showNetworkTip();
			} else if ("com.dalleno.shareFromDallenoPlug.shareSucCallback".equals(intent.getAction())) {
				// 用户从liaoba_plug分享给好友或朋友圈时的回调
				if (ShareHelper.wxShareMode == 0) {
					ShareHelper.logShareEvent("wx_friend");
				} else {
					ShareHelper.logShareEvent("wx_pyq");
				}

			} else if ("com.dalleno.start.backgroud.on.action".equals(intent.getAction())) {
				ApplicationBase.prefs.edit().putBoolean("gotoBackGroud", false).commit();
				// 收到这一个广播时,说明用户的app到了前台
				AppLogs.logWarn("进入前台");
				IICallService.backgroundState = 1;
				IICallService.setDorrerelSoft(1);
				showCachedDaily();

				checkLocationUpload();// 检查位置是否需要上传
				cancelNotifications();
				Intent mainTabIntent = new Intent("com.dalleno.view.main.action_main_tab_show_ad.action");
				// Tags the broadcast with the application's hash code so receivers can tell which
				// app instance sent it.
				mainTabIntent.putExtra("receiver_uuid", AppHolder.app.hashCode());
				context.sendBroadcast(mainTabIntent);
			}
			else if ("com.dalleno.check.uploadlocation.action".equals(intent.getAction())) {
				
				checkLocationUpload();// 检查位置是否需要上传
			} 
			else if ("com.dalleno.make.call.action".equals(intent.getAction())) {
			}  else if ("com.dalleno.login.web.action".equals(intent.getAction())) {// 隐式重登录
				reLogin();
			} else if ("RE_FETCH_MYINFO".equals(intent.getAction())) {
				requestUserInfo();
			} else if ("com.dalleno.get.newcommend.action".equals(intent.getAction())) {
				//新的推荐请求
				requestRecommend();
			} else if ("com.dalleno.login.web.success.action".equals(intent.getAction())) {
				// 后台执行同步
				runBackgroundSync();
				//登录成功后,
				requestUserInfo();
				
				checkVipStatus();
				//登录成功后,PUSH一个事件,获取一些基本初始化的信息
				requestLoginInit();
				//登录成功,则打开是否是首次登录的开关.
				ApplicationBase.prefs.edit().putBoolean("isFirst",true).commit();								
			} else if (intent.getAction().equals("com.dalleno.net.change.action")) {
				uploadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
				if (NetworkState.isNetworkReady()) {
					AppLogs.warnWithTag("devuser", "无网到有网");
					//判断是不是wifi
					boolean isOPen=false;
					if( NetworkState.isWifi()){
						isOPen=true;
					}
					BroadcastSender.sendOpenMusic(isOPen);
				
					canPublish=true;
					publishingTasks.clear();
					pendingTasks.clear();
					
				} else {
					canPublish=false;
				}
					}
				}, 3 * 1000);
			}
		}
	}
	/**
	 * Clears the cached copy first so a reward is handled once even if its JSON is malformed. It
	 * is shown only when "date" equals today's date in yyyyMMdd form; an older cached reward is
	 * dropped silently.
	 */
	@SuppressLint("SimpleDateFormat")
	public final void showDailyReward(String json){
		ApplicationBase.prefs.edit().putString("daily","").commit();
		try {
			JSONObject jobj=new JSONObject(json);
			if(jobj.has("errno")){
				int errno=jobj.getInt("errno");
				if(errno==0 && jobj.has("data")){
					JSONObject data=jobj.getJSONObject("data");
					if(data.has("daily")){
						String msg=data.getString("daily");
						//是否是今天的数据
						String date=data.getString("date");
						SimpleDateFormat fm=new SimpleDateFormat("yyyyMMdd");
						if(date.equals(fm.format(new Date()))){
							Intent intent = new Intent(IICallService.this, DailyLoginRewardActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("daily",msg);
							startActivity(intent);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called when the app comes to the foreground to show a reward cached by case 19 while it was
	 * in the background.
	 */
	public final void showCachedDaily(){	
		String daily=ApplicationBase.prefs.getString("daily","");
		if(!ConstellationUtil2.isBlank(daily)){
			showDailyReward(daily);
		}
	}
	/**
	 * 在后台发布动态的线程 主要是在数组中创建新的任务,和执行发布函数
	 */
	public final void publishBlogInBackground(final Intent intent) {
		// Priority is MAX_PRIORITY - 2, i.e. 10 - 2 = 8. The network check runs on this thread,
		// but the queue changes are posted to uploadHandler.
		Thread publicBlogThread = new Thread() {

			@Override
			public void run() {
				initDaos();
				String blogTaskId = intent.getStringExtra("blogTaskId");
				// 处理的逻辑必须有网络才能把动态发布给服务器.获得用户再次发布成功的数据.进行更新;
				if (canPublish && NetworkState.isNetworkReady()) {// 是否有网络
					if (ConstellationUtil2.isNotBlank(blogTaskId)) {
						uploadHandler.post(new Runnable() {
							@Override
							public void run() {
						ArrayList<TaskEntity> tasks = null;
						// If other posts are queued and this id is not among them, the id is only
						// queued as true for a later scan; if the map is empty or already holds
						// the id, its tasks are loaded and uploaded at once.
						if (publishingTasks != null && publishingTasks.size() > 0 && !publishingTasks.containsKey(blogTaskId)) {
							// 加入到正在发布的集合中
							publishingTasks.put(blogTaskId, true);
						} else {
							tasks = taskDao.getTasks(blogTaskId);
						}

						if (tasks != null && tasks.size() > 0 && canPublish) {
							pendingTasks.clear();
							pendingTasks.addAll(tasks);
							uploadNextTask(0);
						}
							}
						});

					}
				} else {
					// 没有网络或不能发布，发送发布失败的广播停止进度
					BroadcastSender.sendBlogFail(blogTaskId);
				}
			}
		};
		publicBlogThread.setPriority(Thread.MAX_PRIORITY - 2);
		publicBlogThread.start();
	}

	/**
	 * 发布动态中上传照片或者是录音
	 * @param o_type(从那个方法发出来的标记)
	 */
	private void uploadNextTask(final int o_type) {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			boolean flag = true;
			for (int i = 0; canPublish && i < pendingTasks.size(); i++) {
				TaskEntity taskEntity = pendingTasks.get(i);
				if (taskEntity != null && taskEntity.getTaskUploadPath() != null && !taskEntity.getTaskUploadPath().startsWith("http")) {
					flag = false;
					if ((o_type == 1 || o_type == 3)) {
						//如果这个任务执行的时间超过30分钟视为执行失败返回
						long now_date = System.currentTimeMillis();
						long old_date = ConstellationUtil2.parseLong(taskEntity.getBlogStartTime());
						if ((now_date - old_date) >= 30 * 60 * 1000L || taskEntity.getTaskUploadCount() >= AppConstants.MAX_UPLOAD_RETRY) {
							//说明这个任务超过了30分钟或上传次数已满,就标记该动态不再执行并重新发布其它动态
							publishingTasks.put(taskEntity.getTaskType(), false);
							startPublish(null);
							break;
						}
					}
					String path = taskEntity.getTaskUploadPath();
					if (taskEntity != null) {
						String tempPath = "";
						// Images (sound flag 0) are compressed into the dynamic images directory
						// under the same file name, reusing an existing compressed file; sound
						// files upload from their own path.
						if (taskEntity.getIsSoundTask() == 0) {
							if (ConstellationUtil2.isNotBlank(path) && !path.startsWith("http")) {
								String fileName = MediaManager.getFileName(path);
								tempPath = StorageDirs.dynamicImagesDir + "/" + fileName;

								// A path already inside that directory equals tempPath and is
								// uploaded as is.
								if (path != null && !path.equals(tempPath)) {
									boolean isExitsCompressFile = FileUtil.fileExists(tempPath);
									// 还没有压缩文件时先压缩,压缩失败则停止上传
									if (!isExitsCompressFile && !MediaManager.compressImage(path, tempPath, new ProgressListener(ScreenUtil.screenWidth,ScreenUtil.screenHeight), 70)) {
										break;
									}
								}
							}
						} else {
							tempPath = path;
						}
						// The file goes as the multipart "attachment" field; the reply is handled
						// asynchronously, so this call returns before the upload ends.
						if (!ConstellationUtil2.isBlank(tempPath) && !tempPath.startsWith("http")) {
							path = tempPath;
							RequestParams params = new RequestParams("http://blog.chatapp.example/upload.php");
							HttpHelper.applyRequestDefaults(params);//设置公共属性
							params.setMultipart(true);// 可以上传多个文件
							params.addBodyParameter("attachment", new File(path));

							x.http().post(params, new Callback.CommonCallback<String>() {
								@Override
								public void onSuccess(String result) {

									// errno 0 stores the returned URL in the database and the
									// entity, then message 4 continues with the next file. Another
									// errno sets the retry count to the limit and broadcasts
									// failure. A reply without "errno" blocks all publishing. A
									// blank or unparseable reply only sets the retry count to the
									// limit.
									if (ConstellationUtil2.isNotBlank(result)) {
										JSONObject jsonObject = JsonParser.parseObject(result);
										if (jsonObject != null) {
											if(jsonObject.has("errno")) {
												int code = jsonObject.optInt("errno");
												if (code == 0) {
													String url = jsonObject.optString("url");
													taskDao.updateUploadPath(taskEntity.getTaskId(), url);
													taskEntity.setTaskUploadPath(url);
													Message msg = new Message();
													msg.what = 4;
													msg.obj = taskEntity.getTaskType();
													uploadHandler.sendMessage(msg);
												} else {
													taskDao.updateUploadStatus(taskEntity.getTaskId(), AppConstants.MAX_UPLOAD_RETRY);
													BroadcastSender.sendBlogFail(taskEntity.getTaskType());
												}
											} else {
												canPublish = false;
											}
										} else {
											taskDao.updateUploadStatus(taskEntity.getTaskId(), AppConstants.MAX_UPLOAD_RETRY);
										}

									} else {
										taskDao.updateUploadStatus(taskEntity.getTaskId(), AppConstants.MAX_UPLOAD_RETRY);
									}
								}

								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									// Only codes below 200 or from 400 upward count as failures; a
									// code in 200–399 leaves the task untouched and nothing
									// further is sent.
									int code = HttpHelper.getXutilsErrorCode(ex);
									AppLogs.logError("====upPicFile===code====" + code);
									if (code < 200 || code >= 400) {
										canPublish = false;
										taskDao.updateUploadStatus(taskEntity.getTaskId(), AppConstants.MAX_UPLOAD_RETRY);
										BroadcastSender.sendBlogFail(taskEntity.getTaskType());
									}
								}

								@Override
								public void onCancelled(Callback.CancelledException cex) {
								}

								@Override
								public void onFinished() {
								}
							});
						}
					}


					// Stops after the first task with a local path, so files upload one at a time
					// and the chain continues only through message 4.
					break;
				}
			}

			//都上传完成了就开始发布动态
			if (flag){
				publishBlog(pendingTasks);
			}

		}
	}



	/**
	 * Both DAOs are created once, for the user id stored at that moment.
	 */
	private void initDaos() {
		if (taskDao == null || blogDao == null) {
			taskDao = TaskDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
			blogDao = BlogDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		}
	}


	/**
	 * 正常网络异常下执行上传动态
	 */
	public final void startPublish(Intent intent) {
		AppLogs.logError("=========开始后台发布动态=======isCanPublich=" + canPublish);
		if (canPublish) {
			String blogTaskId = null;
			if (intent != null) {
				blogTaskId = intent.getStringExtra("blogTaskId");
			}
			initDaos();
			if (ConstellationUtil2.isNotBlank(blogTaskId)) {
				ArrayList<TaskEntity> tasks = taskDao.getTasks(blogTaskId);
				if (tasks != null && tasks.size() > 0 && canPublish) {
					pendingTasks.addAll(tasks);
					uploadNextTask(0);
				}
			} else {
				// 当广播没有ID时,就执行动态表是否有没有发布的任务信息
				if (publishingTasks != null && publishingTasks.size() > 0) {//这里只是做一个备用方案
					publishNextPending();
				} else {
					// 得到正在发布动态的Id集合
					List<String> blogEntitys = blogDao.getBlogIds();
					if (blogEntitys != null) {
						int blogEntityCount = blogEntitys.size();
						if (blogEntityCount > 0) {
							for (int i = 0; i < blogEntityCount; i++) {
								String taskType = blogEntitys.get(i);
								//后台没有发布,则初始HashMap为true,发布失败就变成false;
								publishingTasks.put(taskType, true);
							}
							publishNextPending();
						}
					}
				}
			}
		}
	}

	/**
	 * 发布下一个动态
	 */
	private void publishNextPending() {
		if (publishingTasks != null && publishingTasks.size() > 0) {
			Set<Map.Entry<String, Boolean>> entrys = publishingTasks.entrySet();
			for (Map.Entry<String, Boolean> en : entrys) {
				if (!canPublish) {
					break;
				}
				// value是否能执行任务
				Boolean isCan = en.getValue();
				String blogTaskId = en.getKey();
				AppLogs.logError("=isCanPublich==" + canPublish + " ==isCan==" + isCan +"   blogTaskId==" + blogTaskId);
				if (isCan) {
					ArrayList<TaskEntity> tasks = taskDao.getTasks(blogTaskId);
					if (tasks != null && tasks.size() > 0 && canPublish) {
						if (pendingTasks == null) {
							pendingTasks = new ArrayList<TaskEntity>();
						} else {
							pendingTasks.clear();
						}
						pendingTasks.addAll(tasks);
						uploadNextTask(3);
						// 不再只是执行一条,其它数据都放进集合中执行,最后把索引的值变成不能执行
						publishingTasks.put(blogTaskId, false);
						break;
					}
				}
			}
		}
	}
	
	
	

	/**
	 * 上传pic成功之后执行发布动态
	 */
	private void publishBlog(final List<TaskEntity> taskEntitys) {

		String url = "http://blog.chatapp.example/blog_publish.php";
		RequestParams params = new RequestParams(url);
		HttpHelper.applyRequestDefaults(params);
		// pic[]
		String tempPath=null;
		LinkedList<String> imgList = new LinkedList<String>();
		for (int i = 0; i < taskEntitys.size(); i++) {
			TaskEntity entity = taskEntitys.get(i);
			if (entity != null) {
				// A sound task adds "sound" and "soundtime"; other tasks with a path add an image
				// URL.
				if (entity.getIsSoundTask() == 1) {
					params.addBodyParameter("sound", taskEntitys.get(i).getTaskUploadPath());
					params.addBodyParameter("soundtime", taskEntitys.get(i).getSoundTime());
				} else {
					String path =entity.getTaskUploadPath();
					if (ConstellationUtil2.isNotBlank(path)) {
						if (entity.getIsFirstBlog() == 1) {//判断是否为首图
							tempPath=path;
						} else {
							imgList.add(path);
						}
					}
				}
			}
		}
		
		// The first image always goes first. Example: tasks A (first flag 0) and B (first flag 1)
		// send pic[] as B, then A.
		if (tempPath!=null) {
			params.addBodyParameter("pic[]", tempPath);
		}
		for (int i = 0, count = imgList.size(); i < count; i++) {
			params.addBodyParameter("pic[]", imgList.get(i));
		}
		imgList.clear();

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				AppLogs.logError("====publicDynamic==result=====" + result);
				if (ConstellationUtil2.isNotBlank(result)) {
					JSONObject obj = JsonParser.parseObject(result);
					if (obj != null) {
						int code = obj.optInt("errno");
						// On errno 0 the post's tasks and row are deleted, its map entry removed,
						// a success broadcast carries a local BlogEntity, and message 3 starts the
						// next post.
						if (code == 0) {
							String blog_id = obj.optString("blog_id");
							String blogidString = taskEntitys.get(0).getTaskType();
							taskDao.deleteByBlogId(blogidString);
							blogDao.deleteBlog(blogidString);
							if (publishingTasks != null && publishingTasks.containsKey(blogidString)) {
								publishingTasks.remove(blogidString);
							}
							BlogEntity entity = creat(taskEntitys, blog_id);
							// 广播回调发布结果
							Intent intent = new Intent("com.dalleno.sendblog.success.action");
							intent.putExtra("blogEntity", entity);
							intent.putExtra("taskId", blogidString);
							intent.putExtra("o_index", 0);
							ApplicationBase.instance.sendBroadcast(intent);
							
							Message msg = new Message();
							msg.what = 3;
							uploadHandler.sendMessage(msg);
							

						} else {
							AppLogs.logError("=======广播失败2==id==" + taskEntitys.get(0).getTaskType());
							BroadcastSender.sendBlogFail(taskEntitys.get(0).getTaskType());
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpHelper.getXutilsErrorCode(ex);
				AppLogs.logError("=======广播失败1==id==" + taskEntitys.get(0).getTaskType());
				BroadcastSender.sendBlogFail(taskEntitys.get(0).getTaskType());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Builds a local entity from the current user's info with zero gifts and comments and "刚刚" as
	 * its time; an empty or null list returns a blank entity.
	 */
	private static BlogEntity creat(List<TaskEntity> taskEntitys, String blogid) {
		BlogEntity entity = new BlogEntity();
		if (taskEntitys != null && taskEntitys.size() > 0) {
			entity.setId(blogid);
			entity.setIsUploadSuccess(0);
			entity.setUserid(ApplicationBase.userInfo.getUserid());
			entity.setAge(ApplicationBase.userInfo.getAge());
			entity.setAvatar(ApplicationBase.userInfo.getAvatar());
			entity.setNickname(ApplicationBase.userInfo.getNickname());
			entity.setGender(ApplicationBase.loginInfo.getGender());
			entity.setGifts("0");
			entity.setComments("0");
			entity.setDateline("刚刚");
		}
		return entity;
	}


	/**
	 * (个人信息)请求用户信息
	 */

	public final void requestUserInfo() {
		EventAgent mEventAgent = new EventAgent();
		mEventAgent.setEvent(new Event(1));
		mEventAgent.setListener(taskListener);
		mEventAgent.start();
	}

	public final void checkVipStatus() {
		EventAgent mEventAgent = new EventAgent();
		mEventAgent.setEvent(new Event(2));
		mEventAgent.setListener(taskListener);
		mEventAgent.start();
	}

	/***
	 * 重登录
	 */
	public final void reLogin() {
		EventAgent mEventAgent = new EventAgent();
		mEventAgent.setEvent(new Event(3));
		mEventAgent.setListener(taskListener);
		mEventAgent.start();
	}

	/**
	 * 请求离线推荐
	 */
	public final void requestRecommend() {
		// Runs only after a web login has set "isFirst" to true.
		boolean isFirst= ApplicationBase.prefs.getBoolean("isFirst",false);
		if(isFirst){
			EventAgent mEventAgent = new EventAgent();
			mEventAgent.setEvent(new Event(4));
			mEventAgent.setListener(taskListener);
			mEventAgent.start();
		}
	}

	/**
	 * 同步的登陆用户的信息
	 */
	public final void requestLoginInit() {
		/* 获取设置 getconfig.php */
		EventAgent agent = new EventAgent();
		agent.setListener(configListener);
		Event e = new Event();
		agent.setEvent(e);
		agent.start();
	}

	/**
	 * 后台同步任务
	 */
	public final void runBackgroundSync() {
		new Thread(new Runnable() {

			public void run() {
				// 检测分享记录
				ShareHelper.fetchShareInfo();
			}
		}).start();
	}

	/**
	 * The option carries the high-accuracy mode and the "bd09ll" coordinate type before it is
	 * handed to the client.
	 */
	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.a(locationMode);
		option.a(coordType);
		option.a();
		option.c();
		locationClient.a(option);
		locationClient.b();
	}

	public final void stopLocation() {
		locationClient.c();
	}

	/**
	 * 定位客户端回调对象
	 */
	public final class LocationCallback implements d {

		@Override
		public final void a(BDLocation location) {
			double cLatitude = location.getLatitude();
			double cLongitude = location.getLongitude();
			AppLogs.logWarn("上传坐标：维度:" + cLatitude + "经度:" + cLongitude);
			final String latitude = cLatitude + "";
			final String longitude = cLongitude + "";
			if (isBackground()) {
				uploadLocation(latitude, longitude);
			}
			stopLocation();
			ApplicationBase.setLocation(cLatitude, cLongitude);
		}
	}

	/**
	 * True only when a user is logged in and the stored flag is false, i.e. the app was last
	 * marked as in the foreground; a missing flag reads as true, so this returns false.
	 */
	public static boolean isBackground() {
		return ApplicationBase.loginInfo != null && !ApplicationBase.prefs.getBoolean("gotoBackGroud", true);
	}

	/**
	 * 1 opens the soft module with the current network type; any other value closes it.
	 */
	public static void setDorrerelSoft(int receivedState) {
		int networkType = NetworkState.getNetworkType();
		if (receivedState == 1) {
			DorrerelInterface.openSoft(networkType);
		} else {
			DorrerelInterface.closeSoft();
		}
	}

	/**
	 * Exceptions are caught and logged because unregisterReceiver throws for a receiver that is
	 * not registered, which happens when both onDestroy and stopService run.
	 */
	private void unregisterAppReceiver() {// 取消注册广播接收者
		try {
			if (receiver != null){
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			AppLogs.logException(e);
		}
	}

	/**
	 * 上传坐标
	 *
	 * @param latitude
	 * @param longitude
	 */
	public final void uploadLocation(final String latitude, final String longitude) {
		// The request runs on its own thread, and the upload time is recorded after the request
		// whatever its result.
		new Thread(new Runnable() {

			public void run() {
				String path = "http://location.chatapp.example/set_location.php?longitude=" + longitude + "&latitude=" + latitude;
				HttpHelper httpHelper = new HttpHelper();
				httpHelper.get(path);
				prefs.setLongValue("lastUpLoadTime", System.currentTimeMillis());
			}
		}).start();

	}

	/**
	 * Example: 10 * 60 * 1000 = 600,000 ms; an upload 700,000 ms ago qualifies, but only with a
	 * logged-in user and the "isNotShowLocation" preference set to true.
	 */
	public final void checkLocationUpload() {
		long lastUploadTime = prefs.getLongValue("lastUpLoadTime");
		if ((System.currentTimeMillis() - lastUploadTime) > 10 * 60 * 1000 && ApplicationBase.loginInfo != null && UserPrefs.getBoolean("isNotShowLocation", false)) {
			// 如果到上次上传坐标到现在,已经过去10分钟，则进行坐标上传操作
			AppLogs.logWarn("满足条件执行定位");
			startLocation();
		}

	}

	/**
	 * 删除通知
	 */
	public final void cancelNotifications() {
		NotificationHelper.cancelNotification(20150528);
		NotificationHelper.cancelNotification(261);
		NotificationHelper.getNotificationManager(IICallService.this).cancelAll();
	}

	/**
	 * 根据网络状态提示未连接
	 */
	public final void showNetworkTip() {
      boolean isOnline= SharePreferenceHelp.getInstance(IICallService.this).getBooleanValue("online");
		if (isOnline) {
			if (!NetworkState.isNetworkReady()) {
				NotificationHelper.showReminderNotification("网络故障，请检查网络");
			} else {
				if (NewChatActivity.instance == null) {
					NotificationHelper.showReminderNotification("后台速配中，请注意接听来电..");
				}
			}
		}
	}

   /**
    * Fetches the user's config and forwards it to resultHandler as message 1.
    */
   EventListener configListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if (!event.isResult) {
				Event result = new Event(false);

				HttpHelper httpHelper = new HttpHelper();
				HttpHelper.PostParams params = new HttpHelper.PostParams();
				HttpHelper.HttpResult httpResult = httpHelper.post("http://setting.chatapp.example/getconfig.php", params);

				// The request must succeed with status 200 and errno 0; only then is the settings
				// object parsed, stamped with the stored user id and the result marked true.
				if (httpResult.success && httpResult.statusCode == 200) {
					// 成功返回
					HttpHelper.ServerResponse serverResponse = HttpHelper.ServerResponse.parse(httpResult.content);

					result.setExtra(serverResponse.message);
					if (serverResponse.errno == 0) {
						UserSet userSet = UserSettingService.parseUserSetting(serverResponse.message);
						userSet.m_UserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
						result.setExtra(userSet);
						result.setValue(true);
					} else {
						result.setExtra(serverResponse.message);
					}
				} else {
					result.setExtra(httpResult.content);
				}

				// Only a successful result with a settings object reaches the main thread, where
				// it is saved.
				if ((Boolean) result.getValue()) {
					UserSet userSet = (UserSet) result.getExtra();
					if (userSet != null) {
						Message message = Message.obtain();
						message.what = 1;
						message.obj = userSet;
						resultHandler.sendMessage(message);
					}
				}
			}
		}
	};

}
