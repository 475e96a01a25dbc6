package com.dalleno.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.config.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader, state drawables and the call types of the chat screen.
 * <p>
 * Call types, sent as the SIP Call-Type header: "N" an ordinary call; "M" a match call that the
 * user who started the match places to an anchor who took his order; "R" a match call that such an
 * anchor places to that user. In both match calls the user who started the match pays by the
 * minute.
 */
public final class DrawableUtil {

	public static final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Sets up the image loader; AppConstants.init must have run, as its default options are used.
	 */
	public static void init(Context context) {
		imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(AppConstants.defaultDisplayOptions).build());
	}

	/**
	 * A background that shows pressed while touched and normal otherwise.
	 */
	public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}

	public static boolean isMatchChat(String chatType) {
		return "M".equals(chatType) || "R".equals(chatType);
	}

	/** This side placed the call and pays for it. */
	public static boolean isOutgoingPaid(String chatType) {
		return "M".equals(chatType);
	}

	/** This side was called and pays for the call: an anchor took its order. */
	public static boolean isIncomingPaid(String chatType) {
		return "R".equals(chatType);
	}

	/**
	 * The chat type chosen in the male match dialog (pref "boy_chat_type"): "0" audio, "1" video,
	 * "2" either.
	 */
	public static String getChatType() {
		String type = UserPrefs.getString("boy_chat_type", "audio");
		return type.equals("audio") ? "0" : type.equals("video") ? "1" : "2";
	}
}
