package com.dalleno.nearby.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.view.BaseActivity;

/**
 * The signed-in user's level and the experience towards the next one. Extras (strings):
 * "userLevel", "experience", "nextexperience".
 */
public class LevelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_level);
		String level = getIntent().getStringExtra("userLevel");
		String experience = getIntent().getStringExtra("experience");
		String nextExperience = getIntent().getStringExtra("nextexperience");

		((TextView) findViewById(R.id.titleTextView)).setText("我的等级");
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.user_level)).setText("LV." + (level == null ? "0" : level));
		int current = ConstellationUtil2.parseInteger(experience);
		int next = ConstellationUtil2.parseInteger(nextExperience);
		((TextView) findViewById(R.id.experience_num)).setText(current + "/" + next);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.experience_progressBar);
		progressBar.setMax(next);
		progressBar.setProgress(current);
	}
}
