/*
 * A LinearLayout with the same fields as ChatingDownViewControl, but with only the attribute
 * constructor, which stores the context, so it can only be created with an AttributeSet.
 */
package com.dalleno.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalleno.chat.view.viewflow.CircleFlowsIndicator;

public class Chating_Down_View_Control extends LinearLayout {
	
	private Context context;
	private View contentView = null;
	private FaceListControl faceList = null;
	private CircleFlowsIndicator indicator = null;
	FaceListControl.FlowsEventListener listener = null;
	
	
	public Chating_Down_View_Control(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
