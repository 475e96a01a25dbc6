// Stand-in for the Weibo SDK's sign-in/sign-out button; Weibo is not installed, so it only shows.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginoutButton extends Button {
	public LoginoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the sign-in activity's result; there is none here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
