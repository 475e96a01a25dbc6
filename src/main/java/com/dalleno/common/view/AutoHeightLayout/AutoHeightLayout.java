package com.dalleno.common.view.AutoHeightLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Root layout of a screen with a soft-keyboard input (the window resizes for the keyboard). It
 * tells when the keyboard shows or hides, from the change of its own height, and holds a panel
 * (emoji, attachments) that opens at the keyboard's height, so the input bar stays where it was
 * when the panel takes the keyboard's place. The keyboard showing closes the panel.
 */
public class AutoHeightLayout extends RelativeLayout {

	/** Height changes smaller than this are not the keyboard. */
	private final int minKeyboardHeight;
	/** Last keyboard height seen; the panel opens at this height. */
	private int keyboardHeight;
	private int fullHeight;
	private View panel;
	private KeyboardListener keyboardListener;

	public AutoHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		minKeyboardHeight = dp(100);
		keyboardHeight = dp(250);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** The panel kept at the keyboard's height; it starts closed. */
	public void setAutoHeightLayoutView(View view) {
		this.panel = view;
		view.setVisibility(GONE);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	public boolean isPanelOpen() {
		return panel != null && panel.getVisibility() == VISIBLE;
	}

	/** Opens the panel at the keyboard's height. */
	public void showPanel() {
		if (panel == null) {
			return;
		}
		ViewGroup.LayoutParams lp = panel.getLayoutParams();
		lp.height = keyboardHeight;
		panel.setLayoutParams(lp);
		panel.setVisibility(VISIBLE);
	}

	public void closePanel() {
		if (panel != null) {
			panel.setVisibility(GONE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h > fullHeight) {
			fullHeight = h;
		}
		if (oldh == 0 || w != oldw) {
			return;
		}
		if (oldh - h > minKeyboardHeight) {
			keyboardHeight = fullHeight - h;
			closePanel();
			if (keyboardListener != null) {
				keyboardListener.onKeyboardShown(keyboardHeight);
			}
		} else if (h - oldh > minKeyboardHeight && keyboardListener != null) {
			keyboardListener.onKeyboardHidden(h - oldh);
		}
	}

	/** Told when the soft keyboard shows or hides; both do nothing unless overridden. */
	public static class KeyboardListener {
		public void onKeyboardShown(int keyboardHeight) {
		}

		public void onKeyboardHidden(int previousKeyboardHeight) {
		}
	}
}
