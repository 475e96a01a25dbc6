package com.dalleno.chat.activity.listener;

/**
 * Told by the small video recorder of the chat screen the file of a finished recording.
 */
public interface OnRecordListener {
	void onPhotoPicked(String path);
}
