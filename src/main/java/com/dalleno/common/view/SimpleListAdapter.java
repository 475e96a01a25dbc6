/*
 * A BaseAdapter base class that inflates one row layout and caches the child views listed by id in
 * the row's tag. It passes each cached view, together with the row's item, to the subclass's
 * bindView. The adapter owns its own item list: setItems and addItems copy elements into it, and
 * getItems returns that live list. No method here calls notifyDataSetChanged, so callers must call
 * it after they change the items.
 */
package com.dalleno.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<DataType> extends BaseAdapter {
	protected Context context;
	private List<DataType> items = new ArrayList<DataType>();
	private int layoutResource;
	private int[] viewIds;
	private LayoutInflater inflater;

	public SimpleListAdapter(Context context, int layoutResource,
			int[] viewIds) {
		this.context = context;
		this.layoutResource = layoutResource;
		this.viewIds = viewIds;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final List<DataType> getItems() {
		return items;
	}

	public final void setItems(List<DataType> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	public final void addItems(List<DataType> items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<View> views;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResource, parent, false);
			views = new ArrayList<View>();
			// Views are cached in viewIds order. An id missing from the layout caches null, and
			// bindViews skips it.
			for (int i = 0; i < viewIds.length; i++) {
				views.add(convertView.findViewById(viewIds[i]));
			}
			convertView.setTag(views);
		} else {
			// Only rows inflated by this adapter carry the view list in their tag, so recycled
			// rows must come from the same adapter.
			views = (List<View>) convertView.getTag();
		}
		bindViews(position, views);
		return convertView;
	}

	private void bindViews(int position, List<View> views) {
		DataType item = items.get(position);
		// For a null item nothing is rebound, so a recycled row keeps the contents it had before.
		if (item != null) {
			for (int i = 0; i < views.size(); i++) {
				View view = views.get(i);
				if (view != null) {
					// bindView receives the same item once for each cached view, so subclasses
					// have to tell the views apart themselves, for example by view id.
					bindView(position, view, item);
				}
			}
		}
	}

	protected abstract void bindView(int position, View view, DataType item);

	protected static void setTextSafe(TextView textView, String text) {
		// TextUtils.isEmpty is true for both null and "", so both produce an empty label.
		textView.setText(TextUtils.isEmpty(text) ? "" : text);
	}
}
