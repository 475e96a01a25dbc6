/*
 * Static helpers that build explicit Intents for the app's screens and start them from the
 * caller's Context. Data travels as string-keyed extras, and each target screen has to read them
 * under the same keys. The class keeps no state of its own. The only shared value it reads is the
 * logged-in user id, in openUserProfile. Some helpers drop null or empty arguments, so the target
 * sees a missing extra instead of a null or empty one. Only openMainTabClearTop and
 * showAlertDialog set FLAG_ACTIVITY_NEW_TASK.
 */
package com.dalleno.control.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalleno.R;
import com.dalleno.chat.activity.EvaluateActivity;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chatmatch.entity.MatchChatUser;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.common.activity.AlertDialogActivity;
import com.dalleno.dynamic.view.BlogShareView;
import com.dalleno.more.view.MyInfoActivity;
import com.dalleno.more.view.MyWalletActivity;
import com.dalleno.more.view.RechargeCoinsActivity;
import com.dalleno.more.view.VipActivity;
import com.dalleno.more.view.VipRightsSettingsActivity;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.ranking.views.activitys.PlayVideoActiviy;
import com.dalleno.user.model.UserInfo;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.ApplyForAnchorActivity;
import com.dalleno.view.activity.IncomeOrderActivity;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.MainTabActivity;
import com.dalleno.view.activity.RaisePriceActivity;
import com.dalleno.view.activity.SetHelpActivity;

final public class ActivityLauncher {

	/**
	 * The target screen is chosen by comparing the id with the logged-in user's id. A match opens
	 * the own-profile screen, and any other id opens the other-user detail screen; both receive
	 * the id under "userid". userid must be non-null because equals is called on it, and
	 * ApplicationBase.loginInfo supplies the id to compare against.
	 */
	public static void openUserProfile(Context context, String userid) {
		if (userid.equals(ApplicationBase.loginInfo.getUserid()))
			context.startActivity(new Intent(context, MyInfoActivity.class).putExtra("userid", userid));
		else
			context.startActivity(new Intent(context, UserInfoDetailActivity.class).putExtra("userid", userid));
	}

	/**
	 * Opens the same detail screen as openFriendProfile, but also passes the UserBaseInfo object
	 * under "userInfo", so the screen can start from data the caller already holds.
	 */
	public static void openUserDetail(Context context, String userid, UserBaseInfo userInfo) {
		context.startActivity(new Intent(context, UserInfoDetailActivity.class).putExtra("userid", userid).putExtra("userInfo", userInfo));
	}

	/**
	 * The player receives both values as string extras, under "msgId" and "file_path".
	 */
	public static void openVideoPlayer(Context context, String file_path, String msgId) {
		context.startActivity(new Intent(context, PlayVideoActiviy.class).putExtra("msgId", msgId).putExtra("file_path", file_path));
	}

	public static void openVipRights(Context context) {
		context.startActivity(new Intent(context, VipRightsSettingsActivity.class));
	}

	public static void openVip(Context context) {
		context.startActivity(new Intent(context, VipActivity.class));
	}

	/**
	 * 登录界面
	 *
	 * @param context
	 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 申请主播
	 */
	public static void openApplyAnchor(Context context) {
		Intent intentRaiseStar = new Intent(context, ApplyForAnchorActivity.class);
		context.startActivity(intentRaiseStar);
	}

	/**
	 * Unlike openUserProfile, this always opens the other-user detail screen, even when the id
	 * belongs to the logged-in user.
	 */
	public static void openFriendProfile(Context context, String userid) {
		Intent intent = new Intent(context, UserInfoDetailActivity.class);
		intent.putExtra("userid", userid);
		context.startActivity(intent);
	}

