package com.dalleno.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalleno.control.init.ApplicationBase;

import java.io.File;

public final class PackageUtil {

	/**
	 * Whether a package of that name is installed on the device.
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			ApplicationBase.instance.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system installer for the APK file at path.
	 */
	public static void installApk(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
