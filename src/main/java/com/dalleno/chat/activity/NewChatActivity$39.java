package com.dalleno.chat.activity;

/**
 * 刷新ListView, 界面刷新
 */
final class NewChatActivity$39 implements Runnable {

	/**
	 * Tells the adapter its message list changed so the list redraws.
	 */
	@Override
	public void run() {
		activity.chatAdapter.notifyDataSetChanged();
	}

	NewChatActivity$39(NewChatActivity never) {
		activity = never;
	}

	final NewChatActivity activity;
}
