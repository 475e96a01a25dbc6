package com.dalleno.view.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;

/**
 * One row of the region picker: the region's name with an arrow at the right when it has a
 * further level.
 */
public class RegionItemView extends LinearLayout {

	public final TextView nameText;
	public final ImageView arrowView;

	public RegionItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		nameText = new TextView(context);
		nameText.setGravity(Gravity.CENTER_VERTICAL);
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.ms_enter_icon_normal);
		addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
