package com.dalleno.chat.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalleno.R;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.AnimationUtil;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;

/**
 * 接通动画结束后设置快速发图按钮
 */
final class NewChatActivity$28 extends AnimationUtil.SimpleAnimationListener {
	/**
	 * Runs after the connect animation. It hides the second avatar, and only when callEnded is set
	 * turns the record button into a quick-send menu.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		activity.avatarImage2.setVisibility(View.GONE);

		if (activity.callEnded) {
			// The avatar bitmap is copied onto the button only when a drawable is present.
			if ((BitmapDrawable) activity.avatarImage2.getDrawable() != null)
				activity.recordButton.setImageBitmap(((BitmapDrawable) activity.avatarImage2.getDrawable()).getBitmap());
			activity.recordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>();
					DialogItem info0 = new DialogItem(1, "送礼物");
					DialogItem info = new DialogItem(2, "本地图片");
					DialogItem info2 = new DialogItem(3, "手机照片");
					longMenuList.add(info0);
					longMenuList.add(info);
					longMenuList.add(info2);

					ListDialog gmlist = new ListDialog(activity);
					gmlist.setTitle("请选择");
					gmlist.setCanceledOnTouchOutside(true);
					gmlist.setMenuItems(longMenuList);
					gmlist.setCanceledOnTouchOutside(true);
					gmlist.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
						@Override
						public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
							// Ids match the menu items: 1 opens the gift shop at index 1 for the
							// peer, 2 picks a local image, 3 sends a phone photo.
							switch (menuId) {
								case 1:
									Intent intentxx = new Intent(activity, GiftShopActivity.class);
									intentxx.putExtra("userId", activity.peerUserId);
									intentxx.putExtra("index", 1);
									activity.startActivity(intentxx);
									break;
								case 2:
									activity.requestPickImage();
									break;
								case 3:
									activity.requestSendImage();
									break;

								default:
									break;
							}
						}
					});
					gmlist.show();

					// Opening the menu also hides the quick-send hint.
					activity.callTipView.clearAnimation();
					activity.callTipView.setVisibility(View.GONE);
				}
			});


			// 第一次接通通话的时候进行提示
			if (SharePreferenceHelp.getInstance(activity).getBooleanValue("firstCreateCallSuc", true)) {
				// The flag is cleared before the hint is shown, so the hint appears on the first
				// connection only.
				SharePreferenceHelp.getInstance(activity).setBooleanValue("firstCreateCallSuc", false);

				activity.callTipView.clearAnimation();
				activity.callTipView.setVisibility(View.VISIBLE);
				activity.callTipView.setText("快速发图");
				Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.wavetip_int_no_tdismiss);
				// fillAfter keeps the hint in its final animated state until it is cleared.
				animation2.setFillAfter(true);
				activity.callTipView.startAnimation(animation2);

			}

		}
	}

	NewChatActivity$28(NewChatActivity activity1) {
		super();
		activity = activity1;
	}

	final NewChatActivity activity;
}
