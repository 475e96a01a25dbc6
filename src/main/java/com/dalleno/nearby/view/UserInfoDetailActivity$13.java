package com.dalleno.nearby.view;

import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.nearby.task.AddFollowTask;
import com.dorrerel.http.NetState;

final class UserInfoDetailActivity$13 implements ListDialog.OnMenuClickListener {
   final UserInfoDetailActivity activity;

   UserInfoDetailActivity$13(UserInfoDetailActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onMenuClick(int menuId, ListDialog dialog) {
      switch(menuId) {
      case 1:
         ActionLogger.logEvent(27);
         this.activity.releaseWakeLock();
         break;
      case 2:
         ActionLogger.logEvent(28);
         this.activity.removeGiftAnimation();
         break;
      case 3:
         ActivityLauncher.openBlogShare(this.activity, this.activity.userInfo);
         break;
      case 4:
         ActionLogger.logEvent(21);
         if(!NetState.checkNetConnection()) {
            CustomToast.showToast(this.activity, null, "网络异常，请检查网络", 1);
         } else {
            // Progress is shown only when the follow request is actually sent. Offline gets a
            // toast instead.
            UserInfoDetailActivity.showProgress(this.activity);
            (new AddFollowTask(this.activity)).execute(new String[]{this.activity.userId});
         }
         break;
      default:
         break;
      }

   }
}
