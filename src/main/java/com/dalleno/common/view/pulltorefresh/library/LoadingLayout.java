package com.dalleno.common.view.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a pull-to-refresh list: a spinner and a text line, with an optional
 * last-updated line below it.
 */
final class LoadingLayout extends LinearLayout implements a_2 {

	private final ProgressBar progress;
	private final TextView text;
	private final TextView subText;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
		super(context);
		pullLabel = pull;
		releaseLabel = release;
		refreshingLabel = refreshing;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		text = new TextView(context);
		subText = new TextView(context);
		subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subText.setVisibility(GONE);
		texts.addView(text);
		texts.addView(subText);
		addView(texts);
		reset();
	}

	void showSubText() {
		subText.setVisibility(VISIBLE);
	}

	void reset() {
		progress.setVisibility(GONE);
		text.setText(pullLabel);
	}

	void pulling(boolean farEnough) {
		text.setText(farEnough ? releaseLabel : pullLabel);
	}

	void refreshing() {
		progress.setVisibility(VISIBLE);
		text.setText(refreshingLabel);
	}

	@Override
	public void a(CharSequence label) {
		subText.setText(label);
	}

	@Override
	public void b(CharSequence label) {
		refreshingLabel = label;
		if (progress.getVisibility() == View.VISIBLE) {
			text.setText(label);
		}
	}

	@Override
	public void c(CharSequence label) {
		releaseLabel = label;
	}

	@Override
	public void d(CharSequence label) {
		pullLabel = label;
		if (progress.getVisibility() != View.VISIBLE) {
			text.setText(label);
		}
	}
}
