package com.dalleno.nearby.view;

import com.dalleno.common.view.XScrollView;

final class UserInfoDetailActivity$11 implements XScrollView.OnScrollBottomListener {
   final UserInfoDetailActivity activity;

   UserInfoDetailActivity$11(UserInfoDetailActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onScrollBottom(boolean isBottom) {
      // Loads more only when at the bottom, no gift load is running and the album is unchanged,
      // avoiding duplicate requests.
      if(isBottom && !this.activity.isLoadingGifts && !this.activity.isAlbumChanged) {
         UserInfoDetailActivity.onLoadMoreStart(this.activity);
         UserInfoDetailActivity.loadGifts(this.activity, "64", "10000");
      }

   }
}
