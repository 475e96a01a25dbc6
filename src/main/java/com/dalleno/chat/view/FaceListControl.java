/*
 * Holds MyViewFlows pages inside a LinearLayout, each one bound to a MyViewFlowsType. Callers run
 * clearFlows, then bindFlows, then refreshVisibility. clearFlows empties the list, the indicator
 * map and the child views. bindFlows finds or creates the flow for a type, attaches it, links an
 * optional indicator, and loads the page size and items. refreshVisibility shows the flows of the
 * first flow's type with their indicators and hides the rest. Flow events arrive as integer ids
 * through one shared EventListener2 and are passed to listener as MyViewFlowsType values.
 */
package com.dalleno.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dalleno.chat.view.face.FaceUtil;
import com.dalleno.chat.view.viewflow.CircleFlowsIndicator;
import com.dalleno.chat.view.viewflow.MyViewFlows;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;
import com.dalleno.control.event.EventListener2;
import com.dalleno.view.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceListControl extends LinearLayout {
	
	public Context context;
	/**
	 * Null until clearFlows runs. While it is null, bindFlows neither finds nor creates a flow and
	 * does nothing else.
	 */
	public ArrayList<MyViewFlows> flows;
	/**
	 * Set to 1 by clearFlows and passed to each new MyViewFlows.
	 */
	private int columns;
	/**
	 * Maps a flow's hashCode, which is also its view id, to the indicator bound with it.
	 */
	private HashMap<Integer, CircleFlowsIndicator> indicatorMap = null;
	public FlowsEventListener listener = null;
	
	/**
	 * One instance is shared by every flow. It reads listener when an event fires, so a listener
	 * set later still receives events.
	 */
	private EventListener2 eventListener = new EventListener2() {
		@Override
		public void onEvent(int eventId, Object arg0) {
			if(listener != null) {
				listener.onEvent(MyViewFlowsType.valueOfDefault(eventId), arg0);
			}
		}
	};
	
	public FaceListControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.flows = null;
		this.context = context;
	}
	
    public FaceListControl(Context context) {
        super(context);
        this.flows = null;
        this.context = context;
    }
	
    public final void clearFlows() {
        this.columns = 1;
        
        if(indicatorMap != null) {
        	indicatorMap.clear();
        } else {
            this.indicatorMap = new HashMap<Integer, CircleFlowsIndicator>(1);	
        }

        if(this.flows != null) {
            this.flows.clear();
            this.flows = null;
        }
        
        this.flows = new ArrayList<MyViewFlows>(1);
        // Detaches the old flows from the layout, to match the list reset above.
        this.removeAllViews();
    }
    
    public final void bindFlows(MyViewFlowsType flowsType, CircleFlowsIndicator indicator) {
        MyViewFlows bindListItem = null;
        
        if(this.flows != null) {
            // the first flow of this type is reused; it is only added when not yet in the layout
            boolean attached = false;
            for(int i = 0; i < this.flows.size(); i++) {
                if(!flows.get(i).flowsType.equals(flowsType)) {
                    continue;
                } else {
                	bindListItem = flows.get(i);
                    // The id was set to hashCode when the flow was made, so a non-null result
                    // means the flow is still a child of this view.
                    attached = this.findViewById(bindListItem.hashCode()) != null;
                    break;
                }
            }

            if(!attached) {
                // Right after clearFlows the list is empty, so a new flow is created. A flow that
                // is listed but detached is added back without being rebuilt.
                if(bindListItem == null) {
                	bindListItem = new MyViewFlows(context, this.columns);
                	bindListItem.setId(bindListItem.hashCode());
                    bindListItem.eventListener = eventListener;
                    bindListItem.setFlowsType(flowsType);
                    this.flows.add(bindListItem);
                }

                this.addView(bindListItem, ScreenUtil.matchParams);
            }
        }
        
        // Menu types pass a null indicator and leave no map entry, so refreshVisibility never
        // touches an indicator for them.
        if(bindListItem != null && indicatorMap != null && indicator != null) {
        	this.indicatorMap.put(bindListItem.hashCode(), indicator);
        	bindListItem.setIndicator(indicator);        	
        }
        
        if(bindListItem != null) {
        	Log.d("devtester", "FlowsType:" + flowsType);
            // Page sizes are 8 for the menu and big-face types, 18 for the small face types and 21
            // for WXFace. DefaultGift has no case, so for it only refreshFlows runs.
            switch(flowsType) {
			case ChatMenu_Full:
			case ChatMenu_Base:
			case ChatMenu_CutGift:
			case ChatMenu_CutVideo_Voice:
			case ChatMenu_CutVideoOnly:
	            bindListItem.setPageSize(8);
	            bindListItem.setMenuItems(MediaMenuUtil.toMediaItems(MediaMenuUtil.getMenuData()));
				break;
			case DefaultFace:
	            bindListItem.setPageSize(18);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultFace)));
				break;
				
			case DefaultGifFace:
	            bindListItem.setPageSize(18);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultGifFace)));
				break;
				
			case DefaultFace2:
	            bindListItem.setPageSize(18);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultFace2)));
				break;
				
			case DefaultGifFace2:
	            bindListItem.setPageSize(18);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultGifFace2)));
				break;
			case BigFace1:
			    bindListItem.setPageSize(8);
			    bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.BigFace_1)));
				break;
			case BigFace2:
	            bindListItem.setPageSize(8);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getBigFace1ThumbMap()));
				break;
			case WXFace:
	            bindListItem.setPageSize(21);
	            bindListItem.setFaceItems(FaceUtil.toFaceItems(FaceUtil.getFaceMap(FaceUtil.FaceType.WXFace)));
				break;
            }

            bindListItem.refreshFlows(flowsType);
        }
    }
    
    /**
     * Treats the first flow's type as the one to show. Each flow of that type, and its mapped
     * indicator, becomes VISIBLE; every other flow and its indicator become GONE. For example,
     * flows [DefaultFace, WXFace] show the DefaultFace page and hide WXFace. With a null or empty
     * list nothing changes and no redraw is requested.
     */
    public final void refreshVisibility() {
        if(flows != null && flows.size() > 0) {
        	MyViewFlowsType flowType1 = flows.get(0).flowsType;
            if(flows != null) {
                for(int i = 0; i < flows.size(); i++) {
                    if(flows.get(i).flowsType.equals(flowType1)) {
                        flows.get(i).setVisibility(View.VISIBLE);
                        
                        if(indicatorMap != null && indicatorMap.size() > 0) {
                        	if(indicatorMap.containsKey(flows.get(i).hashCode())) {
                        		indicatorMap.get(flows.get(i).hashCode()).setVisibility(View.VISIBLE);
                        	}
                        }
                    } else {
                        flows.get(i).setVisibility(View.GONE);
                        
                        if(indicatorMap != null && indicatorMap.size() > 0) {
                        	if(indicatorMap.containsKey(flows.get(i).hashCode())) {
                        		indicatorMap.get(flows.get(i).hashCode()).setVisibility(View.GONE);
                        	}
                        }
                    }
                }
            }

            this.invalidate();
        }
    }
    
    /**
     * Receives flow events, with the integer event id already turned into a MyViewFlowsType by
     * valueOfDefault.
     */
    public interface FlowsEventListener {
        public void onEvent(MyViewFlowsType aViewFlowsType, Object aObjectNote);
    }
}
