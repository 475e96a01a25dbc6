/*
 * Pull-style XML tokenizer over a byte stream. Each next() decodes UTF-8 through readChar,
 * classifies what follows and returns an event code: 1 for end of input, 2 for a start tag, 3 for
 * an end tag and 4 for text. getName, getAttribute and getText then describe that event, and every
 * call overwrites them, so read them before advancing. Processing instructions and declarations
 * are skipped, and every decoded character is also appended to the public rawText buffer.
 */
package com.dalleno.model.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

public final class XmlReader {
	private final String readerName  = "XmlReader";

	private InputStream input;
	private int currentChar; // 当前字符
	private int eventType; // 当前XML标签到达事件

	private Stack tagStack;
	private final Hashtable<String, String> attributes; // 标签属性用的哈希表
	private String tagName; // 标签名称
	private String text;
	/**
	 * True from '<' until a start tag's '>' is consumed. It stays true after a trailing '/' so
	 * that the following next() turns the '>' of a self-closing tag into an end event.
	 */
	private boolean inTag;
	public StringBuffer rawText;

	public XmlReader(InputStream inputStream) throws IOException {
		this.eventType = 0;

		attributes = new Hashtable<String, String>();

		rawText = new StringBuffer();
		this.input = inputStream;

		this.tagStack = new Stack();

		this.inTag = false;
	}

	private int readChar() throws IOException {
		int result = this.input.read();

		// A lead byte with its top two bits set starts a multi-byte sequence. For example, 0xC3
		// 0xA9 combines to 0xE9, and with the top three bits set, 0xE4 0xB8 0xAD combines to
		// 0x4E2D.
		if ((result | 0xC0) == result) { // 前两位都是11的情况
			int second = this.input.read();

			if (second == 255) {
				result = -1;
			} else if (second < 128) {
				if (this.currentChar == -1)
					throw new IOException("Bad UTF-8 Encoding encountered");
			} else if ((result | 0xE0) == result) { // 前三位都是111的情况
				int third = this.input.read();

				if (third == 255)
					result = -1;
				else if (third < 128) {
					if (third == -1)
						throw new IOException(
								"Bad UTF-8 Encoding encountered");
				} else {
					result = ((result & 0xF) << 12)
							| ((second & 0x3F) << 6) | (third & 0x3F);
				}
			} else {
				result = ((result & 0x1F) << 6) | (second & 0x3F);
			}
		}
		this.rawText.append((char) result);
		return result;
	}

