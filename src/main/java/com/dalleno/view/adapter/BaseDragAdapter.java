/*
 * Base list adapter for album entries that can be reordered and flagged for upload state. It holds
 * the shared item list and answers count and lookup queries with bounds checks. Its flag and
 * position operations change the list and then refresh the bound views. Subclasses supply getView.
 */
package com.dalleno.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dalleno.control.event.EventListener2;
import com.dalleno.model.entity.DragUserAlbumInfo;

import java.util.ArrayList;

public abstract class BaseDragAdapter extends BaseAdapter 
{
	protected ArrayList<DragUserAlbumInfo> items;
	protected Context context;
	/**
	 * Package-visible; moveItem reorders items only while this is false.
	 */
	boolean draggable = false;
	
	public EventListener2 listener;
	
	public BaseDragAdapter(Context context, ArrayList<DragUserAlbumInfo> items, boolean draggable)
	{
		this.context = context;
		this.items = items;
		this.draggable = draggable;
	}

	@Override
	public int getCount() 
	{
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	public final ArrayList<DragUserAlbumInfo> getItems() 
	{
		return items;
	}

	public final DragUserAlbumInfo getItemAt(int position)
	{
		// Returns null for a null list, a negative position, or a position at or past the end, for
		// example position 3 of a three-item list.
		return items!=null&&position>=0?(position<items.size()?items.get(position):null):null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	public final void clearFlags()
	{
		for(DragUserAlbumInfo item : items)
		{
			// Flag 0 is the state that subclasses draw without a status icon.
			item.flag = 0;
		}
		notifyDataSetChanged();
	}
	
	public final void moveItem(int oriPos, int newPos)
	{
		DragUserAlbumInfo curItem = getItemAt(oriPos);
		
		if(!draggable)
		{
			// Example: moving from 4 to 1 removes index 4, reinserts that item at index 1, and
			// reports event code 1 with position 1.
			items.remove(oriPos);
			items.add(newPos, curItem);
			
			// Report the lower of the two positions
			int eventPos = oriPos>newPos?newPos:oriPos;
				
			if(listener!=null)
			{
				listener.onEvent(1, eventPos);
			}
			
			notifyDataSetChanged();
		}
	}
	
	public final void markLoading(int pos)
	{
		DragUserAlbumInfo item = getItemAt(pos);
		// Flag 1 marks an upload in progress, which DragAlbumGridAdapter draws as a spinning icon.
		item.flag = 1;
		notifyDataSetChanged();
	}
}
