package com.dalleno.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.common.db.DatabaseManager;

import java.util.LinkedList;

/**
 * The chat messages of one user (table chat_message of the user's database). A conversation
 * with a peer is every message from or to the peer; lists come in time order. A received
 * message is unread from its saving (unless saved in state 6) until its conversation is marked
 * read.
 */
public final class ChatMessageDao {
	private final SQLiteDatabase db;

	private ChatMessageDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static ChatMessageDao getInstance(String userId) {
		return new ChatMessageDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	/** Inserts the message, or rewrites the row with its msgID (its unread mark kept). */
	public void saveMessage(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsgID());
		values.put("from_userid", msg.getFromUserid());
		values.put("to_userid", msg.getToUserid());
		values.put("send_type", msg.getMsgSendType());
		values.put("comm_type", msg.getCommType());
		values.put("body", msg.getBody());
		values.put("create_time", msg.getCreateTime());
		values.put("state", msg.getState());
		values.put("ack", msg.getAck());
		values.put("ack_time", msg.getAckTime());
		values.put("local_file", msg.getLocalFileName());
		values.put("file_length", msg.getFileLength());
		values.put("show_name", msg.getShowName());
		values.put("pace", msg.getPace());
		values.put("extra_coin", msg.getExtraCoin());
		values.put("flower_number", msg.getFlowerNumber());
		values.put("tip_content", msg.getTipContent());
		values.put("lat", msg.getLat());
		values.put("lon", msg.getLon());
		values.put("offline", msg.isOffline() ? 1 : 0);
		if (db.update("chat_message", values, "msg_id=?", new String[] { msg.getMsgID() }) == 0) {
			values.put("unread", "receiver".equals(msg.getMsgSendType()) && msg.getState() != 6 ? 1 : 0);
			db.insert("chat_message", null, values);
		}
	}

