package com.dalleno.chat.activity;

import android.os.Bundle;

import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.common.receiver.SipMessageReceiver;
import com.dalleno.common.view.StatusBarHelper;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.view.BaseFragmentActivity;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * Base of the chat screens: while it exists it hears from SipMessageReceiver of every message
 * received and every read receipt; subclasses override the hooks they need.
 */
public class ChatBaseActivity extends BaseFragmentActivity implements SipMessageReceiver.MessageListener {
	/** The logged-in user's id. */
	protected String currentUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentUserId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		super.onCreate(savedInstanceState);
		SipMessageReceiver.listeners.add(this);
	}

	@Override
	protected void onDestroy() {
		SipMessageReceiver.listeners.remove(this);
		super.onDestroy();
	}

	/** The messages stored for the logged-in user. */
	protected final ChatMessageDao getMessageDao() {
		return ChatMessageDao.getInstance(currentUserId);
	}

	public final StatusBarHelper getStatusBar() {
		return getSystemBarTint();
	}

	/** A chat message has arrived. */
	@Override
	public void onMessageReceived(ChatMessage message) {
	}

	/** The peer has read the message msgID. */
	@Override
	public void onMessageRead(String msgID) {
	}

	/** The server has answered the sending of message msgID with status; msgState is its new state. */
	public void onMessageStateChanged(String fromUserid, String toUserid, String msgID, int status, int msgState) {
	}
}
