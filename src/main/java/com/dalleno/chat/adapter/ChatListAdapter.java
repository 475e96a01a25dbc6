package com.dalleno.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.view.face.FaceSpanInfo;
import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of ChatActivity's conversation: received messages on the left, sent ones on the right,
 * hints (type 8) centred. Text shows faces and tag links, images (1, 9) their picture, voice (2)
 * its length. Events to the callback, with the row position: 15 long press, 16 play the voice
 * row, 17 stop it; the screen marks the playing message (playFlag), the adapter keeps its
 * position.
 */
public final class ChatListAdapter extends BaseAdapter {
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;
	private static final int TYPE_HINT = 2;
	/** A time line is shown above a row more than 5 minutes after the one before it. */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	private final Context context;
	private final List<ChatMessage> messages;
	private final String friendId;
	private UserInfo friendInfo;
	private EventCallback eventCallback;
	private int playingPosition = -1;
	private final FaceSpanInfo faceRenderer;
	private final FaceUtil.FaceImageGetter faceGetter = new FaceUtil.FaceImageGetter();
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.cacheInMemory(true).cacheOnDisk(true).build();
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public ChatListAdapter(Context context, List<ChatMessage> messages, String friendId) {
		this.context = context;
		this.messages = messages;
		this.friendId = friendId;
		faceRenderer = new FaceSpanInfo(context);
		faceRenderer.init();
		faceGetter.setFaceType(FaceUtil.FaceType.DefaultFace);
		faceGetter.setSize(DensityUtil.scaleSize(context, 10.0f), DensityUtil.scaleSize(context, 10.0f));
	}

	public void setEventCallback(EventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void setFriendInfo(UserInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	/** The voice row has finished playing. */
	public void clearPlaying() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage item = messages.get(position);
		if (item.getCommType() == 8) {
			return TYPE_HINT;
		}
		return "send".equals(item.getMsgSendType()) ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_HINT) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_item_hint, parent, false);
			} else if (type == TYPE_RIGHT) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_item_text_right, parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.right_iv_text_headpic);
				holder.text = (TextView) convertView.findViewById(R.id.right_tv);
				holder.pic = (ImageView) convertView.findViewById(R.id.right_message_pic);
				holder.playTime = (TextView) convertView.findViewById(R.id.right_playtime_tv);
				holder.progress = convertView.findViewById(R.id.right_iv_progress_icon);
				holder.state = (ImageView) convertView.findViewById(R.id.right_iv_text_readState_iv);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_item_text_left, parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.left_iv_text_headpic);
				holder.text = (TextView) convertView.findViewById(R.id.left_tv);
				holder.pic = (ImageView) convertView.findViewById(R.id.left_message_pic);
				holder.playTime = (TextView) convertView.findViewById(R.id.left_playtime_tv);
				holder.state = (ImageView) convertView.findViewById(R.id.left_iv_sound_unread);
			}
			holder.time = (TextView) convertView.findViewById(R.id.tv_datetext);
			if (type == TYPE_HINT) {
				holder.text = (TextView) convertView.findViewById(R.id.tv_msg);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChatMessage item = messages.get(position);
		long prevTime = position > 0 ? messages.get(position - 1).getCreateTime() : 0;
		if (position == 0 || item.getCreateTime() - prevTime > TIME_GAP) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getCreateTime())));
		} else {
			holder.time.setVisibility(View.GONE);
		}
		if (type == TYPE_HINT) {
			renderText(holder.text, item);
			return convertView;
		}

		bindAvatar(holder.avatar, type == TYPE_RIGHT);
		holder.text.setVisibility(View.GONE);
		holder.pic.setVisibility(View.GONE);
		holder.playTime.setVisibility(View.GONE);
		holder.state.setVisibility(View.GONE);
		View bubble;
		switch (item.getCommType()) {
		case 1:
		case 9:
			bubble = holder.pic;
			holder.pic.setVisibility(View.VISIBLE);
			String uri = type == TYPE_RIGHT && !StringUtil2.isEmpty(item.getLocalFileName())
					? "file://" + item.getLocalFileName() : ApiRequests.buildMessageUrl(item.getBody());
			ImageLoader.getInstance().displayImage(uri, holder.pic, imageOptions);
			break;
		case 2:
			bubble = holder.playTime;
			holder.playTime.setVisibility(View.VISIBLE);
			holder.playTime.setText(item.isPlayFlag() ? "播放中 " + item.getFileLength() + "\""
					: item.getFileLength() + "\"");
			if (type == TYPE_LEFT && item.getState() == 5) {
				holder.state.setVisibility(View.VISIBLE);
			}
			holder.playTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eventCallback == null) {
						return;
					}
					if (item.isPlayFlag()) {
						eventCallback.onEvent(17, position);
					} else {
						playingPosition = position;
						eventCallback.onEvent(16, position);
					}
				}
			});
			break;
		case 5:
			bubble = holder.text;
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText("[鲜花]");
			break;
		case 6:
			bubble = holder.text;
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText("[礼物]");
			break;
		default:
			bubble = holder.text;
			holder.text.setVisibility(View.VISIBLE);
			renderText(holder.text, item);
			break;
		}
		if (type == TYPE_RIGHT) {
			// 0 and 1: being uploaded or sent; 4: failed (a long press offers resend)
			holder.progress.setVisibility(item.getState() == 0 || item.getState() == 1 ? View.VISIBLE : View.GONE);
			if (item.getState() == 4) {
				holder.state.setVisibility(View.VISIBLE);
			}
		}
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (eventCallback != null) {
					eventCallback.onEvent(15, position);
				}
				return true;
			}
		});
		return convertView;
	}

	private void renderText(TextView view, ChatMessage item) {
		String body = item.getBody() == null ? "" : item.getBody();
		// own text is plain and escaped; the secretary's rows may carry <tag> links
		faceRenderer.render(item.getMsgID(), view, "send".equals(item.getMsgSendType()) ? TextUtils.htmlEncode(body) : body, faceGetter);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void bindAvatar(ImageView view, boolean self) {
		if (self) {
			ImageLoader.getInstance().displayImage(ApplicationBase.userInfo.getAvatar(), view, avatarOptions);
		} else if (friendInfo != null && !StringUtil2.isEmpty(friendInfo.getAvatar())) {
			ImageLoader.getInstance().displayImage(friendInfo.getAvatar(), view, avatarOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(view);
			view.setImageResource(UserConstants.secretaryID.contains(friendId) ? R.drawable.mosheng_icon
					: R.drawable.ms_common_def_header);
		}
	}

	private static final class ViewHolder {
		ImageView avatar;
		TextView text;
		ImageView pic;
		TextView playTime;
		View progress;
		ImageView state;
		TextView time;
	}
}
