/*
 * Binds a list of BlogEntity posts into list rows, reusing row views through a ViewHolder stored
 * as each row's tag. getView fills in the author's avatar, name, age, gender icon, date and the
 * comment and gift counts. It shows the delete action only on the logged-in user's own posts and
 * the retry action only for some upload states. Each tap target is wired to the shared
 * EventCallback with a numeric event code. All rows load images through the universal image loader
 * with one options object built in the constructor. The list passed in is held directly, so
 * callers must call notifyDataSetChanged after changing it.
 */
package com.dalleno.dynamic.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.dynamic.entity.BlogEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表适配器
 */
public final class BlogListAdapter extends BaseAdapter {
	/**
	 * 初始化参数
	 * 
	 * @param context
	 *            上下文对象
	 * @param blogs
	 *            数据源
	 * @param eventCallback
	 *            点击监听
	 */
	public BlogListAdapter(Context context, List<BlogEntity> blogs,
			EventCallback eventCallback) {
		// Keeps the caller's list itself rather than a copy, replacing the empty list the field
		// starts with; getCount and getItem read it on every call.
		this.blogs = blogs;
		this.context = context;
		listener = eventCallback;
		// displayer is set twice and the builder keeps the last value, so rows get the
		// RoundedBitmapDisplayer with a 7 dp corner radius converted to pixels. Images are cached
		// both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new ImageDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(
								ApplicationBase.instance, 7.0F)))
				.build();
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not follow a post when the list is
		// reordered.
		return position;
	}

	/**
	 * 设置数据
	 * 
	 * @param position
	 *            位置
	 * @param blog
	 *            实体对象
	 */
	public void setItem(int position, BlogEntity blog) {
		// Replaces the entry in place without notifying observers, so a visible row shows the new
		// post only after notifyDataSetChanged or another rebind. The position must lie within 0
		// to size minus 1, or List.set throws.
		blogs.set(position, blog);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Each child is looked up once here and kept in the holder, so rebinding a recycled
			// row needs no further findViewById calls.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_blog_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.yourselfPhotoPoint = (ImageView) convertView.findViewById(R.id.yourself_photo_point);
			holder.vipBadge = (ImageView) convertView.findViewById(R.id.user_vip);
			holder.sexLayout = (RelativeLayout)convertView.findViewById(R.id.ll_user_sex);
			holder.ageView = (TextView)convertView.findViewById(R.id.tv_user_age);
			holder.lastLoginView = (TextView)convertView.findViewById(R.id.tv_last_logintime);
			holder.blogHeadImage = (ImageView)convertView.findViewById(R.id.img_blog_head);
			holder.hotView = (TextView)convertView.findViewById(R.id.tv_blog_hot);
			holder.soundTimeView = (TextView)convertView.findViewById(R.id.tv_soundTime);
			holder.photoNumView = (TextView)convertView.findViewById(R.id.tv_photo_num);
			holder.commentsView = (TextView)convertView.findViewById(R.id.tv_comments);
			holder.deleteView = (TextView)convertView.findViewById(R.id.tv_delete);
			holder.tryView = (TextView)convertView.findViewById(R.id.img_blog_try);
			holder.giftView = (TextView)convertView.findViewById(R.id.tv_blog_gift);
			holder.vipUser1Image = (ImageView)convertView.findViewById(R.id.img_vip_user1);
			holder.vipUser2Image = (ImageView)convertView.findViewById(R.id.img_vip_user2);
			holder.vipUser3Image = (ImageView)convertView.findViewById(R.id.img_vip_user3);
			holder.hotLayout = (LinearLayout)convertView.findViewById(R.id.layout_blog_hot);
			holder.sendGiftLayout = (RelativeLayout)convertView.findViewById(R.id.layout_blog_send_gift);
			holder.shareLayout = (RelativeLayout)convertView.findViewById(R.id.layout_blog_share);
			holder.commentLayout = (RelativeLayout)convertView.findViewById(R.id.layout_blog_comment);
			holder.vip1Background = (FrameLayout)convertView.findViewById(R.id.layout_vip1_bg);
			holder.vip2Background = (RelativeLayout)convertView.findViewById(R.id.layout_vip2_bg);
			holder.vip3Background = (RelativeLayout)convertView.findViewById(R.id.layout_vip3_bg);
			holder.tryLayout = (RelativeLayout)convertView.findViewById(R.id.layout_blog_try);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); // 当前VIEW复用之前的VIEW
		}
		
		// Recycled rows still hold the previous post's bitmaps; clearing all five image views
		// first keeps an old picture from showing while the new one loads.
		holder.avatar.setImageBitmap(null);
		holder.blogHeadImage.setImageBitmap(null);
		holder.vipUser1Image.setImageBitmap(null);
		holder.vipUser2Image.setImageBitmap(null);
		holder.vipUser3Image.setImageBitmap(null);
		
		final BlogEntity item = (BlogEntity) getItem(position);
		
		// For a null entry only the images are cleared; texts, visibility and listeners stay as
		// the earlier bind left them.
		if(item != null){
			// Delete shows only when the post's user id equals the logged-in user's id; equals is
			// called on the post's id, so that id must not be null.
			if(item.getUserid().equals(ApplicationBase.loginInfo.getUserid())){
				holder.deleteView.setVisibility(View.VISIBLE);
			}else{
				holder.deleteView.setVisibility(View.GONE);
			}
			
			// 上传状态不是 0 或 1 时显示重试
			if(item.isUploadSuccess == 0 || item.isUploadSuccess == 1)
				holder.tryLayout.setVisibility(View.GONE);
			else
				holder.tryLayout.setVisibility(View.VISIBLE);
			
			// With an avatar URL, the placeholder background is removed and the loader draws the
			// image. Without one, any pending load for this recycled view is cancelled so a late
			// result from its previous post cannot cover the default header.
			if(!StringUtil2.isEmpty(item.getAvatar())){
				holder.avatar.setBackgroundResource(0);
				ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatar, displayOptions);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
				holder.avatar.setBackgroundResource(R.drawable.ms_common_def_header_square);
			}
			
			if(!StringUtil2.isEmpty(item.getNickname())){
				holder.userName.setText(item.getNickname());
			}else{
				holder.userName.setText("");
			}
			
			// An empty count or "0" shows the label instead, so comments "0" shows 评论 while "12"
			// shows 12; gifts below follow the same rule with 送礼.
			if(!StringUtil2.isEmpty(item.getComments()) && !item.getComments().equals("0")){
				holder.commentsView.setText(item.getComments());
			}else{
				holder.commentsView.setText("评论");
			}
			
			if(!StringUtil2.isEmpty(item.getGifts()) && !item.getGifts().equals("0")){
				holder.giftView.setText(item.getGifts());
			}else{
				holder.giftView.setText("送礼");
			}
			
			// Gender "1" picks the male icon and "2" the female one, while an empty value or "3"
			// clears the background.
			if(!StringUtil2.isEmpty(item.getGender()) && !item.getGender().equals("3")){
				if(item.getGender().equals("1"))
					holder.sexLayout.setBackgroundResource(R.drawable.ms_male_icon_small);
				else if(item.getGender().equals("2"))
					holder.sexLayout.setBackgroundResource(R.drawable.ms_female_icon_small);
			}else{
				holder.sexLayout.setBackgroundDrawable(null);
			}
			
			if(!StringUtil2.isEmpty(item.getAge())){
				holder.ageView.setText(item.getAge());
			}else{
				holder.ageView.setText("");
			}
			
			if(!StringUtil2.isEmpty(item.getDateline())){
				holder.lastLoginView.setText(item.getDateline());
			}else{
				holder.lastLoginView.setText("");
			}
			
			// Listeners are set again on every bind so the captured item and position belong to
			// the row's current post, not to whatever the recycled view showed before. Every event
			// passes the post, its position and 0.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Code 106 marks an avatar tap; the targets below send 101 for gift, 102 for
					// share, 103 for comment, 104 for delete and 105 for retry.
					listener.onEvent(106, item, position, 0);
				}
			});
			
			holder.sendGiftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(101, item, position, 0);
				}
			});
			
			holder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(102, item, position, 0);
				}
			});
			
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(103, item, position, 0);
				}
			});
			
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(104, item, position, 0);
				}
			});
			
			holder.tryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEvent(105, item, position, 0);
				}
			});
		}
		
		return convertView;
	}

	private Context context; // 上下文对象
	private List<BlogEntity> blogs = new ArrayList<BlogEntity>(); // 数据源
	/**
	 * Shared by all rows; every tap on any row calls onEvent on this one callback.
	 */
	EventCallback listener;
	/**
	 * Built once in the constructor and reused for every image load in every row.
	 */
	private DisplayImageOptions displayOptions = null;

	/**
	 * Holds one row's child views; it is created once per inflated row and found again through the
	 * row's tag when the view is recycled.
	 */
	public final class ViewHolder 
	{
		public ImageView avatar;
		public TextView userName;
		public ImageView yourselfPhotoPoint;
		public ImageView vipBadge;
		public RelativeLayout sexLayout ;
		public TextView ageView;
		public TextView lastLoginView;
		public ImageView blogHeadImage;
		public TextView hotView;
		public TextView soundTimeView;
		public TextView photoNumView;
		public TextView commentsView;
		public TextView giftView;
		public TextView deleteView;
		public TextView tryView;
		public ImageView vipUser1Image;
		public ImageView vipUser2Image;
		public ImageView vipUser3Image;
		public LinearLayout hotLayout;
		public RelativeLayout sendGiftLayout;
		public RelativeLayout shareLayout;
		public RelativeLayout commentLayout;
		public FrameLayout vip1Background;
		public RelativeLayout vip2Background;
		public RelativeLayout vip3Background;
		public RelativeLayout tryLayout;
	}
}