	/** The message with this id, or null. */
	public ChatMessage findMessage(String msgId) {
		Cursor cursor = db.query("chat_message", null, "msg_id=?", new String[] { msgId }, null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * One page of the conversation, counted back from the newest: rows offset to offset+limit-1
	 * from the end, returned oldest first. The messages matched are those from fromUserid or to
	 * toUserid (both the peer for a conversation).
	 */
	public LinkedList<ChatMessage> queryMessages(String fromUserid, String toUserid, int offset, int limit) {
		LinkedList<ChatMessage> list = new LinkedList<ChatMessage>();
		Cursor cursor = db.rawQuery("SELECT * FROM chat_message WHERE from_userid=? OR to_userid=?"
				+ " ORDER BY create_time DESC, _id DESC LIMIT ? OFFSET ?",
				new String[] { fromUserid, toUserid, String.valueOf(limit), String.valueOf(offset) });
		try {
			while (cursor.moveToNext()) {
				list.addFirst(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The unread messages received from the user, in time order. */
	public LinkedList<ChatMessage> getMessages(String userid) {
		LinkedList<ChatMessage> list = new LinkedList<ChatMessage>();
		Cursor cursor = db.query("chat_message", null, "from_userid=? AND unread=1", new String[] { userid },
				null, null, "create_time, _id");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The lowest row id (_ID) among the messages from fromUserid or to toUserid, 0 when there is
	 * none: older pages end there.
	 */
	public int getLastMsgId(String fromUserid, String toUserid) {
		Cursor cursor = db.rawQuery("SELECT MIN(_id) FROM chat_message WHERE from_userid=? OR to_userid=?",
				new String[] { fromUserid, toUserid });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** How many received messages from the user are unread. */
	public int countUnread(String fromUserid) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM chat_message WHERE from_userid=? AND unread=1",
				new String[] { fromUserid });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Marks every message received from the user read. */
	public void markRead(String userid) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		db.update("chat_message", values, "from_userid=? AND unread=1", new String[] { userid });
	}

	/** The peer has read this (sent) message: ack 1 at the current time. */
	public void markAcked(String msgId) {
		ContentValues values = new ContentValues();
		values.put("ack", 1);
		values.put("ack_time", System.currentTimeMillis());
		update(msgId, values);
	}

	public void updateState(String msgId, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		update(msgId, values);
	}

	/** A call message's end: its state and the call length in seconds (fileLength). */
	public void updateCallState(String msgId, int state, long seconds) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		values.put("file_length", seconds);
		update(msgId, values);
	}

	/** The file of a downloaded voice or video message is ready: state 5 with its local path. */
	public void updateLocalFile(String msgId, String path) {
		ContentValues values = new ContentValues();
		values.put("state", 5);
		values.put("local_file", path);
		update(msgId, values);
	}

	/** Only the localFileName (a gift's "unplay"/"played" mark, for one). */
	public void updateLocalFileName(String msgId, String localFileName) {
		ContentValues values = new ContentValues();
		values.put("local_file", localFileName);
		update(msgId, values);
	}

	public void updateBody(String msgId, String body) {
		ContentValues values = new ContentValues();
		values.put("body", body);
		update(msgId, values);
	}

	/** The coins the message cost (its shown price). */
	public void updateExtraCoin(String msgId, String extraCoin) {
		ContentValues values = new ContentValues();
		values.put("extra_coin", extraCoin);
		update(msgId, values);
	}

	public void updateFlowerNumber(String msgId, int flowerNumber) {
		ContentValues values = new ContentValues();
		values.put("flower_number", flowerNumber);
		update(msgId, values);
	}

	public void deleteMessage(String msgId) {
		db.delete("chat_message", "msg_id=?", new String[] { msgId });
	}

	/** Deletes the whole conversation with the user. */
	public void deleteConversation(String userid) {
		db.delete("chat_message", "from_userid=? OR to_userid=?", new String[] { userid, userid });
	}

	/** Deletes the other messages of the conversation the kept message belongs to. */
	public void deleteMessagesExcept(String keptMsgId) {
		ChatMessage kept = findMessage(keptMsgId);
		if (kept != null) {
			String peer = "send".equals(kept.getMsgSendType()) ? kept.getToUserid() : kept.getFromUserid();
			db.delete("chat_message", "(from_userid=? OR to_userid=?) AND msg_id<>?",
					new String[] { peer, peer, keptMsgId });
		}
	}

	/**
	 * Deletes the call messages (type 3) still ringing or talking (states 12, 13, 14): no call
	 * runs any more when a chat is loaded, so they are left from a call that ended unrecorded.
	 */
	public void trimExpired() {
		db.delete("chat_message", "comm_type=3 AND state IN (12,13,14)", null);
	}

	private void update(String msgId, ContentValues values) {
		db.update("chat_message", values, "msg_id=?", new String[] { msgId });
	}

	private static ChatMessage read(Cursor c) {
		ChatMessage msg = new ChatMessage();
		msg.set_ID(c.getInt(c.getColumnIndex("_id")));
		msg.setMsgID(c.getString(c.getColumnIndex("msg_id")));
		msg.setFromUserid(c.getString(c.getColumnIndex("from_userid")));
		msg.setToUserid(c.getString(c.getColumnIndex("to_userid")));
		msg.setMsgSendType(c.getString(c.getColumnIndex("send_type")));
		msg.setCommType(c.getInt(c.getColumnIndex("comm_type")));
		msg.setBody(c.getString(c.getColumnIndex("body")));
		msg.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
		msg.setState(c.getInt(c.getColumnIndex("state")));
		msg.setAck(c.getInt(c.getColumnIndex("ack")));
		msg.setAckTime(c.getLong(c.getColumnIndex("ack_time")));
		msg.setLocalFileName(c.getString(c.getColumnIndex("local_file")));
		msg.setFileLength(c.getLong(c.getColumnIndex("file_length")));
		msg.setShowName(c.getString(c.getColumnIndex("show_name")));
		msg.setPace(c.getString(c.getColumnIndex("pace")));
		msg.setExtraCoin(c.getString(c.getColumnIndex("extra_coin")));
		msg.setFlowerNumber(c.getInt(c.getColumnIndex("flower_number")));
		msg.setTipContent(c.getString(c.getColumnIndex("tip_content")));
		msg.setLat(c.getDouble(c.getColumnIndex("lat")));
		msg.setLon(c.getDouble(c.getColumnIndex("lon")));
		msg.setIsOffline(c.getInt(c.getColumnIndex("offline")) == 1);
		return msg;
	}
}
