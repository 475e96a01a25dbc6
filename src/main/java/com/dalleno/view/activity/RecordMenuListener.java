package com.dalleno.view.activity;

import com.dalleno.control.toast.ListDialog;

/**
 * Menu position 1 starts recording and 2 plays the recording. Any other position, including 0,
 * does nothing.
 */
final class RecordMenuListener implements ListDialog.OnMenuClickListener {
      
      RecordMenuListener(ApplyForAnchorActivity activity)
      {
        this.activity = activity;
      }

      @Override
	public final void onMenuClick(int position, ListDialog dialog) {
        switch (position) {
          case 1:
            this.activity.startRecord();
            break;
          case 2:
            this.activity.playRecord();
            break;
          default:
            break;
        }
      }
      ApplyForAnchorActivity activity;
  }
