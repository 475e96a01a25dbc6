package com.dalleno.chat.activity;

import android.view.View;

final class NewChatActivity$30 implements Runnable {
	@Override
	public void run() {
		// Sets a 300 ms duration, then shows the bottom layout before shaking it.
		activity.shakeAnimation.setDuration(300);
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.bottomLayout.startAnimation(activity.shakeAnimation);
	}

	NewChatActivity$30(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
