package com.dalleno.chat.activity;

final class NewChatActivity$29 implements Runnable {
	/**
	 * Turns the call button back on so it accepts taps again.
	 */
	@Override
	public void run() {

		activity.callButton.setEnabled(true);
	}

	NewChatActivity$29(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
