package com.dalleno.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalleno.R;

/**
 * 账号异常（被屏蔽）提示，extras：erronContant（提示内容）。
 */
public class UserAccountErrorDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_customize_single_button_dialogs);
		setFinishOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra("erronContant"));
		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
