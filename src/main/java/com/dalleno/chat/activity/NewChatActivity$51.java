package com.dalleno.chat.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * 飞花动画的监听
 */
final class NewChatActivity$51 implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
		// The flower is visible only while the animation runs.
		activity.flowerImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.flowerImage.setVisibility(View.INVISIBLE);
		// clearHighlight is always true, so every end clears the highlighted id, redraws the list,
		// and resets flowerAnimating one second later.
		if (clearHighlight) {
			NewChatActivity.highlightMsgId = "";
			activity.flowerImage.postDelayed(new NewChatActivity$51$1(this), 1000);
			activity.chatAdapter.notifyDataSetChanged();
		}
		activity.flowerImage.clearAnimation();
	}

	NewChatActivity$51(NewChatActivity activity) {
		clearHighlight = true;
		this.activity = activity;
	}

	final NewChatActivity activity;
	private final boolean clearHighlight;
}
