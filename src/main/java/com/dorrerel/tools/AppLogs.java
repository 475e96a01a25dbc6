/*
 * Logging helper that writes to Android logcat and, through writeLog, also appends formatted
 * entries to a log file. Constants.openPjFileDebug gates all output. File entries are further
 * filtered by comparing the caller's LogsType with the current LogsLevel. The level and type start
 * as All and Normal and are reset from the debug flag only when initLogs is called.
 */
package com.dorrerel.tools;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dorrerel.contants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogs {
	
	static final long m_maxFileLength = 5 * 1024 * 1024;
	
	public static enum LogsLevel {
		/*NONE 
		 * 程序调试日志，包含程序接收的所有日志
		 * 网络调试日志，包含网络请求
		 * 普通日志*/
		NONE(0),
		Program(1),
		Comm(2),
		UI(3),
		Normal(4),
		All(5);

		private int code = 0;

		private LogsLevel(int code) {
			this.code = code;
		}

		public final int getCode() {
			return code;
		}

		/**
		 * Scans the constants one by one; an unmatched code such as 9 falls back to NONE instead
		 * of throwing.
		 */
		public static final LogsLevel valueOfDefault(int iValue) {
			LogsLevel[] arrayOfType = LogsLevel.values();
			for (LogsLevel localType : arrayOfType) {
				if (localType.getCode() == iValue)
					return localType;
			}
			return LogsLevel.NONE;
		}
		
	}
	
    public static enum LogsType {
		/*NONE
		 * 程序调试日志，包含程序接收的所有日志
		 * 网络调试日志，包含网络请求
		 * 普通日志*/
		NONE(0),
		Socket_comm(1),
		Comm(2),
		UI(3),
		Normal(4);

		private int code = 0;

		private LogsType(int code) {
			this.code = code;
		}

		public final int getCode() {
			return code;
		}

		/**
		 * Uses the same lookup as LogsLevel.valueOfDefault, so an unknown code maps to NONE.
		 */
		public static final LogsType valueOfDefault(int iValue) {
			LogsType[] arrayOfType = LogsType.values();
			for (LogsType localType : arrayOfType) {
				if (localType.getCode() == iValue)
					return localType;
			}
		return LogsType.NONE;
		}
	}
	
	
	static LogsLevel m_level = LogsLevel.All;
	static LogsType m_logType = LogsType.Normal;
	
	/**
	 * With the debug flag off, both fields become NONE, which makes checkCanWriteLog refuse every
	 * type.
	 */
	static void setDefault()
	{
		if (Constants.openPjFileDebug)
		{
			m_level = LogsLevel.All;
			m_logType = LogsType.Normal;
		}
		else
		{
			m_level = LogsLevel.NONE;
			m_logType = LogsType.NONE;
		}
	}


	public static void initLogs()
	{
		setDefault();
	}
	
	/**
	 * Each level sets a minimum LogsType code, and a message passes when its code is at least that
	 * minimum. With level Comm (2), a UI (3) message is written and a Socket_comm (1) message is
	 * not. Level All accepts everything, and m_logType is only tested for NONE.
	 */
	public static boolean checkCanWriteLog(LogsType logiType) {

		boolean isWriteLog = false;

		if (m_level.getCode()==LogsLevel.NONE.getCode()||m_logType.getCode()==LogsType.NONE.getCode()) {
			return isWriteLog;
		}
		switch (m_level) {
		case Program:
			isWriteLog = (logiType.getCode() >= LogsType.Socket_comm.getCode());
			break;
		case Comm:
			isWriteLog = (logiType.getCode() >= LogsType.Comm.getCode());
			break;
		case UI:
			isWriteLog = (logiType.getCode() >= LogsType.UI.getCode());
			break;
		case Normal:
			isWriteLog = (logiType.getCode() >= LogsType.Normal.getCode());

			break;
		case All:
			isWriteLog = true;
			break;
		default:
			break;
		}

		return isWriteLog;
	}
	

	
	
	public static String getLogPath()
	{
		return FileManager.LOG_PATH + "/vLog.x";
	}
	
	public static void uploadLog()
	{
		
	}
	
	public static void uploadErrorMsg(String errorMsg)
	{
		
	}
	
	
	/**
	 * 写日志(logcat 及 sdcard 文件)
	 * 
	 * @param logiType
	 * @param data
	 */
	public static void writeLog(LogsType logiType, String data) {
		// The enum constant name, for example Socket_comm, becomes the tag.
		writeLog(logiType,logiType.toString(),data,null);
	}
	
	
	public static void writeLog(LogsType logiType, String Tag,String data) {
		writeLog(logiType,Tag,data,null);
	}
	
	/**
	 * 写日志(logcat 及 sdcard 文件)
	 * 
	 * @param logiType
	 * @param data
	 */
	@SuppressLint("SimpleDateFormat")
	public static void writeLog(LogsType logiType,String Tag, String data,Exception e) {	
		
		// Logcat output comes first and does not depend on checkCanWriteLog; the level filter
		// applies only to the file entry.
		if (Constants.openPjFileDebug) {
			
			try {
				if (e != null) {
					// A null message is logged as an empty string so the exception trace still
					// prints.
					Log.e("dorrerel", data==null?"":data, e);
				} else {
					AppLogs.printLog(Log.WARN, Tag, data);
				}
				
			} catch (Exception exception) {

			}

			try {
				// A null message gets no file entry at all.
				if (data == null) {
					return;
				}
			
				if (checkCanWriteLog(logiType)) {
					
			
						// Each entry is a separator line followed by timestamp, tag and message
						// lines, all CRLF-terminated. It is handed to FileManager.writeLogToSdCard
						// together with the path from getLogPath.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						StringBuilder sb = new StringBuilder();
						sb.append("\r\n\r\n=====================================\r\n");
						sb.append("timer:" + sdf.format(new Date()) + "\r\n");
						sb.append("tag:" + Tag + "\r\n");
						sb.append("msg:" + "\r\n" + (data == null ? "null" : data));
						sb.append("\r\n");
						FileManager.getInstance().writeLogToSdCard(getLogPath(),
								sb.toString());

					
				}
			} catch (Exception e2) {

				// If building or writing the entry throws, the message is echoed to logcat at
				// error priority instead.
				AppLogs.printLog(Log.ERROR,Tag, data);

			}
		}

	}
	
	public static void printException(Exception e)
	{
		
		if (Constants.openPjFileDebug) {
			
			// Log.getStackTraceString renders the whole trace into one logcat entry under the
			// fixed tag.
			Log.e("dorrerel", Log.getStackTraceString(e));
		}
	}
	
	public static void printException(String tag,Exception e)
	{
		
		if (Constants.openPjFileDebug) {
			
			Log.e(tag, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * 打印日志
	 * 
	 * @param Tag
	 * @param log
	 */
	public static void printLog(String Tag,String log) {
		AppLogs.printLog(Log.WARN, Tag, log);
		
	}
	public static void printLog(String log) {
		AppLogs.printLog(Log.WARN, "dorrerel", log);
		
	}

	public static void printDorrerelLog(String log) {
		AppLogs.printLog(Log.ERROR, "dorrerel_log", log);
		
	}
	
	/**
	 * LagType takes the Android Log priority constants, and any other value, such as 0, is logged
	 * at warn level. Nothing is logged when the debug flag is off or the message is null.
	 */
	public static void printLog(int LagType,String Tag,String log) {

		if (Constants.openPjFileDebug) {

			if (log == null) {
				return;
			}
			
			 switch (LagType) {
		        case Log.VERBOSE:
		        	Log.v(Tag, log);
		            break;
		        case Log.DEBUG:
		        	Log.d(Tag, log);
		            break;
		        case Log.INFO:
		        	Log.i(Tag, log);
		            break;
		        case Log.WARN: 
		        	Log.w(Tag, log);
		            break;
		        case Log.ERROR: 
		        	Log.e(Tag, log);
		            break;
		       default:
		    	   Log.w(Tag, log);
		            break;
		        }
				
		}
	}
}
