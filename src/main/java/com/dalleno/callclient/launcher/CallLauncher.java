/*
 * Builds and fires intents that open NewChatActivity for an outgoing call to the given user,
 * either a plain call or one started from a match. Both methods use the application-wide context
 * from ApplicationBase.instance and mark the call as outgoing with the callout extra.
 */
package com.dalleno.callclient.launcher;

import android.content.Context;
import android.content.Intent;

import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.user.model.UserInfo;

/**
 * 呼叫启动器
 */
public final class CallLauncher {

	/**
	 * 启动呼叫界面
	 * 
	 * @param userinfo
	 *            被呼叫的用户
	 */
	public static void startCallActivity(UserInfo userinfo, boolean isvideo) {
		Context applicationContext = ApplicationBase.instance;
		// userinfo must be non-null, since getUserid is called on it directly.
		String userid = userinfo.getUserid();
		Intent localIntent = new Intent(applicationContext,
				NewChatActivity.class);
		localIntent.putExtra("userid", userid);
		localIntent.putExtra("callout", true);
		localIntent.putExtra("isvideo", isvideo);
		localIntent.setFlags(268435456);
		applicationContext.startActivity(localIntent);
	}

	public static void startMatchCallActivity(UserInfo userinfo, String type,
			boolean isvideo) {
		Context applicationContext = ApplicationBase.instance;
		String userid = userinfo.getUserid();
		Intent localIntent = new Intent(applicationContext,
				NewChatActivity.class);
		localIntent.putExtra("userid", userid);
		// These two extras are the only difference from startCallActivity; type is passed through
		// unchanged, even when it is null.
		localIntent.putExtra("fromMatch", true);
		localIntent.putExtra("type", type);
		localIntent.putExtra("callout", true);
		localIntent.putExtra("isvideo", isvideo);
		localIntent.setFlags(268435456);
		applicationContext.startActivity(localIntent);
	}
}
