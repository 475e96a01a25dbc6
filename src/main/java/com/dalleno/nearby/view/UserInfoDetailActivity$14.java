package com.dalleno.nearby.view;

import com.dalleno.R;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.nearby.task.FollowUserTask;
import com.dorrerel.http.NetState;

final class UserInfoDetailActivity$14 implements ListDialog.OnMenuClickListener {
   final UserInfoDetailActivity activity;

   UserInfoDetailActivity$14(UserInfoDetailActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onMenuClick(int menuId, ListDialog dialog) {
      switch(menuId) {
      case 1:
         ActionLogger.logEvent(26);
         if(!NetState.checkNetConnection()) {
            CustomToast.showToast(this.activity, null, "网络异常，请检查网络", 1);
         } else {
            (new FollowUserTask(this.activity)).execute(new String[]{String.valueOf(this.activity.userId)});
         }
         break;
      case 2:
         ActionLogger.logEvent(27);
         this.activity.releaseWakeLock();
         break;
      case 3:
         ActionLogger.logEvent(28);
         this.activity.removeGiftAnimation();
         break;
      case 4:
         ActivityLauncher.openBlogShare(this.activity, this.activity.userInfo);
         // The enter animation is applied after launching the share screen so that it slides up
         // from the bottom.
         this.activity.overridePendingTransition(R.anim.activity_down_to_up, 0);
         break;
      default:
         break;
      }

   }
}
