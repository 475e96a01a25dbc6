package com.dalleno.chat.activity;

import android.view.View;

import com.dalleno.R;

/**
 * 底部一些按钮事件
 */
final class NewChatActivity$32 implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Only btn_call is handled; other view ids do nothing.
		switch (v.getId()) {
			case R.id.btn_call:
				activity.handleCallClick();
				break;
		}
	}

	NewChatActivity$32(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
