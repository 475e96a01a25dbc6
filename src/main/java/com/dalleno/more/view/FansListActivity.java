/*
 * Shows a paged list of fans for a user id taken from the launching intent or, failing that, from
 * stored preferences. The list is first filled from a cached list, then from a background load
 * task that reports back through onResult. Paging state lives in offset: a pull from the top
 * resets it to zero, and each non-empty page advances it by 20. A page at offset zero replaces the
 * list, and later pages append to it. Tapping a row's voice sign resolves the sound to a local
 * file, downloading it when it is an http URL. All playback and UI state changes go through one
 * Handler keyed by message codes 25, 26, 2023 and 2024.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.graphics.Color;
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
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.proximity.ProximityWakeLockManager;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.more.adapter.FansAdapter;
import com.dalleno.more.task.FansListLoadTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.view.BaseActivity;
import com.sjb.audio.AudioPlayer;
import com.dorrerel.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements ResultCallback so that each FansListLoadTask created here hands its page back to
 * onResult.
 */
public class FansListActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    private Button leftButton;
    private Button rightButton = null; //右侧按钮

    private RelativeLayout mainLayout;
    private TextView titleTextView;

    private ListView pullListView;
    private PullToRefreshListView nearbyUserPullList;
    private FansAdapter adapter;

    /**
     * dataList is the list the adapter draws, so every change to it is followed by
     * notifyDataSetChanged; showList only holds the cached list read in onCreate.
     */
    private LinkedList<UserBaseInfo> dataList = new LinkedList<UserBaseInfo>();
    private List<UserBaseInfo> showList = new ArrayList<UserBaseInfo>();
    /**
     * Row offset sent with the next request; while it is 0, the next result replaces the list
     * instead of appending to it.
     */
    int offset = 0;
    private int pageSize = 20;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    UserManager userManager = new UserManager();

    /**
     * First user of the cached list, put back at the top after every first-page reload.
     */
    UserBaseInfo ownUser = null;
    /**
     * User whose sound was last requested; message 2023 plays a file only if its path matches this
     * user's sound.
     */
    UserBaseInfo selectedUser = null;

    private RelativeLayout navBar;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fouse_fans);
        // 得到用户ID
        userId = getIntent().getStringExtra("userid");
        // Falls back to the stored "userid" when the launching intent carries no such extra.
        if (userId == null) {
            userId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
        }
        // audioPlayer and playListener are field initializers, so both exist before onCreate runs;
        // this links player state changes to the Handler.
        audioPlayer.playListener = playListener;

        dataList.clear();

        //标题栏
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(Button.GONE);
        mainLayout = (RelativeLayout) findViewById(R.id.root_box);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        leftButton.setText("");
        leftButton.setBackgroundResource(R.drawable.selector_return_icon);

        navBar = (RelativeLayout) findViewById(R.id.navBar);
        navBar.setPadding(DensityUtil.dip2px(ApplicationBase.instance, 5), 0, DensityUtil.dip2px(ApplicationBase.instance, 12), 0);
        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
        rparams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        rparams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        leftButton.setLayoutParams(rparams);

        // showList is still empty here, so the title first reads 粉丝(0).
        titleTextView.setText("粉丝(" + showList.size() + ")");

        nearbyUserPullList = (PullToRefreshListView) findViewById(R.id.plv_nearby_user_list);
        pullListView = (ListView) nearbyUserPullList.k();


        nearbyUserPullList.a();

        //加载数据
        nearbyUserPullList.a(new PullToRefreshBase.c<ListView>() {
            //下拉刷新，刷新最新用户
            @Override
            public void a() {
                // Resetting offset makes onResult treat the reply as a fresh first page.
                offset = 0;
                loadFansList();
            }

            //上啦加载，加载更多
            @Override
            public void b() {
                // Offset is kept, so the request continues after the rows already shown.
                loadFansList();
            }
        });

        nearbyUserPullList.a(PullToRefreshBase.Mode.BOTH);
        nearbyUserPullList.a(new PullToRefreshBase.a_2() {

            @Override
            public void a() {
            }
        });

        //设置数据
        adapter = new FansAdapter(this, dataList, adapterListener);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops any playing sign before leaving the list, by posting message 25.
                postStopPlay();
                UserBaseInfo user = (UserBaseInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(FansListActivity.this, UserInfoDetailActivity.class);
                intent.putExtra("userid", user.getUserid());
                // 将用户信息传递到详情界面
                intent.putExtra("userInfo", user);
                startActivityWithAnim(intent);
            }
        });
        pullListView.setCacheColorHint(0);//不设置拖拽ListView时背景为黑色
        pullListView.setFadingEdgeLength(0);// 去头上的阴影
        pullListView.setBackgroundColor(Color.TRANSPARENT);// 得到了背景本色,虽然是透明的,但消除屏幕闪烁效果
        pullListView.setDivider(null);
        // Shows cached users at once, before the network reply; the first cached user becomes
        // ownUser.
        showList=UserManager.listFollowedUsers("3",userId);
        if (showList != null && showList.size() > 0) {
            ownUser = showList.get(0);
            dataList.clear();
            dataList.addAll(showList);
            adapter.notifyDataSetChanged();
            // The count is ApplicationBase.userInfo's followers plus one, so "12" shows 粉丝(13);
            // getFollowers must return a decimal string or parseInt throws.
            titleTextView.setText("粉丝(" + (Integer.parseInt(ApplicationBase.userInfo.getFollowers()) + 1) + ")");
        }

        // Runs with the offset at 0, so its result replaces the cached rows while keeping ownUser
        // on top.
        loadFansList();

       // While a sign plays, being near the sensor routes sound away from the speaker; being far
       // turns the speaker back on only when no headset is on.
       ProximityWakeLockManager.getInstance().setDistanceListener(new ProximityWakeLockManager.DistanceListener() {
            @Override
            public void onNear() {

                FansListActivity.setSpeakerState(false);
            }

            @Override
            public void onFar() {
                boolean useSpeaker = AudioRouteManager.getInstance().isHeadsetOn();
                // When far, the loudspeaker is used unless a headset is on.
                if (useSpeaker == false) {
                    FansListActivity.setSpeakerState(true);
                } else {
                    FansListActivity.setSpeakerState(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Closing the screen also stops playback and releases the proximity and headset listening.
        stopPlay();
    }

    final void loadFansList() {
        // A new task is made per call; arguments are offset and pageSize as strings, e.g. "20" and
        // "20" for the second page.
        FansListLoadTask fll = new FansListLoadTask(this);
        fll.execute(new String[]{String.valueOf(offset), String.valueOf(pageSize)});
    }

    @Override
    public final void onResult(int task_id, Map<String, Object> result) {
        // Only task id 1 is handled; other ids are ignored.
        if (task_id == 1) {
            List<UserBaseInfo> reslist = new ArrayList<UserBaseInfo>();
            reslist = (ArrayList<UserBaseInfo>) result.get("list");
            // A null or empty page changes neither the list nor the offset, so the next pull from
            // the bottom asks for the same offset again.
            if (reslist != null && reslist.size() > 0) {
                // First page: the list is replaced, then ownUser is inserted at index 0; with
                // ownUser A and a page [B, C], the list becomes [A, B, C].
                if (offset == 0) {
                    if (reslist != null && reslist.size() > 0) {
                        /** 清空原来的数据集*/
                        dataList.clear();
                        dataList.addAll(reslist);
                    }
                    //将缓存列表的首位用户加到列表首位
                    if (ownUser != null) {
                        dataList.add(0, ownUser);
                    }
                } else {
                    // Later pages are appended in the order received.
                    if (reslist != null) {
                        for (UserBaseInfo tmeno : reslist) {
                            dataList.addLast(tmeno);
                        }
                    }
                }

                // Advances by a fixed 20 whatever the page length, so a page of 7 rows still moves
                // the offset from 0 to 20.
                offset += 20;// 偏移量累加
                adapter.notifyDataSetChanged();
                PullToRefreshListView.b = 2; //有数据
            } else {
                PullToRefreshListView.b = 1; //无数据
            }
            nearbyUserPullList.q();//刷新结束
            // The title is refreshed even when the page was empty.
            titleTextView.setText("粉丝(" + (Integer.parseInt(ApplicationBase.userInfo.getFollowers()) + 1) + ")");
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first stops a playing sign.
        if (adapter.isPlaying) {
            postStopPlay();
            adapter.isPlaying = false;
        }
        switch (v.getId()) {
            case R.id.leftButton:
                this.finish();
                break;
            default:
                break;
        }
    }

    final void postStopPlay() {

        // Sends the stop through the Handler, so the adapter flag, the redraw and stopPlay run
        // later on the Handler's thread, after the current callback returns.
        Message m = new Message();
        m.what = 25;
        handler.sendMessage(m);
    }

    /**
     * Only the four-argument event is used: ob is the row's user, ob2 is its Integer position, 100
     * starts playback and 101 stops it.
     */
    EventCallback adapterListener = new EventCallback() {

        @Override
        public void onEvent(int eventModel, Object ob) {

        }

        @Override
        public void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
            if (eventModel == 100) {  //触发语音播放
                selectedUser = (UserBaseInfo) ob;
                int index = (Integer) ob2;
                // The row is marked before the sound is ready; isPlaying turns true only when
                // message 2023 arrives with a non-blank path.
                adapter.playPosition = index;
                adapter.notifyDataSetChanged();
                loadSoundFile(selectedUser.getSignsound(), handler);
            } else if (eventModel == 101) {  //停止语音播放
                selectedUser = (UserBaseInfo) ob;
                int index = (Integer) ob2;
                adapter.playPosition = index;
                adapter.isPlaying = false;
                adapter.notifyDataSetChanged();
                stopPlay();
            }
        }
    };

    private AudioPlayer audioPlayer = new AudioPlayer();

    /**
     * Message codes: 25 stops and clears the playing mark, 26 sets it, 2023 carries a local sound
     * path, and 2024 shows a network error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by postStopPlay and by player states -1 and 2.
                case 25:
                    // 清除状态栏
                    adapter.isPlaying = false;
                    adapter.notifyDataSetChanged();
                    stopPlay();
                    break;
                // Sent when the player reports state 1.
                case 26:
                    // 播放并发送状态栏
                    adapter.isPlaying = true;
                    adapter.notifyDataSetChanged();
                    break;
                case 2024:
                    CustomToast.showToast(FansListActivity.this, null, "网络异常，请检查网络", 1);
                    break;
                case 2023:
                    String fileName = (String) msg.obj;
                    // A path that is not the last tapped row's local path belongs to an earlier row.
                    if (selectedUser == null || !(StorageDirs.audioDir + "/" + MediaManager.getFileBaseName(selectedUser.getSignsound())).equals(fileName))
                        break;
                    // Storing the local path means a later tap on this row takes the non-http
                    // branch of loadSoundFile and skips the download.
                    selectedUser.setSignsound(fileName);
                    if (!ConstellationUtil2.isBlank(fileName)) {
                        playAudio(fileName);
                        adapter.isPlaying = true;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    //初始化语音播放状态栏
    public final void stopPlay() {
        // Also turns the speaker flag off and ends proximity and headset listening; it is reached
        // from finish, message 25 and event 101.
        audioPlayer.stop();
        AudioPlayer.setUseSpeaker(false);
        ProximityWakeLockManager.getInstance().stopListening();
        unregisterHeadsetReceiver();
    }
    AudioPlayer.AudioPlayListener playListener = new AudioPlayer.AudioPlayListener() {

        @Override
        public void onPlayStateChanged(int state) {
            // States -1 and 2 map to message 25 and state 1 maps to 26; any other state is
            // ignored.
            if (state == -1 || state == 2) {
                Message m = new Message();
                m.what = 25;
                m.arg1 = state;
                if (handler != null) {
                    handler.sendMessage(m);
                }
            } else if (state == 1) {
                Message m = new Message();
                m.what = 26;
                handler.sendMessage(m);
            }
        }

        @Override
        public void onPlayProgress(long time, float level) {
        }

        @Override
        public void onRecordProgress(long time, float level) {
        }

        @Override
        public void onRecordFinished(AudioPlayer.AudioRecord c, boolean hasSound) {
        }
    };

    //开始播放
    public final void playAudio(String path) {
        // Playback starts on the speaker; the proximity listener started next may switch it off
        // when the phone is near.
        AudioPlayer.setUseSpeaker(true);
        audioPlayer.play(path);
        ProximityWakeLockManager.getInstance().startListening();
        registerHeadsetReceiver();
        showFirstPlayTip();
    }

    /**
     * The file is always kept at audioDir plus the file's base name: a name not starting with
     * "http" is taken as already local and reported at once as message 2023, otherwise it is
     * downloaded to that path.
     */
    public static void loadSoundFile(String fileName, Handler m_handler) {
        String playName = MediaManager.getFileBaseName(fileName);

        String szPicPath = StorageDirs.audioDir + "/" + playName;

        // The prefix check also matches https URLs.
        if (!fileName.startsWith("http")) {
            Message msg = Message.obtain();
            msg.what = 2023;
            msg.obj = szPicPath;
            m_handler.sendMessage(msg);
            return;
        }

        // 开始下载语音文件
        FileDownloader mDownloader = new FileDownloader(fileName, m_handler);
        mDownloader.setUrl(fileName);
        mDownloader.setSavePath(szPicPath);
        mDownloader.startDownload();
    }

    @Override
    protected void onDestroy() {
        // Clears the distance listener set in onCreate, whose callbacks call back into this
        // activity, before it is destroyed.
        ProximityWakeLockManager.getInstance().stopListening();
        ProximityWakeLockManager.getInstance().setDistanceListener(null);
        unregisterHeadsetReceiver();
        super.onDestroy();
    }
}
