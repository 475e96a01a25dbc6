package com.dorrerel.tools;

/**
 * Base64 编解码，flags 同 android.util.Base64 (0 DEFAULT, 2 NO_WRAP)。
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	/** 解码为字符串，字节按平台缺省字符集(与 SipManager 的编码一致)。 */
	public static String decodeStr(String str, int flags) {
		return new String(decode(str, flags));
	}
}
