/*
 * Fires app-wide Android broadcasts, one static method per action string, so screens and services
 * can react to events without holding references to each other. Most methods send through the
 * shared ApplicationBase.instance, while the background on/off and user-info methods use the
 * Context passed in. Extras travel under fixed keys that receivers must read back with the same
 * names. sendGiftAnimation is the only ordered broadcast, and sendUserInfoRefresh and
 * sendGetNewRecommend may return without sending anything.
 */
package com.dalleno.model.broadcast;

import android.content.Context;
import android.content.Intent;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.user.model.UserInfo;

public final class BroadcastSender {

	public static void sendShowTab1() {
		Intent intent = new Intent("com.dalleno.show.main.tab1");
		ApplicationBase.instance.sendBroadcast(intent);
	}

	public static void sendShowTab2() {
		Intent intent = new Intent("com.dalleno.show.main.tab2");
		ApplicationBase.instance.sendBroadcast(intent);
	}

	public static void sendBackgroundOn(Context context) {
		Intent intent = new Intent("com.dalleno.start.backgroud.on.action");
		context.sendBroadcast(intent);
	}

	public static void sendBackgroundOff(Context context) {
		Intent intent = new Intent("com.dalleno.start.backgroud.off.action");
		context.sendBroadcast(intent);
	}

	public static void sendLoginWebSuccess() {
		Intent intent = new Intent("com.dalleno.login.web.success.action");
		ApplicationBase.instance.sendBroadcast(intent);
	}

	public static void sendShowMorePoint() {
		Intent intent = new Intent("com.dalleno.show.more.point");
		ApplicationBase.instance.sendBroadcast(intent);
	}

	/**
	 * The given string travels in the "erronContact" extra, and receivers must read it back under
	 * that exact key.
	 */
	public static void sendCloseMainTab(String erronContact) {
		Intent intent = new Intent("com.dalleno.close.maintab");
		intent.putExtra("erronContact", erronContact);
		ApplicationBase.instance.sendBroadcast(intent);
	}

	/**
	 * Returns without sending when userInfo is null; otherwise five fields are copied into extras
	 * under keys matching their getter names.
	 */
	public static void sendUserInfoRefresh(Context context, UserInfo userInfo) {
		if (userInfo == null)
			return;
		Intent intent = new Intent("com.dalleno.user.info.refresh.action");
		intent.putExtra("userid", userInfo.getUserid());
		intent.putExtra("avatar", userInfo.getAvatar());
		intent.putExtra("nickname", userInfo.getNickname());
		intent.putExtra("distance", userInfo.getDistance());
		intent.putExtra("signtext", userInfo.getSigntext());
		context.sendBroadcast(intent);
	}

	/**
	 * The int is carried as the "callState" extra, so receivers read it with an int getter.
	 */
	public static void sendCallState(int callState) {
		Intent intent = new Intent("com.dalleno.call.state.action");
		intent.putExtra("callState", callState);
		ApplicationBase.instance.sendBroadcast(intent);
	}

	public static void sendPopTips(String contact) {
		Intent intent = new Intent("com.dalleno.user.poptips.action");
		intent.putExtra("contact", contact);
		ApplicationBase.instance.sendBroadcast(intent);
	}

	public static void sendOpenMusic(Boolean b) {
		Intent intent = new Intent("com.dalleno.user.open.music.action");
		intent.putExtra("contact", b);
		ApplicationBase.instance.sendBroadcast(intent);
	}

	/**
	 * Sent as an ordered broadcast with no receiver permission, so receivers run one at a time in
	 * priority order, and any of them can abort it before lower-priority receivers see it.
	 */
	public static void sendGiftAnimation(String imageUrl, String number, int type) {
		Intent intent = new Intent("com.dalleno.intent.action.SHOW_GIFT_ANIMATION").putExtra("gift_image_url", imageUrl).putExtra("gift_number", number).putExtra("type", type);
		ApplicationBase.instance.sendOrderedBroadcast(intent, null);
	}

	public static void sendGetNewRecommend() {
		// Sends only when the stored "is_show_find" value is something other than "0". A missing
		// key defaults to "0", so nothing is sent until that preference is written with another
		// value.
		if (!UserPrefs.getString("is_show_find", "0").equals("0")) {
			Intent intent = new Intent("com.dalleno.get.newcommend.action");
			ApplicationBase.instance.sendBroadcast(intent);
		}
	}

	public static void sendBlogFail(String blogid) {
		Intent intent = new Intent("com.dalleno.sendblog.fail.action");
		intent.putExtra("blogid", blogid);
		ApplicationBase.instance.sendBroadcast(intent);
	}
}
