/*
 * Binds a user's albums to grid cells that have a cover image and a lock icon, both driven by the
 * album's status string. Covers load asynchronously from the network URL through Universal Image
 * Loader and are masked for any status other than "1". Albums without a URL show the add-picture
 * background. The lock icon appears only for the statuses checked below.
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
import com.dalleno.model.entity.UserAlbumInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class UserAlbumAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private ArrayList<UserAlbumInfo> albums;
	private Context context;
	public UserAlbumAdapter(Context context,ArrayList<UserAlbumInfo> albums)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.albums = albums;
	}
	@Override
	public int getCount() 
	{
		// Reads albums.size() directly, so this needs a non-null list.
		return albums.size();
	}
	@Override
	public Object getItem(int position) 
	{
		// Returns null for an empty list or for a position at or past the end.
		return albums!=null&&albums.size()>0&&position<albums.size()?albums.get(position):null;
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		AlbumViewHolder viewHolder = null;
		if(convertView==null)
		{
			viewHolder = new AlbumViewHolder();
			convertView = inflater.inflate(R.layout.activity_index_gallery_item, parent,false);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.user_photot_gridviet_item_statue);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}
		final UserAlbumInfo info = (UserAlbumInfo) getItem(position);
		if(info!=null)
		{
			if(!ConstellationUtil2.isBlank(info.m_icoNetWorkUrl))
			{
			ImageLoader.getInstance().displayImage(info.m_icoNetWorkUrl, viewHolder.coverImage,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new ImageDisplayer())
			.imageScaleType(ImageScaleType.EXACTLY).postProcessor(new BitmapProcessor()
			{
				@Override
				public Bitmap process(Bitmap arg0)
				{
					// A failed decode can pass null here, and it is returned unchanged.
					if(arg0!=null)
					{
						// Example: status "2" gets the mask even though its lock icon is hidden
						// below, while status "1" is shown as decoded.
						if(!"1".equals(info.status))
						{
							return BitmapUtil.maskBitmap(context,arg0);
						}
						else
						{
							return arg0;
						}
					}
					else
					{
						return null;
					}
				}
			}).build());
			}else
			{
				viewHolder.coverImage.setBackgroundResource(R.drawable.add_picture_bg);
			}
			// Made visible first so that a recycled cell hidden for an earlier album can show the
			// lock again. The branches below hide it where needed.
			viewHolder.lockIcon.setVisibility(View.VISIBLE);
			if(info.status.equals("1"))
			{
				viewHolder.lockIcon.setVisibility(View.GONE);
			}else
			{
				// Only statuses 3, 4 and 5 show the lock icon
				if(info.status.equals("3")||info.status.equals("4")||info.status.equals("5"))
				{
					viewHolder.lockIcon.setBackgroundResource(R.drawable.ms_album_lock_small);
				}else
					viewHolder.lockIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private final class AlbumViewHolder
	{
		ImageView coverImage;
		ImageView lockIcon;
	}
}
