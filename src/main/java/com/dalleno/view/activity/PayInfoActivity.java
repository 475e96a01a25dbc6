/*
 * Shows the payment information layout; its return button closes this screen.
 */
package com.dalleno.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dalleno.R;
import com.dalleno.view.BaseActivity;

public class PayInfoActivity extends BaseActivity{
	private Button returnButton;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_info_layout);
		returnButton = (Button) findViewById(R.id.view_pay_liaodou_button_return_info);

		// Finishing the activity returns to whichever screen opened it.
		returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
	}

}
