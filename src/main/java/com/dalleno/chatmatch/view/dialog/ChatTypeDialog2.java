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
 * Anchor side: the kind of orders taken, voice, video or both. The choice is kept in
 * "girl_chat_type" ("audio"/"video"/"both"); confirming also sets "girlHasChooseChatType" and
 * tells the listener.
 */
public final class ChatTypeDialog2 extends BaseDialog implements View.OnClickListener {
	private ResultListener listener;
	private RadioButton[] buttons;
	private static final String[] TYPES = { "audio", "video", "both" };

	public ChatTypeDialog2(Context context) {
		super(context);
	}

	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_girl_choose_chattype);
		buttons = new RadioButton[] { (RadioButton) findViewById(R.id.audio_type),
				(RadioButton) findViewById(R.id.video_type), (RadioButton) findViewById(R.id.both) };
		String type = UserPrefs.getString("girl_chat_type", "audio");
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setChecked(TYPES[i].equals(type));
			buttons[i].setOnClickListener(this);
		}
		((Button) findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].isChecked()) {
						UserPrefs.saveString("girl_chat_type", TYPES[i]);
					}
				}
				UserPrefs.saveBoolean("girlHasChooseChatType", true);
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}

	/** One choice at a time. */
	@Override
	public void onClick(View v) {
		for (RadioButton button : buttons) {
			button.setChecked(button == v);
		}
	}
}
