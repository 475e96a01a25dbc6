/*
 * Shows the list of users the logged-in user follows. onResume fills the list from the local
 * store, and treats its first entry as the user's own row. FocusListLoadTask and FollowUserTask
 * report back through onResult: task id 1 brings a page of followed users, which is merged into
 * userList, saved locally and shown with the own row back on top, and task id 2 reports an
 * unfollow of pendingUser. Voice signatures start from adapterCallback and are then driven through
 * messageHandler: loadSignSound posts or downloads a local file, and the handler plays it.
 * Stopping playback always goes back through stopPlayback, which undoes what playSound started.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ListDialog.OnMenuClickListener;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.more.adapter.FansAdapter;
import com.dalleno.more.task.FocusListLoadTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.task.FollowUserTask;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.view.BaseActivity;
import com.sjb.audio.AudioPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 关注列表
 * 
 */
public class FocusListActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	/**
	 * Pull-to-refresh wrapper around the list; listView below is the ListView taken from it, and
	 * it is the view that holds the adapter and the click listeners.
	 */
	private PullToRefreshListView userListView;
	private ListView listView;
	/** 中部关注标题 */
	private TextView titleTextView;
	/** 导航栏 */
	private RelativeLayout navBar;
	/** 左侧导航按钮 **/
	private Button backButton;
	/**
	 * 列表适配器
	 */
	private FansAdapter adapter;
	/**
	 * 右侧按钮（隐藏）
	 */
	private Button rightButton = null;
	/** 用户信息集 */
	private LinkedList<UserBaseInfo> userList = new LinkedList<UserBaseInfo>();
	/**
	 * Result of the local query in onResume; its first element becomes selfInfo.
	 */
	private List<UserBaseInfo> followingList = new ArrayList<UserBaseInfo>();
	/** 格式化时间 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/** 业务层 */
	UserManager userDao = new UserManager();

	/** 分页起始位置 */
	int pageOffset = 0;
	/** 导入自身数据 */
	UserBaseInfo selfInfo = null;
	/** 取消关注的对象 */
	UserBaseInfo pendingUser = null;
	/** 当前播放签名语音的用户 */
	UserBaseInfo selectedUser = null;
	/** 语音播放器 **/
	private AudioPlayer audioPlayer = new AudioPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fouse_fans);
		// Attached before anything can play, so every play state change is turned into a
		// messageHandler message.
		audioPlayer.playListener = playerListener;
		loadFocusList();
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.selector_return_icon);
		// Starts at zero. onResume and onResult rewrite it with userList.size(), which counts the
		// own row when selfInfo is present.
		titleTextView.setText("关注" + "(" + 0 + ")");
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		navBar.setPadding(DensityUtil.dip2px(ApplicationBase.instance, 5.0F), 0, DensityUtil.dip2px(ApplicationBase.instance, 12.0F), 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		backButton.setLayoutParams(params);
		userListView = (PullToRefreshListView) findViewById(R.id.plv_nearby_user_list);
		listView = (ListView) userListView.k();
		userListView.a();
		userListView.a(PullToRefreshBase.Mode.PULL_FROM_START);
		userListView.a(new PullToRefreshBase.c<ListView>() {
			@Override
			public void a() {
				// Resetting the offset makes the next task id 1 result replace userList instead of
				// appending to it.
				pageOffset = 0;
				loadFocusList();
			}

			@Override
			public void b() {

			}
		});
		userListView.a(new PullToRefreshBase.a_2() {
			@Override
			public void a() {

			}
		});
		// The adapter is given userList, so each change to that list below is followed by
		// notifyDataSetChanged; adapterCallback receives its play and stop events.
		adapter = new FansAdapter(FocusListActivity.this, userList, adapterCallback);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 停止语音播放
                postStopPlayback();
				UserBaseInfo userBaseInfo = (UserBaseInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(FocusListActivity.this, UserInfoDetailActivity.class);
				intent.putExtra("userid", userBaseInfo.getUserid());
				intent.putExtra("userInfo", userBaseInfo);
				FocusListActivity.this.startActivityWithAnim(intent);
			}
		});
		// 长按取消关注
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // 停止语音播放
                postStopPlayback();
				final UserBaseInfo userBaseInfo = (UserBaseInfo) parent.getItemAtPosition(position);
				if ("8000".equals(userBaseInfo.getUserid()))
					// 系统用户不可删除
					return true;
				if (null != userBaseInfo) {
					ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>(4);
					menuItems.add(new DialogItem(0, "取消关注"));
					ListDialog dialog = new ListDialog(FocusListActivity.this);
					dialog.setTitle(userBaseInfo.getNickname());
					dialog.setCanceledOnTouchOutside(true);
					dialog.setMenuItems(menuItems);
					dialog.setData(userBaseInfo);
					dialog.setPosition(position);
					dialog.setOnMenuClickListener(new OnMenuClickListener() {
						@Override
						public void onMenuClick(int menuId, ListDialog dlg) {
							// This local shadows the selectedUser field used for playback, so
							// choosing unfollow does not change which row is playing.
							UserBaseInfo selectedUser = (UserBaseInfo) dlg.getData();
							switch (menuId) {
							case 0:
								// Remembered here because the unfollow result arrives later in
								// onResult with task id 2.
								pendingUser = selectedUser;
								FollowUserTask followTask = new FollowUserTask(FocusListActivity.this);
								followTask.execute(new String[] { String.valueOf(selectedUser.getUserid()) });
								break;
							default:
								break;
							}
						}
					});
					dialog.show();
				}
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		// Transparent background, no divider and no fading edge, so the row layouts alone draw the
		// list.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setBackgroundColor(0x00000000);
		listView.setDivider(null);
		// 距离感应：靠近且未插耳机时切换到听筒
		ProximityWakeLockManager.getInstance().setDistanceListener(new ProximityWakeLockManager.DistanceListener() {
			@Override
			public void onFar() {
				FocusListActivity.setSpeakerState(true);
			}

			@Override
			public void onNear() {
				// Near the face without a headset turns the speaker off; with a headset plugged in
				// the speaker flag stays on.
				if (!AudioRouteManager.getInstance().isHeadsetOn()) {
					FocusListActivity.setSpeakerState(false);
				} else {
					FocusListActivity.setSpeakerState(true);
				}
			}
		});
	}

	/**
	 * Each call starts a new task whose result arrives in onResult with task id 1; pageOffset
	 * decides there whether the page replaces or extends userList.
	 */
	void loadFocusList() {
		FocusListLoadTask task = new FocusListLoadTask(this);
		task.execute(new Void[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query result is expected to start with the user's own row. It becomes selfInfo and
		// the stored count is size minus one, so 6 rows give a following count of "5" and the
		// title "关注(6)".
		followingList = userDao.listFollowedUsers("2", ApplicationBase.loginInfo.getUserid());
		if (followingList != null && followingList.size() > 0) {
			selfInfo = followingList.get(0);
			userList.clear();
			userList.addAll(followingList);
			adapter.notifyDataSetChanged();
			titleTextView.setText("关注" + "(" + userList.size() + ")");
			ApplicationBase.userInfo.setFollowing(followingList.size() - 1 + "");
		}
	}

	@Override
	protected void onDestroy() {
		// 停止距离感应监听
		ProximityWakeLockManager.getInstance().stopListening();
		ProximityWakeLockManager.getInstance().setDistanceListener(null);
		// 取消监听耳机状态
		unregisterHeadsetReceiver();
		super.onDestroy();
	}

	/**
	 * Bound to the thread that creates the activity. Message 26 marks the adapter as playing, 25
	 * marks it stopped and releases playback, 2023 carries a ready local audio path, and 2024
	 * shows a network error toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 26:
				adapter.isPlaying = true;
				adapter.notifyDataSetChanged();
				break;
			case 25:
				adapter.isPlaying = false;
				adapter.notifyDataSetChanged();
				// Case 25 also performs the full release, so postStopPlayback cleans up the
				// player, speaker, proximity and headset receiver as well as the row state.
				stopPlayback();
				break;
			case 2023:
				String url = (String) msg.obj;
				// A result whose path is not the last tapped row's local path belongs to an
				// earlier row and is ignored; storing the local path means the next play of
				// this user skips the download.
				if (selectedUser == null || !(StorageDirs.audioDir + "/" + MediaManager.getFileBaseName(selectedUser.getSignsound())).equals(url))
					break;
				// Keeps the local path on the user, so the next tap on this user takes the
				// non-http branch of loadSignSound.
				selectedUser.setSignsound(url);
				// 播放录音本地取得的是本地路径
				if (!ConstellationUtil2.isBlank(url)) {
					playSound(url);
					adapter.isPlaying = true;
					adapter.notifyDataSetChanged();
				}
				break;
			case 2024:
				CustomToast.showToast(FocusListActivity.this, null, "网络异常，请检查网络", 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResult(int taskID, Map<String, Object> tArgs) {
		// Task id 1 carries a page of followed users under "list". An empty or missing page only
		// marks that there is no more data.
		if (taskID == 1) {
			List<UserBaseInfo> data = new ArrayList<UserBaseInfo>();
			data = (ArrayList<UserBaseInfo>) tArgs.get("list");
			if (data != null && data.size() > 0) {
				if (pageOffset == 0) {
					if (data != null && data.size() > 0) {
						userList.clear();
						userList.addAll(data);
					}
				} else {
					// 非第一次请求列表
					if (data != null) {
						Iterator iter = data.iterator();
						while (iter.hasNext()) {
							UserBaseInfo o = (UserBaseInfo) iter.next();
							userList.addLast(o);
						}
					}
				}
				// The offset grows by 20 for every non-empty page, so the first successful load
				// moves it from 0 to 20.
				pageOffset += 20;
				// Only the newly received page is saved, and this happens before the own row is
				// put at the top.
				saveUserList(data);
				// The count is taken before selfInfo is inserted at index 0, so it does not
				// include the own row.
				ApplicationBase.userInfo.setFollowing(userList.size() + "");
				// 在列表首位加入自身数据
				if (selfInfo != null) {
					userList.add(0, selfInfo);
				}
				adapter.notifyDataSetChanged();
				// 成功
				PullToRefreshListView.b = 2;
			} else {
				// 没有更多数据
				PullToRefreshListView.b = 1;
			}
		} else if (taskID == 2) {
			// Task id 2 reports the unfollow started from the long-press menu. On failure the list
			// and the counts stay unchanged.
			boolean succeed = (Boolean) tArgs.get("suc");
			if (succeed) {
				userList.remove(pendingUser);
				adapter.notifyDataSetChanged();
				// 保存本地数据库关注数据
				if (!ConstellationUtil2.isBlank(pendingUser.getIsfollowed())) {
					// A previous status of "1" is saved as "3", and any other non-blank status as
					// "0". A blank status leaves the local store untouched, but the row is still
					// removed.
					if (pendingUser.getIsfollowed().equals("1")) {
						pendingUser.setIsfollowed("3");
						userDao.saveFollow(pendingUser.getUserid(), "3", dateFormat.format(new Date()));
					} else {
						pendingUser.setIsfollowed("0");
						userDao.saveFollow(pendingUser.getUserid(), "0", dateFormat.format(new Date()));
					}
				}
				// The stored following count is parsed and decremented, so "5" becomes "4".
				ApplicationBase.userInfo.setFollowing(Integer.parseInt(ApplicationBase.userInfo.getFollowing()) - 1 + "");
				// 提示取消关注成功
				CustomToast.showToast(this, null, "成功取消关注", 0);
			}
		}
		// Reached for every task id, including empty pages and failed unfollows, so the refresh
		// label and the title are updated after each result.
		long currentTime = System.currentTimeMillis();
		String label;
		if (0 == currentTime)
			label = "";
		else
			label = dateFormat.format(new Date(currentTime));
		userListView.i().a(label);
		userListView.q();
		titleTextView.setText("关注" + "(" + userList.size() + ")");
	}

	/**
	 * 保存相关关注信息到数据库
	 * 
	 * @param tempData
	 */
	private void saveUserList(List<UserBaseInfo> tempData) {
		// 首先保存相关数据
		for (int i = 0; i < tempData.size(); i++) {
			// Each row's follow state and profile go to the local store that onResume reads from.
			UserBaseInfo tempUser = tempData.get(i);
			userDao.saveFollow(tempUser.getUserid(), tempUser.getIsfollowed(), tempUser.getDateline());
			userDao.saveUserBaseInfo(tempUser);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click while a signature is playing stops it first, before the click is handled.
		if (adapter.isPlaying) {
			postStopPlayback();
			adapter.isPlaying = false;

		}
		switch (v.getId()) {
		// 左侧返回按钮
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Stopping here covers the back button and every other path that finishes the screen.
		super.finish();
		// 停止语音播放
		stopPlayback();
	}

	EventCallback adapterCallback = new EventCallback() {
		@Override
		public void onEvent(int eventModel, Object ob) {

		}

		@Override
		public void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
			// Event 100 passes the row's user as ob and its position as ob2. The row is marked as
			// the playing one before the file is looked up or downloaded.
			if (eventModel == 100) {// 开始播放
				selectedUser = (UserBaseInfo) ob;
				int position = (Integer) ob2;
				adapter.playPosition = position;
				adapter.notifyDataSetChanged();
				loadSignSound(selectedUser.getSignsound(), messageHandler);
			} else if (eventModel == 101) {
				// Event 101 marks the same row as stopped and releases playback directly, without
				// going through the handler.
				selectedUser = (UserBaseInfo) ob;
				int position = (Integer) ob2;
				adapter.playPosition = position;
				adapter.isPlaying = false;
				adapter.notifyDataSetChanged();
				// 停止播放
				stopPlayback();
			}
		}
	};

	/**
	 * 停止语音播放
	 */
	final void postStopPlayback() {
		// Posting message 25 instead of calling stopPlayback directly also resets the adapter's
		// playing flag in the same handler step.
		Message msg = new Message();
		msg.what = 25;
		messageHandler.sendMessage(msg);
	}

	// 声音播放后释放所有资源
	public final void stopPlayback() {
		audioPlayer.stop();
		// 释放监听
		AudioPlayer.setUseSpeaker(false);
		// 释放听筒和感应
		ProximityWakeLockManager.getInstance().stopListening();
		unregisterHeadsetReceiver();
	}

	/** 语音播放监听器 **/
	AudioPlayer.AudioPlayListener playerListener = new AudioPlayer.AudioPlayListener() {
		@Override
		public void onRecordFinished(AudioPlayer.AudioRecord audioRecord, boolean needUpload) {

		}

		@Override
		public void onRecordProgress(long totalTime, float speed) {

		}

		@Override
		public void onPlayStateChanged(final int playState) {
			// States -1 and 2 become message 25 and state 1 becomes message 26; other states are
			// ignored. arg1 carries the state, but case 25 does not read it.
			if (-1 == playState || 2 == playState) {
				Message msg = new Message();
				msg.what = 25;
				msg.arg1 = playState;
				if (messageHandler != null) {
					messageHandler.sendMessage(msg);
				}
			} else if (1 == playState) {
				Message msg = new Message();
				msg.what = 26;
				messageHandler.sendMessage(msg);
			}
		}

		@Override
		public void onPlayProgress(long currentTime, float speed) {

		}
	};

	/**
	 * 播放声音
	 */

	public final void playSound(String url) {
		// Starts on the speaker; the proximity listener may switch to the earpiece later.
		AudioPlayer.setUseSpeaker(true);
		audioPlayer.play(url);
		// Each play starts proximity and headset listening; stopPlayback undoes both, so every
		// play must be matched by a stop.
		ProximityWakeLockManager.getInstance().startListening();
		registerHeadsetReceiver();// 注册监听插入耳机的广播
		showFirstPlayTip();
	}

	/**
	 * 加载本地的语音文件
	 * 
	 * @param tempUrl
	 * @param messageHandler
	 */
	public static void loadSignSound(String tempUrl, Handler messageHandler ) {
		// 根据webUrl获得url名称
		String filenameString = MediaManager.getFileBaseName(tempUrl);
		// Both branches use the same path: the file name MediaManager derives from tempUrl, placed
		// under StorageDirs.audioDir. Case 2023 repeats this computation to check that a result
		// still belongs to selectedUser.
		final String filepathString = StorageDirs.audioDir + "/" + filenameString;
		// 远程URL资源
		String httpRegexp = "http";
		// Anything not starting with "http" (which includes "https") counts as already stored. The
		// local path is posted at once as message 2023, in place of tempUrl itself.
		if (!tempUrl.startsWith(httpRegexp)) {
			Message message = Message.obtain();
			message.what = 2023;
			message.obj = filepathString;
			messageHandler.sendMessage(message);
		} else {
			// The downloader gets messageHandler and the same save path, so what it reports
			// arrives on the handler that also handles 2023 and 2024.
			FileDownloader fileDownloader = new FileDownloader(tempUrl, messageHandler);
			fileDownloader.setUrl(tempUrl);
			fileDownloader.setSavePath(filepathString);
			fileDownloader.startDownload();
		}
	}
}
