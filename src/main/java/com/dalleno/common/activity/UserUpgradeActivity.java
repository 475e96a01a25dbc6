package com.dalleno.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.SoundPlayer;

/**
 * 用户等级提升提示，extras：level（新等级）。打开时播放升级音效。
 */
public class UserUpgradeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customize_upgrade_dialog);
		String level = getIntent().getStringExtra("level");
		((TextView) findViewById(R.id.user_level)).setText("LV." + level);
		((TextView) findViewById(R.id.tv_msg)).setText("恭喜你升级到" + level + "级");
		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SoundPlayer.play(this, R.raw.level_upgrade, false);
	}
}
