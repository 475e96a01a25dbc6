/*
 * Shows FaceItem images in a GridView through an inner BaseAdapter. setFaces builds the adapter on
 * its first call only. Each cell inflates control_facelist_gridview_item and shows the item's
 * resource in one of two places. It uses a GifView for the two gif face types when DeviceModel
 * reports a positive model code, and a plain ImageView otherwise.
 */
package com.dalleno.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chat.view.gif.GifView;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;
import com.dalleno.control.device.DeviceModel;

import java.util.List;

public class FaceListView extends GridView {
	private FaceAdapter adapter = null;
	private List<FaceItem> faceItems = null;
	private Context context = null;
	private MyViewFlowsType flowsType;
	/**
	 * Stays -1 until the first getView sets the item layout.
	 */
	private int layoutResId = -1;
	private int selectedIndex = -1;

	public FaceListView(Context context) {
		super(context);
		init(context);
	}

	public FaceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// A cache colour hint of 0 keeps the grid from filling its background with a solid colour
		// while scrolling.
		this.setCacheColorHint(0);
	}

	/**
	 * Only the first call stores the list and type and creates the adapter. Later calls ignore
	 * both arguments and just notify the adapter, so updates must be made in the first list.
	 */
	public final void setFaces(List<FaceItem> paramList, MyViewFlowsType flowsType) {
		
		if(adapter == null) {
			this.faceItems = paramList;
			adapter = new FaceAdapter(context);
			adapter.setItems(this.faceItems);
			this.flowsType = flowsType;
			this.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports the stored list's size, or 0 for a null or empty list; a 20-item list gives 20.
	 */
	@Override
	public int getCount() {
		int i;
		if((this.faceItems != null) && (this.faceItems.size() > 0))
			i = this.faceItems.size();
		else
			i = 0;
		return i;
	}

	/**
	 * Returns null for a null list or an index outside 0 to size-1, such as -1 or size.
	 */
	public final FaceItem getFaceAt(int paramInt) {
        FaceItem localFaceItem = null;
        if((this.faceItems != null) && (paramInt >= 0)
        		&& (paramInt < this.faceItems.size())) {
        	localFaceItem = this.faceItems.get(paramInt);
        }
		return localFaceItem;
	}
	
	
	final class FaceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FaceItem> items;
		
		public FaceAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public final void setItems(List<FaceItem> item) {
			this.items = item;
		}
		
		/**
		 * Unlike getFaceAt, this has no range check, so position must lie within the list.
		 */
		private FaceItem getItemAt(int position) {
			FaceItem faceItem = null;
			if(this.items == null) {
				faceItem = null;
			} else {
			    faceItem = this.items.get(position);
			    if(faceItem == null) {
			        faceItem = null;
			    }
			}
			
			return faceItem;
		}
		
		@Override
		public int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView1 = convertView;
			FaceItem faceItem = getItemAt(position);
			if(faceItem != null) {
				// The item layout is chosen once, on the first cell drawn.
				if (FaceListView.this.layoutResId <= 0) {
				    FaceListView.this.layoutResId = R.layout.control_facelist_gridview_item;
				}
				
				// A recycled cell is reused as it is; only a missing one is inflated.
				if(convertView1 == null) {
					convertView1 = this.inflater.inflate(
						FaceListView.this.layoutResId,
						parent,
						false);
				}

				convertView1.setTag(Integer.valueOf(position));
				// animated faces are only shown as gifs when the device supports it
				if(DeviceModel.getModelCode() > 0
						&& (FaceListView.this.flowsType == MyViewFlowsType.DefaultGifFace
						|| FaceListView.this.flowsType == MyViewFlowsType.DefaultGifFace2)) {
					GifView localGifView = (GifView) convertView1
							.findViewById(R.id.control_GridView_ItemImage_gif);
					localGifView.setGifImageType(GifView.GifImageType.COVER_STOP_DECODER);
					localGifView.setGifImage(faceItem.resId);
					localGifView.setVisibility(View.VISIBLE);
				} else {
					ImageView localImageView = (ImageView) convertView1
							.findViewById(R.id.control_GridView_ItemImage);
					localImageView.setImageResource(faceItem.resId);
					localImageView.setVisibility(View.VISIBLE);
				}
			}
			// For a null item, the passed view is returned without changes.
			return convertView1;
		}
	}
}
