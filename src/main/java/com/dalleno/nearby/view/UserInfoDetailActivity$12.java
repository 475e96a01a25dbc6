package com.dalleno.nearby.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalleno.chat.activity.GiftDetailActivity;
import com.dalleno.chat.entity.Gift;
import com.dalleno.nearby.entity.MyGift;

final class UserInfoDetailActivity$12 implements AdapterView.OnItemClickListener {
   final UserInfoDetailActivity activity;

   UserInfoDetailActivity$12(UserInfoDetailActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The adapter must hold MyGift items. getNum must be integer text, or parseInt below throws
      // NumberFormatException on click.
      MyGift myGift = (MyGift)parent.getItemAtPosition(position);
      Intent intent = new Intent(this.activity, GiftDetailActivity.class);
      intent.putExtra("type", 4);
      intent.putExtra("receiver_id", this.activity.userId);
      intent.putExtra("gift", Gift.getGift(myGift));
      intent.putExtra("gift_total", Integer.parseInt(myGift.getNum()));
      this.activity.startActivity(intent);
   }
}
