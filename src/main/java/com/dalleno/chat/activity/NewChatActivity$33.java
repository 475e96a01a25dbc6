package com.dalleno.chat.activity;

/**
 * 重新启用通话按钮
 */
final class NewChatActivity$33 implements Runnable {
	/**
	 * Turns the call button back on so it accepts taps again.
	 */
	@Override
	public void run() {

		activity.callButton.setEnabled(true);
	}

	NewChatActivity$33(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
