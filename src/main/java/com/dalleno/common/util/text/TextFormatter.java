package com.dalleno.common.util.text;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dalleno.R;
import com.dalleno.chat.view.face.FaceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextFormatter {

	private static final Pattern FACE_TAG = Pattern.compile("\\[/([\\w\\u4e00-\\u9fa5]+)\\]");

	/**
	 * A saved draft made ready for the input box: the tags of the app's own emoji show their image
	 * again, as when they were picked from the face panel; all other text stays as it is.
	 */
	public static CharSequence formatDraft(Context context, String draft) {
		if (draft == null) {
			return "";
		}
		List<String> emojis = Arrays.asList(context.getResources().getStringArray(
				R.array.internal_emoji_strings));
		SpannableStringBuilder text = new SpannableStringBuilder();
		Matcher m = FACE_TAG.matcher(draft);
		int last = 0;
		while (m.find()) {
			String code = m.group(1);
			int resId = emojis.contains(code) ? FaceUtil.getFaceResId(code, FaceUtil.FaceType.WXFace) : 0;
			if (resId > 0) {
				text.append(draft, last, m.start());
				text.append(EmojiParser.toSpannable(context, resId, m.group()));
				last = m.end();
			}
		}
		text.append(draft, last, draft.length());
		return text;
	}
}
