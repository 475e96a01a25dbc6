package com.dalleno.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the chat screen; it holds the screen's keyboard listener.
 */
public class KeyboardLinearLayout extends LinearLayout {
	private KeyboardListener keyboardListener;

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/** The chat screen's listener; it handles no keyboard event of its own. */
	public interface KeyboardListener {
	}
}
