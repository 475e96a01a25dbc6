package com.dalleno.control.util;

import com.dalleno.common.util.ConstellationUtil2;

/**
 * 字符串工具
 */
public final class StringUtil2 {

	/**
	 * True for null or "". Unlike isBlank, spaces and the text "null" count as content.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, "", spaces only, and the text "null" or "NULL".
	 */
	public static boolean isBlank(String str) {
		return ConstellationUtil2.isBlank(str);
	}

	/**
	 * Gives 0 for blank or unparsable text.
	 */
	public static int parseInt(String str) {
		return ConstellationUtil2.parseInt(str);
	}

	/**
	 * Gives 0 for empty or unparsable text.
	 */
	public static long parseLong(String str) {
		return ConstellationUtil2.parseLong(str);
	}

	/**
	 * Replaces prefix at the start of str only, e.g. ("0086", "00", "+") gives "+86". Text that
	 * does not start with prefix is returned unchanged.
	 */
	public static String replacePrefix(String str, String prefix, String replacement) {
		if (str != null && str.startsWith(prefix)) {
			return replacement + str.substring(prefix.length());
		}
		return str;
	}
}
