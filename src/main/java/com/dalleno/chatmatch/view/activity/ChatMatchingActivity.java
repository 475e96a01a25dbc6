package com.dalleno.chatmatch.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.view.topic.TopicSelectFragment;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.task.StopOrdersTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Waiting screen while orders are taken (anchor side), or, with hasSelectedTopic, while a match on
 * the chosen topic runs. It shows the avatars of the latest users looking for a chat (chat_image),
 * order hints (orders_hint) and a raised price (RaisePriceActivity's broadcast). New orders open
 * IncomeOrderActivity over it; stopping ends the orders or the match and closes it.
 */
public class ChatMatchingActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	public static ChatMatchingActivity instance = null;
	/** Set before opening: a male match on the topic stored as "selecedTopicName" is running. */
	public static boolean hasSelectedTopic = false;
	/** The 5 newest avatar URLs pushed by chat_image; SipMessageReceiver keeps the size. */
	public static final Queue<String> imageQueue = new LinkedList<String>();

	private LinearLayout avatarBox;
	private TextView hintText;
	private TextView priceText;

	private final BroadcastReceiver raisePriceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			priceText.setText(intent.getStringExtra("RaisePrice"));
			priceText.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boy_chatmatching);
		instance = this;
		avatarBox = (LinearLayout) findViewById(R.id.avator_box);
		hintText = (TextView) findViewById(R.id.order_hint);
		priceText = (TextView) findViewById(R.id.match_price);
		TextView topicText = (TextView) findViewById(R.id.topic_name);
		topicText.setText(hasSelectedTopic ? UserPrefs.getString("selecedTopicName", "") : "正在等待接单");
		findViewById(R.id.close_order).setOnClickListener(this);
		findViewById(R.id.back_wait).setOnClickListener(this);
		refreshImages();

		IntentFilter filter = new IntentFilter("com.dalleno.chatmatch.view.activity.ChatMatchingActivity.show_raiseprice");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(raisePriceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(raisePriceReceiver, filter);
		}
	}

	/** Redraws the avatar row from imageQueue; called when chat_image adds one. */
	public final void refreshImages() {
		if (avatarBox == null) {
			return;
		}
		avatarBox.removeAllViews();
		int size = DensityUtil.dip2px(this, 48);
		for (String url : imageQueue) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = DensityUtil.dip2px(this, 6);
			avatarBox.addView(image, lp);
			ImageLoader.getInstance().displayImage(url, image);
		}
	}

	/**
	 * Shows the order hint pushed by orders_hint. The time that comes with it is the server's and
	 * is not shown.
	 */
	public final void showOrderHint(String content, String time) {
		hintText.setText(content);
		hintText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_order) {
			if (hasSelectedTopic) {
				SelectTopicAcivity.cancelMatch(true);
				finish();
			} else {
				// The topic page, when open, takes the result so its button follows; it also
				// closes this screen.
				TopicSelectFragment fragment = SelectTopicAcivity.initSystemBarTint();
				new StopOrdersTask(fragment != null ? fragment : this).execute();
			}
		} else if (v.getId() == R.id.back_wait) {
			finish();
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> result) {
		if (Boolean.TRUE.equals(result.get("result"))) {
			finish();
		} else {
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(raisePriceReceiver);
		instance = null;
		super.onDestroy();
	}
}
