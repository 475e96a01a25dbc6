package com.dalleno.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.callback.ActionCallback;

/**
 * Choice between a video and a voice call, with the price of each. The callback gets action 14
 * for video, 15 for voice, and 16 whenever the popup closes (after a choice or a touch outside);
 * the choice closes the popup first.
 */
public class VideoAudioSelectPopup extends PopupWindow {
	private final TextView audioPrice;
	private final TextView videoPrice;

	public VideoAudioSelectPopup(Context context, final ActionCallback callback) {
		super(LayoutInflater.from(context).inflate(R.layout.select_va_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		audioPrice = (TextView) content.findViewById(R.id.priceBox_audio_text);
		videoPrice = (TextView) content.findViewById(R.id.priceBox_video_text);
		content.findViewById(R.id.priceBox_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onAction(14, null);
			}
		});
		content.findViewById(R.id.priceBox_audio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onAction(15, null);
			}
		});
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				callback.onAction(16, null);
			}
		});
	}

	public void setAudioPrice(String price) {
		audioPrice.setText(price);
	}

	public void setVideoPrice(String price) {
		videoPrice.setText(price);
	}
}
