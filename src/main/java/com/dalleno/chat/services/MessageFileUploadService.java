package com.dalleno.chat.services;

import android.app.IntentService;
import android.content.Intent;

import com.alexbbb.uploadservice.UploadService;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the file of a video message (extras "msgId" and "filePath") to the message server. The
 * message id names the upload, so the chat screen's upload receiver can match progress and the
 * answer ({"errno":0,"mid":...}) to its message.
 */
public class MessageFileUploadService extends IntentService {

	public MessageFileUploadService() {
		super("MessageFileUploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mediatype", "video");
		UploadService.startUpload(this, intent.getStringExtra("msgId"), "http://message.chatapp.example/upload.php",
				"attachment", intent.getStringExtra("filePath"), params);
	}
}
