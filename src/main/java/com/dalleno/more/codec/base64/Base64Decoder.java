/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes. A static
 * initializer fills a 128-entry lookup table that maps each ASCII char to its 6-bit value, or to
 * -1 for chars outside the alphabet. decode first drops spaces, tabs, CR and LF, and requires the
 * remaining text to be a multiple of four chars. It turns each full group of four into three
 * bytes, then handles the last group on its own so that one or two trailing '=' shorten the
 * output. Malformed input gives null rather than an exception.
 */
package com.dalleno.more.codec.base64;

public final class Base64Decoder {

	private static char PAD = '=';
	/**
	 * Indexed by char code, so callers must check that the code is below 128 before a lookup.
	 */
	private static byte[] DECODE_TABLE = new byte[128];
	private static char[] ENCODE_TABLE = new char[64];

	static {
		int i;
		int j;
		for (i = 0; i < 128; i++) {
			DECODE_TABLE[i] = (byte) -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		for (i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) ('A' + i);
		for (i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = (char) '+';
		ENCODE_TABLE[63] = (char) '/';
	}

	private static boolean isPadding(char octect) {
		return octect == PAD;
	}

	private static boolean isBase64Char(char octect) {
		// Chars at 128 or above would run past the table, so they are rejected before indexing.
		// '=' maps to -1, so it also fails this test.
		return (octect < 128) ? (DECODE_TABLE[octect] != -1) : false;
	}

	public static byte[] decode(String encoded) {
		byte[] decoded = null;
		if (encoded != null) {
			char[] base64Data = encoded.toCharArray();
			int len = 0;
			if (base64Data != null) {
				// strip whitespace in place
				char[] rawData = base64Data;
				// Compaction reuses the same array: len grows only when a char is kept, so a write
				// at len never passes the read index j.
				int i = rawData.length;
				for (int j = 0; j < i; j++) {
					char c = rawData[j];
					boolean isWhitespace = (c != ' ') && (c != '\r') && (c != '\n')
							&& (c != '\t') ? false : true;
					if (!isWhitespace) {
						base64Data[(len++)] = base64Data[j];
					}
				}
			}
			// A null input, or a stripped length that is not divisible by 4, leaves decoded null.
			// An empty or all-whitespace string returns an empty array.
			if (len % 4 == 0) {
				int numberQuadruple = len / 4;
				if (numberQuadruple == 0) {
					return new byte[0];
				}

				byte[] tmpDecoded = null;
				byte[] decodedData = new byte[numberQuadruple * 3];

				int encodedIndex = 0;
				int dataIndex = 0;
				// Decodes every group except the last; each group here must be four alphabet
				// chars, so a '=' inside the text is rejected.
				for (int i = 0; i < numberQuadruple - 1; i++) {
					char d1 = base64Data[(dataIndex++)];
					if (!isBase64Char(d1))
						return null;
					char d2 = base64Data[(dataIndex++)];
					if (!isBase64Char(d2))
						return null;
					char d3 = base64Data[(dataIndex++)];
					if (!isBase64Char(d3))
						return null;
					char d4 = base64Data[(dataIndex++)];
					if (!isBase64Char(d4))
						return null;
					byte b1 = DECODE_TABLE[d1];
					byte b2 = DECODE_TABLE[d2];
					byte b3 = DECODE_TABLE[d3];
					byte b4 = DECODE_TABLE[d4];

					// The four 6-bit values pack into 24 bits: b1's six bits plus b2's top two,
					// then b2's low four plus b3's top four, then b3's low two plus b4.
					decodedData[(encodedIndex++)] = (byte) (b1 << 2 | b2 >> 4);

					decodedData[(encodedIndex++)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2
							& 0xF);

					decodedData[(encodedIndex++)] = (byte) (b3 << 6 | b4);
				}

				char d1 = base64Data[(dataIndex++)];
				if (!isBase64Char(d1)) {
					return null;
				}
				char d2 = base64Data[(dataIndex++)];
				if (!isBase64Char(d2)) {
					return null;
				}

				byte b1 = DECODE_TABLE[d1];
				byte b2 = DECODE_TABLE[d2];

				char d3 = base64Data[(dataIndex++)];
				char d4 = base64Data[(dataIndex++)];
				// Example for "TWE=": b1 is 19, b2 is 22, 'E' gives b3 4, and d4 is '=', so the
				// one-pad branch runs. Because b3&3 is 0, the output is 2 bytes: 19<<2|22>>4 = 77
				// and (22&15)<<4|4>>2 = 97.
				if ((!isBase64Char(d3)) || (!isBase64Char(d4))) {
					if ((isPadding(d3)) && (isPadding(d4))) {
						// Two pads carry only 8 bits, so the leftover low bits of b2 must be zero
						// or the input is rejected.
						if ((b2 & 0xF) != 0) {
							return null;
						}
						// Earlier groups' bytes are copied into a shorter array, and the final
						// bytes are written at encodedIndex, which equals numberQuadruple*3-3.
						tmpDecoded = new byte[numberQuadruple * 3 - 2];

						System.arraycopy(decodedData, 0, tmpDecoded, 0,
								numberQuadruple * 3 - 2);

						tmpDecoded[(encodedIndex++)] = (byte) (b1 << 2 | b2 >> 4);

						decoded = tmpDecoded;
					} else if ((!isPadding(d3)) && (isPadding(d4))) {
						byte b3 = DECODE_TABLE[d3];
						if ((b3 & 0x3) != 0) {
							return null;
						}

						tmpDecoded = new byte[numberQuadruple * 3 - 1];

						System.arraycopy(decodedData, 0, tmpDecoded, 0,
								numberQuadruple * 3 - 1);

						tmpDecoded[(encodedIndex++)] = (byte) (b1 << 2 | b2 >> 4);
						tmpDecoded[(encodedIndex++)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2
								& 0xF);

						decoded = tmpDecoded;
					} else {
						return null;
					}
				}
				else {
					byte b3 = DECODE_TABLE[d3];
					byte b4 = DECODE_TABLE[d4];

					decodedData[(encodedIndex++)] = (byte) (b1 << 2 | b2 >> 4);
					decodedData[(encodedIndex++)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2
							& 0xF);
					decodedData[(encodedIndex++)] = (byte) (b3 << 6 | b4);

					decoded = decodedData;
				}
			}
		}

		return decoded;
	}
}
