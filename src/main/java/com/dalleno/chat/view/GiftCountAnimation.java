package com.dalleno.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.view.ScreenUtil;

/**
 * Full-screen overlay for several gifts at once: the picture flies in (up from the bottom when
 * sent, down from the top when received), a counter beside it runs up from x1 to the count, then
 * both fade out and the listener is told the animation ended.
 */
public class GiftCountAnimation extends FrameLayout {
	private final ImageView image;
	private final TextView countText;
	private final int count;
	private final boolean send;
	private GiftAnimationListener listener;

	public GiftCountAnimation(Context context, Bitmap bitmap, int count, boolean send) {
		super(context);
		this.count = count;
		this.send = send;
		int size = ScreenUtil.dpToPx(120);
		image = new ImageView(context);
		image.setImageBitmap(bitmap);
		addView(image, new LayoutParams(size, size, Gravity.CENTER));
		countText = new TextView(context);
		countText.setTextColor(Color.YELLOW);
		countText.setTextSize(30);
		countText.setTypeface(Typeface.DEFAULT_BOLD);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.leftMargin = size;
		params.topMargin = size / 2;
		addView(countText, params);
	}

	public void setListener(GiftAnimationListener listener) {
		this.listener = listener;
	}

	/** Call once the overlay is laid out, since the flight starts half its height away. */
	public void start() {
		countText.setText("x1");
		image.setTranslationY(send ? getHeight() / 2f : -getHeight() / 2f);
		image.animate().translationY(0f).setDuration(600).withEndAction(new Runnable() {
			@Override
			public void run() {
				countUp();
			}
		});
	}

	private void countUp() {
		ValueAnimator counter = ValueAnimator.ofInt(1, count);
		// 100 ms a step, but never longer than 3 s
		counter.setDuration(Math.min(3000, count * 100));
		counter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				countText.setText("x" + animation.getAnimatedValue());
			}
		});
		counter.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				countText.setText("x" + count);
				countText.animate().alpha(0f).setStartDelay(1000).setDuration(500);
				image.animate().alpha(0f).setStartDelay(1000).setDuration(500).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAnimationEnd();
						}
					}
				});
			}
		});
		counter.start();
	}

	public interface GiftAnimationListener {
		void onAnimationEnd();
	}
}
