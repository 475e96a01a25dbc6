/*
 * Binds a list of blacklisted users to rows of item_black_list. Each row shows a rounded avatar
 * loaded through Universal Image Loader, the nickname and the time the user was blocked. getView
 * recycles rows through a BlackListViewHolder kept in the view's tag, so view lookups and the row
 * background are set up once per inflated row and only the per-user content is rebound.
 */
package com.dalleno.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 黑名单列表adapter
 * 
 */
public final class BlackListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by every row. The square default header shows while loading and on failure, and
	 * images are cached in memory and on disc, scaled exactly and drawn with corners rounded by
	 * 4dp converted to pixels.
	 */
	private DisplayImageOptions displayOptions = null;
    private ImageSize imageSize = null;
	private ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
	
	public BlackListAdapter(Context context, ArrayList<UserBaseInfo> users) {
		this.context = context;
		this.users = users;
		displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ms_common_def_header_square)
        .showImageOnFail(R.drawable.ms_common_def_header_square)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.instance, 4.0F))).build();
		
        // A square target of 55dp on each side, converted to pixels for the supplied context.
        int w = DensityUtil.dip2px(context, 55.0F);
        int h = DensityUtil.dip2px(context, 55.0F);
		imageSize = new ImageSize(w, h);
	}

	/**
	 * Swaps the backing list without notifying observers, so the list view shows the change only
	 * after the caller calls notifyDataSetChanged.
	 */
	public final void setUsers(ArrayList<UserBaseInfo> users) {
		this.users = users;
	}

	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int i) {
		return getUserAt(i);
	}

	private UserBaseInfo getUserAt(int i) {
		return this.users.get(i);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		BlackListViewHolder holder = null;
		
		if (convertView == null) {
			holder = new BlackListViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_black_list, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.tv_datetext);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			
			// Built once per inflated row: white is passed as the normal color and a pale tint as
			// the other state's color.
			ColorDrawable normalDrawable = new ColorDrawable(Color.parseColor("#ffffff"));
			ColorDrawable selectDrawable = new ColorDrawable(Color.parseColor("#fff5eb"));
			Drawable stateListDrawable = DrawableUtil.createStateDrawable(normalDrawable, selectDrawable);
			holder.itemLayout.setBackgroundDrawable(stateListDrawable);
			
			convertView.setTag(holder);
			
		} else {
			holder = (BlackListViewHolder) convertView.getTag();
		}

		// Clearing the bitmap first keeps a recycled row from showing the previous user's avatar
		// while the new one loads.
		holder.avatarView.setImageBitmap(null);
		
		UserBaseInfo user = getUserAt(position);
		
		if(user != null) {
			
			//设置头像
			if(!StringUtil2.isEmpty(user.getAvatar())) {
				holder.avatarView.setBackgroundResource(0);
				ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, displayOptions);
			} else {
				// Cancelling any load still running for this reused ImageView stops a previous
				// user's avatar from arriving after the default header has been set.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);
				holder.avatarView.setBackgroundResource(R.drawable.ms_common_def_header);
			}
			
			//设置昵称
			if(!StringUtil2.isEmpty(user.getNickname())) {
				holder.nameTextView.setText(user.getNickname());
			} else {
				// Empty nicknames and dates are written as empty strings so that text left by a
				// recycled row is cleared.
				holder.nameTextView.setText("");
			}
			
			//设置拉黑时间
			if(!StringUtil2.isEmpty(user.getDateline())) {
				holder.dateTextView.setText("拉黑时间："+user.getDateline());
			} else {
				holder.dateTextView.setText("");
			}
		}
		
		return convertView;
	}
	
	public final class BlackListViewHolder {
		public ImageView avatarView;
		public TextView nameTextView;
		public TextView dateTextView;
		public RelativeLayout itemLayout;
	}

}
