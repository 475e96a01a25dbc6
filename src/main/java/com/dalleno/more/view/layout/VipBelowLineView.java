package com.dalleno.more.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.common.callback.ActionCallback;
import com.dalleno.more.entity.VipRight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * One VIP privilege row: icon, name and description. Tapping it reports action 2 with the
 * privilege under "vipRight".
 */
public class VipBelowLineView extends LinearLayout implements View.OnClickListener {

	private final ImageView iconView;
	private final TextView nameText;
	private final TextView descText;
	private ActionCallback callback;
	private VipRight vipRight;

	public VipBelowLineView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		iconView = new ImageView(context);
		int size = pad * 3;
		addView(iconView, new LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		nameText = new TextView(context);
		descText = new TextView(context);
		descText.setTextColor(Color.GRAY);
		texts.addView(nameText);
		texts.addView(descText);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setOnClickListener(this);
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public void setVipRight(VipRight vipRight) {
		this.vipRight = vipRight;
		nameText.setText(vipRight.getName());
		descText.setText(vipRight.getDescription());
		ImageLoader.getInstance().displayImage(vipRight.getImg_url(), iconView);
	}

	@Override
	public void onClick(View v) {
		if (callback != null && vipRight != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("vipRight", vipRight);
			callback.onAction(2, data);
		}
	}
}
