package com.dalleno.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.entity.MatchChatUser;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.task.RobOrdersTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 女用户发来的聊天订单。extras matchChatUser：对方和话题；抢单用 RobOrdersTask（结果任务号 2）。
 */
public class IncomeGirlActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	private MatchChatUser matchChatUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_income_girl);
		matchChatUser = (MatchChatUser) getIntent().getSerializableExtra("matchChatUser");
		if (matchChatUser == null) {
			finish();
			return;
		}
		ImageLoader.getInstance().displayImage(matchChatUser.getAvatar(),
				(ImageView) findViewById(R.id.img_head));
		((TextView) findViewById(R.id.tv_name)).setText(matchChatUser.getNickname());
		((TextView) findViewById(R.id.tv_msg)).setText(matchChatUser.getTopic_name());
		findViewById(R.id.btn_answer).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_answer) {
			v.setEnabled(false);
			new RobOrdersTask(this).execute(
					new String[] { matchChatUser.getTopic_id(), matchChatUser.getUserid() });
		} else {
			finish();
		}
	}

	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		if (taskID == 2) {
			Toast.makeText(this, Boolean.TRUE.equals(map.get("result")) ? "抢单成功，等待对方接通"
					: "手慢了，订单已被抢走", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
