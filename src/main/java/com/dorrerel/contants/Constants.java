package com.dorrerel.contants;

import android.app.Application;

import com.calmevik.dorrerel.sua.Pjsua;

/**
 * SIP模块的全局状态，由 DorrerelInterface.init 设置。
 */
public class Constants {

	/** 应用对象 */
	public static Application application;

	/** 客户端名(oem)，放在 SIP User-Agent 里 */
	public static String account;

	/** SIP 引擎，初始化一次 */
	public static Pjsua m_pjSipHelper;

	/** 打开 SIP 调试日志(logcat 与日志文件) */
	public static boolean openPjFileDebug = false;

	public static Application getApplication() {
		return application;
	}

	public static Pjsua getM_pjSipHelper() {
		return m_pjSipHelper;
	}
}
