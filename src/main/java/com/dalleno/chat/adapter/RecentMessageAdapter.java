package com.dalleno.chat.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.common.constants.UserConstants;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the recent chats list: avatar, name, a summary of the last message, its time and the
 * unread count. The list is kept by reference; the caller notifies after changing it.
 */
public final class RecentMessageAdapter extends BaseAdapter {
	private final Context context;
	private final List<RecentMessage> messages;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public RecentMessageAdapter(Context context, List<RecentMessage> messages) {
		this.context = context;
		this.messages = messages;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_recent_message_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.body = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.time = (TextView) convertView.findViewById(R.id.tv_datetext);
			holder.unread = (TextView) convertView.findViewById(R.id.newMeaasgeCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecentMessage rm = messages.get(position);
		UserInfo user = rm.getUserInfo();
		boolean secretary = rm.getUserid() != null && UserConstants.secretaryID.contains(rm.getUserid());

		String name = user != null && !StringUtil2.isEmpty(user.getNickname()) ? user.getNickname() : rm.getNickname();
		if (secretary && StringUtil2.isEmpty(name)) {
			name = ApplicationBase.getAppName();
		}
		holder.name.setText(name);
		String avatar = user != null ? user.getAvatar() : rm.getAvatarUrl();
		if (secretary && StringUtil2.isEmpty(avatar)) {
			holder.avatar.setImageResource(R.drawable.mosheng_icon);
		} else {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar, options);
		}
		holder.body.setText(summary(rm));
		holder.time.setText(formatTime(rm.getCreateTime()));
		if (rm.getUnreadCount() > 0) {
			holder.unread.setText(rm.getUnreadCount() > 99 ? "99+" : String.valueOf(rm.getUnreadCount()));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The last message as one line; comm types as in the notifications of SipMessageReceiver. */
	private static String summary(RecentMessage rm) {
		String body = rm.getBody() == null ? "" : rm.getBody();
		switch (rm.getCommType()) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 3:
			return StringUtil2.isEmpty(body) ? "[通话]" : body;
		case 5:
			return "[鲜花]";
		case 6:
			return "[礼物]";
		case 9:
			return "[私照]";
		case 10:
			return "[小视频]";
		default:
			// tag links (<tag url=...>text</tag>) show as their text
			return body.replaceAll("<tag[^>]*>(.*?)</tag>", "$1");
		}
	}

	/** Today as HH:mm, earlier days as MM-dd. */
	private static String formatTime(long time) {
		if (time <= 0) {
			return "";
		}
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	private static final class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView body;
		TextView time;
		TextView unread;
	}
}
