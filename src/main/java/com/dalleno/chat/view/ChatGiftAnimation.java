package com.dalleno.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.control.event.EventListener2;

/**
 * Full-screen overlay for one gift: the picture flies in growing (up from the bottom for a sent
 * gift, down from the top for a received one), stays a moment and fades out. At the end the
 * listener gets event 1.
 */
public class ChatGiftAnimation extends FrameLayout {
	public EventListener2 listener;
	private final ImageView image;

	public ChatGiftAnimation(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.control_chatgift_animation, this, true);
		image = (ImageView) findViewById(R.id.control_chatgiftanimation_image);
	}

	public void setBitmap(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	/** Call once the overlay is laid out, since the flight starts half its height away. */
	public void start(boolean send) {
		image.setTranslationY(send ? getHeight() / 2f : -getHeight() / 2f);
		image.setScaleX(0.3f);
		image.setScaleY(0.3f);
		image.animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(800).withEndAction(new Runnable() {
			@Override
			public void run() {
				image.animate().alpha(0f).setStartDelay(1500).setDuration(500).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onEvent(1, null);
						}
					}
				});
			}
		});
	}
}
