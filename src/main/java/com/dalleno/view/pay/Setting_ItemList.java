/*
 * Table layout built from XML attributes that keeps its context and carries a public event
 * listener and a package-visible list of setting items, both starting out null.
 */
package com.dalleno.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.dalleno.control.event.EventListener2;
import com.dalleno.model.entity.SettingListItemInfo;

import java.util.ArrayList;

public class Setting_ItemList extends TableLayout {
	public Context context;
	public EventListener2 listener = null;
	ArrayList<SettingListItemInfo> items = null;

	public Setting_ItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
