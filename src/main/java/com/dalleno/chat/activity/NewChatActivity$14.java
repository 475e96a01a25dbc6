package com.dalleno.chat.activity;

import android.content.ClipboardManager;
import android.content.Context;

import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.control.toast.ListDialog;

import java.util.List;

/**
 * 气泡菜单点击事件处理
 */
final class NewChatActivity$14 implements ListDialog.OnMenuClickListener {
	@Override
	public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
		// Menu ids: 0 deletes the message, 2 copies its body to the clipboard, 1 only dismisses
		// the dialog.
		switch (menuId) {
			case 0: {
				// The message is deleted from storage first, then removed from the adapter's list,
				// so both the list and the recent-message summary refresh without it.
				activity.messageDao.deleteMessage(message.getMsgID());
				List<ChatMessage> msgList = activity.chatAdapter.getMessageList();
				msgList.remove(message);
				activity.chatAdapter.notifyDataSetChanged();
				activity.refreshRecentMessageList();
			}
			break;
			case 2: {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(message.getBody());

			}
			break;
			case 1: {
				thisDiaLogs.dismiss();
			}
			break;
			default:
				break;
		}
	}

	NewChatActivity$14(NewChatActivity activity, ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	final NewChatActivity activity;
	private final ChatMessage message;
}
