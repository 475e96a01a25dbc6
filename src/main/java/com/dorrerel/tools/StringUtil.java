package com.dorrerel.tools;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null、"" 或只有空白时为 true */
	public static boolean stringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 转为整数，null 或不是整数时为 0 */
	public static int cInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
