/*
 * Inflates a grid layout into this LinearLayout the first time showFlows runs, finds the
 * FaceListControl and CircleFlowsIndicator in it, and binds the FaceListControl to the requested
 * MyViewFlowsType. The listener from setListener reaches the FaceListControl whether it is set
 * before or after showFlows creates it. After binding, the panel's own height is set to a per-type
 * dp value chosen by screen height. Later showFlows calls change nothing, so the first type shown
 * stays in place.
 */
package com.dalleno.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalleno.R;
import com.dalleno.chat.view.viewflow.CircleFlowsIndicator;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;
import com.dalleno.view.ScreenUtil;

public class ChatingDownViewControl extends LinearLayout {
	
	private Context context;
	/**
	 * Non-null once showFlows has inflated the layout; it keeps the layout from being inflated a
	 * second time.
	 */
	private View contentView = null;
	private FaceListControl faceList = null;
	private CircleFlowsIndicator indicator = null;
	/**
	 * Held here so that a listener set before showFlows can still be given to faceList when
	 * faceList is created.
	 */
	FaceListControl.FlowsEventListener listener = null;
	
	
	public ChatingDownViewControl(Context context) {
		super(context);
		this.context = context;
	}

    public ChatingDownViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
	
    /**
     * Stores the listener and forwards it to faceList. Before the first showFlows call faceList is
     * null, and showFlows copies the stored value over instead.
     */
    public final void setListener(FaceListControl.FlowsEventListener listener) {
        this.listener = listener;
        
        if(faceList != null) {
        	faceList.listener = this.listener;
        }
    }

    // Returns 0 when the content was inflated by this call, 1 when it already existed.
    public final int showFlows(MyViewFlowsType viewType) {
		int ret = 1;
		if(contentView == null) {
			LayoutInflater inflater = (LayoutInflater)context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With attachToRoot true, the layout's children are added to this view and inflate
			// returns this view, so contentView is this control itself.
			contentView = inflater.inflate(R.layout.chat_gridview_control, this, true);
			
			faceList = (FaceListControl)contentView.findViewById(R.id.layout_list);
			// May be null if setListener has not run yet; a later setListener call fills it in.
			faceList.listener = this.listener;
			indicator = (CircleFlowsIndicator)contentView.findViewById(R.id.layout_indicator);
			
			// Each branch clears faceList first, so faceList holds only the one flow bound here.
			switch(viewType) {
			case ChatMenu_Full:
			case ChatMenu_CutVideoOnly:
				faceList.clearFlows();
	            // Menu types bind without an indicator, so faceList gets no indicator entry and
	            // the indicator is hidden by hand below.
	            faceList.bindFlows(viewType, null);
	            faceList.refreshVisibility();
	            indicator.setVisibility(View.GONE);
	            
	            // Heights are dp values converted in setContentHeight. When the screen height exceeds 960
	            // the taller value is used: for ChatMenu_Full that is 200 dp, otherwise 192.
	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(200);
	            } else {
	            	this.setContentHeight(192);
	            }
				break;
				
			case ChatMenu_Base:
			case ChatMenu_CutGift:
			case ChatMenu_CutVideo_Voice:
				faceList.clearFlows();
	            faceList.bindFlows(viewType, null);
	            faceList.refreshVisibility();
	            indicator.setVisibility(View.GONE);
	            
	            // For example, a screen 1280 pixels high gets 112 dp here and one 800 pixels high
	            // gets 104 dp.
	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(112);
	            } else {
	            	this.setContentHeight(104);
	            }
	            
				break;
			case DefaultFace:
			case DefaultGifFace:
			case DefaultFace2:
			case DefaultGifFace2:
				faceList.clearFlows();
	            // Passing the indicator lets faceList register it against the new flow, and
	            // refreshVisibility then makes it visible.
	            faceList.bindFlows(viewType, indicator);
	            faceList.refreshVisibility();
	            
	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(148);
	            } else {
	            	this.setContentHeight(120);
	            }
				break;
				
			case BigFace1:
				faceList.clearFlows();
	            faceList.bindFlows(MyViewFlowsType.BigFace1, indicator);
	            faceList.refreshVisibility();
	            
	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(160);
	            } else {
	            	this.setContentHeight(130);
	            }
				break;
				
			case BigFace2:
				faceList.clearFlows();
	            faceList.bindFlows(MyViewFlowsType.BigFace2, indicator);
	            faceList.refreshVisibility();

	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(160);
	            } else {
	            	this.setContentHeight(130);
	            }
				break;
				
			case DefaultGift:
				faceList.clearFlows();
				faceList.bindFlows(MyViewFlowsType.DefaultGift, indicator);
				faceList.refreshVisibility();

	            if(ScreenUtil.getScreenSize().height > 960) {
	            	this.setContentHeight(160);
	            } else {
	            	this.setContentHeight(130);
	            }
				break;
				
			case WXFace:
				faceList.clearFlows();
	            faceList.bindFlows(viewType, indicator);
	            faceList.refreshVisibility();
				// WXFace skips the screen-height split and hands the LayoutParams constant to
				// setContentHeight as its value.
				setContentHeight(LayoutParams.WRAP_CONTENT);
				break;
			}
			
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Converts the dp value with ScreenUtil.dpToPx and writes it, with a MATCH_PARENT width, into
	 * the layout params of whichever parent type holds this view. If the params are null or of
	 * another class, neither branch runs and the size stays as it was.
	 */
	private void setContentHeight(int intInputHeight) {
	    if(this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.getLayoutParams();
	        layoutParams.width = LayoutParams.MATCH_PARENT;
	        layoutParams.height = ScreenUtil.dpToPx(intInputHeight);
	        // Setting the params again is what makes the view lay out with the new height;
	        // changing the object alone would not.
	        this.setLayoutParams(layoutParams);
	    } else if(this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
	        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
	        layoutParams.width = LayoutParams.MATCH_PARENT;
	        layoutParams.height = ScreenUtil.dpToPx(intInputHeight);
	        this.setLayoutParams(layoutParams);
	    }
	}
}
