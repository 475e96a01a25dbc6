// Stand-in for the native crypto library behind MyCrpty. It is shared with the replacement
// server: "encrypting" is URL-safe Base64 (no padding, no line breaks) of the text's UTF-8 bytes
// and "decrypting" reverses it. The key is not used.
package com.calmevik.sjb.tcp;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class BBXXPP {
	private static final BBXXPP INSTANCE = new BBXXPP();

	private BBXXPP() {
	}

	public static BBXXPP getInstance() {
		return INSTANCE;
	}

	/** Encrypts text. */
	public String CustAmuIExt(String key, String text) {
		if (text == null) {
			return null;
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Decrypts what CustAmuIExt made; null when the text is no such output. */
	public String CustAmuOExt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
