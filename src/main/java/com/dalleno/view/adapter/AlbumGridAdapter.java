/*
 * Grid adapter for a user's album photos on top of BaseDragAdapter. Each cell loads its picture
 * through Universal Image Loader with memory and disk caching and reuses child views through a
 * holder kept in the view's tag. The inherited draggable flag selects one of two renderings:
 * outside drag mode a badge shows the review state (auditing for "3", lock for "4" or "5"); in
 * drag mode the badge is hidden, photos with status "3", "4" or "5" are masked by a bitmap
 * post-processor, and a frame appears on any photo whose status is not "1".
 */
package com.dalleno.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalleno.R;
import com.dalleno.common.util.BitmapUtil;
import com.dalleno.common.image.ImageDisplayer;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class AlbumGridAdapter extends BaseDragAdapter {
	private LayoutInflater inflater;
	public boolean editMode = false;
	private boolean selectionEnabled = false;
	
	private ArrayList<DragUserAlbumInfo> albumList;

	/**
	 * Caches the four child views of one cell so recycled cells skip findViewById.
	 */
	private final class AlbumItemHolder{
		private ImageView imageView;
		private ImageView frameView;
		private ImageView statusView;
		private RelativeLayout itemLayout;
	}

	public AlbumGridAdapter(Context context, ArrayList<DragUserAlbumInfo> m_Data, boolean isdrag) {
		super(context, m_Data, isdrag);
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so albumList is never null; the superclass still
		// receives the original argument.
		if (m_Data != null) {
			albumList = m_Data;
		} else {
			albumList = new ArrayList<DragUserAlbumInfo>();
		}
	}
	
	
	
	/**
	 * Only notifies observers; callers change the backing list first.
	 */
	public void refreshData() {
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when items are reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DragUserAlbumInfo info = this.getItemAt(position);
		if (info == null) {
			return null;
		} else {
			AlbumItemHolder item = null;
			// Inflates and binds a holder only for new cells; recycled cells get theirs back from
			// the tag.
			if (convertView == null) {
				item = new AlbumItemHolder();
				convertView = inflater.inflate(R.layout.view_user_photo_gridview_item, null, false);
				item.imageView = (ImageView)convertView.findViewById(R.id.user_photot_gridviet_item_image);
				item.frameView = (ImageView)convertView.findViewById(R.id.user_photot_gridviet_item);
				item.statusView = (ImageView)convertView.findViewById(R.id.user_photot_gridviet_item_statue);
				item.itemLayout = (RelativeLayout)convertView.findViewById(R.id.user_photo_gridview_item_image_relative);				convertView.setTag(item);
			} else {
				item = (AlbumItemHolder)convertView.getTag();
			}
			
			if(!draggable) {
				// A null URL shows the default header drawable as the background instead of
				// loading.
				if(info.m_icoNetWorkUrl != null) {
					ImageLoader.getInstance().displayImage(info.m_icoNetWorkUrl, 
							item.imageView, 
							new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.displayer(new ImageDisplayer())
							.imageScaleType(ImageScaleType.EXACTLY)
							.build());
				} else {
					item.imageView.setBackgroundResource(R.drawable.ms_common_def_header);
				}
				// Made visible first because a recycled cell may have been hidden by an earlier
				// status.
				item.statusView.setVisibility(View.VISIBLE);
				// Maps status to badge: "1" hides it, "3" shows auditing, "4" or "5" shows lock,
				// and any other value hides it; for example "4" shows the lock drawable.
				if(!info.status.equals("1")) {
					if(info.status.equals("3")) {
						item.statusView.setBackgroundResource(R.drawable.ms_album_auditing);
						
					} else if(info.status.equals("4") || info.status.equals("5")) {
						item.statusView.setBackgroundResource(R.drawable.ms_album_lock);
					} else {
						item.statusView.setVisibility(View.GONE);
					}
				} else {
					item.statusView.setVisibility(View.GONE);
				}
				
			} else {
				item.statusView.setVisibility(View.GONE);
				if(info.m_icoNetWorkUrl != null) {
					ImageLoader.getInstance().displayImage(info.m_icoNetWorkUrl, 
							item.imageView, 
							new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.displayer(new ImageDisplayer())
							.imageScaleType(ImageScaleType.EXACTLY)
							.postProcessor(new BitmapProcessor() {
								@Override
								public Bitmap process(Bitmap bmp) {
									Bitmap bmp2 = null;
									if(bmp != null) {
										if(info.status.equals("3") || info.status.equals("4") || info.status.equals("5")) {
											bmp2 = BitmapUtil.maskBitmap(context, bmp);
										} else {
											bmp2 = bmp;
										}
									}
									
									return bmp2;
								}
							})
							.build());
					// The frame is hidden only for status "1" and shown for every other value.
					if(info.status.equals("1")) {
						item.frameView.setVisibility(View.GONE);
					} else {
						item.frameView.setVisibility(View.VISIBLE);
					}
								
				} else {
					item.imageView.setBackgroundResource(R.drawable.ms_common_def_header);
				}
				item.statusView.setVisibility(View.GONE);
			}
		}
		return convertView;
			
		
	}
	
}
