package com.dalleno.chat.activity;

import android.view.animation.Animation;

/**
 * 播放飞花动画
 */
final class NewChatActivity$50 implements Runnable {

	/**
	 * Plays the animation passed at construction on the flower image.
	 */
	@Override
	public void run() {
		activity.flowerImage.startAnimation(animation);
	}

	NewChatActivity$50(NewChatActivity activity, Animation animation) {
		this.activity = activity;
		this.animation = animation;
	}

	final NewChatActivity activity;
	private final Animation animation;
}
