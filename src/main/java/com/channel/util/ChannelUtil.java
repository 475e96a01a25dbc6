package com.channel.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打包时写进 APK 的空文件 META-INF/channel_渠道号。
 */
public class ChannelUtil {

	private static final String CHANNEL_PREFIX = "META-INF/channel_";

	private static String channel;

	/**
	 * 读出本 APK 的渠道号(只读一次)。
	 *
	 * @param defaultChannel APK 里没有渠道文件或读不到 APK 时返回的值
	 */
	public static synchronized String getChannel(Context context, String defaultChannel) {
		if (channel == null) {
			channel = readChannel(context.getApplicationInfo().sourceDir);
		}
		return channel.length() == 0 ? defaultChannel : channel;
	}

	private static String readChannel(String apkPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_PREFIX)) {
					return name.substring(CHANNEL_PREFIX.length());
				}
			}
		} catch (Exception e) {
			// 没有 APK 文件(或不是 zip)：没有渠道号
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}
}
