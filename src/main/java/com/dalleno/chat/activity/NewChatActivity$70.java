package com.dalleno.chat.activity;

import android.widget.Toast;

// 轰炸提示5次
final class NewChatActivity$70 implements Runnable {
	@Override
	public void run() {

		// Shows the toast once a second for five ticks. An interrupt still counts as a tick, so
		// the loop always ends.
		while (tickCount < maxCount) {

			toast.show();

			try {
				Thread.sleep(1000);
				tickCount++;
			} catch (InterruptedException localInterruptedException) {
				tickCount++;
			}
		}
		toast.cancel();
	}

	NewChatActivity$70(NewChatActivity activity, Toast toast) {
		this.activity = activity;
		maxCount = 5;
		this.toast = toast;
		tickCount = 0;
	}

	final NewChatActivity activity;
	private final int maxCount;
	private final Toast toast;
	int tickCount;
}
