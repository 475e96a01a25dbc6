/*
 * Shows a batch of recommended users passed in through the launching intent and lets the current
 * user send one text message to all of them. onCreate binds the views and wires the buttons. It
 * then fills the title, description, avatar grid and message input from the RecommendList. The
 * send button calls sendRecommendation once per recommended user. Each call sends the message,
 * stores it in the chat history and updates the recent conversation list, and the screen then
 * closes.
 */
package com.dalleno.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.RecentMessageDao;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.chat.message.ChatMessageUtils;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.entity.RecommendEntity;
import com.dalleno.model.entity.RecommendList;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

// 处理最新接收到的推荐信息
public class NewRecommendations extends BaseActivity {
	private GridView personsGrid;
	/**
	 * Recommendation batch read from the "recommend" intent extra; when the extra is absent it is
	 * null, and the description, grid and input stay unfilled.
	 */
	RecommendList recommendList;
	private TextView titleView;
	private TextView descView;
	private Button rightButton;
	EditText messageInput;
	private Button sendButton;
	private ChatMessageDao chatMessageDao;
	private RecentMessageDao recentChatDao;
	private RecommendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_recommendations);
		
		// Both DAOs are obtained for the logged-in user's id, so records saved here go to that
		// user's own history.
		recentChatDao = RecentMessageDao.getInstance(ApplicationBase.userInfo.getUserid());
		chatMessageDao = ChatMessageDao
				.getInstance(ApplicationBase.userInfo.getUserid());

		messageInput = (EditText) findViewById(R.id.ed_send_message);
		titleView = (TextView) findViewById(R.id.public_titlebar_layou_title);
		descView = (TextView) findViewById(R.id.tv_recommend_desc);
		rightButton = (Button) findViewById(R.id.button_right);
		sendButton = (Button) findViewById(R.id.btn_send_contact);
		personsGrid = (GridView) findViewById(R.id.recommed_persons);
		
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same input text goes to every recommended user, one sendRecommendation call
				// each, before the screen closes.
				for (int i = 0; i < recommendList.getRecommendEntities().size(); i++) {
					sendRecommendation(messageInput.getText().toString(),
							recommendList.getRecommendEntities().get(i)
									.getUserid());
				}
				finish();
			}
		});
		
		recommendList = (RecommendList) getIntent().getSerializableExtra(
				"recommend");
		// The title depends on the logged-in user's gender value: "1" gets the first caption, and
		// any other value gets the second.
		if (ApplicationBase.loginInfo.getGender().equals("1")) {
			titleView.setText("女神在等你");
		} else {
			titleView.setText("男神在等你");
		}

		if (recommendList != null) {
			descView.setText(recommendList.getDescription());
			adapter = new RecommendAdapter(
					recommendList.getRecommendEntities());
			personsGrid.setAdapter(adapter);
			// The input is pre-filled with the batch's custom contact text, which the user can
			// edit before sending.
			messageInput.setText(recommendList.getCustom_contact());
		}
	}

	/**
	 * 发送个人推荐文字消息
	 * 
	 * @param recommendText
	 * @param friendId
	 */
	public final void sendRecommendation(String recommendText, String friendId) {
		// selfName stays empty when no user info is loaded; it becomes the sender name in the
		// message.
		String selfName = "";
		if (ApplicationBase.userInfo != null) {
			selfName = ApplicationBase.userInfo.getNickname();
		}

		// Nothing is sent when the user id or the text is blank. The message id is built between
		// the two checks from the user id followed by the current time in milliseconds, e.g. user
		// "u7" at 1234 ms gives "u71234".
		if (ConstellationUtil2.isBlank(ApplicationBase.userInfo.getUserid())) {
			return;
		}
		final String msgId = ApplicationBase.userInfo.getUserid()
				+ String.valueOf(System.currentTimeMillis());
		if (ConstellationUtil2.isBlank(recommendText)) {
			return;
		}
		ChatMessage cm;
		cm = ChatMessageUtils.createMessage(ApplicationBase.userInfo.getUserid(), friendId,
				selfName, msgId, recommendText,
				7, "", 0L, 0,
				"send");

		// The message is serialized with the "LongText" type, sent to friendId under that same
		// type, and then stored in the chat history.
		String payload = ChatMessageUtils.buildMessagePayload(cm,
				"LongText");
		ChatMessageUtils.sendTyped(
				"LongText", payload, friendId);
		chatMessageDao.saveMessage(cm); // 保存消息记录

		// A recent-conversation entry for the friend copies the message id, body, time and type,
		// so the conversation list shows this message as its latest.
		RecentMessage recent = new RecentMessage();
		recent.setMsgId(cm.getMsgID());
		recent.setBody(cm.getBody());
		recent.setUserid(friendId);
		recent.setMsgState(0);
		recent.setDistance(ConstellationUtil2.parseDouble(""
				.replace(">", "").replace("<", "").replaceAll("km", "")));
		recent.setCreateTime(cm.getCreateTime());
		recent.setCommType(cm.getCommType());
		recentChatDao.save(recent);// 更新会话列表
	}

	/**
	 * Grid adapter over the recommended users that shows each one's avatar and nickname.
	 */
	private final class RecommendAdapter extends BaseAdapter {
		ArrayList<RecommendEntity> entities = null;

		public RecommendAdapter(ArrayList<RecommendEntity> entities) {
			this.entities = entities;
			// Avatar display options: a default square header while loading or on failure, memory
			// and disk caching, corners rounded by 7 dp converted to pixels, and exact scaling.
			if (imageOptions == null) {
				imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
						R.drawable.ms_common_def_header_square)
						.showImageOnFail(
								R.drawable.ms_common_def_header_square)
						.cacheInMemory(true)
						
						.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 7.0F))).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).build();
			}
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated only when no recycled view is given; on reuse, the holder stored
			// in the view's tag spares repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NewRecommendations.this)
						.inflate(R.layout.layout_recommend_listitem, parent,
								false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.recommend_head);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.recommend_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecommendEntity entity = (RecommendEntity) getItem(position);
			// A null entry leaves a recycled row showing its previous content.
			if (entity != null) {
				ImageLoader.getInstance().displayImage(entity.getAvatar(),
						holder.avatarView, imageOptions);
				holder.nameView.setText(entity.getNickname());
			}
			return convertView;
		}

		/**
		 * Used by every row's image load; it is set in the constructor.
		 */
		public DisplayImageOptions imageOptions = null;

		public final class ViewHolder {
			private ImageView avatarView;
			private TextView nameView;
		}

	}
}
