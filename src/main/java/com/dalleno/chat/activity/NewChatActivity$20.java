package com.dalleno.chat.activity;

import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.tools.AppLogs;

import java.util.TimerTask;

/**
 * 超时的时候发通知给Activity
 */
final class NewChatActivity$20 extends TimerTask {
	@Override
	public void run() {
		// Does nothing unless there is a current call user and a message id.
		if (ConstellationUtil2.isBlank(NewChatActivity.callUserId) || ConstellationUtil2.isBlank(message.getMsgID()) || message == null) {
			return;
		}

		// A message addressed to the peer is an outgoing call: states 13 or 20 send caller timeout
		// 11, otherwise state 12 sends callee timeout 12.
		if (message.getToUserid().equals(activity.peerUserId)) {
			if (message.getState() == 13 || message.getState() == 20) {
				AppLogs.warnWithTag("devtag", "主叫开始主动超时");
				activity.uiHandler.sendEmptyMessage(11);
			}
		} else {
			if (message.getState() == 12) {
				AppLogs.warnWithTag("devtag", "被叫开始主动超时");
				activity.uiHandler.sendEmptyMessage(12);
			}
		}

	}

	NewChatActivity$20(NewChatActivity activity, ChatMessage message) {
		super();
		this.activity = activity;
		this.message = message;
	}

	final NewChatActivity activity;
	private final ChatMessage message;
}
