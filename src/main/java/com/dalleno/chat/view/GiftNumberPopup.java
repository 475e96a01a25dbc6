package com.dalleno.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalleno.R;

import java.util.HashMap;
import java.util.Map;

/**
 * List of gift counts that opens above the count button. A preset row hands its listener a map
 * whose "number" is the count; the last row, for a count typed by the user, hands null.
 */
public class GiftNumberPopup extends PopupWindow {
	private OnChooseListener onChooseListener;

	public GiftNumberPopup(Context context) {
		super(context);
		String[] numbers = context.getResources().getStringArray(R.array.default_option_gift_number_array);
		String[] words = context.getResources().getStringArray(R.array.default_option_gift_word_array);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < numbers.length; i++) {
			Map<String, String> data = new HashMap<String, String>(1);
			data.put("number", numbers[i]);
			list.addView(row(list, numbers[i], words[i], data));
		}
		list.addView(row(list, context.getString(R.string.other_number), "", null));
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private View row(ViewGroup parent, String number, String word, final Object data) {
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_gift_number_list_item, parent, false);
		((TextView) row.findViewById(R.id.tv_count)).setText(number);
		((TextView) row.findViewById(R.id.descTextView)).setText(word);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onChooseListener != null) {
					onChooseListener.onChoose(data);
				}
			}
		});
		return row;
	}

	public void setOnChooseListener(OnChooseListener onChooseListener) {
		this.onChooseListener = onChooseListener;
	}

	/** Opens the list with its bottom on the anchor's top, aligned to the anchor's left edge. */
	public void show(View anchor) {
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				location[1] - getContentView().getMeasuredHeight());
	}

	public interface OnChooseListener {
		void onChoose(Object data);
	}
}