	public static void openChatMatching(Context context) {
		Intent intent = new Intent(context, ChatMatchingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * All three values go in as string extras. calltime is passed as a String, not a number, so
	 * the receiving screen has to read it with getStringExtra.
	 */
	public static void openEvaluate(Context context, String userid, String topic, String calltime) {
		Intent intent = new Intent(context, EvaluateActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("topic", topic);
		intent.putExtra("calltime", calltime);
		context.startActivity(intent);
	}

	/**
	 * Each of the three strings is added only when it is non-null and non-empty, so an empty
	 * argument leaves that extra absent. With all three empty, the result is the same Intent as
	 * openHelpPage. titleName is stored under the key "title".
	 */
	public static void openHelp(Context context, String helpName, String titleName, String url) {
		Intent intent = new Intent(context, SetHelpActivity.class);
		if (helpName != null && helpName.length() > 0) {
			intent.putExtra("helpName", helpName);
		}
		if (titleName != null && titleName.length() > 0) {
			intent.putExtra("title", titleName);
		}
		if (url != null && url.length() > 0) {
			intent.putExtra("url", url);
		}
		context.startActivity(intent);
	}

	public static void openHelpPage(Context context) {
		Intent intent = new Intent(context, SetHelpActivity.class);
		context.startActivity(intent);
	}

	public static void openBlogShare(Context context, UserInfo userInfo) {
		Intent in = new Intent(context, BlogShareView.class);
		in.putExtra("userInfo", userInfo);
		context.startActivity(in);
	}

	public static void openRaisePrice(Context context) {
		Intent intent = new Intent(context, RaisePriceActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The user id is always added, even when null. distance and friendShowName are skipped only
	 * when null, so, unlike openHelp, an empty string is still passed on.
	 */
	public static void openChat(Context context, String the_userid, String distance, String friendShowName) {
		Intent intent = new Intent(context, NewChatActivity.class);
		intent.putExtra("userid", the_userid);
		if (distance != null) {
			intent.putExtra("distance", distance);
		}
		if (friendShowName != null) {
			intent.putExtra("friendShowName", friendShowName);
		}
		context.startActivity(intent);
	}

	/**
	 * Both this method and openFailedOrder take an Activity and set no task flag, so the screen
	 * opens in the caller's task.
	 */
	public static void openIncomeOrder(Activity context, MatchChatUser matchChatUser) {
		Intent intent = new Intent(context, IncomeOrderActivity.class);
		intent.putExtra("matchChatUser", matchChatUser);
		context.startActivity(intent);
	}

	/**
	 * Opens the same screen as openIncomeOrder, but with a failed topic id and user id in place of
	 * a MatchChatUser. The parameter falseUserId is sent under the key "failedUserId".
	 */
	public static void openFailedOrder(Activity context, String failedTopicId, String falseUserId) {
		Intent intent = new Intent(context, IncomeOrderActivity.class);
		intent.putExtra("failedTopicId", failedTopicId);
		intent.putExtra("failedUserId", falseUserId);
		context.startActivity(intent);
	}

	public static void openWallet(Context context) {
		Intent intent = new Intent(context, MyWalletActivity.class);
		context.startActivity(intent);
	}

	public static void openRecharge(Context context) {
		Intent intent = new Intent(context, RechargeCoinsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入主界面
	 *
	 * @param context
	 * @param closeActivity
	 */
	public static void openMainTab(BaseActivity context, boolean closeActivity) {
		// closeActivity only decides whether the right-to-left enter and fade-out exit animations
		// replace the default transition. This method does not finish the calling Activity.
		Intent intent = new Intent(context, MainTabActivity.class);
		context.startActivity(intent);
		if (closeActivity) {
			// overridePendingTransition has to come right after startActivity, because it only
			// applies to the transition that is about to run.
			context.overridePendingTransition(R.anim.activity_right_to_left, R.anim.fade_out);
		}
	}

	/**
	 * 在新任务中进入主界面
	 *
	 * @param context
	 */
	public static void openMainTabClearTop(Context context) {
		Intent intent = new Intent(context, MainTabActivity.class);
		// setFlags replaces any existing flags, so NEW_TASK is the only flag set. It lets a
		// non-Activity Context, such as the Application, start the main screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * 显示一般的弹出对话框
	 *
	 * @param context
	 * @param title
	 * @param ok_text
	 * @param cancel_text
	 * @param content
	 * @param from
	 * @param userId
	 */
	public static void showAlertDialogWithUser(Context context, String title, String ok_text, String cancel_text, String content, String from, String userId) {
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("ok_text", ok_text);
		intent.putExtra("cancel_text", cancel_text);
		intent.putExtra("content", content);
		intent.putExtra("from", from);
		// The user id is optional and added only when non-null. No NEW_TASK flag is added here,
		// unlike showAlertDialog, so the Context should be an Activity.
		if (userId != null)
			intent.putExtra("userid", userId);
		context.startActivity(intent);
	}

	public static void showAlertDialog(Context context, String title, String ok_text, String cancel_text, String content, String from) {
		Intent intent = new Intent(context, AlertDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("ok_text", ok_text);
		intent.putExtra("cancel_text", cancel_text);
		intent.putExtra("content", content);
		intent.putExtra("from", from);
		// NEW_TASK allows this dialog screen to be opened from a service or the Application
		// context, not only from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
