package com.calmevik.sip;

import com.dorrerel.contants.Constants;
import com.dorrerel.entity.SipServerInfo;
import com.dorrerel.http.HttpJarInterface;
import com.dorrerel.http.HttpJarNet;
import com.dorrerel.parseJson.OperateJson;
import com.dorrerel.parseJson.ParseVoipList;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;
import com.dorrerel.tools.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * SIP 服务器列表与语音适配参数的获取。所有方法都在调用的线程上请求网络。
 */
public class GetVoipBiz {

	/** 保存服务器列表原文的偏好键 */
	private static final String KEY_VOIP_LIST = "voip_list";

	private final SharePreferenceHelp help = SharePreferenceHelp.getInstance(Constants.getApplication());

	/**
	 * 向服务器重新取列表并保存，返回其中全部服务器(tcp 在前)。
	 */
	public List<SipServerInfo> getVoipList() {
		return new ParseVoipList().parseVoipList(fetchVoipList(), 0);
	}

	/**
	 * 解析保存的服务器列表，还没有保存过时先向服务器取。
	 *
	 * @param type 0 全部，1 只要 tcp，2 只要 udp(voip 项总在)
	 */
	public List<SipServerInfo> parseVoipList(int type) {
		String data = help.getStringValue(KEY_VOIP_LIST);
		if (StringUtil.stringEmpty(data)) {
			data = fetchVoipList();
		}
		return new ParseVoipList().parseVoipList(data, type);
	}

	/**
	 * 等 SipManager 从列表里选出服务器(每秒看一次，最多 30 秒)。
	 *
	 * @return 选出了服务器为 true
	 */
	public boolean checkVoipInfo() {
		for (int i = 0; i < 30; i++) {
			if (SipManager.serverInfo != null) {
				return true;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return SipManager.serverInfo != null;
	}

	/**
	 * 取本机的语音适配参数，保存为 "voice_adapter_new" 并让 SipManager 重新设置声音参数。
	 * 请求失败或 errno 不为 0 时保留原来的参数。
	 */
	public void getVoiceAdapter() {
		HttpJarNet.RequestCallBackInfo info = HttpJarInterface.getInstance(Constants.getApplication())
				.getVoiceAdapter();
		if (!info.success) {
			return;
		}
		JSONObject root = OperateJson.ReadJsonString(info.content, false);
		if (root == null || root.optInt("errno", -1) != 0) {
			return;
		}
		JSONObject data = root.optJSONObject("data");
		help.setStringValue("voice_adapter_new", data == null ? "" : data.toString());
		SipManager.getInstance().setNewVoiceAdaper();
	}

	/** 请求服务器列表；errno 为 0 时保存原文。返回原文，请求失败时为 "" */
	private String fetchVoipList() {
		HttpJarNet.RequestCallBackInfo info = HttpJarInterface.getInstance(Constants.getApplication())
				.getVoipList();
		if (!info.success) {
			AppLogs.printLog("pjsua", "获取服务器列表失败:" + info.code);
			return "";
		}
		JSONObject root = OperateJson.ReadJsonString(info.content, false);
		if (root != null && root.optInt("errno", -1) == 0) {
			help.setStringValue(KEY_VOIP_LIST, info.content);
		}
		return info.content;
	}
}
