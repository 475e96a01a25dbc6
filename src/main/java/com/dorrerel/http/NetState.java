package com.dorrerel.http;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrerel.contants.Constants;
import com.dorrerel.tools.SharePreferenceHelp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetState {
	
	public static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");
	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * 最后更新的网络
	 */
	static int LastNetType=-10;

	public static boolean updateNetLastNetTypeAndCheck() {
		boolean isNetChange=false;
		ConnectivityManager connectivityManager = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo==null||!activeNetInfo.isAvailable()){
			  LastNetType=-10;
			  isNetChange=true;
		}else{
			int nowNetType = activeNetInfo.getType();
			if(LastNetType!=-10){
				if(LastNetType!=nowNetType){
					LastNetType=nowNetType;
					isNetChange=true;
				}
			}else{
				LastNetType=nowNetType;
				isNetChange=true;
			}
		}
		return isNetChange;
	}
	/**
	 * 查看WIFI网络是否可用
	 *
	 * @return 如果可用，返回true，否则返回false
	 */
	public static boolean checkWifiNetWork(){
		return NetState.getNetWorkType()==ConnectivityManager.TYPE_WIFI;
	}
	/**
	 * 查看当前网络类型
	 *
	 * @return 整型
	 */
	public static int getNetWorkType(){
		ConnectivityManager connectivityManager = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null)
			return activeNetInfo.getType();
		else
			return -1;
	}
	/**
	 * 获取当前设备的WIFI状态下的IP地址
	 *
	 * @param mContext 应用场景的上文
	 * @return 非WIFI时返回空串；WIFI下未获取到IP地址时返回null
	 */
	public static String getWifiIp(Context mContext) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		int type = -1;
		if (activeNetInfo != null) {
			 type = activeNetInfo.getType();
		}
		try {
			if (type == ConnectivityManager.TYPE_WIFI) { // 表示WIFI
				
				Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces();
				for (; en.hasMoreElements();) {
					NetworkInterface nif = en
							.nextElement();
					Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses();
					for (; enumIpAddr
							.hasMoreElements();) {
						InetAddress mInetAddress = enumIpAddr.nextElement();
						if (!mInetAddress.isLoopbackAddress()) {
							return mInetAddress.getHostAddress().toString();
						}
					}
				}
				return null;
			}
		} catch (SocketException e) {
			return null;
		}
		return "";
	}

	/**
	 * 检查网路连接
	 * 
	 * @return
	 */
	public static boolean checkNetConnection() {
		return checkNetConnection(false);
	}

	/**
	 * 检查网路连接 是否立刻数据传输
	 * 
	 * @param CheckIsConnection
	 * @return
	 */
	public static boolean checkNetConnection(boolean CheckIsConnection) {
		/**
		 * 立刻发送
		 */
		boolean isSend = false;
		boolean hasNet = false;
		ConnectivityManager cm = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			hasNet = true;
		}
		if (hasNet) {
			if (CheckIsConnection) {
				NetworkInfo netinfo = activeNetInfo;
				if (netinfo == null || !netinfo.isConnected()
						|| netinfo.getState() != NetworkInfo.State.CONNECTED) {
					isSend = false;
				} else {
					isSend = true;
				}
			} else {
				isSend = true;
			}
		} else {
			isSend = false;
		}
		return isSend;
	}

	public static int PhoneCurrentNetType = 0x00;

	public static int netWorkChange() {
		PhoneCurrentNetType = checkPhoneCallNetType();
		return PhoneCurrentNetType;
	}

	/**
	 * 判断网络是转换否
	 * 
	 * @return 网络是否变化
	 */
	public static boolean checkNowNetWork() {
		int NowNetType = com.dorrerel.http.NetState.checkPhoneCallNetType();
		boolean Is_Change = false;
		if (PhoneCurrentNetType != NowNetType) {
			PhoneCurrentNetType = com.dorrerel.http.NetState
					.checkPhoneCallNetType();
			Is_Change = true;
		}
		return Is_Change;
	}

	/**
	 * 0 没有网络 1 WIFI 2 3g 3 2G 4 优化 5 其他
	 */
	public static int checkPhoneCallNetType() {
		// 检查网络状态
		boolean hasNet = false;
		int phoneNetType = 5;
		ConnectivityManager cm = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo == null || !(activeNetInfo.isAvailable())) {
			hasNet = false;
		} else {
			hasNet = true;
		}
		if (hasNet) {
			NetworkInfo nowactiveNetInfo = activeNetInfo;
			if (nowactiveNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				phoneNetType = 1;
			} else if (nowactiveNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int netSubType = nowactiveNetInfo.getSubtype();
				if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| netSubType == TelephonyManager.NETWORK_TYPE_EDGE
						|| netSubType == TelephonyManager.NETWORK_TYPE_CDMA
						|| netSubType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					if (SharePreferenceHelp
							.getInstance(Constants.getApplication())
							.getBooleanValue("3g_state")) {
						// //是否优化网络
						phoneNetType = 4;
					} else {
						phoneNetType = 3;
					}
				} else {
					if (SharePreferenceHelp
							.getInstance(Constants.getApplication())
							.getBooleanValue("3g_state")) {
						phoneNetType = 2;
					} else {
						phoneNetType = 3;
					}
				}
			} else {
				phoneNetType = 5;
			}
		} else {
			phoneNetType = 0;
		}
		return phoneNetType;
	}

	public static String getPhoneCallNetType() {
		if (PhoneCurrentNetType < 0)
			netWorkChange();
		String str = "";
		switch (PhoneCurrentNetType) {
		case 0:
			str = "";
			break;
		case 1:
			str = "WIFI";
			break;
		case 2:
			str = "3G";
			break;
		case 3:
			str = "2G";
			break;
		case 5:
			str = "";
			break;
		default:
			str = "WIFI";
			break;

		}
		return str;

	}

	public static String getWifiMac() {
		try {
			WifiManager wifiManager = (WifiManager) Constants.getApplication()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			if (mac != null)
				return mac;
		} catch (Exception e
				) {

		}
		return "";
	}

	/**
	 * 保持WIFI一直处于链接状态
	 * 
	 * @param mContext
	 */
	public static void WifiNeverDormancy(Context mContext) {
		// 保存原来的wifi休眠策略
		ContentResolver cr = mContext.getContentResolver();
		int savesettings = Settings.System.getInt(cr,
				"wifi_sleep_policy", 0);
		SharedPreferences.Editor edit = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		edit.putInt("netNerverClose", savesettings);
		edit.commit();
		// 2 表示永不休眠
		if (2 != savesettings) {
			Settings.System.putInt(cr, "wifi_sleep_policy", 2);
		}
	}

	/**
	 * 恢复本机的wifi休眠策略
	 * 
	 * @param mContext
	 */
	public static void restoreWifiDormancy(Context mContext) {
		int wifi_maxsleep = PreferenceManager.getDefaultSharedPreferences(
				mContext).getInt("netNerverClose", 0);
		Settings.System.putInt(mContext.getContentResolver(),
				"wifi_sleep_policy", wifi_maxsleep);
	}
}
