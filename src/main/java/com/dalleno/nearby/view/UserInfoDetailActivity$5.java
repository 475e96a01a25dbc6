package com.dalleno.nearby.view;

import android.view.View;

import com.dalleno.model.viewer.PhotoViewer;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.custom.scrollview.MyHorizontalScrollView;

import java.util.ArrayList;

final class UserInfoDetailActivity$5 implements MyHorizontalScrollView.ItemClickListener {
   final UserInfoDetailActivity activity;

   UserInfoDetailActivity$5(UserInfoDetailActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onClick(View view, int position) {
      // Set before the bounds check, so it is also set when the click is out of range and no
      // viewer opens.
      this.activity.skipPauseStop = true;
      // Only the clicked entry is null-checked. The copy loop below reads every entry, so all of
      // them must be non-null.
      if(position < this.activity.albumList.size() && this.activity.albumList.get(position) != null) {
         UserPhotos photos = new UserPhotos();
         ArrayList<DragUserAlbumInfo> albumInfos = new ArrayList<DragUserAlbumInfo>();

         // Copy every album entry so the viewer gets its own list
         for(int i = 0; i < this.activity.albumList.size(); ++i) {
            DragUserAlbumInfo albumInfo = new DragUserAlbumInfo();
            albumInfo.m_icoNetWorkUrl = this.activity.albumList.get(i).m_icoNetWorkUrl;
            albumInfo.m_id = this.activity.albumList.get(i).m_id;
            albumInfo.m_imageNetWorkUrl = this.activity.albumList.get(i).m_imageNetWorkUrl;
            albumInfo.m_myPraiseCount = this.activity.albumList.get(i).m_myPraiseCount;
            albumInfo.m_myTreadCount = this.activity.albumList.get(i).m_myTreadCount;
            albumInfo.m_ord = this.activity.albumList.get(i).m_ord;
            albumInfo.m_praiseCount = this.activity.albumList.get(i).m_praiseCount;
            albumInfo.status = this.activity.albumList.get(i).status;
            albumInfo.price = this.activity.albumList.get(i).price;
            albumInfo.is_praise = this.activity.albumList.get(i).is_praise;
            albumInfo.unlock_times = this.activity.albumList.get(i).unlock_times;
            albumInfos.add(albumInfo);
         }

         photos.setAlbumInfos(albumInfos);
         // position indexes the copied list, which keeps the same order and size as albumList, so
         // the viewer opens on the clicked photo.
         PhotoViewer.showAlbum(this.activity.userInfo.getUserid(), photos, position, true, this.activity.userInfo.getNickname(), false);
      }

   }
}
