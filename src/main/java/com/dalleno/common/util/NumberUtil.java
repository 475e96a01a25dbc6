package com.dalleno.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumberUtil {

	private static final Pattern DIGITS = Pattern.compile("\\d+");

	/**
	 * The first run of digits in the text, e.g. the code in an SMS, or "" when there is none.
	 */
	public static String extractNumber(String text) {
		Matcher m = DIGITS.matcher(text);
		return m.find() ? m.group() : "";
	}
}
