/*
 * Mixes string helpers with a constellation lookup and a callback that reads key-value pairs from
 * a dial link. isBlank and isNotBlank treat null, whitespace and the words null and NULL as blank,
 * and the parse helpers fall back to 0 or -1 instead of throwing.
 */
package com.dalleno.common.util;

import com.dalleno.common.event.EventCallback;

import java.util.HashMap;
import java.util.Map;

public final class ConstellationUtil2 {

	/**
	 * Day of each month, January first, on which the later sign begins; the index is month minus
	 * one.
	 */
	private static final int[] boundaryDays = { 20, 19, 21, 20, 21, 22, 23, 23,
			23, 24, 23, 22 };

	/**
	 * Thirteen names so that December days on or after the boundary reach index 12; e.g.
	 * "2000-12-22" meets boundary 22, is not below it, and gives index 12, 摩羯座.
	 */
	private static final String[] constellationNames = { "摩羯座", "水瓶座", "双鱼座",
			"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
			"摩羯座" };
	static EventCallback eventListener = new EventCallback() {

		@Override
		public void onEvent(int eventModel, Object ob) {

		}

		@Override
		public void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
			Map<String, String> parameterMap = new HashMap<String, String>();
			String url = (String) ob;
			String[] urlAry = url.split("\\?");
			String head = urlAry[0];
			if (!ConstellationUtil2.isBlank(head)
					&& "dalleno://dial".equals(head)) {
				String paramStr = "";
				if (urlAry.length > 1) {
					paramStr = urlAry[1] + "&";
				}
				if (ConstellationUtil2.isBlank(paramStr)) {
					return;
				}
				String[] paramAry = paramStr.split("&");
				String key = "";
				String value = "";
				for (String param : paramAry) {
					if (!ConstellationUtil2.isBlank(param)) {
						// A value containing "=" keeps only its first part, so "a=b=c" gives key a
						// and value b; a key or value spelled null counts as blank and is skipped.
						String[] keyAnvalue = param.split("=");
						if (keyAnvalue != null && keyAnvalue.length > 1) {
							key = keyAnvalue[0];
							value = keyAnvalue[1];
							if (!ConstellationUtil2.isBlank(key)
									&& !ConstellationUtil2.isBlank(value)) {
								parameterMap.put(key, value);
							}
						}
					}
				}
			}
		}
	};

	public static boolean isNotBlank(String aData) {
		return (aData != null && !"".equals(aData.trim())
				&& !"NULL".equals(aData.trim()) && !"null".equals(aData.trim()));
	}

	public static boolean isBlank(String aData) {
		return (aData == null || "".equals(aData.trim())
				|| "NULL".equals(aData.trim()) || "null".equals(aData.trim()));
	}

	/**
	 * The constellation of a birthday written "year-month-day" (month 1 to 12, zero padding
	 * optional), e.g. "1990-3-21" gives 白羊座. A month gives the first sign up to the day
	 * before its boundary day and the next sign from that day on.
	 */
	public static String getConstellation(String birthday) {
		String[] parts = birthday.split("-");
		int month = Integer.parseInt(parts[1].trim());
		int day = Integer.parseInt(parts[2].trim());
		return constellationNames[day < boundaryDays[month - 1] ? month - 1 : month];
	}

	public static int parseInt(String s) {
		int result = 0;
		if (!isBlank(s)) {
			try {
				// The text is checked trimmed but parsed untrimmed, so " 5" lands in the catch and
				// returns 0.
				result = Integer.valueOf(s);
			} catch (Exception e) {

			}
		}
		return result;
	}

	public static double parseDouble(String s) {
		double result = 0;
		if (!isBlank(s)) {
			try {
				result = Double.valueOf(s);
			} catch (Exception e) {

			}
		}
		return result;
	}

	
	public static Integer parseInteger(String str) {
		return parseIntOrDefault(str, -1);
	}

	private static Integer parseIntOrDefault(String str, Integer replace) {
		if (str != null) {
			str = str.trim();
			if (str.length() != 0) {
				Boolean flag = Boolean.valueOf(false);
				if (str != null
						&& !str.toString().equals("")) {
					String s = str.toString();
					if (s != null && !"".equals(s)) {
						// Allows an optional minus and any digits, so "-" alone passes here but
						// fails parseInt, as do overflowing numbers; both end at the default, -1
						// from parseInteger.
						flag = s.matches("[-]{0,1}\\d*");
					}
				}
				if (flag) {
					try {
						return Integer.parseInt(str);
					} catch (Exception localException) {
					}
				}
			}
		}
		
		return replace;
	}

	public static long parseLong(String obj) {
		return parseLongOrDefault(obj, 0);
	}

	private static long parseLongOrDefault(String obj, long rej) {
		try {
			if (obj != null && !"".equals(obj)) {
				// No trim: " 7" or "null" throws and yields rej.
				return Long.valueOf(obj);
			}
		} catch (Exception localException) {

		}
		return rej;
	}
}
