package com.dalleno.more.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.common.callback.ActionCallback;
import com.dalleno.more.entity.VipInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One VIP package row: its name and price. Tapping it reports action 1 with the package under
 * "vipInfo", the purchase the screen then starts.
 */
public class VipTopLineView extends LinearLayout implements View.OnClickListener {

	private final TextView nameText;
	private final TextView priceText;
	private ActionCallback callback;
	private VipInfo vipInfo;

	public VipTopLineView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		nameText = new TextView(context);
		priceText = new TextView(context);
		priceText.setTextColor(Color.parseColor("#ff3b63"));
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(priceText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
		nameText.setText(vipInfo.getName());
		priceText.setText(vipInfo.getPrice());
	}

	@Override
	public void onClick(View v) {
		if (callback != null && vipInfo != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("vipInfo", vipInfo);
			callback.onAction(1, data);
		}
	}
}
