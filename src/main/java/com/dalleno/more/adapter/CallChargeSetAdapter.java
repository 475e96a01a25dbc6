/*
 * Binds call-charge setting entries to rows of adapter_call_charge_set_item, showing a name, an
 * optional description and an extra description. Each row is styled by its selected value as
 * disabled, selectable or chosen. Rows are recycled through a CallChargeSetViewHolder stored in
 * the view's tag. Each call to getView rewrites the texts and, for a recognised selected value,
 * the colors, backgrounds and enabled state.
 */
package com.dalleno.more.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.more.entity.CallChargeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话设置界面adapter
 * 
 */
@SuppressLint("NewApi")
public final class CallChargeSetAdapter extends BaseAdapter {
	private Context context;
	private List<CallChargeSet> items = new ArrayList<CallChargeSet>();
	
	public CallChargeSetAdapter(Context context, List<CallChargeSet> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list without notifying observers, so the caller must call notifyDataSetChanged
	 * for the list view to redraw.
	 */
	public final void setItems(List<CallChargeSet> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return getItemAt(i);
	}

	private CallChargeSet getItemAt(int i) {
		return this.items.get(i);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		CallChargeSetViewHolder holder = null;
		
		if (convertView == null) {
			holder = new CallChargeSetViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_call_charge_set_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.txt1);
			holder.descTextView = (TextView) convertView.findViewById(R.id.txt2);
			holder.extDescTextView = (TextView) convertView.findViewById(R.id.txt3);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
			
		} else {
			holder = (CallChargeSetViewHolder) convertView.getTag();
		}

		CallChargeSet item = getItemAt(position);
		
		if(item != null) {
			if(!StringUtil2.isEmpty(item.getName())) {
				holder.nameTextView.setText(item.getName());
			} else {
				holder.nameTextView.setText("");
			}
			
			// The description is hidden with GONE rather than blanked, so it takes no space when
			// empty. A non-empty value must set VISIBLE again because the row may have been
			// recycled from a hidden one.
			if(!StringUtil2.isEmpty(item.getDesc())) {
				holder.descTextView.setText(item.getDesc());
				holder.descTextView.setVisibility(View.VISIBLE);
			} else {
				holder.descTextView.setVisibility(View.GONE);
			}
			
			if(!StringUtil2.isEmpty(item.getExtdesc())) {
				holder.extDescTextView.setText(item.getExtdesc());
			} else {
				holder.extDescTextView.setText("");
			}
			
			// selected is a numeric string: 0 disables the row and greys its text, 1 enables it
			// with the unchecked icon, and 2 enables it with the checked icon and the icon
			// pressed. Integer.parseInt throws NumberFormatException on a non-numeric value such
			// as "yes". An empty value or a number like 3 changes no styling, so a recycled row
			// keeps what it last showed.
			if(!StringUtil2.isEmpty(item.getSelected())) {
				int selected = Integer.parseInt(item.getSelected());
				if(selected == 0) {
					//不可选
					holder.layout.setEnabled(false);
					holder.icon.setEnabled(false);
					holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
					// Besides being disabled, the row is made non-clickable and given a plain
					// white background instead of the item selector.
					holder.layout.setClickable(false);
					holder.icon.setBackgroundResource(R.drawable.ms_round_bkx);
					holder.nameTextView.setTextColor(Color.parseColor("#888888"));
					holder.extDescTextView.setTextColor(Color.parseColor("#b2b2b2"));
				} else if(selected == 2) {
					//选中
					holder.icon.setPressed(true);
					holder.layout.setBackgroundResource(R.drawable.more_item_selector);
					holder.icon.setBackgroundResource(R.drawable.ms_round_xz);
					holder.layout.setEnabled(true);
					holder.icon.setEnabled(true);
					holder.nameTextView.setTextColor(Color.parseColor("#000000"));
					holder.extDescTextView.setTextColor(Color.parseColor("#b2b2b2"));
				} else if(selected == 1) {
					//可选，不选中
					holder.layout.setEnabled(true);
					holder.layout.setBackgroundResource(R.drawable.more_item_selector);
					holder.icon.setBackgroundResource(R.drawable.chekc_on_off1);
					holder.icon.setEnabled(true);
					// Pressed state is reset explicitly because a recycled row may still carry it
					// from a chosen item.
					holder.icon.setPressed(false);
					holder.nameTextView.setTextColor(Color.parseColor("#000000"));
					holder.extDescTextView.setTextColor(Color.parseColor("#b2b2b2"));
				}
			}
			
		}
		
		return convertView;
	}
	
	public final class CallChargeSetViewHolder {
		public ImageView icon;
		public TextView nameTextView;
		public TextView descTextView;
		public TextView extDescTextView;
		public RelativeLayout layout;
	}

}
