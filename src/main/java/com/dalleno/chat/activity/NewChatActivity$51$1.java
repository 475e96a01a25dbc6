package com.dalleno.chat.activity;

/**
 * 延时重置飞花动画标志
 */
final class NewChatActivity$51$1 implements Runnable {

	/**
	 * Clears the static flag that marks a flower animation as running.
	 */
	@Override
	public void run() {
		NewChatActivity.flowerAnimating = false;
	}

	NewChatActivity$51$1(NewChatActivity$51 listener1) {
		listener = listener1;
	}

	final NewChatActivity$51 listener;
}
