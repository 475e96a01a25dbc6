package com.dalleno.chat.adapter;

import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.common.util.FileDownloader;

/**
 * Passes download events to the task and records the outcome on the message: state 4 on failure, 5
 * on success.
 */
final class ChatMessageAdapter$DownloadTask$1 implements FileDownloader.DownloadListener {
	ChatMessageAdapter$DownloadTask$1(ChatMessageAdapter.DownloadTask thisdatask, ChatMessage message) {
		this.task = thisdatask;
		this.message = message;
	}

	private final ChatMessage message;
	final ChatMessageAdapter.DownloadTask task;

	@Override
	public void onProgress(int arg1) {
		// Progress goes through the task's publishProgress.
		task.publishProgress(arg1);
	}

	@Override
	public void onFailed() {
		message.setState(4);
	}

	@Override
	public void onCompleted(String arg0) {
		// The state is set before the local file name.
		message.setState(5);
		message.setLocalFileName(arg0);
	}
}
