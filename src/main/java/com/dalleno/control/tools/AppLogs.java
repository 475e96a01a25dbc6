/*
 * Wraps android.util.Log so that each call writes only while AppHolder.debugMode is true;
 * otherwise every method returns without logging. The convenience methods fix a level, and for
 * logWarn and logError also the tag "mosheng", then route through printLog. The two exception
 * methods format the stack trace themselves. The nested LogsType and LogsLevel enums map integer
 * codes to named constants.
 */
package com.dalleno.control.tools;

import android.util.Log;

import com.dalleno.control.init.AppHolder;

/**
 * 日志信息助手，输出日志
 * 
 */
public final class AppLogs {

	static LogsLevel level = LogsLevel.NONE;
	static LogsType type = LogsType.NONE;

	/**
	 * <pre>
	 * 输出一般的异常提示
	 * 
	 * </pre>
	 * 
	 * @param message
	 */
	public static void logException(Exception message) {
		if (AppHolder.debugMode) {

			Log.e("mosheng", Log.getStackTraceString(message));
		}
	}

	/**
	 * <pre>
	 * 输出一般的异常提示，含Tag标签
	 * 
	 * </pre>
	 * 
	 * @param message
	 */
	public static void logExceptionWithTag(String tag, Exception message) {
		// Unlike logException, this writes the stack trace at debug level under the caller's tag
		// instead of at error level.
		if (AppHolder.debugMode) {
			Log.d(tag, Log.getStackTraceString(message));
		}
	}

	/**
	 * 输出一般的提示
	 * 
	 * @param Tag
	 * @param log
	 */
	public static void warnWithTag(String Tag, String log) {
		printLog(Log.WARN, Tag, log);
	}

	public static void debug(String Tag, String log) {
		printLog(Log.DEBUG, Tag, log);
	}

	/**
	 * 输出一般的警告提示，TAG值为 mosheng
	 * 
	 * @param l
	 */
	public static void logWarn(String l) {
		printLog(Log.WARN, "mosheng", l);

	}

	/**
	 * 输出错误异常,TAG值为mosheng
	 * 
	 * @param l
	 */
	public static void logError(String l) {

		printLog(Log.ERROR, "mosheng", l);
	}

	/**
	 * LagType takes android.util.Log priority constants. A null log is dropped, and a priority
	 * matching no case, such as Log.ASSERT, is written as a warning.
	 */
	public static void printLog(int LagType, String Tag, String log) {
		if (AppHolder.debugMode && log != null) {
			switch (LagType) {
			case Log.VERBOSE:
				android.util.Log.v(Tag, log);
				break;
			case Log.DEBUG:
				android.util.Log.d(Tag, log);
				break;
			case Log.INFO:
				android.util.Log.i(Tag, log);
				break;
			case Log.WARN:
				android.util.Log.w(Tag, log);
				break;
			case Log.ERROR:
				android.util.Log.e(Tag, log);
				break;
			default:
				android.util.Log.w(Tag, log);
				break;
			}
		}
	}

	public enum LogsType {

		/**
		 * 未知类型
		 */
		NONE(0),
		/**
		 * Socket通讯日志
		 */
		Socket_comm(1),
		/**
		 * 动态通讯日志
		 */
		Comm(2),
		
		/**
		 * 带有显示形式的提示
		 */
		UI(3),
		
		/**
		 * 正常的数据操作
		 */
		Normal(4);

		private int code = 0;

		private LogsType(int c) {
			this.code = c;
		}

		public final int getCode() {

			return this.code;

		}

		/**
		 * Returns NONE for any code without a constant, for example 7.
		 */
		public static LogsType valueOfDefault(int arg0) {
			for (LogsType e : LogsType.values()) {
				if (e.getCode() == arg0)
					return e;
			}
			return LogsType.NONE;
		}
	}

	public enum LogsLevel {
		/**
		 * 不输出
		 */
		NONE(0),
		
		/**
		 * 打印程序异常
		 */
		Program(1),
		
		/**
		 * 打印通讯异常日志，当服务器出错时
		 */
		Comm(2),
		
		/**
		 * UI处理级别
		 */
		UI(3),
		
		/**
		 * 正常模式，打印主要的异常
		 */
		Normal(4),
		
		/**
		 * 全部打印
		 */
		All(5);

		private int code = 0;

		private LogsLevel(int c) {
			this.code = c;
		}

		public final int getCode() {
			return this.code;
		}

		/**
		 * Unknown codes, such as 9, fall back to NONE.
		 */
		public static LogsLevel valueOfDefault(int arg0) {
			for (LogsLevel e : LogsLevel.values()) {
				if (e.getCode() == arg0)
					return e;
			}
			return LogsLevel.NONE;
		}
	}
}
