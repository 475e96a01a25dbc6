package com.dalleno.chat.activity;

import android.view.animation.Animation;

import com.dalleno.common.util.AnimationUtil;

final class NewChatActivity$69$1 extends AnimationUtil.SimpleAnimationListener {
	/**
	 * After the slide-up ends, clears the panel's animation and scrolls the chat to its last
	 * message.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.activity.editPanel.clearAnimation();
		owner.activity.scrollToTail(true);
	}

	NewChatActivity$69$1(NewChatActivity$69 innow) {
		super();
		owner = innow;
	}

	final NewChatActivity$69 owner;
}
