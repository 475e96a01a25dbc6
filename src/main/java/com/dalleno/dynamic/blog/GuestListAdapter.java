package com.dalleno.dynamic.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The guests of a blog (member_list.php): who sent which gift and the heat it brought. A tap on
 * the avatar reports event 1, a tap on the gift event 2, both with the row's CommentsInfo.
 */
public final class GuestListAdapter extends BaseAdapter {

	private final Context context;
	private List<CommentsInfo> guests;
	private final EventCallback listener;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisk(true).build();

	public GuestListAdapter(Context context, List<CommentsInfo> guests, EventCallback listener) {
		this.context = context;
		this.guests = guests;
		this.listener = listener;
	}

	/** Shows the given list. */
	public void setList(List<CommentsInfo> guests) {
		this.guests = guests;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return guests == null ? 0 : guests.size();
	}

	@Override
	public Object getItem(int position) {
		return guests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_detail_guestlist_item, parent, false);
		}
		final CommentsInfo guest = guests.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.comments_head);
		ImageView gift = (ImageView) convertView.findViewById(R.id.comments_gift);
		((TextView) convertView.findViewById(R.id.comments_name)).setText(guest.nickname);
		((TextView) convertView.findViewById(R.id.comments_giftname)).setText(guest.giftname);
		((TextView) convertView.findViewById(R.id.comments_heat)).setText(guest.hot);
		ImageLoader.getInstance().displayImage(guest.avatar, head, options);
		ImageLoader.getInstance().displayImage(guest.gifturl, gift, options);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(1, guest);
			}
		});
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(2, guest);
			}
		});
		return convertView;
	}
}
