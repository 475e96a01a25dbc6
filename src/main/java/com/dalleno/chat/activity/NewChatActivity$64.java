package com.dalleno.chat.activity;

final class NewChatActivity$64 implements Runnable {

	/**
	 * Refreshes the chat list through the activity's static helper.
	 */
	@Override
	public void run() {
		NewChatActivity.refreshChatList(activity);
	}


	NewChatActivity$64(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
