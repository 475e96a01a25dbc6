/*
 * Feeds a dialog menu whose rows can be disabled for a time by a countdown. A row with a positive
 * timestamp, in milliseconds, is disabled and shows its remaining whole seconds after the label.
 * The first such row to be bound starts one shared CallCountdownTimer. The timer ticks each
 * second, writes the remaining time into every disabled row, rebinds the rows, and re-enables all
 * rows when it finishes. release stops the timer and drops the items, after which the adapter
 * reports no rows.
 */
package com.dalleno.view.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.DialogItem;

import java.util.ArrayList;

public final class DialogMenuAdapter extends BaseAdapter 
{
	/**
	 * The background drawable is applied to every row on each bind. layoutRes is the row layout
	 * inflated for new rows.
	 */
	private int backgroundRes = R.drawable.setting_bg_2center_selector,layoutRes;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DialogItem> items;
	private MenuViewHolder holder;
	/**
	 * At most one timer exists at a time. getView creates it, and only release clears it.
	 */
	private CallCountdownTimer countDownTimer;
	
	public DialogMenuAdapter(Context context,ArrayList<DialogItem> items)
	{
		this.context = context;
		this.items = items;
		this.layoutRes = R.layout.cust_dialogmenu_item;
	}
	
	public void setItems(ArrayList<DialogItem> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return (items!=null&&position>=0)?(position<items.size()?items.get(position):null):null;
	}	
	
	public void release()
	{
		if(countDownTimer!=null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
		items = null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object obj = getItem(position);
		DialogItem item = obj!=null?(DialogItem)obj:null;
		if(item==null)
		{
			// When there is no item at the position, the recycled view is returned unchanged.
			return convertView;
		}
		
		if(convertView==null)
		{
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView = inflater.inflate(layoutRes,null,false); 
			holder = new MenuViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.dialogmenu_item_one_text);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.dialogmenu_item_two_text);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.dialogmenu_item_ico);
			holder.tipImage = (ImageView) convertView.findViewById(R.id.dialogmenu_item_newtip);
			convertView.setTag(holder); 
		}
		else
		{
			holder = (MenuViewHolder) convertView.getTag();
		}
		
		convertView.setBackgroundResource(this.backgroundRes);

		// A timestamp of 0 or less means the row can be selected now.
		if(item.timestamp<=0)
		{
			item.enabled=true;
			holder.titleText.setText(item.label);
		}
		else
		{
			item.enabled=false;
			// Example: a timestamp of 4500 shows "label(4秒)", because the division truncates to
			// whole seconds.
			holder.titleText.setText(item.label+"("+ (item.timestamp/1000L)+"秒"+")");
			// The timer's total length comes from whichever disabled row is bound first. Rows
			// bound later only follow the shared ticks.
			if(countDownTimer==null&&item.timestamp>0)
			{
				countDownTimer = new CallCountdownTimer(item.timestamp);
				countDownTimer.start();
			}
		}
		
		if(item.subtitle!=null&&item.checked)
		{
			holder.subtitleText.setText(item.subtitle);
			// 0 is View.VISIBLE. The subtitle shows only when it is set and the item is checked.
			holder.subtitleText.setVisibility(0);
		}
		else
		{
			holder.subtitleText.setVisibility(View.GONE);
		}
		
		if(item.iconResId>0)
		{
			holder.iconImage.setImageResource(item.iconResId);
			holder.iconImage.setVisibility(0);
		}
		else
		{
			holder.iconImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private final class MenuViewHolder
	{
		public TextView titleText;
		public TextView subtitleText;
		public ImageView iconImage;
		public ImageView tipImage;
	}
	
	final class CallCountdownTimer extends CountDownTimer
	{   
		public CallCountdownTimer(long millisInFuture)  
		{   
			super(millisInFuture, 1000);    //第一个参数---倒计时的总时间      第二个参数---倒计时时间的间隔 。单位为毫秒
		}   
	    
		@Override
		public void onFinish()
		{
			// items can be null after release or empty after setItems.
			if(items!=null&&items.size()>0)
			{
				for(DialogItem item : items)
				{
					// Every row is reset, not only the disabled ones, so all rows become
					// selectable when the countdown ends.
					item.timestamp = 0;
					item.enabled = true;
				}
				DialogMenuAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			if(items!=null&&items.size()>0)
			{
				for(DialogItem item : items)
				{
					if(!item.enabled)
					{
						// Every disabled row gets the same remaining time, so their displayed
						// seconds stay in step.
						item.timestamp = millisUntilFinished;
					}	
				}
				DialogMenuAdapter.this.notifyDataSetChanged();
			}
		}
	}
}
