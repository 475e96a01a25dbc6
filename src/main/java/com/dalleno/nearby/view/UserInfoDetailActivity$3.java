package com.dalleno.nearby.view;

import android.content.Intent;

import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.more.share.ShareHelper;
import com.dalleno.more.entity.ShareEntity;
import com.dalleno.more.view.FreeEarnCoinActivity;

import java.util.List;

final class UserInfoDetailActivity$3 implements CustomDialog.PickListener {
   final UserInfoDetailActivity activity;
   private final int errno;

   UserInfoDetailActivity$3(UserInfoDetailActivity activity, int errno) {
      super();
      this.activity = activity;
      this.errno = errno;
   }

   @Override
   public final void onPick(SystemEnum.DialogPick pick, CustomDialog dialog) {
      if(pick.equals(SystemEnum.DialogPick.ok)) {
         if(this.errno == 401) {
            ActionLogger.logEvent(18);
            List<ShareEntity> entities = ShareHelper.getShareEntities();
            // The first share entry is used. An empty list skips sharing and only dismisses.
            if(entities.size() > 0) {
               this.activity.showShare(entities.get(0));
            }
            dialog.dismiss();
            return;
         }

         if(this.errno == 402) {
            ActionLogger.logEvent(20);
            dialog.dismiss();
            return;
         }

         if(this.errno == 405) {
            Intent intent = new Intent(this.activity, FreeEarnCoinActivity.class);
            this.activity.startActivity(intent);
            return;
         }
      } else if(pick.equals(SystemEnum.DialogPick.cancel)) {
         if(this.errno == 401) {
            ActionLogger.logEvent(19);
            return;
         }

         if(this.errno == 405) {
            dialog.dismiss();
            return;
         }
      }

   }
}
