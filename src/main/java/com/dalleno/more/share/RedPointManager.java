/*
 * Stores the flags that mark entries as new in shared preferences. Every setter or mark call
 * follows its write with BroadcastSender.sendShowMorePoint, so listeners can redraw the red dot.
 * hasAnyNewPoint combines the flags into one answer. The share tip instead comes from a timestamp
 * and an interval read from UserPrefs.
 */
package com.dalleno.more.share;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dorrerel.tools.SharePreferenceHelp;

public final class RedPointManager {

	private SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(ApplicationBase.instance);

	/**
	 * Due when no click time is stored (0) or when more than share_tips_interval days have passed
	 * since it; e.g. interval 3 makes it due 259,200,000 ms after the click. The long cast keeps
	 * the product from overflowing int past about 24 days.
	 */
	public static boolean isShareTipDue() {
		long lastClickEarnMoneyTime = StringUtil2.parseLong(UserPrefs.getString("lastClickEarnMoneyTime", "0"));
		int intervalTime = StringUtil2.parseInt(UserPrefs.getString("share_tips_interval", "0"));

		// intervalTime 以天为单位
		boolean isDue = lastClickEarnMoneyTime == 0 || (lastClickEarnMoneyTime != 0 && System.currentTimeMillis() > (lastClickEarnMoneyTime + (long)intervalTime * 3600L * 1000 * 24));
		return isDue;
	}

	public void markShareNew() {
		prefs.setBooleanValue("shareNew", true);
		BroadcastSender.sendShowMorePoint();
	}

	public boolean isVipNew() {
		return prefs.getBooleanValue("vipnew");
	}

	public void markVipNew() {
		prefs.setBooleanValue("vipnew", true);
		BroadcastSender.sendShowMorePoint();
	}

	public boolean isAboutNew() {
		return prefs.getBooleanValue("aboutNew");
	}

	public void setAboutNew(boolean aboutPoint) {
		prefs.setBooleanValue("aboutNew", aboutPoint);
		BroadcastSender.sendShowMorePoint();
	}

	public boolean isDailyTaskNew() {
		return prefs.getBooleanValue("dailyTaskNew");
	}

	public void setDailyTaskNew(boolean dailyTaskPoint) {
		prefs.setBooleanValue("dailyTaskNew", dailyTaskPoint);
		BroadcastSender.sendShowMorePoint();
	}

	public boolean isNewbieTaskNew() {
		return prefs.getBooleanValue("newbieTaskNew");
	}

	public void setNewbieTaskNew(boolean newbieTaskPoint) {
		prefs.setBooleanValue("newbieTaskNew", newbieTaskPoint);
		BroadcastSender.sendShowMorePoint();
	}

	public void markNewPointsMall() {
		prefs.setBooleanValue("newPointsMall", true);
		BroadcastSender.sendShowMorePoint();
	}
	
	public String getNewPayInfo() {
		return prefs.getStringValue("newPayInfo");
	}

	public void setNewPayInfo(String newPayInfo) {
		prefs.setStringValue("newPayInfo", newPayInfo);
		BroadcastSender.sendShowMorePoint();
	}

	public void setUserInfoNew(boolean userInfoPoint) {
		prefs.setBooleanValue("userInfoNew", userInfoPoint);
		BroadcastSender.sendShowMorePoint();
	}

	/**
	 * True when any listed flag is set, the share tip is due or pay info is non-empty; shareNew
	 * and vipnew are not consulted.
	 */
	public boolean hasAnyNewPoint() {
		return prefs.getBooleanValue("userInfoNew") || isAboutNew() || isShareTipDue() || isDailyTaskNew()
				|| isNewbieTaskNew() || prefs.getBooleanValue("newPointsMall") || !StringUtil2.isEmpty(getNewPayInfo());
	}

}
