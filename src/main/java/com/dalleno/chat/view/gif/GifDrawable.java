package com.dalleno.chat.view.gif;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * Frame animation that plays inside a view which does not drive drawables itself, such as an
 * ImageSpan in a TextView: frame changes redraw the host view and are timed on its message queue.
 */
public class GifDrawable extends AnimationDrawable {
	private final View host;

	// a drawable holds its callback weakly, so the drawable keeps it here
	private final Callback hostCallback = new Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			host.invalidate();
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			host.postDelayed(what, when - SystemClock.uptimeMillis());
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			host.removeCallbacks(what);
		}
	};

	public GifDrawable(View host) {
		this.host = host;
		setCallback(hostCallback);
	}
}
