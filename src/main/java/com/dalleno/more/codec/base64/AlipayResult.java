package com.dalleno.more.codec.base64;

/**
 * The answer of an Alipay payment, "resultStatus={CODE};memo={TEXT};result={TEXT}". Only the
 * status code is read; "9000" means paid.
 */
public final class AlipayResult {
	public String resultStatus = "";

	public AlipayResult(String answer) {
		if (answer == null) {
			return;
		}
		for (String part : answer.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}
}
