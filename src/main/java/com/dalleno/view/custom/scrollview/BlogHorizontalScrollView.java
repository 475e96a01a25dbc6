package com.dalleno.view.custom.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip showing every view of an adapter in a row; a tap reports the item's position.
 */
public class BlogHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout container;
	private ItemClickListener itemClickListener;

	public BlogHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		addView(container);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Builds the row from the adapter, replacing what was shown. */
	public void setAdapter(Adapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(v, position);
					}
				}
			});
			container.addView(view);
		}
	}

	public interface ItemClickListener {
		void onClick(View v, int position);
	}
}
