package com.dalleno.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.entity.MatchChatUser;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.task.NextOrdersTask;
import com.dalleno.view.task.RobOrdersTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 接单提示（主播端）。extras matchChatUser：新订单（用户、话题、价格），抢单用 RobOrdersTask；
 * extras failedTopicId/failedUserId：接单失败，可用 NextOrdersTask 继续接单。
 */
public class IncomeOrderActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	private MatchChatUser matchChatUser;
	private String failedUserId;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_income_order);
		matchChatUser = (MatchChatUser) getIntent().getSerializableExtra("matchChatUser");
		failedUserId = getIntent().getStringExtra("failedUserId");
		actionButton = (Button) findViewById(R.id.btn_answer);
		actionButton.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		TextView hintText = (TextView) findViewById(R.id.tv_msg);
		if (matchChatUser != null) {
			ImageLoader.getInstance().displayImage(matchChatUser.getAvatar(),
					(ImageView) findViewById(R.id.img_head));
			((TextView) findViewById(R.id.tv_name)).setText(matchChatUser.getNickname());
			((TextView) findViewById(R.id.tv_age)).setText(matchChatUser.getAge());
			((TextView) findViewById(R.id.tv_count)).setText(matchChatUser.getPrice());
			hintText.setText(matchChatUser.getTopic_name());
			findViewById(R.id.iv_call_v).setVisibility(
					Boolean.TRUE.equals(matchChatUser.getIsvideo()) ? View.VISIBLE : View.GONE);
			actionButton.setText("抢单");
		} else {
			hintText.setText("接单失败，对方已离开");
			actionButton.setText("继续接单");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_answer) {
			actionButton.setEnabled(false);
			if (matchChatUser != null) {
				new RobOrdersTask(this).execute(
						new String[] { matchChatUser.getTopic_id(), matchChatUser.getUserid() });
			} else {
				new NextOrdersTask(this).execute(new String[] { failedUserId });
			}
		} else {
			finish();
		}
	}

	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		boolean result = Boolean.TRUE.equals(map.get("result"));
		if (taskID == 1) {
			Toast.makeText(this, result ? "抢单成功，等待对方接通" : "手慢了，订单已被抢走",
					Toast.LENGTH_SHORT).show();
		} else if (taskID == 3 && !result) {
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
