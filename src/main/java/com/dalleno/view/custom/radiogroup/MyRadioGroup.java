/*
 * Keeps a single selection among RadioButtons in a LinearLayout, whether they are direct children
 * or wrapped in a child ViewGroup; in a wrapper, only the last button found takes part. A
 * hierarchy relay puts one shared check listener on each added button, gives it an id if it has
 * none, and forwards the events to any user listener. When a button is checked, the group unchecks
 * the previous id with the checking flag raised, so the callback this causes is ignored. It then
 * records the new id and notifies the CheckedIdListener. addView and onFinishInflate apply the
 * same steps to buttons that are already checked when added.
 */
package com.dalleno.view.custom.radiogroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class MyRadioGroup extends LinearLayout{
	/**
	 * -1 means nothing is selected; other values are button view ids.
	 */
	private int checkedId = -1;
	private CheckedIdListener checkedIdListener;

	/**
	 * Raised while the group itself calls setChecked, so ButtonCheckListener ignores the callback
	 * that this call triggers instead of reacting to the group's own change.
	 */
	private boolean checking = false;
	private CompoundButton.OnCheckedChangeListener childCheckListener;
	private HierarchyChangeRelay hierarchyListener;

	/**
	 * A missing layout_width or layout_height attribute falls back to WRAP_CONTENT instead of
	 * being read unconditionally.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams{
      public LayoutParams(Context c, AttributeSet attrs) {  
          super(c, attrs);  
      }  
  
      public LayoutParams() {  
          super(WRAP_CONTENT, WRAP_CONTENT);  
      }  
  
      @Override  
      protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {  
          if (a.hasValue(widthAttr)) {  
              width = a.getLayoutDimension(widthAttr, "layout_width");  
          } else {  
              width = WRAP_CONTENT;  
          }  
  
          if (a.hasValue(heightAttr)) {  
              height = a.getLayoutDimension(heightAttr, "layout_height");  
          } else {  
              height = WRAP_CONTENT;  
          }  
      }  
  }

	  @Override
	  public LinearLayout.LayoutParams generateLayoutParams(AttributeSet set) {
	    return new MyRadioGroup.LayoutParams(getContext(), set);
	  }

	  public MyRadioGroup(Context context) {
		  super(context);
		  // Only this constructor forces vertical orientation; the XML constructor leaves
		  // orientation to the attributes.
		  setOrientation(VERTICAL);
		  init();
	  }

	  public MyRadioGroup(Context context, AttributeSet attrs) {
		  super(context, attrs);
		  init();
	  }
	  
	  private void init() {
	    childCheckListener = new ButtonCheckListener();
	    hierarchyListener = new HierarchyChangeRelay();
	    // The relay is installed through super, so the overridden setOnHierarchyChangeListener
	    // can't replace it; this has to happen before any child is added.
	    super.setOnHierarchyChangeListener(hierarchyListener);
	  }
	  
	  @Override
	  public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
	    // the user listener is delegated to our pass-through listener
	    hierarchyListener.delegate = listener;
	  }
	  
	  @Override
	  protected void onFinishInflate() {
	    super.onFinishInflate();
	    // A checked id seen while inflating is checked again with the guard raised, then reported
	    // to the listener once inflation has finished.
	    if (checkedId != -1) {
	      checking = true;
	      updateChecked(checkedId, true);
	      checking = false;
	      setCheckedId(checkedId);
	    }
	  }
	  
	  @Override
	  public void addView(View child, int index, ViewGroup.LayoutParams params) {
	    // Runs before super.addView, so the incoming button has no listener yet; if it is already
	    // checked, the previous selection is cleared silently and its id becomes the selection.
	    if (child instanceof RadioButton) {
	      RadioButton button = (RadioButton) child;
	      if (button.isChecked()) {
	        checking = true;
	        if (checkedId != -1) {
	          updateChecked(checkedId, false);
	        }
	        checking = false;
	        setCheckedId(button.getId());
	      }
	    }else if(child instanceof ViewGroup){
	    	// For a wrapper, only the last RadioButton inside it is considered.
	    	RadioButton button = findRadioButton((ViewGroup)child);
	    	 if (button.isChecked()) {
	 	        checking = true;
	 	        if (checkedId != -1) {
	 	          updateChecked(checkedId, false);
	 	        }
	 	        checking = false;
	 	        setCheckedId(button.getId());
	    	 }
	    }
	    super.addView(child, index, params);
	  }

	  /**
	   * Returns the last RadioButton among the group's children, nested groups included.
	   */
	  public final RadioButton findRadioButton(ViewGroup radiogroup) {
	  	// Later matches overwrite earlier ones, and a nested result replaces them only when it is
	  	// non-null: children [A, Layout{B, Text}] give B, and null comes back when there is no
	  	// button.
	  	RadioButton resBtn = null;
	  	int len = radiogroup.getChildCount();
	    for (int i = 0; i < len; i++) {
					if (radiogroup.getChildAt(i) instanceof RadioButton) {
						 resBtn = ((RadioButton) radiogroup.getChildAt(i));
						
					}else if (radiogroup.getChildAt(i) instanceof ViewGroup) {
						RadioButton nested = findRadioButton(((ViewGroup) radiogroup.getChildAt(i)));
						if (nested != null) {
							resBtn = nested;
						}
				  }
			}
			return resBtn;
}

	  
	  /**
	   * Notifies on every call, even when the id is unchanged.
	   */
	  private void setCheckedId(int id) {
	    checkedId = id;
	    if (checkedIdListener != null) {
	      checkedIdListener.onCheckedIdChanged(checkedId);
	    }
	  }

	  private void updateChecked(int checkedId, boolean checked) {
	    // findViewById searches the whole subtree, so wrapped buttons are found; an id that is
	    // missing or belongs to another kind of view is ignored.
	    View checkedView = findViewById(checkedId);
	    if (checkedView != null && checkedView instanceof RadioButton) {
	      ((RadioButton) checkedView).setChecked(checked);
	    }
	  }
	  public final void setOnCheckedIdListener(CheckedIdListener listener) {
	    checkedIdListener = listener;
	  }
	  
	  @Override
      protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {  
          // ViewGroup converts any other params through generateLayoutParams before attaching the
          // child.
          return p instanceof  MyRadioGroup.LayoutParams;  
      }  
        
      @Override  
      protected LinearLayout.LayoutParams generateDefaultLayoutParams() {  
          return new MyRadioGroup.LayoutParams();  
      }  
      
	/**
	 * Receives the new checked id after each change of selection made through the group.
	 */
	public static interface CheckedIdListener{
	    public void onCheckedIdChanged(int checkedId);
	}

	private final class HierarchyChangeRelay implements OnHierarchyChangeListener {

	    private OnHierarchyChangeListener delegate;

	    public final void onChildViewAdded(View parent, View child) {
	      if (parent == MyRadioGroup.this && child instanceof RadioButton) {
	        int id = child.getId();
	        // generates an id if it's missing
	        if (id == View.NO_ID) {
	          // The hash code becomes the id so that updateChecked can later find this button by
	          // id.
	          id = child.hashCode();
	          child.setId(id);
	        }
	        ((RadioButton) child).setOnCheckedChangeListener(childCheckListener);
	      }else  if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
	        // Only the wrapper's last RadioButton gets the shared listener; any other buttons in
	        // the same wrapper are left unwired.
	        RadioButton btn = MyRadioGroup.this.findRadioButton((ViewGroup) child);
	        int id = btn.getId();
	        // generates an id if it's missing
	        if (id == View.NO_ID) {
	          id = btn.hashCode();
	          btn.setId(id);
	        }
	        btn.setOnCheckedChangeListener(childCheckListener);
	      }
	      // The user listener runs after the group's own wiring.
	      if (delegate != null) {
	        delegate.onChildViewAdded(parent, child);
	      }
	    }

	    public final void onChildViewRemoved(View parent, View child) {
	      // Detaching the shared listener keeps a removed button from changing the selection.
	      if (parent == MyRadioGroup.this && child instanceof RadioButton) {
	        ((RadioButton) child).setOnCheckedChangeListener(null);
	      }else  if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
	    	  ((RadioButton) MyRadioGroup.this.findRadioButton((ViewGroup) child)).setOnCheckedChangeListener(null);
	      }
	      if (delegate != null) {
	        delegate.onChildViewRemoved(parent, child);
	      }
	    }
	  }

	private final class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {
	    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
	      // Trace: A is checked and the user taps B. B's callback raises the guard, and unchecking
	      // A fires A's callback, which returns at once. Then the guard drops and B's id becomes
	      // the selection.
	      if (!checking) {
	        checking = true;
	        if (checkedId != -1) {
	          updateChecked(checkedId, false);
	        }
	        checking = false;
	        int id = btn.getId();
	        setCheckedId(id);
	      }
	    }
	  }
}
