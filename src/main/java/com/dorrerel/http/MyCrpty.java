package com.dorrerel.http;

import com.dorrerel.contants.Constants;
import com.dorrerel.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;
import com.calmevik.sjb.tcp.BBXXPP;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密解密算法 GK加密算法
 */
public class MyCrpty {
	static String key1 = "<KEY_PART_1>";
	static String key2 = "<KEY_PART_2>";
	static String key3 = "<KEY_PART_3>";
	static String key4 = "<KEY_PART_4>";
	static String key5 = "<KEY_PART_5>";
	static String key6 = "<KEY_PART_6>";
	static String key7 = "<KEY_PART_7>";
	static String key8 = "<KEY_PART_8>";
	static String key9 = "<KEY_PART_9>";
	static String key10 = "<KEY_PART_10>";
	static String key11 = "<KEY_PART_11>";
	static String key12 = "<KEY_PART_12>";
	static String key13 = "<KEY_PART_13>";
	static String key14 = "<KEY_PART_14>";
	static String key15 = "<KEY_PART_15>";
	static String key16 = "<KEY_PART_16>";

	static String m_serverKey1 = "<SERVER_KEY_1>";
	static String m_serverKey2 = "<SERVER_KEY_2>";
	static String m_serverKey3 = "<SERVER_KEY_3>";
	static String m_serverKey4 = "<SERVER_KEY_4>";
	static String m_serverKey5 = "<SERVER_KEY_5>";
	static String m_serverKey = "";

	// 由各段拼出默认的服务器Key
	public static void init() {

		m_serverKey = key1 + key2 + key3 + key4 + key5 + key6 + key7 + key8
				+ key9 + key10 + key11 + key12 + key13 + key14 + key15 + key16;
	}

	static String getServerKey(boolean isDefult) {
		if (!isDefult) {
			String key = SharePreferenceHelp
					.getInstance(Constants.getApplication())
					.getStringValue("username")
					+ SharePreferenceHelp
							.getInstance(Constants.getApplication())
							.getStringValue("password");
			m_serverKey = MyCrpty.MD5(key);
		}
		return m_serverKey;
	}
	/**
	 * 恢复Key
	 */
	public static void resetSeverCrpty() {
		m_serverKey = null;
	}

	public static String serverCrptyDecryp(String serverMessage) {
		String ResultString = BBXXPP.getInstance().CustAmuOExt(
				getServerKey(true), serverMessage);
		return ResultString;
	}

	public static String serverCrptyDecryp(String serverMessage, String CustKey) {
		String ResultString = BBXXPP.getInstance().CustAmuOExt(CustKey,
				serverMessage);
		return ResultString;
	}

	public static String MD5(String soureString) {
		String ret = "";
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(soureString.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return ret;
		} catch (UnsupportedEncodingException e) {
			return ret;
		}

		byte[] resultByteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < resultByteArray.length; i++) {
			if (Integer.toHexString(0xFF & resultByteArray[i]).length() == 1) {
				md5StrBuff
						.append("0")
						.append(Integer.toHexString(0xFF & resultByteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & resultByteArray[i]));
			}
		}
		ret = md5StrBuff.toString().toLowerCase();
		return ret;
	}

	public static String serverCrptyEncrypt(String soureString, String CustKey) {
		String resultString = BBXXPP.getInstance().CustAmuIExt(CustKey,
				soureString);
		return resultString;
	}

	public static String serverCrptyEncrypt(String soureString) {
		String resultString = BBXXPP.getInstance().CustAmuIExt(
				getServerKey(true), soureString);
		return resultString;
	}

	public static String crptyHttpResonseParmesItem(String codeString) {
		String ResultCryptyString = MD5(MD5(SharePreferenceHelp
						.getInstance(Constants.getApplication())
						.getStringValue("username")
						+ SharePreferenceHelp
								.getInstance(Constants.getApplication())
								.getStringValue("password"))
						+ codeString);
		return ResultCryptyString;
	}

	public static String crptyHttpResonseParmesItem(String id, String String2) {
		String ResultCryptyString = MD5(MD5(id) + String2);
		return ResultCryptyString;
	}

	/**
	 * 简单加密解密算法（utf-8）
	 */
	public static String simpleCrpty(String soureString) {
		return simpleCrpty(soureString, (byte) 0x56);
	}

	public static String simpleCrpty(String soureString, byte mKey) {
		String resultString = null;
		try {
			byte[] in = soureString.getBytes("UTF-8");
			int inLen = in.length;
			for (int i = 0; i < inLen; i++) {
				in[i] ^= mKey;
			}
			resultString = new String(in, "UTF-8");
		} catch (Exception e) {
			AppLogs.printException(e);
		}
		return resultString;
	}
}
