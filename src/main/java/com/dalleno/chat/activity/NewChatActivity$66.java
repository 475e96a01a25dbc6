package com.dalleno.chat.activity;

import com.dalleno.control.toast.ListDialog;

final class NewChatActivity$66 implements ListDialog.OnMenuClickListener {
	@Override
	public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
		// Menu id 0 picks a local image and 1 sends a phone photo; other ids are ignored.
		switch (menuId) {
			case 0:
				activity.requestPickImage();
				break;
			case 1:
				activity.requestSendImage();
				break;
			default:
				break;
		}
	}

	NewChatActivity$66(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
