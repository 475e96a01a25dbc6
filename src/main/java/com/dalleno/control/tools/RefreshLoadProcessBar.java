/*
 * Builds a compound view by inflating its layout into itself and keeps references to the label and
 * progress bar found inside it. setProgressText then changes the label.
 */
package com.dalleno.control.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;

public class RefreshLoadProcessBar extends LinearLayout {
	private RelativeLayout mainLayout;
	private ProgressBar progressBar;
	public Context context;
	private TextView textView;
	private TextView timeTextView;

	public RefreshLoadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater factory = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this with true makes the inflated children part of this view, which is why
		// findViewById on this finds them right after.
		factory.inflate(R.layout.control_refreshloadprocessbar, this, true);
		this.mainLayout = (RelativeLayout) findViewById(R.id.control_refreshloadprocess_bar_main);
		this.textView = (TextView) this.mainLayout.findViewById(R.id.control_refreshloadprocess_bar_text);
		this.progressBar = (ProgressBar) this.mainLayout.findViewById(R.id.control_refreshloadprocess_bar_load);
		this.timeTextView = (TextView) findViewById(R.id.control_refreshloadprocess_bar_text_time);
	}

	/**
	 * Relies on the text id being found inside the main layout during construction; otherwise
	 * textView is null here.
	 */
	public void setProgressText(String text) {
		textView.setText(text);
	}
}
