/*
 * Binds a list of blog entries to grid cells, each showing one picture and a status icon. getView
 * reuses inflated cells through a ViewHolder and loads images asynchronously with Universal Image
 * Loader. On one's own list, the first cell is kept as an add-picture tile instead of an image.
 */
package com.dalleno.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.dynamic.entity.BlogBaseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class BlogListAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private ArrayList<BlogBaseEntity> blogs;
	private Context context;
	/**
	 * When true, position 0 is drawn as the add-picture tile and not as its entry's picture.
	 */
	private boolean isSelf = false;
	public BlogListAdapter(Context context,ArrayList<BlogBaseEntity> blogs,boolean isSelf)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.blogs = blogs;
		this.isSelf = isSelf;
	}
	@Override
	public int getCount() 
	{
		return blogs.size();
	}
	@Override
	public Object getItem(int position) 
	{
		// Returns null for an empty list or for a position at or past the end.
		return blogs!=null&&blogs.size()>0&&position<blogs.size()?blogs.get(position):null;
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		// A newly inflated cell stores its ViewHolder as its tag, so a recycled cell skips the
		// findViewById lookups.
		if(convertView==null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_index_blog_item, parent,false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.user_photot_gridviet_item_statue);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BlogBaseEntity info = (BlogBaseEntity) getItem(position);
		if(info!=null)
		{
			// The first cell of one's own list is the "add picture" button
			if(position==0&&isSelf)
			{
				viewHolder.statusIcon.setVisibility(View.GONE);
				viewHolder.image.setBackgroundResource(R.drawable.add_picture_bg);
			}else
			{
				if(!ConstellationUtil2.isBlank(info.getPicture())&&info.getIsUploadSuccess()==0)
				{
					ImageLoader.getInstance().displayImage(info.getPicture(), viewHolder.image,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new ImageDisplayer())
					.imageScaleType(ImageScaleType.EXACTLY).postProcessor(new BitmapProcessor()
					{
						@Override
						public Bitmap process(Bitmap arg0)
						{
							// Entries whose is_pay is "0" are shown masked through BitmapUtil; all
							// others show the decoded bitmap unchanged.
							return info.getIs_pay().equals("0")?BitmapUtil.maskBitmap(context,arg0):arg0;
						}
					}).build()); 
				}else 
				{
					ImageLoader.getInstance().displayImage("file:///" + info.getPicture(), viewHolder.image,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new ImageDisplayer())
					.imageScaleType(ImageScaleType.EXACTLY).postProcessor(new BitmapProcessor()
					{
						@Override
						public Bitmap process(Bitmap arg0)
						{
							return arg0;
						}
					}).build());	
				}
				// Every cell except the add-picture tile shows the status icon.
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private final class ViewHolder
	{
		ImageView image;
		ImageView statusIcon;
	}
}
