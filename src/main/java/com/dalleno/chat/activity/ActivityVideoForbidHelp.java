package com.dalleno.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.dalleno.R;
import com.dalleno.view.BaseActivity;

/**
 * Shown when the camera cannot be opened (video call or recording): tells the user to allow the
 * camera for the app; the close button ends it.
 */
public class ActivityVideoForbidHelp extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_forbid_help);
		findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
