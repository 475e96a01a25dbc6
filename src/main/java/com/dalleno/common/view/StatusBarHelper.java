package com.dalleno.common.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity whose window has a translucent status bar: a view of the
 * status bar's height is laid over the top of the decor view and coloured. Without a translucent
 * status bar there is nothing to tint and the setters change no view.
 */
public final class StatusBarHelper {

	private final boolean translucent;
	private boolean tintEnabled;
	private View tintView;

	/**
	 * The translucent flag is read from the window now, so it must be set before this is made.
	 */
	public StatusBarHelper(Activity activity) {
		Window window = activity.getWindow();
		translucent = AdDisplayUtil.hasTranslucentStatus()
				&& (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (translucent) {
			tintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity.getResources()));
			params.gravity = Gravity.TOP;
			tintView.setLayoutParams(params);
			tintView.setVisibility(View.GONE);
			((ViewGroup) window.getDecorView()).addView(tintView);
		}
	}

	private static int statusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** True when the window's status bar is translucent, so content is drawn under it. */
	public boolean isStatusBarTranslucent() {
		return translucent;
	}

	public boolean isStatusBarTintEnabled() {
		return tintEnabled;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintEnabled = enabled;
		if (tintView != null) {
			tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** 0 clears the tint. */
	public void setStatusBarTintResource(int res) {
		if (tintView != null) {
			tintView.setBackgroundResource(res);
		}
	}

	public void setTintColor(int color) {
		if (tintView != null) {
			tintView.setBackgroundColor(color);
		}
	}
}
