package com.dalleno.common.util.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dalleno.R;
import com.dalleno.common.util.DensityUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The emoji the app draws itself. R.array.internal_emoji_strings lists them as face codes that are
 * the emoji's code point in lower-case hex (e.g. "1f604"); their images are the WX faces of the
 * same code, and in text they are written as the face tag "[/1f604]".
 */
public final class EmojiParser {

	private static EmojiParser instance;

	private final Set<String> codes;

	private EmojiParser(Context context) {
		codes = new HashSet<String>(Arrays.asList(context.getResources().getStringArray(
				R.array.internal_emoji_strings)));
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	/**
	 * The text with each listed emoji character written as its face tag. Null stays null.
	 */
	public String parse(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			String code = Integer.toHexString(cp);
			if (codes.contains(code)) {
				sb.append("[/").append(code).append(']');
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * The face tag with the image resId drawn over it at 20 dp. The span's source is the face
	 * code, which FaceUtil.toFaceText turns back into the tag.
	 */
	public static CharSequence toSpannable(Context context, int resId, String tag) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = DensityUtil.dip2px(context, 20.0F);
		drawable.setBounds(0, 0, size, size);
		SpannableString text = new SpannableString(tag);
		text.setSpan(new ImageSpan(drawable, tag.substring(2, tag.length() - 1)), 0, tag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
