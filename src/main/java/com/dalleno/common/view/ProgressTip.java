/*
 * Adds a progress spinner, centered and initially hidden, on top of an activity's content. The
 * constructor attaches it once, so show and hide only switch it between VISIBLE and GONE.
 */
package com.dalleno.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalleno.R;

public final class ProgressTip {
	private Activity activity;
	private ProgressBar progressBar;

	public ProgressTip(Activity activity) {
		this.activity = activity;
		// The view is inflated against the content frame with attachToRoot false so the layout's
		// params resolve without attaching it; addContentView below attaches it over the existing
		// content.
		progressBar = (ProgressBar) LayoutInflater.from(activity).inflate(R.layout.simple_progress_tip,
				(ViewGroup) activity.findViewById(android.R.id.content), false);
		progressBar.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.activity.addContentView(progressBar, params);
	}

	public final void show() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		progressBar.setVisibility(View.GONE);
	}
}
