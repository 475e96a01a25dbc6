/*
 * Linear layout for one row of a setting list that holds its selection, checkable and checked
 * state plus its index, and reports clicks to an outside listener.
 */
package com.dalleno.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.dalleno.control.event.EventListener2;

public class Setting_ItemList_Child extends LinearLayout {
	public boolean selected = false;
	public boolean checkable = false;
	public int position = -1;
	public Boolean checked = false;
	View iconView = null;
	TableRow itemRow = null;
	public EventListener2 listener = null;

	private Context context;

	/**
	 * Sends event 1 with this row's position; position stays -1 unless set from outside, and a
	 * click does nothing while listener is null.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onEvent(1, position);
			}

		}
	};

	public Setting_ItemList_Child(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

}
