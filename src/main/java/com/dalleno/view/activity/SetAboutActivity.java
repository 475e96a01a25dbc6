/*
 * Shows the installed version name, flags a pending upgrade from the shared static Upgrade.update
 * value, and runs an upgrade check that can end in downloading and installing a new package.
 * checkUpgrade hands checkUpgradeListener to an EventAgent for both stages, and the listener tells
 * them apart by event.isResult. In the first stage it posts platform and version to the upgrade
 * server and passes the JSON reply to UrlRouter.applyUpgrade. It then reads Upgrade.update to
 * either record a toast result or post message 2 to upgradeHandler. upgradeHandler is also given
 * to FileDownloader, and its cases 2022 to 2024 drive the shared progress dialog and the install
 * prompt.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.activity.VersionUpgradeActivity;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ServerListParser;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.net.FileDownloader;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.more.entity.Upgrade;
import com.dalleno.view.BaseActivity;
import com.dorrerel.http.NetState;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 */
public class SetAboutActivity extends BaseActivity {

    private Button returnButton;//返回按钮
    private TextView versionText;//版本号
    private RelativeLayout updateLayout;//版本更新
    private RelativeLayout userHelpLayout;//用户帮助
    /**
     * Kept in a field because case 2023 stores it and the install dialog's OK callback reads it
     * later, when that dialog is confirmed.
     */
    private String apkPath;//新版本路径
    private ImageView newMarkImage;//新版本标示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_about);
        returnButton = (Button) findViewById(R.id.view_about_button_return);
        versionText = (TextView) findViewById(R.id.set_about_dalleno_text);
        updateLayout = (RelativeLayout) findViewById(R.id.set_about_updata_layout);
        userHelpLayout = (RelativeLayout) findViewById(R.id.set_about_userhelp_layout);
        versionText.setText("版本:" + AppUtils.getVersionName());
        newMarkImage = (ImageView) findViewById(R.id.imageview_set_about_new);
        // Upgrade.update is static, so the mark reflects whatever value an earlier check left
        // behind; only 1 shows it.
        if (Upgrade.update == 1) {
            newMarkImage.setVisibility(View.VISIBLE);
        } else {
            newMarkImage.setVisibility(View.GONE);
        }
        returnButton.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        userHelpLayout.setOnClickListener(clickListener);
        SetActivityBackBound(null);
        // Callers can ask for an immediate check with the "check_upgrade" extra; without it the
        // check only runs when the update row is tapped.
        boolean isneed = getIntent().getBooleanExtra("check_upgrade", false);
        if (isneed) {
            checkUpgrade();
        }

    }

    /**
     * 升级提示框和进度对话框的更新Handler
     */
    Handler upgradeHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (newMarkImage != null) {
                        newMarkImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    Intent intent = new Intent(SetAboutActivity.this, VersionUpgradeActivity.class);
                    startActivity(intent);
                    break;
                case 2022:
                    // arg1 is taken as a percentage, so arg1 = 45 retitles the shared dialog to
                    // "已下载 45%...".
                    getCustomDialog().setTitle("已下载 " + msg.arg1 + "%...");
                    break;
                case 2023:
                    // Closes the progress dialog opened in the download confirmation before the
                    // install prompt appears.
                    getCustomDialog().cancel();
                    // The message object must be the downloaded file's path as a String, or this
                    // cast fails.
                    apkPath = (String) msg.obj;
                    // 安装聊吧
                    CustomDialog dialogs = new CustomDialog(SetAboutActivity.this);
                    dialogs.setIcon(SystemEnum.DialogsIco.Logo);
                    dialogs.setTitle("安装聊吧");
                    dialogs.setMessage("确定要安装最新版本的聊吧?");
                    dialogs.setButtons(SystemEnum.DialogType.ok_cancel,
                            new CustomDialog.PickListener() {
                                @Override
                                public void onPick(SystemEnum.DialogPick pick, CustomDialog thisDialog) {
                                    if (pick.equals(SystemEnum.DialogPick.ok)) {
                                        Intent intent = new Intent();// 调用系统安装下载好的安装包
                                        // Needed because the installer is started with a plain
                                        // view intent, and the package-archive MIME type below
                                        // makes the system open it with its package installer.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        File apk = new File(apkPath);
                                        intent.setDataAndType(Uri.fromFile(apk),
                                                "application/vnd.android.package-archive");
                                        startActivity(intent);
                                    }
                                }
                            });
                    dialogs.show();
                    break;
                case 2024:
                    // On failure the progress dialog is closed and any earlier toast is cancelled
                    // first, so the error message is not queued behind it.
                    getCustomDialog().cancel();
                    ToastUtil.cancel();
                    ToastUtil.show("升级文件下载失败,请确保网络连接正常");
                    break;
            }
        }
    };

    /**
     * 点击
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_about_button_return:
                    finish();
                    break;
                case R.id.set_about_userhelp_layout:
                    ActionLogger.logEvent(52);
                    ActivityLauncher.openHelpPage(SetAboutActivity.this);
                    break;
                case R.id.set_about_updata_layout:
                    ActionLogger.logEvent(54);
                    // The check is only started when a connection is present, and the new-version
                    // mark is hidden before it runs.
                    boolean isNetUseful = NetState.checkNetConnection();
                    if (isNetUseful) {
                        newMarkImage.setVisibility(View.GONE);
                        checkUpgrade();
                    } else {
                        CustomToast.showToast(SetAboutActivity.this, null, "网络异常，请检测网络", 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same listener is registered for both agent stages; it handles the request when isResult
     * is false and the outcome when it is true.
     */
    public final void checkUpgrade() {
        EventAgent agent = new EventAgent();
        agent.setListeners(checkUpgradeListener, checkUpgradeListener);
        agent.start();
    }

    EventListener checkUpgradeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!event.isResult) {
                // 首次调用：向服务器请求升级信息
                HttpHelper http = new HttpHelper();
                // Both timeouts are 10 × 1000 = 10,000 ms, so an unresponsive server ends the
                // request after about ten seconds per phase.
                http.setTimeouts(10 * 1000, 10 * 1000);
                HttpHelper.PostParams post = new HttpHelper.PostParams();
                post.add("platform", "android");
                post.add("version", AppUtils.getVersionName());
                HttpHelper.HttpResult result = http.post("http://upgrade.example/upgrade.php", post);
                // On a failed request the network-error string becomes the result text that the
                // result stage shows as a toast.
                if (!result.success) {
                    event.getAgent().setResult(new Event(false,
                            ResourceUtil.getStringSafe(R.string.http_network_error)));
                } else {
                    AppLogs.warnWithTag("devuser", "手动点击版本检测服务器返回信息为=" + result.content);
                    new UrlRouter();
                    String body = result.content;
                    // A blank body skips parsing, and a JSONException is only printed. In both
                    // cases Upgrade.update keeps its earlier value for the decision below.
                    if (!ConstellationUtil2.isBlank(body)) {
                        try {
                            UrlRouter.applyUpgrade(new JSONObject(body));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A value of 0 records the "up to date" string for a toast. A value of 1 posts
                    // message 2 to open VersionUpgradeActivity and records no result. Any other
                    // value does neither.
                    if (Upgrade.update == 0) {
                        event.getAgent().setResult(new Event(false,
                                ResourceUtil.getStringSafe(R.string.settingtop_checkupload_success)));
                    } else if (Upgrade.update == 1) {
                        Message msg = new Message();
                        msg.what = 2;
                        upgradeHandler.sendMessage(msg);
                    }
                }
                // Called on every path of the first stage so the agent moves on to the result
                // stage.
                event.getAgent().notifyResult();
            } else {
                // 结果回调：提示信息或弹出升级提示
                if (event.getValue() != null) {
                    // A value equal to false means the result is only a message string, shown as a
                    // toast after any earlier toast is cancelled.
                    if (event.getValue().equals(false)) {
                        ToastUtil.cancel();
                        ToastUtil.show(event.getResult().toString());
                    } else {
                        // A result array carries the download url at index 0 and the description
                        // at index 1. They are stored in ServerListParser's static fields so the
                        // OK handler below can read the url.
                        Object[] updata = (Object[]) event
                                .getResult();
                        if (updata != null) {
                            String url = (String) updata[0];
                            ServerListParser.updateDesc = (String) updata[1];
                            ServerListParser.downloadUrl = url;
                        }
                        String updateDesc = ServerListParser.updateDesc;
                        CustomDialog dialog = new CustomDialog(SetAboutActivity.this);
                        dialog.setIcon(SystemEnum.DialogsIco.Logo);
                        dialog.setTitle("升级提示");
                        dialog.setMessage(Upgrade.update_desc);
                        dialog.setButtons(SystemEnum.DialogType.ok_cancel,
                                new CustomDialog.PickListener() {
                                    @Override
                                    public void onPick(SystemEnum.DialogPick pick, CustomDialog thisDialog) {
                                        if (pick.equals(SystemEnum.DialogPick.ok)) {
                                            // The download needs mounted external storage.
                                            // Otherwise only a toast is shown and nothing is
                                            // fetched.
                                            if (MediaManager.isSdCardMounted()) {
                                                // The progress dialog is made non-cancelable, so it
                                                // stays up until message 2023 or 2024 from the
                                                // downloader cancels it.
                                                getCustomDialog().setCancelable(false);
                                                getCustomDialog().setTitle("正在下载最新版本，请稍候...");
                                                getCustomDialog().show();
                                                FileDownloader fileHelper = new FileDownloader(
                                                        ServerListParser.downloadUrl, upgradeHandler);
                                                fileHelper.startDownload();
                                            } else {
                                                ToastUtil.cancel();
                                                ToastUtil.show("SD卡不可用,请先插入SD卡");
                                            }
                                        }
                                    }
                                });
                        dialog.show();
                    }
                }
            }
        }
    };
}
