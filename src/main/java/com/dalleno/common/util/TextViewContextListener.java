/*
 * Turns HTML in a TextView into clickable spans. Html.fromHtml calls ServerTagHandler for tags it
 * does not handle itself. Each <tag url=...> element becomes a UrlClickableSpan over the text it
 * encloses, and a click sends that url with the handler's Context to UrlRouter. ColorClickableSpan
 * is a separate coloured span that reports clicks to an EventCallback. parseServerOpenType maps a
 * tag name to TextServerOpenType, which decides both whether the handler acts on a tag and whether
 * a click is routed.
 */
package com.dalleno.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.deeplink.UrlRouter;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

/**
 * 设置TextView中HTML的点击事件
 */
public final class TextViewContextListener {

	/**
	 * Matches the exact runtime class, so subclasses are not matched. A SpannableString is used as
	 * it is and a SpannedString is copied. Any other text, such as a SpannableStringBuilder or a
	 * plain String, leaves the result null.
	 */
	public static SpannableStringBuilder toSpannableBuilder(TextView textView) {
		SpannableString clickSpanSpanned = null;
		if (textView.getText().getClass().equals(SpannableString.class)) {
			clickSpanSpanned = ((SpannableString) textView.getText());
		} else if (textView.getText().getClass()
				.equals(SpannedString.class)) {
			clickSpanSpanned = new SpannableString(textView.getText());
		} else if (textView.getText().getClass()
				.equals(CharSequence.class)) {
			clickSpanSpanned = (SpannableString) Html
					.fromHtml(textView.getText().toString());
		}
		SpannableStringBuilder spann = null;
		if (clickSpanSpanned != null) {
			spann = new SpannableStringBuilder(clickSpanSpanned);
			clickSpanSpanned.getSpans(0,
					clickSpanSpanned.length(), URLSpan.class);
		}
		return spann;
	}
	
	// 检测URL是否已经设定过了
	public static boolean checkUrlSpans(TextView textView){
		// Uses instanceof checks in order, so a SpannableString matches first, and any other
		// CharSequence falls into the third branch and is parsed as HTML.
		SpannableString clickSpanSpanned = null;
		if (textView.getText() instanceof SpannableString) {
			clickSpanSpanned = ((SpannableString) textView.getText());
		} else if (textView.getText() instanceof SpannedString) {
			clickSpanSpanned = new SpannableString(textView.getText());
		} else if (textView.getText() instanceof CharSequence) {
			clickSpanSpanned = new SpannableString(Html
					.fromHtml(textView.getText().toString()));
		} else if (textView.getText() instanceof SpannableStringBuilder) {
			SpannableStringBuilder spann = (SpannableStringBuilder) textView.getText();
			spann.getSpans(0,
					spann.length(), URLSpan.class);
			return false;
		}
		SpannableStringBuilder spann = null;
		if (clickSpanSpanned != null) {
			spann = new SpannableStringBuilder();
			URLSpan[] urls = (URLSpan[]) clickSpanSpanned.getSpans(0,
					clickSpanSpanned.length(), URLSpan.class);
			if(urls != null && urls.length > 0){
				spann = new SpannableStringBuilder(clickSpanSpanned);
			}
		}
		
		return false;
	}

