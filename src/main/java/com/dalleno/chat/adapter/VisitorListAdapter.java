package com.dalleno.chat.adapter;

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
import com.dalleno.model.entity.VisitorEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of a visitor list (type 0 "visited me", 1 "my visits"): avatar, name, age, visit time and
 * the voice sign button. A tap on the button sends event 100 (play) or, on the row that plays,
 * 101 (stop) with the entity, its position and the list type; the screen sets selectedPosition
 * and playing and notifies.
 */
public final class VisitorListAdapter extends BaseAdapter {
	public int selectedPosition = -1;
	public boolean playing = false;

	private final Context context;
	private final List<VisitorEntity> visitors;
	private final EventCallback listener;
	private final int type;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public VisitorListAdapter(Context context, List<VisitorEntity> visitors, EventCallback listener, int type) {
		this.context = context;
		this.visitors = visitors;
		this.listener = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		return visitors.size();
	}

	@Override
	public Object getItem(int position) {
		return visitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_visitor_userinfo, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.age = (TextView) convertView.findViewById(R.id.age_t);
			holder.time = (TextView) convertView.findViewById(R.id.tv_datetext);
			holder.sound = (TextView) convertView.findViewById(R.id.tv_audio_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VisitorEntity visitor = visitors.get(position);
		ImageLoader.getInstance().displayImage(visitor.getAvatar(), holder.avatar, options);
		holder.name.setText(visitor.getNickname());
		holder.age.setText(visitor.getAge());
		holder.time.setText(visitor.getDateline());
		if (StringUtil2.isEmpty(visitor.getSignsound())) {
			holder.sound.setVisibility(View.GONE);
		} else {
			final boolean rowPlaying = playing && selectedPosition == position;
			holder.sound.setVisibility(View.VISIBLE);
			holder.sound.setText(rowPlaying ? "停止" : "播放");
			holder.sound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(rowPlaying ? 101 : 100, visitor, position, type);
				}
			});
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView age;
		TextView time;
		TextView sound;
	}
}
