package com.pelrimex.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities for the common modules.
 */
public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	/** Starts the page; with finish the current activity closes after. */
	public static void launch(Activity activity, Class<?> page, boolean finish) {
		activity.startActivity(new Intent(activity, page));
		if (finish) {
			activity.finish();
		}
	}
}