	/**
	 * Clicks call listener.onEvent with the fixed type 2 and the data object given to the
	 * constructor.
	 */
	public static final class ColorClickableSpan extends ClickableSpan implements
			View.OnClickListener {

		private int colorResId;
		private EventCallback listener;
		private Object data;
		private int clickType;

		public ColorClickableSpan(EventCallback listener, Object data) {
			this.listener = listener;
			this.data = data;
			this.clickType = 2;
			colorResId = R.color.comment_special_color;
		}

		/**
		 * Not calling super means the link colour and underline that ClickableSpan normally
		 * applies are skipped; only the colour set here is used.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			if (colorResId > 0) {
				ds.setColor(ResourceUtil.getColor2(colorResId));
			} else {
				ds.setColor(Color.RED);
			}
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onEvent(clickType, data);
			}
		}
	}
	
	
	
	/**
	 * openIndex, url and nestLevel persist between handleTag calls. If attributes cannot be read,
	 * the url from the previous element carries over.
	 */
	public static final class ServerTagHandler implements Html.TagHandler {
		private Context context;
		private int openIndex = 0;
		private int closeIndex = 0;
		private String url = "";
		private int nestLevel = 0;

		@SuppressLint("DefaultLocale")
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {

			tag = tag.toLowerCase();
			
			TextServerOpenType textType = parseServerOpenType(tag);
			
			if(textType.equals(TextServerOpenType.NONE)){
				return;
			}
			
			if (!"tag".equals(tag)) {
				return;
			}

			// A new opening tag while one is still open closes the earlier span first. Example
			// with <tag url=a>x<tag url=b>y</tag></tag>: the inner open applies url a over [0,1),
			// then opens at 1 with url b. The inner close applies url b over [1,2), and the outer
			// close finds nestLevel at 0 and does nothing.
			if (opening) {
				if (nestLevel > 0) {
					applySpan(textType, output);
					nestLevel--;
				}

				openIndex = output.length();
				Field elementField;
				try {
					elementField = xmlReader.getClass().getDeclaredField(
							"theNewElement");
					elementField.setAccessible(true);
					Object element = elementField.get(xmlReader);

					Field attrsField = element.getClass().getDeclaredField(
							"theAtts");
					attrsField.setAccessible(true);
					Object attrs = attrsField.get(element);

					Field dataField = attrs.getClass().getDeclaredField("data");
					dataField.setAccessible(true);
					String[] data = (String[]) dataField.get(attrs);

					Field lengthField = attrs.getClass().getDeclaredField(
							"length");
					lengthField.setAccessible(true);
					int len = (Integer) lengthField.get(attrs);

					// Treats the attribute data as five strings per attribute, with the name at
					// i+1 and the value at i+4. For the second attribute, i is 5, so the name is
					// at 6 and the value at 9.
					for (int i = 0; i < len * 5; i += 5) {

						if ("url".equals(data[i + 1])) {
							i = i + 4;// 跳过 Name Type URL，取 value
							url = data[i];
							break;
						} else {
							System.out.println("url=" + url);
						}
					}
				} catch (Exception e) {
					// 取不到属性时沿用上一次的url
				}
				nestLevel++;
			} else {

				// Only the close that brings nestLevel down to zero applies a span. A close with
				// nothing open is ignored.
				if (nestLevel > 0 && --nestLevel == 0) {
					applySpan(textType, output);
				}
			}
		}

		/**
		 * The span runs from the position recorded when the tag opened to the current end of the
		 * output.
		 */
		private void applySpan(TextServerOpenType textType, Editable output) {
			closeIndex = output.length();
			output.setSpan(setAppTagFunctionClick(textType , url), openIndex, closeIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		final UrlClickableSpan setAppTagFunctionClick(TextServerOpenType model, String url) {
			UrlClickableSpan tempClientClick  = new UrlClickableSpan(context, url);
			tempClientClick.openType = model;
			return tempClientClick;
		}	

		public ServerTagHandler(Context context) {
			this.context = context;
		}
	}

	private static final class UrlClickableSpan extends ClickableSpan {
		Context context = null;
				
		public TextServerOpenType openType = TextServerOpenType.NONE;
		public String text = null;
		public String url;

		public UrlClickableSpan(Context ctx, String url) {
			this.context = ctx;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// Enum toString returns the constant name, so only spans of type tag reach UrlRouter;
			// NONE spans ignore clicks.
			if("tag".equals(openType.toString())){
				UrlRouter.handleUrl(url, context);
			}
		}
	}
	
	
	public static enum TextServerOpenType
	{
		NONE,//自定义两个方式
		tag,
	}
	
	/**
	 * valueOf is case-sensitive. handleTag lowercases its input first, so "TAG" becomes tag, while
	 * "b", "none" or any unknown name falls back to NONE through the caught exception.
	 */
	public static TextServerOpenType parseServerOpenType(String serverTagg){
		if(serverTagg == null || "".equals(serverTagg)){
			return TextServerOpenType.NONE;
		}
		TextServerOpenType serverOpenType = TextServerOpenType.NONE;
		try {
			serverOpenType = (TextServerOpenType) Enum.valueOf(TextServerOpenType.class,
					serverTagg);
        }
		catch (IllegalArgumentException e) {
			// 未知标签按NONE处理
        }
        return serverOpenType;
	}

}
