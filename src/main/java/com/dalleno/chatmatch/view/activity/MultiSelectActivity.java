package com.dalleno.chatmatch.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.callclient.launcher.CallLauncher;
import com.dalleno.chatmatch.entity.MatchChatInfo;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Male side while a match runs: lists the anchors who grabbed the order (rob_success, given as
 * the "matchChatInfo" extra or through handler) and calls the one picked. Cancelling quits the
 * match; the topic page closes this screen once the quit went through.
 */
public class MultiSelectActivity extends BaseActivity implements View.OnClickListener {
	public static MultiSelectActivity instance = null;

	/** Takes a MatchChatInfo in msg.obj. */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof MatchChatInfo) {
				addMatch((MatchChatInfo) msg.obj);
			}
		}
	};

	private final List<MatchChatInfo> matches = new ArrayList<MatchChatInfo>();
	private LinearLayout listBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_select);
		instance = this;
		listBox = (LinearLayout) findViewById(R.id.contentLinearLayout);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		MatchChatInfo info = (MatchChatInfo) getIntent().getSerializableExtra("matchChatInfo");
		if (info != null) {
			addMatch(info);
		}
	}

	private void addMatch(MatchChatInfo info) {
		for (MatchChatInfo m : matches) {
			if (m.getUserid().equals(info.getUserid())) {
				return;
			}
		}
		matches.add(info);
		ItemHolder holder = new ItemHolder();
		View row = getLayoutInflater().inflate(R.layout.choose_item, listBox, false);
		holder.container = (LinearLayout) row.findViewById(R.id.choose_box);
		holder.icon = (ImageView) row.findViewById(R.id.avatar);
		holder.badge = (ImageView) row.findViewById(R.id.callImageView);
		holder.title = (TextView) row.findViewById(R.id.nickname);
		holder.subtitle = (TextView) row.findViewById(R.id.age_t);
		holder.footer = (LinearLayout) row.findViewById(R.id.star_layout);
		holder.actionButton = (Button) row.findViewById(R.id.call_button);
		holder.hint = (TextView) row.findViewById(R.id.sign);

		ImageLoader.getInstance().displayImage(info.getAvatar(), holder.icon);
		holder.badge.setVisibility(info.getIsvideo() ? View.VISIBLE : View.GONE);
		holder.title.setText(info.getNickname());
		holder.subtitle.setText(info.getAge());
		holder.hint.setText(info.getSign());
		for (int i = 0; i < info.getStarLevel(); i++) {
			ImageView star = new ImageView(this);
			star.setImageResource(R.drawable.lb_star_iocn);
			holder.footer.addView(star);
		}
		holder.actionButton.setTag(info);
		holder.actionButton.setOnClickListener(this);
		holder.container.setTag(info);
		holder.container.setOnClickListener(this);
		listBox.addView(row);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			SelectTopicAcivity.cancelMatch(true);
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getTag() instanceof MatchChatInfo) {
			MatchChatInfo info = (MatchChatInfo) v.getTag();
			// The call screen reads the peer from the local user store.
			UserInfo user = UserManager.findUser(info.getUserid());
			if (user == null) {
				user = new UserInfo();
				user.setUserid(info.getUserid());
			}
			user.setNickname(info.getNickname());
			user.setAvatar(info.getAvatar());
			user.setAvatar_large(info.getAvatar());
			user.setAge(info.getAge());
			user.setGender(info.getSex());
			user.setSigntext(info.getSign());
			UserManager.saveUser(user);
			CallLauncher.startMatchCallActivity(user, "M", info.getIsvideo());
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		instance = null;
		super.onDestroy();
	}
}
