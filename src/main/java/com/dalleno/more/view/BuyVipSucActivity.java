package com.dalleno.more.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.more.entity.VipInfo;
import com.dalleno.view.BaseActivity;

/**
 * Shown after a paid VIP purchase: names the VIP package bought (extra "vipInfo").
 */
public class BuyVipSucActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_vip_suc);
		VipInfo vipInfo = (VipInfo) getIntent().getSerializableExtra("vipInfo");
		TextView successText = (TextView) findViewById(R.id.tv_charge_success);
		successText.setText((vipInfo == null ? "" : vipInfo.getName()) + "开通成功");
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		((Button) findViewById(R.id.leftButton)).setOnClickListener(close);
		((Button) findViewById(R.id.buy_vip_button)).setOnClickListener(close);
	}
}
