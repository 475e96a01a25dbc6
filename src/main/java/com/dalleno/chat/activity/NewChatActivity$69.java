package com.dalleno.chat.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.dalleno.R;
import com.dalleno.common.util.AnimationUtil;

final class NewChatActivity$69 implements PopupWindow.OnDismissListener {
	@Override
	public void onDismiss() {
		activity.editPanel.setVisibility(View.VISIBLE);
		AnimationUtil.startAnimation(activity, activity.editPanel, R.anim.slide_up_in, true, new NewChatActivity$69$1(this));
	}

	NewChatActivity$69(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
