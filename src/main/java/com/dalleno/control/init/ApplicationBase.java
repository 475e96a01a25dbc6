/*
 * Application subclass that runs process-wide startup and keeps shared static state: preferences,
 * login and user caches, screen metrics, storage paths and the last known location. onCreate does
 * its full setup only in the main process, identified by a process name equal to the package name;
 * other processes skip it. The setup order matters: AppHolder is initialized first, and SIP is
 * initialized before the network receiver that calls it. Media paths and the database are prepared
 * on a background thread, while receivers and services start on the main thread. Other code reads
 * screen size, location and the app name from the static fields.
 */
package com.dalleno.control.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alexbbb.uploadservice.UploadService;
import com.channel.util.ChannelUtil;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.service.GetRtpListIntentService;
import com.dalleno.common.util.PackageUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.reciver.AppReceiver;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.control.tools.CrashHandler;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.entity.AuctionPriceList;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.receiver.AppCommonReceiver;
import com.dalleno.model.service.IICallService;
import com.dalleno.model.usersettings.DaoBase;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.view.ScreenUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.interfaces.DorrerelInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.x;

public class ApplicationBase extends Application {

    public static ApplicationBase instance;


    /**
     * Assigned in onCreate only in the main process, so it stays null elsewhere. It is the default
     * preferences file, separate from the "user_sjb" file that UserPrefs uses.
     */
    public static SharedPreferences prefs;


    /**
     * Created eagerly, so code such as ActivityLauncher.openUserProfile starts with an empty
     * object rather than null.
     */
    public static UserLoginInfo loginInfo = new UserLoginInfo();
    /**
     * 用户信息缓存(一般用于个人信息)
     */
    public static UserInfo userInfo = new UserInfo();

    public static AuctionPriceList userCache = new AuctionPriceList();


    /*** 像素密度 */
    public static float density = 0;
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;


    /**
     * 包根路径
     */
    public static final String appDir = Environment.getExternalStorageDirectory() + "/mosheng";
    /**
     * 礼物
     */
    public static final String giftsDir = appDir + "/Gifts";
    /**
     * 图标路径
     */
    public static final String iconsDir = appDir + "/Icons";

    /*************************************
     * 位置信息
     ********************************************************************/
    /**
     * 纬度
     */
    public static Double latitude = 0.0;
    /**
     * 经度
     */
    public static Double longitude = 0.0;

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        super.onCreate();

        instance = this;
        // This runs before the process check, so AppHolder.app and AppConstants are set in every
        // process of the app.
        AppHolder.init(this);//最优先


        AppLogs.warnWithTag("ApplicationBase", "onCreate");
        // Setup continues only when the process found by this pid has the package name as its
        // process name. Secondary processes stop after the steps above.
        if (getCurProcessName(getApplicationContext())
                .equals(AppUtils
                        .getAppPackageName())) {

            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                // The channel from manifest meta-data is overwritten a few steps later by
                // ChannelUtil's value, whose fallback is "000000". A lookup failure for the app's
                // own package is ignored.
                AppConstants.channel = info.metaData
                        .getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
            }
            UserConstants.secretaryID.add("8000");
            UserConstants.secretaryID.add("9000");

