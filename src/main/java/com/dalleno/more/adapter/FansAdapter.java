package com.dalleno.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the fans and follow lists: avatar, nickname, sign text and the sign sound button.
 * Tapping the button asks the screen to play (event 100) or, on the playing row, to stop (101),
 * with the user and the row index.
 */
public final class FansAdapter extends BaseAdapter {
	private Context context;
	private List<UserBaseInfo> users;
	private EventCallback callback;
	private DisplayImageOptions displayOptions;
	/** The row whose sign sound was last started; the screen sets it. */
	public int playPosition = -1;
	/** True while that row's sound plays; the screen sets it. */
	public boolean isPlaying = false;

	public FansAdapter(Context context, List<UserBaseInfo> users, EventCallback callback) {
		this.context = context;
		this.users = users;
		this.callback = callback;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fanslist_userinfo, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.signView = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.soundView = (ImageView) convertView.findViewById(R.id.iv_signsound);
			holder.secondsView = (TextView) convertView.findViewById(R.id.tv_signsound_seconds);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserBaseInfo user = users.get(position);
		if (user == null) {
			return convertView;
		}
		ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, displayOptions);
		holder.nameView.setText(StringUtil2.isEmpty(user.getNickname()) ? "" : user.getNickname());
		holder.signView.setText(StringUtil2.isEmpty(user.getSigntext()) ? "" : user.getSigntext());

		if (StringUtil2.isEmpty(user.getSignsound())) {
			holder.soundView.setVisibility(View.GONE);
			holder.secondsView.setVisibility(View.GONE);
		} else {
			holder.soundView.setVisibility(View.VISIBLE);
			holder.secondsView.setVisibility(View.VISIBLE);
			holder.secondsView.setText(StringUtil2.isEmpty(user.getSignsoundtime()) ? "" : user.getSignsoundtime() + "\"");
			final boolean playing = isPlaying && playPosition == position;
			holder.soundView.setImageResource(playing ? R.drawable.list_signsound_play : R.drawable.ms_list_play_icon_small);
			holder.soundView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onEvent(playing ? 101 : 100, user, position, null);
				}
			});
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView signView;
		ImageView soundView;
		TextView secondsView;
	}
}
