package com.pelrimex.common.components;

import android.os.Bundle;
import android.view.View;

/**
 * What a tab button does: the page it shows (a new activity, or embedded in the tab), the extras
 * for it, whether the current activity finishes, and an extra click listener run first.
 */
public final class TabButtonInfo {

	private final Class<?> nextPage;
	private final boolean opensActivity;
	private final boolean finishOnJump;
	private final Bundle extras;
	private final View.OnClickListener clickListener;

	public TabButtonInfo(Class<?> nextPage, boolean opensActivity, boolean finishOnJump, Bundle extras,
			View.OnClickListener clickListener) {
		this.nextPage = nextPage;
		this.opensActivity = opensActivity;
		this.finishOnJump = finishOnJump;
		this.extras = extras;
		this.clickListener = clickListener;
	}

	public Class<?> getNextPage() {
		return nextPage;
	}

	/** True to start the page as its own activity, false to embed it in the tab. */
	public boolean opensActivity() {
		return opensActivity;
	}

	public boolean isFinishOnJump() {
		return finishOnJump;
	}

	public Bundle getExtras() {
		return extras;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
