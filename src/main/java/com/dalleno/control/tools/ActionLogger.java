package com.dalleno.control.tools;

import android.util.Log;

/**
 * 用户操作统计：按编号记录一次界面操作
 */
public final class ActionLogger {

	/**
	 * Records one use of the action numbered id (a button, menu row or screen step). It goes to
	 * the log under tag "action", which AppLogs prints only in debug mode.
	 */
	public static void logEvent(int id) {
		AppLogs.printLog(Log.INFO, "action", "action " + id);
	}
}