	public final int next() throws IOException {
		int temp = this.currentChar;
		this.currentChar = readChar();

		// Characters below 32, such as tabs and line breaks between tags, are skipped before
		// classifying; spaces are not.
		if (this.currentChar < 32) {
			do
				this.currentChar = readChar();
			while ((this.currentChar < 32) && (this.currentChar != -1));
		}

		if (this.currentChar == -1) {
			this.eventType = 1;// 已经到达输入流尾部
		} else {
			// After text, readText has already consumed the '<', so a '/' arriving right after it
			// is also taken as the start of a closing tag.
			if ((this.currentChar == 60)
					|| ((temp == 60) && (this.currentChar == 47) && (!this.inTag))) {/* 标签开始或结束 */
				this.inTag = true;
				this.tagName = null;
				this.text = null;
				this.attributes.clear();
				if (this.currentChar == 60)
					this.currentChar = readChar();

				if (this.currentChar == 47) { // 标签关闭
					this.eventType = 3;
					this.currentChar = readChar();
					this.tagName = readUntil(62);
				} else if ((this.currentChar == 63)
						|| (this.currentChar == 33)) {

					// Markup starting with '<?' or '<!' is discarded through its '>', and the next
					// event is returned in its place.
					while (this.currentChar != 62)
						this.currentChar = readChar();

					return next();
				} else {
					this.eventType = 2;// 标签开启
					// readUntil stops at a space, '>' or '/', so the name excludes attributes.
					// Each space that follows starts another name, then a quote character, then a
					// value running until that same quote reappears.
					this.tagName = readUntil(32);

					while (this.currentChar == 32) { // while a(ttribute)s
						this.currentChar = readChar();

						String attributeName = readUntil(61);

						int quote = readChar();// 引号
						this.currentChar = readChar();

						StringBuffer valueBuffer = new StringBuffer("");
						// 找到特殊字符，如&quot;/t等
						while (this.currentChar != quote) {
							// An entity is mapped by its first letter only: q to a double quote, l
							// to '<', g to '>', n to a space, and a to '&' if m follows or an
							// apostrophe otherwise. Any other letter gives '?', and the rest
							// through ';' is skipped.
							if (this.currentChar == 38) {
								this.currentChar = readChar();
								switch (this.currentChar) {
								case 113:
									valueBuffer.append('"');
									break;
								case 97:
									temp = readChar();
									if (temp == 109) {
										valueBuffer.append('&');
									} else {
										valueBuffer.append('\'');
									}
									break;
								case 108:
									valueBuffer.append('<');
									break;
								case 103:
									valueBuffer.append('>');
									break;
								case 110:
									valueBuffer.append(' ');
									break;
								default:
									valueBuffer.append('?');
								}

								while ((this.currentChar = readChar()) != 59);
							} else if (this.currentChar == 92) {
								temp = readChar();

								if ((temp == 60) || (temp == 39))
									break;
								valueBuffer
										.append((char) this.currentChar);
							} else if (this.currentChar == 13) {// 处理回车
								valueBuffer.append("\n");
							} else if (this.currentChar == 10) {// 处理回车
								valueBuffer.append("\n");
							} else {
								valueBuffer
										.append((char) this.currentChar);
							}
							this.currentChar = readChar();
						}

						String value = valueBuffer.toString();
						this.currentChar = readChar();

						this.attributes.put(attributeName, value);
					}

					if (this.currentChar != 47)
						this.inTag = false;
				}
			} else if ((this.currentChar == 62) && (this.inTag)) {
				// Reached on the call after a self-closing start tag. tagName still holds that
				// tag's name, so <a/> yields a start event and an end event for a.
				this.eventType = 3;
				this.inTag = false;
			} else {
				this.tagName = null;
				this.attributes.clear();
				this.eventType = 4;// 一般文本
				this.text = readText();
			}
		}// 没有到达输入流尾部

		return this.eventType;
	}

	public final int getEventType() {
		return this.eventType;
	}

	public final String getName() {
		return this.tagName;
	}

	public final String getAttribute(String str) {
		return this.attributes.get(str);
	}

	public final String getText() {
		return this.text;
	}

	/** 得到一般文本 */
	private String readText() throws IOException {
		StringBuffer output = new StringBuffer("");
		int nextChar;
		// Text ends at the next '<', which stays in currentChar. CR and LF each become a newline,
		// so a CRLF pair gives two.
		while (this.currentChar != 60) {
			if (this.currentChar == 38)/* 处理字符转义 */
			{
				this.currentChar = readChar();
				switch (this.currentChar) {
				case 113:
					output.append('"');
					break;
				case 97:
					nextChar = readChar();
					if (nextChar == 109) {
						output.append('&');
					} else {
						output.append('\'');
					}
					break;
				case 108:
					output.append('<');
					break;
				case 103:
					output.append('>');
					break;
				case 110:
					output.append(' ');
					break;
				default:
					output.append('?');
				}

				while ((this.currentChar = readChar()) != 59);
			} else if (this.currentChar == 92)/* 处理"\"转义 */
			{
				this.currentChar = readChar();

				if (this.currentChar == 60)
					break;
				output.append((char) this.currentChar);
			} else if (this.currentChar == 13) // 处理回车
			{
				output.append("\n");
			} else if (this.currentChar == 10) // 处理回车
			{
				output.append("\n");
			} else {
				output.append((char) this.currentChar);
			}
			this.currentChar = readChar();
		}

		return output.toString();
	}

	/** 一直读到指定字符 */
	private String readUntil(int endCode) throws IOException {
		StringBuffer output = new StringBuffer("");

		// The current character is always kept before reading on, so the result has at least one
		// character; the terminator is left in currentChar.
		do {
			output.append((char) this.currentChar);
			this.currentChar = readChar();
		}
		// while has not reached specified exit tag
		while ((this.currentChar != endCode) && (this.currentChar != 62)
				&& (this.currentChar != 47));

		return output.toString();
	}
}
