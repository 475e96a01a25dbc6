package com.dorrerel.interfaces;

import android.app.Application;
import android.content.Intent;

import com.dorrerel.contants.Constants;
import com.dorrerel.entity.SipServerInfo;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.http.NetState;
import com.dorrerel.service.CommonService;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sip.GetVoipBiz;
import com.calmevik.sip.SipManager;
import com.calmevik.dorrerel.sua.Pjsua;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DorrerelInterface {
	// 初始化
	public static void init(Application app, final String oemid,
			final String slfApi) {
		Constants.application = app;
		MyCrpty.init();

		getToken(SharePreferenceHelp.getInstance(app), oemid, slfApi);

		if (Constants.m_pjSipHelper == null) {
			Constants.m_pjSipHelper = new Pjsua();
			SipManager.getInstance().initSip(Constants.m_pjSipHelper);
			app.startService(new Intent(app, CommonService.class));
		}

	}

	// 获取token
	public static void getToken(SharePreferenceHelp preference, String oem,
			String code) {
		String str = oem + code;
		byte[] tk = str.getBytes();
		Constants.account = oem;
		byte temp;
		int max = tk.length - 1;
		// 对字节冒泡排序后再做MD5
		for (int i = 0; i < max; i++) {
			for (int j = 0; j < max; j++) {
				if (tk[j] > tk[j + 1]) {
					temp = tk[j + 1];
					tk[j + 1] = tk[j];
					tk[j] = temp;
				}
			}
		}
		String tmp = "";
		try {
			tmp = new String(tk, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tmp = MyCrpty.MD5(tmp);
		preference.setStringValue("dorrerelPassApitoken", tmp);
	}

	// 获取服务器列表
	public static void getVoipList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetVoipBiz biz = new GetVoipBiz();
				List<SipServerInfo> infos = biz.getVoipList();
				if (infos != null && infos.size() > 0) {
					SipManager.getInstance().getServerIpList(1);
				}
				SipManager.getInstance().loginSip();
			}
		}).start();
	}

	// 登录
	public static void loginSip(String phone, String uuid, String account) {
		SipManager.getInstance().setUserInfo(phone, uuid, account);

		boolean hasnet = NetState.checkNetConnection();
		if (hasnet)
			getVoipList();
	}

	// 发起呼叫
	public static boolean startCall(String phone) {

		int res = SipManager.getInstance().makeCall(phone);
		return res == 0;
	}
	
	public static boolean startCall(String id, String key, int isVideo) {

		int res = SipManager.getInstance().makeCall2(id, key, isVideo);
		return res == 0;
	}

	public static int startSendVideo(){
		return SipManager.getInstance().startSendVideo();
	}
	
	//发起匹配
	public static boolean startMatch(String id, String type, int isVideo) {
		int res = SipManager.getInstance().makeCall2(id, type, isVideo);
		return res == 0;
	}

	// 结束通话
	public static boolean endCall() {
		int res = SipManager.getInstance().endCall();
		return res == 0;
	}

	// 显示远端视频
	public static int showRemoteVideo(Object videoseview) {
		return SipManager.getInstance().showRemoteVideo(videoseview);
	}

	// 显示本地视频
	public static int showLocalVideo(Object videoseview) {
		return SipManager.getInstance().showLocalVideo(videoseview);
	}

	// 接听电话
	public static boolean answerCall(int state, int declineCode) {

		int res = SipManager.getInstance().answerCall(state, declineCode);
		return res == 0;
	}

	// 打开免提
	public static void setSpeakerOn(boolean isOpen) {

		SipManager.getInstance().setSpeakerOn(isOpen);
	}

	// 打开静音
	public static void setMicMute(boolean isOpen) {

		SipManager.getInstance().setMicMute(isOpen);
	}

	// 是否在线
	public static boolean checkIsOnLine() {

		return SipManager.getInstance().checkIsOnLine();
	}

	// 退出登录
	public static void loginOut() {

		SipManager.getInstance().logoutSip();
	}

	// 发送消息
	public static int sendMessage(String type, String mMessageEntity, String id) {
		return SipManager.getInstance().sendMessageByType(type, mMessageEntity,
				id);
	}

	public static int sendMessageByType(String type, String mMessageEntity,
			String id) {

		return SipManager.getInstance().sendMessageByType(type, mMessageEntity,
				id);
	}

	// 网络变化
	public static void netChange() {
		SipManager.getInstance().netChange(true);
	}

	//弹出来电通话界面
	public static void openSoft(int reg){
		SipManager.getInstance().receptionSystem(reg);
	}
	// 退到后台
	public static void closeSoft(){
		SipManager.getInstance().backstageSystem();
	}
	// 播放声音
	public static void playVoice(int id) {
		SipManager.getInstance().playRingBackVoice(id);
	}

	public static void stopVoice() {
		SipManager.getInstance().stopRingVoice();
	}

	public static void setMessageCallback(
			RecevierMessageInterface messageInterface) {
		SipManager.getInstance().setMessageCallBack(messageInterface);
	}

	public static void setVoiceAdapter() {
		SipManager.getInstance().setNewVoiceAdaper();
	}
}
