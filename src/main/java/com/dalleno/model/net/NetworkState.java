/*
 * Answers connectivity questions through Android's ConnectivityManager: whether Wi-Fi is active,
 * whether a network is available or connected, and a numeric network type. getNetworkType computes
 * the type fresh on each call. refreshNetworkType and hasNetworkTypeChanged keep the last reading
 * in the shared static currentNetworkType, so callers comparing types should go through them to
 * keep that cache current.
 */
package com.dalleno.model.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dalleno.control.init.ApplicationBase;
import com.dorrerel.contants.Constants;
import com.dorrerel.tools.SharePreferenceHelp;

public final class NetworkState {
	/** 当前网络类型 */
	public static int currentNetworkType = 0;
	static int defaultNetworkType = -10;

	static public final Uri PREFER_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	public static final Uri CARRIERS_URI = Uri
			.parse("content://telephony/carriers");

	/**
	 * 
	 * 是否为WiFi网络
	 * 
	 */
	public static boolean isWifi() {
		ConnectivityManager ConnectivityManager = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = ConnectivityManager.getActiveNetworkInfo();
		// With no active network the type stays -1, which matches no connection type, so the
		// method returns false.
		int type = -1;
		if (activeNetInfo != null) {
			type = activeNetInfo.getType();
		}
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否存在可用网络（不检测是否连接上）
	 */
	public static boolean isNetworkReady() {
		return NetworkState.isNetworkReady(false);
	}

	/**
	 * 是否存在可用网络（并检测是否连接连上）
	 */
	public static boolean isNetworkReady(boolean CheckIsConnection) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) Constants
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Both overloads first require an active network that reports itself available; the
		// connection check then also demands isConnected and the CONNECTED state.
		if (netInfo != null && netInfo.isAvailable()) {
			if (CheckIsConnection) {
				if (netInfo != null && netInfo.isConnected()
						&& netInfo.getState() == NetworkInfo.State.CONNECTED) {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 刷新网络类型
	 */
	public static int refreshNetworkType() {
		currentNetworkType = getNetworkType();
		return currentNetworkType;
	}

	/**
	 * 检查网络类型是否发生变化
	 */
	public static boolean hasNetworkTypeChanged() {
		// getNetworkType is queried twice, so the cache takes the second reading; for example, a
		// cache of 1 with mobile now active returns true and stores 2, 3 or 4.
		boolean bool = (currentNetworkType != getNetworkType());
		if (bool)
			currentNetworkType = getNetworkType();

		return bool;
	}

	/**
	 * 获取网络类型 0:未连接 1:wifi 2:3g 3:非wap 4:wap 5：其他
	 */
	public static int getNetworkType() {
		int networkType = 0;
		ConnectivityManager cm = (ConnectivityManager) ApplicationBase.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = 1;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Both subtype groups depend on the "3g_state" preference. With it true, CDMA,
				// EDGE, GPRS and unknown subtypes give 4, and other subtypes such as LTE give 2.
				// With it false, every mobile connection gives 3.
				int networkTypeInfo = netInfo.getSubtype();
				if (networkTypeInfo == TelephonyManager.NETWORK_TYPE_CDMA
						|| networkTypeInfo == TelephonyManager.NETWORK_TYPE_EDGE
						|| networkTypeInfo == TelephonyManager.NETWORK_TYPE_GPRS
						|| networkTypeInfo == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					boolean isWap = SharePreferenceHelp.getInstance(
							ApplicationBase.instance).getBooleanValue("3g_state");

					networkType = isWap ? 4 : 3;
				} else {
					boolean isWap = SharePreferenceHelp.getInstance(
							ApplicationBase.instance).getBooleanValue("3g_state");

					networkType = isWap ? 2 : 3;
				}
			} else {
				// Any other active type, such as Ethernet, maps to 5.
				networkType = 5;
			}
		}
		return networkType;
	}

	public static String getMacAddress2() {
		// An exception from the Wi-Fi service and a null address both yield an empty string, so
		// this method never returns null.
		try {
			WifiManager wifi = (WifiManager) Constants.getApplication()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macadress = info.getMacAddress();
			if (macadress != null)
				return macadress;
		} catch (Exception e) {
		}
		return "";
	}
}
