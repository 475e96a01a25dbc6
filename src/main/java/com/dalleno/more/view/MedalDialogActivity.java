/*
 * Shows a single medal passed in the "medal" intent extra as a dialog-style screen, with its name,
 * description, lit image and a charm line whose number is colored; the close icon finishes it.
 */
package com.dalleno.more.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.more.entity.MedalEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MedalDialogActivity extends Activity {

	private TextView medalName, medalDesc, charmText;
	private ImageView closeButton, medalIcon;
	private MedalEntity medal;
	/**
	 * Shows a square placeholder while loading and on failure, caches in memory and scales the
	 * image exactly to the view.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header_square)
			.showImageOnFail(R.drawable.ms_common_def_header_square)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medal_item_dialog);
		medalName = (TextView) findViewById(R.id.medal_name);
		medalDesc = (TextView) findViewById(R.id.medal_desc);
		charmText = (TextView) findViewById(R.id.tv_add_charm);
		closeButton = (ImageView) findViewById(R.id.img_close_dialog);
		medalIcon = (ImageView) findViewById(R.id.img_medal_icon);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MedalDialogActivity.this.finish();
			}
		});
		// The extra must be present; its fields are read straight away with no null check.
		medal = (MedalEntity) getIntent().getSerializableExtra("medal");
		medalName.setText(medal.getName());
		medalDesc.setText(medal.getDesc());
		charmText.setText("点亮可获得" + medal.getCharm() + "魅力值加成");
		// highlight the charm value, which starts after the 5-character prefix
		SpannableStringBuilder style = new SpannableStringBuilder(charmText
				.getText().toString());
		// Example: a charm of "10" gives the span 5 to 7, which covers just the two digits after
		// the prefix.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.medal_name_color)), 5, 5 + medal.getCharm().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		charmText.setText(style);

		// Loads the lit version of the medal image asynchronously into the icon.
		ImageLoader.getInstance().displayImage(medal.getImage_lighten(),
				medalIcon, imageOptions);
	}
}
