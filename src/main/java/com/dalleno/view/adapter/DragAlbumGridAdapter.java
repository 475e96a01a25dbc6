/*
 * Shows the photos of an upload batch in a grid and overlays each cell with a status taken from
 * the item's flag. It reuses BaseDragAdapter's list and bounds-checked lookup with dragging turned
 * off, and loads thumbnails from the saved local name. A tap on a failed cell is passed to the
 * callback as event 0 with that item. Flag changes made through markLoading or clearFlags appear
 * on the next rebind.
 */
package com.dalleno.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.event.EventListener2;
import com.dalleno.control.util.multiphotopicker.MultipicImageLoader;
import com.dalleno.model.entity.DragUserAlbumInfo;

import java.util.ArrayList;

public final class DragAlbumGridAdapter extends BaseDragAdapter 
{
	private LayoutInflater inflater;
	private ArrayList<DragUserAlbumInfo> dataList;
    /**
     * A single Animation instance is shared by every spinning status icon.
     */
    private Animation loadingAnimation = null;
	/**
	 * Kept apart from the inherited listener: it receives retry taps, while the listener receives
	 * move events.
	 */
	private EventListener2 callback;
	
	public DragAlbumGridAdapter(Context context, ArrayList<DragUserAlbumInfo> data, EventListener2 callBack) 
	{
		super(context, data, false);
		inflater = LayoutInflater.from(context);
		if(data!=null)
		{
			this.dataList = data;
		}else
		{
			this.dataList = new ArrayList<DragUserAlbumInfo>();
		}
        loadingAnimation = AnimationUtils.loadAnimation(context,R.anim.wait_animation);
        
        callback = callBack;
	}
	public void refresh() 
	{
		this.notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Stays null when the position has no item, so no cell is built for it.
		View view = null;
		DragUserAlbumInfo info = (DragUserAlbumInfo) getItemAt(position);
		if(info!=null)
		{
			UploadViewHolder holder = null;
			if (convertView == null) 
			{
				holder = new UploadViewHolder();
				convertView = inflater.inflate(R.layout.view_user_photo_upload_item, null, false);
				holder.photoImage = (ImageView) convertView.findViewById(R.id.user_photot_gridview_item_image);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.user_photot_gridview_statue_layout);
				holder.statusImage = (ImageView) convertView.findViewById(R.id.user_photot_gridview_statue_img);
				convertView.setTag(holder);
			} else
			{
				holder = (UploadViewHolder) convertView.getTag();
			}
			
			if(ConstellationUtil2.isNotBlank(info.m_saveName))
			{
				// A non-blank saved name is loaded through the loader's LIFO queue type.
				MultipicImageLoader.getInstance(MultipicImageLoader.Type.LIFO).loadImage(info.m_saveName,holder.photoImage);
			}else
			{
				holder.photoImage.setBackgroundResource(R.drawable.ms_common_def_square_rightangle);
			}
		
			// Cleared on every bind because cells are recycled; otherwise a cell last used for a
			// failed item would keep its retry click.
			holder.statusLayout.setOnClickListener(null);
			holder.statusLayout.setClickable(false);
			// Flag 0 is idle, 1 uploading with a spinner, 2 done, 3 failed and tappable, and 4 a
			// restarted spinner. Any other value hides the whole status overlay.
			if (info.flag == 0)
			{
				holder.statusImage.setVisibility(View.GONE);
				holder.statusLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.photo_view_loading_bg_color));
			} else if (info.flag == 1) 
			{
				holder.statusImage.setBackgroundResource(R.drawable.public_toast_progress_icon);
				holder.statusImage.startAnimation(loadingAnimation);
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.photo_view_loading_bg_color));
			}  else if (info.flag == 2) 
			{
				holder.statusImage.setBackgroundResource(R.drawable.ms_upload_photos_ok);
				holder.statusImage.clearAnimation();
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.fulltransparent));
			}  else if (info.flag == 3) 
			{
				holder.statusImage.setBackgroundResource(R.drawable.ms_upload_photos_fail);
				holder.statusImage.clearAnimation();
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.fulltransparent));
				holder.statusLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						if(callback!=null)
						{
							// Sends event code 0 with the failed item. With a null callback the
							// tap does nothing.
							callback.onEvent(0,info);    
						}
					}
				});
			} else if (info.flag == 4) 
			{
				if (loadingAnimation != null) 
				{
					// The shared animation is reset before it restarts, so the spinner begins from
					// its first frame.
					loadingAnimation.reset();
					holder.statusImage.startAnimation(loadingAnimation);
				}
				holder.statusImage.setVisibility(View.VISIBLE);
				holder.statusLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.photo_view_loading_bg_color));
				holder.statusLayout.setAlpha(80);
			} else 
			{
				holder.statusLayout.setVisibility(View.GONE);
			}
			view = convertView;
		}
		return view;
	}
	
	
	private final class UploadViewHolder
	{
		private ImageView photoImage;
		private RelativeLayout statusLayout;
		private ImageView statusImage;
	}
}
