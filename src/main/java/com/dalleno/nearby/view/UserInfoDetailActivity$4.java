package com.dalleno.nearby.view;

import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.entity.ShareEntity;

import java.util.List;

final class UserInfoDetailActivity$4 implements CustomDialog.PickListener {
   final UserInfoDetailActivity activity;
   private final int errno;

   UserInfoDetailActivity$4(UserInfoDetailActivity activity, int errno) {
      super();
      this.activity = activity;
      this.errno = errno;
   }

   @Override
   public final void onPick(SystemEnum.DialogPick pick, CustomDialog dialog) {
      if(pick.equals(SystemEnum.DialogPick.ok)) {
         if(this.errno == 0) {
            this.activity.startChatActivity();
         } else if(this.errno == 401) {
            ActionLogger.logEvent(14);
            List<ShareEntity> entities = ShareHelper.getShareEntities();
            if(entities.size() > 0) {
               this.activity.showShare(entities.get(0));
            }
            dialog.dismiss();
         } else if(this.errno == 402) {
            ActionLogger.logEvent(16);
            dialog.dismiss();
         }
      } else if(pick.equals(SystemEnum.DialogPick.cancel) && this.errno == 401) {
         ActionLogger.logEvent(15);
         dialog.dismiss();
      }

   }
}
