package com.dorrerel.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dorrerel.contants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用与设备信息
 */
public class AppTool {

	/** 本应用的版本名，取不到时为 "" */
	public static String getVersionName() {
		try {
			Context context = Constants.getApplication();
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备标识(ANDROID_ID)，取不到时为 "" */
	public static String getDevice() {
		String id = Settings.Secure.getString(Constants.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 厂商与机型，用于匹配语音适配表 */
	public static String GetSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** 读出整个流(UTF-8)，流由调用者关闭 */
	public static String getFileDataString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/** dp 转 px(四舍五入) */
	public static int dip2px2(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
