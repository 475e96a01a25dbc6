package com.dalleno.control.tools;

import android.content.SharedPreferences;

/**
 * TipType names the tip-state keys. preferences is never assigned in this class.
 */
public final class TipViewSetting {
	private static SharedPreferences  preferences = null;
	/**
	 * 获取提示状态 key
	 */
	public enum TipType {
		/** 通讯录 */
		Contact,
		/** 好友 */
		Friend,
		/** 消息 */
		Message,
		/** 聊吧 */
		Chat,
		CreatePhoneChat,
		/** 群聊 */
		MessChating,
		/** 通话 */
		Calling,
	}
}
