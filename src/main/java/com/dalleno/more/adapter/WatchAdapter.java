package com.dalleno.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.activity.GiftShopActivity;
import com.dalleno.more.entity.WatchEntity;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the guard lists: avatar, description, honor and friendliness. The avatar opens the
 * user's details. On the lists of users one guards (giftButton true) a gift icon opens the gift
 * shop for that user.
 */
public final class WatchAdapter extends BaseAdapter {
	private Context context;
	private List<WatchEntity> watches;
	private boolean giftButton;
	private DisplayImageOptions displayOptions;

	public WatchAdapter(Context context, List<WatchEntity> watches, boolean giftButton) {
		this.context = context;
		this.watches = watches;
		this.giftButton = giftButton;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return watches.size();
	}

	@Override
	public Object getItem(int position) {
		return watches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_list, null);
		}
		final WatchEntity watch = watches.get(position);
		ImageView headView = (ImageView) convertView.findViewById(R.id.img_guard_head);
		ImageView giftView = (ImageView) convertView.findViewById(R.id.img_send_gift);
		((TextView) convertView.findViewById(R.id.tv_watch_desc)).setText(watch.getDescription());
		((TextView) convertView.findViewById(R.id.tv_watch_leve)).setText(watch.getWatch_honor());
		((TextView) convertView.findViewById(R.id.experience_num)).setText(watch.getFriendly());
		ImageLoader.getInstance().displayImage(watch.getAvatar(), headView, displayOptions);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoDetailActivity.class);
				intent.putExtra("userid", watch.getUserid());
				context.startActivity(intent);
			}
		});
		if (giftButton) {
			giftView.setVisibility(View.VISIBLE);
			giftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GiftShopActivity.class);
					intent.putExtra("userId", watch.getUserid());
					context.startActivity(intent);
				}
			});
		} else {
			giftView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