            UploadService.NAMESPACE = "com.dalleno";
            String channelName = ChannelUtil.getChannel(this, "000000");
            AnalyticsConfig.setChannel(channelName);
            AppConstants.channel = channelName;
            MobclickAgent.setDebugMode(AppHolder.debugMode);
            // The analytics agent's own uncaught-exception capture is turned off, so the
            // CrashHandler installed next handles crashes instead.
            MobclickAgent.setCatchUncaughtExceptions(false);
            // 错误统计调试
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            try {
                // Any exception from the crash handler's init is swallowed, so it cannot stop the
                // rest of startup.
                CrashHandler.getInstance().init(this);
            } catch (Exception e) {
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(this);


            // sip初始化服务
            AppLogs.logWarn("application初始化SIP");
            // SIP is initialized before netChangeReceiver is registered, because that receiver
            // calls DorrerelInterface.netChange.
            DorrerelInterface.init(this, HttpHelper.getClientName(),
                    HttpHelper.getClientKey());


            //获取屏幕密度
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Metrics are taken from the default display once, at startup, and are not refreshed
            // here. getImageSize reads ScreenUtil's fields, not these.
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;


            // onCreate does not wait for this thread, so the media paths and database may not be
            // ready when onCreate returns. Any failure in DaoBase.init is ignored.
            Thread thread = new Thread("app") {
                public void run() {
                    MediaManager.initPaths();// 配置媒体文件路径
                    try {
                        DaoBase.init();// 数据库
                    } catch (Exception e) {
                    }

                }
            };
            thread.start();

            //启动呼叫服务
            final Intent callServiceIntent = new Intent(this, IICallService.class);
            startService(callServiceIntent);

            IntentFilter mediaFilter = new IntentFilter();
            // Maximum priority puts this receiver first among receivers of these actions in
            // ordered broadcasts.
            mediaFilter.setPriority(Integer.MAX_VALUE);
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            mediaFilter.addAction(Intent.ACTION_MEDIA_NOFS);
            // A filter with data schemes matches only intents whose data URI uses one of them.
            // Here both "file" and "package" are accepted, and the media and package actions share
            // the filter.
            mediaFilter.addDataScheme("file");
            mediaFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            mediaFilter.addDataScheme("package");
            registerReceiver(mediaReceiver = new AppReceiver(), mediaFilter);

            //注册网络监听
            registerReceiver(netChangeReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));

            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            screenFilter.addAction("com.dalleno.loginsip.action");
            // Media and screen events each get their own AppReceiver instance, kept in separate
            // fields.
            registerReceiver(screenReceiver = new AppReceiver(), screenFilter);

            //获取网络类型
            NetworkState.refreshNetworkType();


            File nomediaFile;
            File bigdir = new File(appDir);
            if (!bigdir.exists()) {
                bigdir.mkdirs();
            }

            // A ".nomedia" file tells the system media scanner to skip this folder's images and
            // audio.
            nomediaFile = new File(appDir + "/.nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            bigdir = new File(giftsDir);
            if (!bigdir.exists()) {
                bigdir.mkdirs();
            }

            bigdir = new File(iconsDir);
            if (!bigdir.exists()) {
                bigdir.mkdirs();
            }

            StorageDirs.getInstance().initDirs(this);
            IICallService.backgroundState = 1;
            startService(new Intent(ApplicationBase.this, GetRtpListIntentService.class));

            // This receiver gets the app's call, SIP and traffic broadcasts at the highest
            // priority. It is kept in a field, like the other receivers.
            commonReceiver = new AppCommonReceiver();
            IntentFilter commonFilter = new IntentFilter();
            commonFilter.setPriority(Integer.MAX_VALUE);
            commonFilter.addAction("com.dalleno.login.sip.failed.action");
            commonFilter.addAction("com.dalleno.call.coming.action");
            commonFilter.addAction("com.dalleno.call.net.state.action");
            commonFilter.addAction("com.dalleno.call.state.action");
            commonFilter.addAction("com.dalleno.call.timeout.action");
            commonFilter.addAction("com.dalleno.calling.voice.action");
            commonFilter.addAction("com.dalleno.receive.bytesviawwan.action");
            commonFilter.addAction("com.dalleno.sip.message.action");
            commonFilter.addAction("com.dalleno.send.sip.message.state.action");
            registerReceiver(commonReceiver, commonFilter);


            DrawableUtil.init(this);
            // xUtils has to be initialized before any x.* API is used. Its debug logging follows
            // AppHolder.debugMode.
            x.Ext.init(this);//初始化xUtils
            x.Ext.setDebug(AppHolder.debugMode); // 是否输出debug日志


            AppLogs.warnWithTag("devtag", android.os.Build.MANUFACTURER);
            AppLogs.warnWithTag("devtag", android.os.Build.MODEL);
            // isXiaomi becomes true only when the lower-cased manufacturer string matches and the
            // model starts with "HM" or "20148".
            if (android.os.Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
                if (android.os.Build.MODEL.startsWith("HM") || android.os.Build.MODEL.startsWith("20148"))
                    isXiaomi = true;
            }


            // If the companion plugin package is not installed, the bundled plug.apk asset is
            // copied to the temp folder once, on a background thread. If the plugin is installed,
            // it is launched.
            if (!PackageUtil.isPackageInstalled("com.dalleno.liaobaplug")) {
                if (!UserPrefs.getBoolean("copyedApk", false)) {
                    new Thread() {

                        @Override
                        public void run() {
                            try {

                                InputStream is = instance.getResources().getAssets().open("plug.apk");
                                File file = new File(StorageDirs.tempDir, "plug.apk");

                                FileOutputStream iget = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int i = -1;

                                // Copies in 1 KB chunks. read returns -1 at end of stream, and the
                                // loop stops on any count that is not above zero.
                                while ((i = is.read(buffer)) > 0) {
                                    iget.write(buffer, 0, i);
                                }

                                is.close();
                                iget.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The flag is saved even when the copy failed with an IOException, so
                            // later starts do not try the copy again.
                            UserPrefs.saveBoolean("copyedApk", true);
                        }
                    }.start();
                }
            } else {
                launchPlugin();
            }
        }
    }

