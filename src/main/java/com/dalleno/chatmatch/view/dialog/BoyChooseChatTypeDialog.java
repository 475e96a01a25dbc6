package com.dalleno.chatmatch.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dalleno.R;
import com.dalleno.common.callback.ResultListener;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.toast.BaseDialog;

/**
 * Male side: voice or video match. The choice is kept in "boy_chat_type" ("audio"/"video", read by
 * DrawableUtil.getChatType()); confirming also sets "boyHasChooseChatType" and tells the listener.
 */
public final class BoyChooseChatTypeDialog extends BaseDialog {
	private ResultListener listener;
	private RadioButton audioButton;
	private RadioButton videoButton;

	public BoyChooseChatTypeDialog(Context context) {
		super(context);
	}

	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_boy_choose_chattype);
		audioButton = (RadioButton) findViewById(R.id.audio_type);
		videoButton = (RadioButton) findViewById(R.id.video_type);
		boolean video = "video".equals(UserPrefs.getString("boy_chat_type", "audio"));
		audioButton.setChecked(!video);
		videoButton.setChecked(video);
		audioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoButton.setChecked(false);
			}
		});
		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioButton.setChecked(false);
			}
		});
		((Button) findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPrefs.saveString("boy_chat_type", videoButton.isChecked() ? "video" : "audio");
				UserPrefs.saveBoolean("boyHasChooseChatType", true);
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}
}
