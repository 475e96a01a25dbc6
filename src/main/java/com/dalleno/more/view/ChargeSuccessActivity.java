package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.view.BaseActivity;

/**
 * Shows the recharged amount and controls the audio route while the screen is open.
 */
public class ChargeSuccessActivity extends BaseActivity{
	private String goldcoin;
	private TextView successText;
	private Button backButton;
	AudioRouteManager statsHelper = AudioRouteManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.charge_success_layout);
		goldcoin = getIntent().getStringExtra("goldcoin");
		successText = (TextView)findViewById(R.id.tv_charge_success);
		backButton = (Button)findViewById(R.id.leftButton);
		successText.setText(goldcoin + "充值成功");
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coin sound is stopped on back and again in onDestroy, so it does not play on
				// after leaving.
				statsHelper.reset();
				Intent intent = new Intent(ChargeSuccessActivity.this, RechargeCoinsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Any prompt still playing is stopped before the coin sound starts.
		statsHelper.reset();
		
		statsHelper.play(35);
	}
	
	@Override
	protected void onDestroy() {
		statsHelper.reset();
		super.onDestroy();
	}
}
