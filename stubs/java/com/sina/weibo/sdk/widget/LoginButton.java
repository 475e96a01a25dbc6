// Stand-in for the Weibo SDK's sign-in button. Weibo is not installed: a click tells the app's
// click listener, then the sign-in listener hears "cancelled".
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.c;

public class LoginButton extends Button {
	private c authListener;
	private View.OnClickListener clickListener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				if (authListener != null) {
					authListener.a();
				}
			}
		});
	}

	/** Sets the sign-in settings and listener. */
	public void a(a_2 authInfo, c listener) {
		authListener = listener;
	}

	/** Sets the listener told of each click before sign-in starts. */
	public void a(View.OnClickListener listener) {
		clickListener = listener;
	}

	/** Takes the sign-in activity's result; there is none here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
