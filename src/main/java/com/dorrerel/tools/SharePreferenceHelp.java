package com.dorrerel.tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置(单例)，各值存在同一个文件里。
 * 缺省值：字符串为 ""，布尔为 false，整数为 0。
 */
public class SharePreferenceHelp {

	private static SharePreferenceHelp INSTANCE;

	private final Context application;

	private final SharedPreferences preferences;

	private SharePreferenceHelp(Context context) {
		application = context;
		preferences = context.getSharedPreferences("dorrerel_share", Context.MODE_PRIVATE);
	}

	/**
	 * One object per application: it is made anew only when the context belongs to another
	 * application than the one it was made for. A context not attached yet gets the current one.
	 */
	public static synchronized SharePreferenceHelp getInstance(Context context) {
		if (INSTANCE != null && context instanceof ContextWrapper
				&& ((ContextWrapper) context).getBaseContext() == null) {
			return INSTANCE;
		}
		Context app = context.getApplicationContext();
		if (INSTANCE == null || (app != null && app != INSTANCE.application)) {
			INSTANCE = new SharePreferenceHelp(app);
		}
		return INSTANCE;
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	public String getStringValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	public int getIntValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLongValue(String key) {
		return preferences.getLong(key, 0L);
	}

	public void setLongValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
