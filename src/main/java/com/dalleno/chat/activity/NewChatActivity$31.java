package com.dalleno.chat.activity;

import android.view.View;

import com.dalleno.R;

final class NewChatActivity$31 implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Only the end-video-call button is handled, and it shares handleCallClick with btn_call.
		switch (v.getId()) {
			case R.id.end_video_call_btn:
				activity.handleCallClick();
				break;

			default:
				break;
		}
	}

	NewChatActivity$31(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