    public final void launchPlugin() {
        try {
            Intent in = new Intent();
            in.setAction("com.dalleno.liaobaplug");
            in.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("liaobaplug://");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setData(uri);
            startActivity(in);

        } catch (Exception e) {
            AppLogs.logExceptionWithTag("devtag", e);
            Toast.makeText(this, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null if
     * no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static int getImageSize() {
        // Takes the shorter screen side from ScreenUtil and clamps it to 640..960. For example,
        // 720x1280 gives 720, 480x800 gives 640 and 1440x2560 gives 960.
        int providerSize = ScreenUtil.screenWidth > ScreenUtil.screenHeight ? ScreenUtil.screenHeight : ScreenUtil.screenWidth;
        if (providerSize <= 640) {
            providerSize = 640;
        } else if (providerSize > 960) {
            providerSize = 960;
        }
        return providerSize;
    }

    /**
     * 保存位置信息
     */
    public static void setLocation(Double latitudes, Double longitudes) {
        latitude = latitudes;
        longitude = longitudes;
    }

    public static Double[] getLocation() {
        Double[] location = new Double[2];
        // A coordinate equal to Double.MIN_VALUE, whose string form is "4.9E-324", is reset to 0.
        // The static field itself is changed, not just the returned array.
        if (latitude == Double.MIN_VALUE
                || ("" + latitude).equals("4.9E-324")) {
            latitude = 0d;
        }
        if (longitude == Double.MIN_VALUE
                || ("" + longitude).equals("4.9E-324")) {
            longitude = 0d;
        }
        location[0] = latitude;
        location[1] = longitude;
        // Every read broadcasts the upload-location check action, so each caller of getLocation
        // triggers that check.
        Intent intent = new Intent("com.dalleno.check.uploadlocation.action");
        ApplicationBase.instance.sendBroadcast(intent);
        return location;

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     * Returns one of two fixed display names, chosen by whether the package name equals a specific
     * value.
     */
    public static String getAppName() {
        return AppUtils
                .getAppPackageName().equals(
                        "com.mosheng") ? "小陌" : "聊吧小秘书";

    }

    AppReceiver mediaReceiver = null;
    AppReceiver screenReceiver = null;
    AppCommonReceiver commonReceiver = null;

    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // Connectivity broadcasts can arrive without a real change of network type. Only when
            // NetworkState reports a change are the SIP layer notified and the app's own
            // net-change action broadcast.
            if (NetworkState.hasNetworkTypeChanged()) {
                DorrerelInterface.netChange();
                paramContext.sendBroadcast(new Intent(
                        "com.dalleno.net.change.action"));

            }

        }
    };

    public static boolean pendingFlag = false;

    public static boolean isXiaomi = false;
}
