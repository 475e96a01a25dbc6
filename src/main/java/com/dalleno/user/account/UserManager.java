/*
 * Static helpers over per-user tables for profiles, follows and the blacklist. Each table is
 * chosen by the stored "userid" preference, except listFollowedUsers, which takes the user id as
 * an argument. Saves check existence first, then update or insert. Blacklist changes return false
 * when the row is already in, or already out of, the wanted state.
 */
package com.dalleno.user.account;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.user.dao.BlacklistDao;
import com.dalleno.user.dao.FollowDao;
import com.dalleno.user.dao.UserInfoDao;
import com.dalleno.user.model.UserInfo;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

public final class UserManager {
	/**
	 * 保存用户信息，UserInfo
	 */
	public static boolean saveUser(UserInfo userInfo) {
		// Upsert: an existing user id is updated, otherwise a new row is inserted; the DAO's
		// result is returned either way.
		boolean isExist = UserInfoDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).exists(userInfo.getUserid());
		if (isExist) {
			return updateUser(userInfo);
		} else {
			return UserInfoDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).insert(userInfo);
		}
	}
	
	public static boolean updateUser(UserInfo userInfo) {
		return UserInfoDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).update(userInfo);
	}
	
	public static UserInfo findUser(String userId) {
		// Lookup goes through the follow table, not the profile table, and gives null when no
		// follow DAO is available.
		if (FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")) == null) {
			return null;
		}
		return FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).findUser(userId);
	}
	
	public static boolean saveFollow(String userid,String follow,String date) {//添加关注
		FollowDao followDao = FollowDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		boolean isFollowExist = followDao.exists(userid);
		if (isFollowExist) {
			return followDao.update(userid, follow,date);
		} else {
			// An existing follow row is updated with any value, "0" included, but a new row is
			// never created for "0". With no row present, a null follow throws
			// NullPointerException here.
			if (!follow.equals("0")) {
				return followDao.insert(userid, follow,date);
			} else{
				return false;
			}	
		}
	}
	
	
	public static boolean addToBlacklist(String userid,String datetime) {//添加到黑名单
		BlacklistDao blacklistDao = BlacklistDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		boolean isFollowExist = blacklistDao.exists(userid);
        // A duplicate is not inserted again; false reports it was already listed.
        if (!isFollowExist) {
			return blacklistDao.insert(userid, datetime);
		} else{
			return false;
		}	
	}
	
	public static boolean removeFromBlacklist(String userid) {//从黑名单移除
		BlacklistDao blacklistDao = BlacklistDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		boolean isFollowExist = blacklistDao.exists(userid);
        // False when the user was not listed, so nothing is deleted.
        if (isFollowExist) {
			return blacklistDao.delete(userid);
		} else{
			return false;
		}	
	}
	
	
	
	
	public static List<UserBaseInfo> listFollowedUsers(String follow,String userid) {
		return FollowDao.getInstance(userid).listUsers(follow);
	}
	
	public static ArrayList<UserBaseInfo> getBlacklistUsers() {
		return BlacklistDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")).getAll();
	}
	
	/**
	 * Copies fields into a UserInfo, where the base remark becomes the remark name. A new user is
	 * inserted, and an existing one changes only through updateBaseInfo.
	 */
	public static void saveUserBaseInfo(UserBaseInfo userBaseInfo){
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid(userBaseInfo.getUserid());
		userInfo.setNickname(userBaseInfo.getNickname());
		userInfo.setAvatar(userBaseInfo.getAvatar());
		userInfo.setSigntext(userBaseInfo.getSigntext());
		userInfo.setRemarkName(userBaseInfo.getRemark());
		userInfo.setAge(userBaseInfo.getAge());
		userInfo.setGender(userBaseInfo.getGender());
		userInfo.setSignsound(userBaseInfo.getSignsound());
		userInfo.setLevel(userBaseInfo.getLevel());
		userInfo.setStar_level(userBaseInfo.getStar_level());
		userInfo.setVip_level(userBaseInfo.getVip_level());
		userInfo.setDistance(userBaseInfo.getDistance());
		userInfo.setLastlogin(userBaseInfo.getLastlogin());
		userInfo.setGoldcoin(userBaseInfo.getGoldcoin());
		userInfo.setSignsoundtime(userBaseInfo.getSignsoundtime());
		UserInfoDao dao = UserInfoDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		if (!dao.exists(userInfo.getUserid())) {
			dao.insert(userInfo);
		}else {
				dao.updateBaseInfo(userInfo);
		}
	}
	
	/**
	 * Existing users are left unchanged; only missing ones are inserted.
	 */
	public static void insertUserIfAbsent(UserInfo userInfo) {
		UserInfoDao dao = UserInfoDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		if (!dao.exists(userInfo.getUserid())) {
			dao.insert(userInfo);
		} 
	}
	
	
	
}
