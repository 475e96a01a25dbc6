package com.dalleno.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.asynctask.ScoreTask;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * Rates the peer of a match call after it ended (extras userid, topic, calltime), 1 to 5 stars,
 * sent with ScoreTask. Closing goes back to the matching screen unless a new order arrived
 * meanwhile (setFinished(false)).
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	public static EvaluateActivity instance = null;

	private static final int[] STAR_IDS = { R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4,
			R.id.iv_star5 };
	private ImageView[] stars = new ImageView[STAR_IDS.length];
	private int score = 5;
	private String userid;
	private boolean finished = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_layout);
		instance = this;
		userid = getIntent().getStringExtra("userid");

		((TextView) findViewById(R.id.topic_name)).setText(getIntent().getStringExtra("topic"));
		((TextView) findViewById(R.id.callTimeTextView)).setText(getIntent().getStringExtra("calltime"));
		UserInfo user = UserManager.findUser(userid);
		if (user != null) {
			((TextView) findViewById(R.id.nickname)).setText(user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) findViewById(R.id.avatar));
		}
		for (int i = 0; i < STAR_IDS.length; i++) {
			stars[i] = (ImageView) findViewById(STAR_IDS[i]);
			stars[i].setImageResource(R.drawable.lb_star_iocn);
			stars[i].setOnClickListener(this);
		}
		showScore();
		((Button) findViewById(R.id.submit)).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	private void showScore() {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setAlpha(i < score ? 1f : 0.3f);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			new ScoreTask(this).execute(new String[] { ApplicationBase.userInfo.getUserid(), userid,
					String.valueOf(score) });
		} else if (v.getId() == R.id.close) {
			finish();
		} else {
			for (int i = 0; i < stars.length; i++) {
				if (stars[i] == v) {
					score = i + 1;
				}
			}
			showScore();
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> result) {
		if (Boolean.TRUE.equals(result.get("result"))) {
			ToastUtil.show("评价成功");
			finish();
		} else {
			ToastUtil.show("网络异常，请检查网络");
		}
	}

	@Override
	public void finish() {
		if (finished) {
			ChatMatchingActivity.hasSelectedTopic = UserPrefs.getString("selecedTopicName", "").length() > 0;
			ActivityLauncher.openChatMatching(this);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
