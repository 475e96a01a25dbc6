/*
 * Keeps a context, an optional host activity and an inflated layoutView for page classes.
 * getLayoutView hands that view to the host, as Container_Activity does when it sets it as
 * content.
 */
package com.dalleno.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalleno.control.event.EventAgent;

public class HelperBaseView extends View{
	protected View layoutView;
	protected Activity activity = null;
	protected Context context;
	protected int layoutResId = 0;
	protected String tag = "";

	public boolean enabled = false;
	public float scale = -1.0F;
	public Paint paint = null;
	protected EventAgent controller = null;
	
	public HelperBaseView(Context context,  Activity act) {
		super(context);
		this.activity = act;
		this.context = context;
	}
	public HelperBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	public final View getLayoutView() {
		return layoutView;
	}
	
	/**
	 * Returns true only when inflation produced a view; with no context or inflater, layoutView is
	 * reset to null and any earlier layout is replaced.
	 */
	public final Boolean inflateLayout(int layoutId){
		View v = null;
		if(null != context){
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(null != layoutInflater)
				v = layoutInflater.inflate(layoutId, (ViewGroup)findViewById(layoutId));
		}
		this.layoutView = v;
		if(this.layoutView != null) return true;
		return false;
	}
	
	public void SetViewFocus(View view) {
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
	}
}
