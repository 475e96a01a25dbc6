/*
 * Collects static helpers for reading app and device identity and for attaching animations to
 * views. The version lookups query the package manager through AppHolder.app and turn any failure
 * into a default value. The device strings are built from android.os.Build fields, with hyphens
 * removed from the model and product names.
 */
package com.dalleno.control.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalleno.control.init.AppHolder;
import com.dalleno.control.init.ApplicationBase;

public final class AppUtils {
	private static String cachedName = null;

	/**
	 * 获取客户端 包名
	 */
	public static String getAppPackageName() {
		return ApplicationBase.instance.getPackageName();
	}

	/**
	 * 获取设备信息
	 */
	public static StringBuilder getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER);
		String name = Build.MODEL;
		if (name == null || "".equals(name)) {
			name = Build.BOARD;
		}
		// Hyphens are removed only from the model part. For example, manufacturer "M" with model
		// "AB-12" yields "M:AB12". An empty or null model falls back to the board name.
		sb.append(":" + name.replace("-", ""));
		return sb;
	}

	/**
	 * 获取版本名
	 */
	public static String getVersionName() {
		return queryVersionName(false);
	}

	/**
	 * 读取带平台名的版本名
	 * 
	 * @return String
	 */
	public static String getPlatformVersionName() {
		return queryVersionName(true);
	}

	/**
	 * 获取版本名
	 * 
	 * @param GetPlatormName
	 * @return
	 */
	private static String queryVersionName(boolean GetPlatormName) {
		// Any lookup failure leaves the empty string, so the platform form can come out as
		// "android()". Version name 2.1 gives "android(2.1)" when GetPlatormName is true.
		String versionname = "";
		try {
			PackageInfo pi = AppHolder.app.getPackageManager().getPackageInfo(
					AppHolder.app.getPackageName(), 0);
			versionname = pi.versionName;
		} catch (Exception e) {
		}
		return GetPlatormName ? "android(" + versionname + ")" : versionname;
	}

	/**
	 * 获取版本号
	 * 
	 * @return int
	 */
	public static int getVersionCode() {
		// 0 is returned when the package lookup throws.
		int version = 0;
		try {
			PackageInfo pi = AppHolder.app.getPackageManager().getPackageInfo(
					AppHolder.app.getPackageName(), 0);
			version = pi.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 按id加载启动一个动画
	 * 
	 * @param context
	 * @param AnimationView
	 * @param AnimationResId
	 * @return
	 */
	public static Animation loadAndStartAnimation(Context context,
			View AnimationView, int AnimationResId) {
		Animation animation = null;
		try {
			// The animation is attached to the view and the view is made visible in one try block.
			// A failure at either step is caught below.
			animation = AnimationUtils.loadAnimation(context, AnimationResId);
			AnimationView.setAnimation(animation);
			AnimationView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// Load or view errors are logged in debug mode and reported to the caller as a null
			// return instead of being thrown.
			AppLogs.logException(e);
			animation = null;
		}
		return animation;
	}

	/**
	 * 获取设备详细信息
	 * 
	 * @return
	 */
	public static StringBuilder getDetailedDeviceInfo() {
		// Builds "manufacturer-p:product-m:model", stripping hyphens inside the product and model
		// values. Each falls back to the board name when empty. For example, "M", "P-1" and
		// "AB-12" give "M-p:P1-m:AB12".
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER);
		String name = Build.PRODUCT;
		if (name == null || "".equals(name)) {
			name = Build.BOARD;
		}
		sb.append("-p:" + name.replace("-", ""));
		name = Build.MODEL;
		if (name == null || "".equals(name)) {
			name = Build.BOARD;
		}
		sb.append("-m:" + name.replace("-", ""));
		name = Build.DISPLAY;
		if (name == null || "".equals(name)) {
			name = Build.ID;
		}
		return sb;
	}
}
