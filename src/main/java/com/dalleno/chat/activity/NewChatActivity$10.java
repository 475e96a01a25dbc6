package com.dalleno.chat.activity;

import android.content.Intent;

import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.control.init.UserPrefs;

/**
 * 弹出额外聊币提示，并记录已弹出
 */
final class NewChatActivity$10 implements Runnable {
	NewChatActivity$10(NewChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The flag is saved as soon as the dialog is launched, not when the user closes it.
	 */
	@Override
	public void run() {
		Intent intent = new Intent(activity, PictureDialogActivity.class);
		intent.putExtra("from", "NewChatActivity_popedExtraCoinTip");
		activity.startActivity(intent);
		UserPrefs.saveBoolean("popedExtraCoinTip", true);
	}

	final NewChatActivity activity;
}
