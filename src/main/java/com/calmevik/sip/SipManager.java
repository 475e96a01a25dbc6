/*
 * Wraps a native SIP engine (Pjsua) in a process-wide singleton that logs in, places and answers
 * calls, sends SIP messages and tunes audio for the device. The `back` callback object turns
 * engine events into in-app broadcasts and updates the shared static flags `isLogin`,
 * `isLoginSipNow` and `isCalling`. At startup `initSip` configures audio and video, then on a
 * background thread fetches the server list and logs in to the first entry. Failed registrations
 * move through the list via `selectServerIp` and `sendHandler`, which either logs in again or
 * fetches a new list. Outgoing calls start a one-second countdown timer that call-state callbacks
 * extend or cancel.
 */
package com.calmevik.sip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.AppHolder;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dorrerel.contants.Constants;
import com.dorrerel.entity.AudioConfigInfo;
import com.dorrerel.entity.SipServerInfo;
import com.dorrerel.http.NetState;
import com.dorrerel.interfaces.RecevierMessageInterface;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.AppTool;
import com.dorrerel.tools.Base64;
import com.dorrerel.tools.SharePreferenceHelp;
import com.dorrerel.tools.StringUtil;
import com.calmevik.dorrerel.sua.MyAudioMng;
import com.calmevik.dorrerel.sua.Pjsua;
import com.calmevik.dorrerel.sua.pjsuaCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipManager {
    public static int SERVER_SelectIndex = -1;// 当前选择的服务器的索引
    public static int isLogin = -1; // -1 表示未登陆 1 表示已经登录
    // pj回调是否正在登陆
    public static boolean isLoginSipNow = false;
    // 是否正在通话
    public static boolean isCalling = false;
    /**
     * Seconds left before an outgoing call times out; decremented by the timer task and raised by
     * call state 61, always under the SipManager class lock.
     */
    public static int M_OUTTIME = 0;
    /**
     * Wall-clock milliseconds at which the latest countdown started; set by setImTimeOut and never
     * read in this class.
     */
    public static long m_call_startTime;
    /**
     * The single countdown timer; null when no outgoing-call countdown is running.
     */
    public static Timer timer;
    /**
     * The server currently used by loginSip; null until getServerIpList or selectServerIp picks an
     * entry.
     */
    public static SipServerInfo serverInfo;
    /**
     * Candidate servers in the order they are tried; SERVER_SelectIndex points at the one held in
     * serverInfo. Some methods replace this list rather than mutating it.
     */
    public static List<SipServerInfo> sipServerInfos = new ArrayList<SipServerInfo>();

    /**
     * Lazily created by getInstance; the private constructor keeps it the only instance.
     */
    private static SipManager INSTANCE = null;

    /**
     * Optional listener that receives each message-status report before the status broadcast is
     * sent.
     */
    RecevierMessageInterface messageInterface;
    public int[] waitNum = {10, 20};

    /** The preferences of the running application (looked up each time: a test host makes a new one per test). */
    private static SharePreferenceHelp help() {
        return SharePreferenceHelp.getInstance(Constants.getApplication());
    }
    private final int CHATCODE = 8001;
    /**
     * Engine event sink passed to Pjsua.Init; each method either updates the static flags or
     * republishes the event as an app-internal broadcast, and every boolean callback returns
     * false.
     */
    pjsuaCallBack back = new pjsuaCallBack() {

        @Override
        public boolean onRegisterStateNotify(int regState) {
            // Any registration result means the login attempt has finished, so the in-progress
            // flag is cleared before the code is examined.
            isLoginSipNow = false;
            AppLogs.printLog("pjsua", "回调onRegisterStateNotify():" + regState);
            // The cases are SIP status codes: 200 marks the account registered, 401 marks it
            // logged out and tells the app login failed. 503 and 408 fail over to the next server,
            // but only while the phone has a network connection; otherwise the flag is left alone.
            // Every other code is ignored.
            switch (regState) {
                case 200:
                    isLogin = 1;
                    break;
                case 401:
                    isLogin = -1;
                    Intent intent = new Intent("com.dalleno.login.sip.failed.action");
                    sendAppBroadcast(intent);
                    break;
                case 503:
                case 408: // 超时
                    if (NetState.checkNetConnection()) {
                        isLogin = -1;
                        selectServerIp();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onCallStateNotify(int callState, String stateText) {
            AppLogs.printLog("pjsua", "PJ回调onCallStateNotify():" + callState);
            // Every state except 9 clears the in-call flag, so it stays true only while 9 keeps
            // being reported after an incoming call.
            if (callState != 9) {
                isCalling = false;
            }
            // State 61 adds 15 seconds to the countdown, e.g. 10 left becomes 25. Every other
            // state stops the countdown, so the timeout broadcast can fire only if states are
            // reported as 61 until it runs out.
            if (callState == 61) {
                // The same lock guards the timer task's decrement and the static synchronized
                // timer methods, so the addition is never lost against a tick.
                synchronized (SipManager.class) {
                    M_OUTTIME += 15;
                }
            } else
                CancelTimer();

            BroadcastSender.sendCallState(callState);
            return false;
        }

        @Override
        public boolean onNetStateReportDuringCall(int netStateLevel) {
            AppLogs.printLog("pjsua", "PJ回调onNetStateReportDuringCall():" + netStateLevel);
            // Forwards the quality level reported during a call under the extra "netState".
            Intent intent = new Intent("com.dalleno.call.net.state.action");
            intent.putExtra("netState", netStateLevel);
            sendAppBroadcast(intent);
            return false;
        }

        @Override
        public boolean onMakecallReturn(int call_id) {
            return false;
        }

        @Override
        public boolean onIncomingCallNotify(int communicationType, String callerID, String displayName,
                                            String incomingCallId, String usersNames, String calltype, String callDesc) {
            AppLogs.printLog("pjsua",
                    "PJ回调onIncomingCallNotify():" + callerID + "===" + displayName);
            // Marks a call as active before listeners learn of it, so a check of isCalling from
            // the broadcast receiver already sees true.
            isCalling = true;
            Intent intent = new Intent("com.dalleno.call.coming.action");
            intent.putExtra("callerID", callerID);
            intent.putExtra("type", calltype);
            intent.putExtra("communicationType", communicationType);
            intent.putExtra("userNumber", displayName);
            intent.putExtra("callDesc", callDesc);
            intent.putExtra("incomingCallId", incomingCallId);
            sendAppBroadcast(intent);
            return false;
        }

        @Override
        public boolean onTalkingID(String uids) {
            return false;
        }

        @Override
        public boolean onCallBpsNotify(float Bps) {
            return false;
        }

        @Override
        public boolean onLog(int level, String log) {
            return false;
        }

        @Override
        public boolean onMessageStatus(String call_id, String to, String body, int status,
                                       int scode, String js_msg_data) {
            AppLogs.printLog("pjsua", "PJonMessageStatus:call_id==" + call_id + "----to="
                    + to + "---body" + body + "---status" + status + "---scode" + scode);
            // The listener is called first, then the same status is broadcast; js_msg_data goes
            // only to the listener.
            if (messageInterface != null) {
                messageInterface.getMessgeContact(call_id, to, body, status, scode, js_msg_data);
            }
            Intent intent1 = new Intent("com.dalleno.send.sip.message.state.action");
            intent1.putExtra("call_id", call_id);
            intent1.putExtra("to", to);
            intent1.putExtra("body", body);
            intent1.putExtra("status", status);
            intent1.putExtra("scode", scode);
            sendAppBroadcast(intent1);
            return false;
        }

        @Override
        public boolean onCallNetworkDataSendAndReceive(int bytesViaWiFi, int bytesViaWWAN) {
            // Only the mobile-network byte count is forwarded; the Wi-Fi count is dropped.
            Intent intent = new Intent("com.dalleno.receive.bytesviawwan.action");
            intent.putExtra("bytes", bytesViaWWAN);
            sendAppBroadcast(intent);
            return false;
        }

        @Override
        public boolean onMessageRecieved(String from, String to, String messageBody, String timestr) {

            Intent intentSipMessage = new Intent("com.dalleno.sip.message.action");
            intentSipMessage.putExtra("sipMessage", messageBody);
            intentSipMessage.putExtra("from", from);
            intentSipMessage.putExtra("to", to);
            intentSipMessage.putExtra("time", timestr);
            sendAppBroadcast(intentSipMessage);

            return false;
        }

        @Override
        public void onVideoRequest(boolean rem_offer, int rem_vid_cnt,
                                   int vid_dir, int vid_cnt) {

        }

        @Override
        public void onVideoChanged(int width, int height, float fps) {
            // Passes the new remote video size to the video screen; the frame rate is not
            // forwarded.
            Intent sipMessage = new Intent(
                    "show_remote_video");
            sipMessage.putExtra("width", width);
            sipMessage.putExtra("height", height);
            sendAppBroadcast(sipMessage);
        }
    };

    private SipManager() {
    }

    /**
     * Not synchronized: the first caller creates the instance, and concurrent first calls could
     * each build one.
     */
    public static SipManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SipManager();
        }
        return INSTANCE;
    }

    /**
     * The order matters: audio and video are configured on the engine before the network type is
     * set, and the network type is set only when Init reports success. The list fetch and the
     * login then run on a background thread, because loginSip needs the serverInfo that
     * getServerIpList selects.
     */
    public void initSip(Pjsua pjsua) {
        AppLogs.printLog("pjsua", "初始化Sip");
        // The user-agent string is "<account>-Android/<app version>/<device model>".
        boolean ret = pjsua.Init(Constants.getApplication(), back, "" + Constants.account + "-Android/" + AppTool.getVersionName() + "/" + Build.MODEL,
                AppTool.getDevice(), 4, Constants.openPjFileDebug);

        setNewVoiceAdaper();
        pjsua.configureVideoCodec("H264", 352, 288, 6, 512);
        if (ret) {
            AppLogs.printLog("pjsua", "Pjsua object init OK!");
            // 设置网路状态
            setNetWork();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                getServerIpList(1);
                loginSip();
            }
        }).start();
    }

    public Pjsua getPjSipHelper() {
        return Constants.getM_pjSipHelper();
    }

    /**
     * Shared text log guarded by its own monitor; each entry added by addLog is prefixed "send->"
     * and ends with CRLF.
     */
    public StringBuffer sb = new StringBuffer();

    public String getLog() {
        synchronized (sb) {
            return sb.toString();
        }
    }

    public void addLog(String str) {
        synchronized (sb) {
            sb.append("send->").append(str).append("\r\n");
        }
    }

    public void clearLog() {
        synchronized (sb) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * Marks a login as in progress before validating, then returns silently if the stored user id,
     * token, server IP or port is empty. The flag is cleared only when onRegisterStateNotify runs.
     */
    public void loginSip() {
        isLoginSipNow = true;
        if (serverInfo != null) {
            AppLogs.printLog("pjsua", "userid:" + help().getStringValue("userid") +
                    "---token:***" +
                    "---serverInfo:" + serverInfo.getSipIp() + ":" + serverInfo.getSipPort() +
                    "---username:" + help().getStringValue("PhoneNum"));
            if (StringUtil.stringEmpty(help().getStringValue("userid"))
                    || StringUtil.stringEmpty(help().getStringValue("token"))
                    || StringUtil.stringEmpty(serverInfo.getSipIp())
                    || StringUtil.stringEmpty(serverInfo.getSipPort())) {
                return;
            }
            // The previous account is removed quietly first, so userLogin starts without an
            // account already in the engine.
            deleteUser();
            // The server argument is "ip:port". Per the log texts, 0 is success, -2 a bad
            // argument, -3 an uninitialised engine and -10 a repeated call; other results are
            // ignored.
            switch (getPjSipHelper().userLogin(help().getStringValue("userid"),
                    help().getStringValue("token"),
                    serverInfo.getSipIp() + ":" + serverInfo.getSipPort(),
                    help().getStringValue("PhoneNum"))
                    ) {
                case 0:
                    AppLogs.printLog("pjsua", "登陆成功\r\n");
                    break;
                case -2:
                    AppLogs.printLog("pjsua", "参数错误\r\n");
                    break;
                case -3:
                    AppLogs.printLog("pjsua", "PJSUA对象尚未初始化\r\n");
                    break;
                case -10:
                    AppLogs.printLog("pjsua", "重复调用userLogin\r\n");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These three preference keys are the ones loginSip reads and sendMessage uses for the scode
     * header.
     */
    public void setUserInfo(String phoneNum, String token, String userID) {
        help().setStringValue("userid", userID);
        help().setStringValue("PhoneNum", phoneNum);
        help().setStringValue("token", token);
    }

    /**
     * Result 0 clears the login flag and then falls through to share the success log with -3. Any
     * other result leaves isLogin unchanged.
     */
    public void logoutSip() {
        int b = getPjSipHelper().userLogout();
        switch (b) {
            case 0:
                isLogin = -1;
            case -3:
                AppLogs.printLog("pjsua", "注销成功\r\n");
                break;
            default:
                break;
        }
    }

    public boolean isLogin() {
        return isLogin == 1;
    }

    public void unInit() {
        AppLogs.printLog("pjsua", "PJ反初始化");
        getPjSipHelper().Uninit();
    }

    /**
     * Applies one per-device entry from the bundled adapter file. The first try block stops at the
     * first missing or mistyped key and keeps the fields already set. The two stream-type keys are
     * read in a separate block, so their absence does not undo the others.
     */
    void SetAudioConfigByJsonObject(JSONObject jsonObject) {
        try {
            MyAudioMng.audioConfig.setAudioRecordSampleRate(jsonObject.getInt("audioRecordSampleRate"));
            MyAudioMng.audioConfig.setAudioPlaySampleRate(jsonObject.getInt("audioPlaySampleRate"));

            MyAudioMng.audioConfig.setSpeakAudioModeConfType(jsonObject.getInt("speakAudioModeConfType"));
            MyAudioMng.audioConfig.setSpeakAudioRoute(jsonObject.getInt("speakAudioRoute"));
            MyAudioMng.audioConfig.setSpeakEnabledAEC(jsonObject.getInt("speakEnabledAEC"));
            MyAudioMng.audioConfig.setSpeakAECTailLen(jsonObject.getInt("speakAECTailLen"));
            MyAudioMng.audioConfig.setSpeakEnablePlayAgc(jsonObject.getInt("speakEnablePlayAgc"));
            MyAudioMng.audioConfig.setSpeakEnableRecordAgc(jsonObject.getInt("speakEnableRecordAgc"));
            MyAudioMng.audioConfig.setSpeakPlayExtraAmp((float) jsonObject.getDouble("speakPlayExtraAmp"));
            MyAudioMng.audioConfig.setSpeakRecordExtraAmp((float) jsonObject.getDouble("speakRecordExtraAmp"));

            MyAudioMng.audioConfig.setInsideAudioModeConfType(jsonObject.getInt("insideAudioModeConfType"));
            MyAudioMng.audioConfig.setInsideAudioRoute(jsonObject.getInt("insideAudioRoute"));
            MyAudioMng.audioConfig.setInsideEnabledAEC(jsonObject.getInt("insideEnabledAEC"));
            MyAudioMng.audioConfig.setInsideAECTailLen(jsonObject.getInt("insideAECTailLen"));
            MyAudioMng.audioConfig.setInsideEnablePlayAgc(jsonObject.getInt("insideEnablePlayAgc"));
            MyAudioMng.audioConfig.setInsideEnableRecordAgc(jsonObject.getInt("insideEnableRecordAgc"));
            MyAudioMng.audioConfig.setInsidePlayExtraAmp((float) jsonObject.getDouble("insidePlayExtraAmp"));
            MyAudioMng.audioConfig.setInsideRecordExtraAmp((float) jsonObject.getDouble("insideRecordExtraAmp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(jsonObject.getInt("speakAudioPlayStreamType"));
            MyAudioMng.audioConfig.setInsideAudioPlayStreamType(jsonObject.getInt("insideAudioPlayStreamType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio settings come from one of two sources. If the stored preference holds JSON other than
     * "{}", it is read as an AudioConfigInfo. Otherwise the bundled "voiceadaper" asset is used.
     * Either way the engine reloads its sound parameters at the end.
     */
    public void setNewVoiceAdaper() {
        String voiceResult = help().getStringValue("voice_adapter_new");
        // An empty or "{}" preference means no server-supplied configuration, so the bundled table
        // is used instead.
        if (StringUtil.stringEmpty(voiceResult) || voiceResult.equals("{}")) {
            InputStream XmlInput = null;
            try {
                String productname = AppTool.GetSystemInfo();
                XmlInput = Constants.getApplication().getAssets().open("voiceadaper", AssetManager.ACCESS_STREAMING);
                if (XmlInput != null) {
                    String jsonstr = AppTool.getFileDataString(XmlInput);
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(jsonstr);
                    String mkey;
                    String mappingstr;
                    // Each key is wrapped as a case-insensitive regex that matches anywhere in the
                    // system info string. For example, key "x1" matches "Model-X1 Pro". Every
                    // matching key is applied in iteration order, so a later match overwrites
                    // fields set by an earlier one. Regex characters in a key keep their regex
                    // meaning.
                    for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                        mkey = (String) it.next();
                        mappingstr = "(?i).*" + mkey + ".*";
                        if (productname.matches(mappingstr)) {
                            JSONObject returnItem = jsonObject.getJSONObject(mkey);
                            SetAudioConfigByJsonObject(returnItem);
                        }
                    }
                    XmlInput.close();
                }
            } catch (Exception e) {
                if (XmlInput != null)
                    try {
                        XmlInput.close();
                    } catch (IOException e1) {

                    }
            }
        } else {
            AppLogs.printLog("pjsua", "PJ获取适配方法" + voiceResult);
            try {
                // The positional fields map in groups: P1 and P2 are the record and play sample
                // rates, P3 to P10 the speaker set, P11 to P18 the inside set in the same order,
                // and P19 and P20 the two play stream types.
                AudioConfigInfo audioConfigInfo = new Gson().fromJson(voiceResult, AudioConfigInfo.class);
                MyAudioMng.audioConfig.setAudioRecordSampleRate(audioConfigInfo.getP1());
                MyAudioMng.audioConfig.setAudioPlaySampleRate(audioConfigInfo.getP2());

                MyAudioMng.audioConfig.setSpeakAudioModeConfType(audioConfigInfo.getP3());
                MyAudioMng.audioConfig.setSpeakAudioRoute(audioConfigInfo.getP4());
                MyAudioMng.audioConfig.setSpeakEnabledAEC(audioConfigInfo.getP5());
                MyAudioMng.audioConfig.setSpeakAECTailLen(audioConfigInfo.getP6());
                MyAudioMng.audioConfig.setSpeakEnablePlayAgc(audioConfigInfo.getP7());
                MyAudioMng.audioConfig.setSpeakEnableRecordAgc(audioConfigInfo.getP8());
                MyAudioMng.audioConfig.setSpeakPlayExtraAmp(audioConfigInfo.getP9());
                MyAudioMng.audioConfig.setSpeakRecordExtraAmp(audioConfigInfo.getP10());

                MyAudioMng.audioConfig.setInsideAudioModeConfType(audioConfigInfo.getP11());
                MyAudioMng.audioConfig.setInsideAudioRoute(audioConfigInfo.getP12());
                MyAudioMng.audioConfig.setInsideEnabledAEC(audioConfigInfo.getP13());
                MyAudioMng.audioConfig.setInsideAECTailLen(audioConfigInfo.getP14());
                MyAudioMng.audioConfig.setInsideEnablePlayAgc(audioConfigInfo.getP15());
                MyAudioMng.audioConfig.setInsideEnableRecordAgc(audioConfigInfo.getP16());
                MyAudioMng.audioConfig.setInsidePlayExtraAmp(audioConfigInfo.getP17());
                MyAudioMng.audioConfig.setInsideRecordExtraAmp(audioConfigInfo.getP18());

                MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(audioConfigInfo.getP19());
                MyAudioMng.audioConfig.setInsideAudioPlayStreamType(audioConfigInfo.getP20());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on both paths, including after failures, so the engine always picks up the current
        // values.
        Constants.m_pjSipHelper.ReSetSoundParam();
    }

    public void deleteUser() {
        AppLogs.printLog("pjsua", "deleteUser()删除用户信息\r\n");
        int delResult = 0;
        delResult = getPjSipHelper().userDelQuietly();
        AppLogs.printLog("pjsua", "deleteUser()删除用户信息:" + delResult + "\r\n");
    }

    // 播放声音
    public void playRingBackVoice(int sourceId) {
        getPjSipHelper().playCallNoticeSound(sourceId, true);
    }

    // 停止声音
    public void stopRingVoice() {
        getPjSipHelper().stopAllCallNoticeSound();
    }

    /**
     * An IP change makes the engine rebind to the current call network type; otherwise it only
     * checks its existing connections with that type.
     */
    public void netChange(boolean isIpChange) {

        AppLogs.printLog("pjsua", "netChange()是否网络改变:" + isIpChange + "\r\n");
        if (isIpChange) {
            int res = NetState.checkPhoneCallNetType();
            getPjSipHelper().onIPChanged(res);
        } else {

            getPjSipHelper().checkNetworkConnections(
                    NetState.checkPhoneCallNetType());
        }
    }

    public void setNetWork() {
        AppLogs.printLog("pjsua", "setNetWork()设置网络:\r\n");
        getPjSipHelper().setNetworkType(NetState.netWorkChange());
    }

    // 从服务器获取ip列表
    public void getServerIpList(int connectType) {
        clearServerList();
        if (AppHolder.debugMode) {
            AppLogs.printLog("登录固定IP");
            SharePreferenceHelp help = SharePreferenceHelp
                    .getInstance(Constants.getApplication());
            String setIp = help.getStringValue("setIp");
            String setIpPort = help.getStringValue("setIpPort");
            if (!StringUtil.stringEmpty(setIp) && !StringUtil.stringEmpty(setIpPort)) {
                SipServerInfo info = new SipServerInfo(setIp, setIpPort, "tcp", false);
                sipServerInfos.add(info);
                logoutSip();
                loginSip();
                AppLogs.printLog("登录固定IP成功");
            } else {
                // The parser may return null, which the size check below accounts for.
                sipServerInfos = new GetVoipBiz().parseVoipList(connectType);
                AppLogs.printLog("登录正式IP");
            }
        } else {
            AppLogs.printLog("登录正式IP");
            sipServerInfos = new GetVoipBiz().parseVoipList(connectType);
        }
        if (sipServerInfos != null && sipServerInfos.size() > 0) {
            // get throws on an empty list rather than returning null; the size check above guards
            // against that, and the null check only skips null entries.
            if (sipServerInfos.get(SERVER_SelectIndex + 1) != null) {
                serverInfo = sipServerInfos.get(SERVER_SelectIndex + 1);
                SERVER_SelectIndex++;
            }
        }
    }

    // 选择服务器
    public void selectServerIp() {
        if (sipServerInfos != null && sipServerInfos.size() > 0) {
            if (SERVER_SelectIndex == (sipServerInfos.size() - 1)) {
                AppLogs.printLog("pjsua", "selectServerIp()重新获取服务器列表:\r\n");
                clearServerList();
                sendHandler.sendEmptyMessageDelayed(2, 1000 * 10);
            } else {
                if (sipServerInfos.get(SERVER_SelectIndex + 1) != null) {
                    serverInfo = sipServerInfos.get(SERVER_SelectIndex + 1);
                    SERVER_SelectIndex++;
                    if (!isLogin()) {
                        AppLogs.printLog("pjsua", "selectServerIp()选择下一个服务器重新登录:\r\n");
                        sendHandler.sendEmptyMessageDelayed(1, 1000 * 10);
                    }
                }
            }
        }
    }

    // 重新获取VOIP服务器列表
    public void getServerIp(final int connectType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sipServerInfos = new GetVoipBiz().getVoipList();
                AppLogs.printLog("pjsua", "getServerIp()重新请求服务器:\r\n");
                if (sipServerInfos != null && sipServerInfos.size() > 0) {
                    selectServerIp();
                }
            }
        }).start();
    }

    /**
     * Clears the list object currently held; callers that replaced the list earlier leave the
     * previous object untouched.
     */
    public void clearServerList() {
        sipServerInfos.clear();
        SERVER_SelectIndex = -1;
    }

    @SuppressLint("HandlerLeak")
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: 重新登录sip服务器  2: 重新获取服务器列表
            if (msg.what == 1) {
                loginSip();
            } else if (msg.what == 2) {
                getServerIp(1);
            }
        }
    };


    /**
     * 拨打电话
     */
    public int makeCall(String callID) {
        AppLogs.printLog("pjsua", "makeCall " + callID);
        // A non-zero result plays the failure notice at once. Zero reports state 1 to the app and
        // starts the 30-second countdown, which later call states extend or cancel.
        int b = getPjSipHelper().makeCall(callID);
        AppLogs.printLog("pjsua", "makeCall()拨打电话:" + b + "\r\n");
        if (b != 0) {
            getPjSipHelper().playCallNoticeSound("no_connect", false);
        } else {
            BroadcastSender.sendCallState(1);
            setImTimeOut();
        }
        return b;
    }

    public int startSendVideo() {
        return getPjSipHelper().startSendVideo();
    }

    public int showRemoteVideo(Object sfu) {
        return getPjSipHelper().showRemoteVideo(sfu);
    }

    public int showLocalVideo(Object sfu) {
        return getPjSipHelper().showLocalVideo(sfu);
    }

    public int makeCall2(String callID, String type, int callType) {
        AppLogs.printLog("pjsua", "makeCall " + callID);
        // An empty type is sent as an empty Call-Type value; if building the header fails, null is
        // passed as the header data.
        String js_msg_data = get_js_msg_data1(StringUtil.stringEmpty(type) ? "" : type);
        int b = getPjSipHelper().makeCall2(callID, js_msg_data, callType);
        AppLogs.printLog("pjsua", "makeCall()拨打电话:" + b + "\r\n");
        if (b != 0) {
            getPjSipHelper().playCallNoticeSound("no_connect", false);
        } else {
            BroadcastSender.sendCallState(1);
            setImTimeOut();
        }
        return b;
    }

    /**
     * 结束通话
     */
    public int endCall() {
        int b = getPjSipHelper().endCall();
        AppLogs.printLog("pjsua", "endCall()结束通话:" + b + "\r\n");
        return b;
    }

    /**
     * 接听通话
     */
    public int answerCall(int callID, int callType) {
        // Passes the call id and media type straight to the engine.
        AppLogs.printLog("pjsua", "answerCall()结束通话:" + callID + "\r\n");
        return getPjSipHelper().answerCall(callID, callType);
    }

    /*
     * 30秒超时时播放提示音
     */
    public void playCallSound() {
        AppLogs.printLog("pjsua", "playCallSound()30秒超时的时候调用:\r\n");
        getPjSipHelper().playCallNoticeSound("no_connect", false);
    }

    /**
     * 是否打开免提
     */
    public void setSpeakerOn(boolean b) {
        AppLogs.printLog("pjsua", "setSpeakerOn()是否打开免提:\r\n");
        getPjSipHelper().setSpeakerOn(b);
    }

    /**
     * 是否打开静音
     */
    public void setMicMute(boolean b) {
        AppLogs.printLog("pjsua", "setMicMute()是否打开静音:\r\n");
        getPjSipHelper().setMicMute(b);
    }

    /**
     * 进入前台后发送心跳
     */
    public void checkNetworkConnections(int netType) {
        AppLogs.printLog("pjsua", "进入前台后 发心跳\r\n");
        // netType代表的是当前网络类型
        getPjSipHelper().checkNetworkConnections(netType);
    }

    /**
     * 进入后台
     */
    public void backstageSystem() {
        AppLogs.printLog("pjsua", "进入后台调用的backstageSystem()\r\n");
        getPjSipHelper().appDidEnterBackgroudNotify();
    }

    /**
     * 进入前台
     */
    public void receptionSystem(int status) {
        AppLogs.printLog("pjsua", "进入前台调用receptionSystem()\r\n");
        getPjSipHelper().appDidEnterForegroudNotify(status);
    }

    /**
     * 检测自己sip是否在线
     */
    public boolean checkIsOnLine() {
        return getPjSipHelper().isUserRegistered();
    }

    public void pjSendBoardcast(boolean enabled) {
        Intent intent = new Intent("com.dalleno.calling.voice.action");
        intent.putExtra("enabled", enabled);
        sendAppBroadcast(intent);
    }

    /**
     * Setting the package limits delivery to receivers inside this application.
     */
    private static void sendAppBroadcast(Intent intent) {
        intent.setPackage(ApplicationBase.instance.getPackageName());
        ApplicationBase.instance.sendBroadcast(intent);
    }

    /**
     * 设置超时时间
     */
    public static synchronized void setImTimeOut() {
        // Synchronized with CancelTimer: a call state reported while the timer is being replaced
        // waits for the new timer instead of clearing it half-way.
        // Countdown in one-second ticks, the first after 1 s. The timeout broadcast fires when the
        // value drops below 0: from 30 that is the 31st tick, about 31 s after dialing, or about
        // 46 s if one state-61 callback added 15.
        M_OUTTIME = 30;
        m_call_startTime = System.currentTimeMillis();
        if (timer != null)
            timer.cancel();
        // A fresh Timer is needed because a cancelled Timer cannot schedule again.
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                final int left;
                synchronized (SipManager.class) {
                    // The decrement and read happen under the class lock, so a concurrent +15 from
                    // a call state is applied either before or after this tick, never lost.
                    left = --M_OUTTIME;
                }
                if (left < 0) {
                    Intent intent = new Intent("com.dalleno.call.timeout.action");
                    sendAppBroadcast(intent);
                    // Runs on the timer's own thread; cancelling from inside a task stops further
                    // ticks after this one returns.
                    CancelTimer();
                }
            }

        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Static and synchronized on the class, like setImTimeOut, so a cancel never interleaves with
     * a timer being replaced.
     */
    public static synchronized void CancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Puts the active SIP call on hold through the engine, and systemEndCall resumes it.
     */
    public void systemCall() {
        getPjSipHelper().pauseCall();
    }

    public void systemEndCall() {
        getPjSipHelper().resumeCall();
    }

    /**
     * The body is Base64-encoded from the platform default charset. The header data carries the
     * stored user id as "scode", or is "{}" when that id is empty.
     */
    public int sendMessage(String body, String userID) {
        String cc;
        cc = Base64.encodeToString(body.getBytes(), 2);
        return getPjSipHelper().sendMessageEx(cc, userID,
                get_js_msg_data(help().getStringValue("userid")));
    }

    /**
     * Same encoding as sendMessage, but the header data is a single Message-Type entry instead of
     * the scode object.
     */
    public int sendMessageByType(String messageType, String body, String userID) {
        String cc;
        cc = Base64.encodeToString(body.getBytes(), 2);
        return getPjSipHelper().sendMessageEx(cc, userID,
                get_js_msg_text_data(messageType));
    }

    public void setMessageCallBack(RecevierMessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    /**
     * Produces {"scode":value}, or "{}" when the value is empty.
     */
    private String get_js_msg_data(String scode) {
        JSONObject mainObj = new JSONObject();
        if (!StringUtil.stringEmpty(scode)) {
            try {
                mainObj.put("scode", scode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mainObj.toString();
    }

    /**
     * Builds {"hdr_list":[{"Key":"Call-Type","Value":type}]}; the engine receives this as extra
     * header data for the call. It returns null if JSON building fails.
     */
    private String get_js_msg_data1(String type) {
        String data = null;
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray arry = new JSONArray();
            JSONObject hdr_list = new JSONObject();
            hdr_list.put("Key", "Call-Type");
            hdr_list.put("Value", type);

            arry.put(hdr_list);
            mainObj.put("hdr_list", arry);

            data = mainObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same structure as get_js_msg_data1 with the key "Message-Type", e.g.
     * {"hdr_list":[{"Key":"Message-Type","Value":"text"}]} for type "text".
     */
    private String get_js_msg_text_data(String messageType) {
        String data = null;
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray arry = new JSONArray();
            JSONObject hdr_list = new JSONObject();
            hdr_list.put("Key", "Message-Type");
            hdr_list.put("Value", messageType);

            arry.put(hdr_list);
            mainObj.put("hdr_list", arry);

            data = mainObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
