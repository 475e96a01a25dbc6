package com.dalleno.chat.activity;

/**
 * 平滑滚动聊天列表
 */
final class NewChatActivity$43 implements Runnable {
	@Override
	public void run() {
		// Scrolls by the pixel difference over 300 ms. For example, target 500 and current 200
		// scroll by 300.
		activity.chatListView.smoothScrollBy(target - current, 300);
	}

	NewChatActivity$43(NewChatActivity activity, int i, int i1) {
		this.activity = activity;
		target = i;
		current = i1;
	}

	final NewChatActivity activity;
	private final int target;
	private final int current;
}
