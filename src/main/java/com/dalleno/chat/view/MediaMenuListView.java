/*
 * Shows MediaMenu entries in a GridView through an inner BaseAdapter. setMediaItems creates the
 * adapter on its first call only; later calls keep the first list and just notify the adapter.
 * Each cell inflates control_mediafunctionlist_gridview_item and fills in an icon and a title. It
 * also shows a badge, but only when the item's showNew is true.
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
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.chat.entity.MediaItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class MediaMenuListView extends GridView {
    /**
     * Points weakly to the last view built through the one-argument constructor, so it does not
     * keep a closed screen alive. The attribute constructor leaves it unchanged.
     */
    public static WeakReference<MediaMenuListView> instance = null;
	/**
	 * Null until the first setMediaItems call.
	 */
	public MediaMenuAdapter adapter = null;
	private List<MediaItem> items = null;
	private Context context = null;
	/**
	 * Stays -1 until the first getView sets the item layout.
	 */
	private int layoutResId = -1;
	private int highlightIndex = -1;

	public MediaMenuListView(Context context) {
		super(context);
		init(context);
		instance = new WeakReference<MediaMenuListView>(this);
	}

	public MediaMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setCacheColorHint(0);
	}

	/**
	 * Later calls ignore their argument, so changes must go into the list passed first, followed
	 * by a call here to refresh.
	 */
	public final void setMediaItems(List<MediaItem> mediaItems) {
	    if(adapter == null) {
	        this.items = mediaItems;
	        adapter = new MediaMenuAdapter(context);
	        adapter.setItems(this.items);
	        this.setAdapter(adapter);
	    } else {
	        adapter.notifyDataSetChanged();
	    }
	}

	/**
	 * Returns 0 when the list is null or empty, and its size otherwise.
	 */
	@Override
	public int getCount() {
		int i;
		if((this.items != null) && (this.items.size() > 0))
			i = this.items.size();
		else
			i = 0;
		return i;
	}

	/**
	 * Returns null for a null list or a position outside 0 to size-1.
	 */
	public final MediaItem getMediaItemAt(int position) {
        MediaItem mediaItem = null;
        if((this.items != null) && (position >= 0)
        		&& (position < this.items.size())) {
            mediaItem = this.items.get(position);
        }
		
		return mediaItem;
	}
	
	
	public final class MediaMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MediaItem> items;
		/**
		 * These three fields are overwritten by every getView call, so they only ever refer to the
		 * last cell filled.
		 */
		private ImageView iconView;
	    private TextView labelView;
	    private ImageView newBadgeView;
		
	    
		public MediaMenuAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public final void setItems(List<MediaItem> item) {
			this.items = item;
		}
		
		/**
		 * No range check here, so position must lie within the list.
		 */
		private MediaItem getItemAt(int position) {
		    MediaItem faceItem = null;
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
			MediaItem faceItem = getItemAt(position);
			if(faceItem != null) {
				if (MediaMenuListView.this.layoutResId <= 0) {
				    MediaMenuListView.this.layoutResId = R.layout.control_mediafunctionlist_gridview_item;
				}
				
				// Recycled cells are reused, so every cell field below is set again on each call
				// to replace values left by an earlier item.
				if(convertView1 == null) {
					convertView1 = this.inflater.inflate(
							MediaMenuListView.this.layoutResId,
						parent,
						false);
				}
				
				iconView = (ImageView) convertView1.findViewById(R.id.control_GridView_mediaItemImage);
                iconView.setImageResource(faceItem.iconResId);
                
                labelView = (TextView)convertView1.findViewById(R.id.control_GridView_mediaItemText);
                labelView.setText(faceItem.title);
                
                newBadgeView = (ImageView)convertView1.findViewById(R.id.control_GridView_newImageico);
                // GONE rather than INVISIBLE, so a hidden badge takes no space in the cell.
                newBadgeView.setVisibility(faceItem.showNew ? View.VISIBLE : View.GONE);
                convertView1.setTag(Integer.valueOf(position));
			}
			return convertView1;
		}
	}
}
