package com.dalleno.chat.activity;

import android.view.View;
import android.view.animation.Animation;

final class NewChatActivity$49 implements Animation.AnimationListener {
	/**
	 * When the animation ends, hides the camera icon, the private image and the second bottom
	 * layout, and clears the icon's animation.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.cameraIcon.setVisibility(View.GONE);
		activity.cameraIcon.clearAnimation();
		activity.privateImage.setVisibility(View.GONE);
		activity.bottomLayout2.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	NewChatActivity$49(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
