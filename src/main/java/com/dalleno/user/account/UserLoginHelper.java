/*
 * Static login helpers: password or third-party credentials go to UserAccountApi. On a result with
 * errno 0, the user becomes ApplicationBase.loginInfo, is logged in to SIP, and is inserted or
 * updated in the saved-login table. The table is picked by the "userid" preference, which
 * third-party login writes itself. A helper also fetches WeChat user info by URL.
 */
package com.dalleno.user.account;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.entry.UserAccountApi;
import com.dalleno.user.dao.UserLoginDao;
import com.dalleno.user.model.UserLoginInfo;
import com.dorrerel.interfaces.DorrerelInterface;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 登录相关操作工具类
 * 
 */
public final class UserLoginHelper {
	/**
	 * Returns the API result even on failure, so callers must check for null and errno;
	 * getUserInfo only decides whether the success broadcast is sent.
	 */
	public static UserLoginInfo loginWithPassword(String eare, String UserName, String UserPass, boolean getUserInfo) {
		UserLoginInfo loginUser = UserAccountApi.login(eare, UserName, UserPass);
		if (loginUser != null && loginUser.errno == 0) {
			ApplicationBase.loginInfo = loginUser;
			DorrerelInterface.loginSip(loginUser.getLoginUserName(), loginUser.getToken(), loginUser.getUserid());

			// The saved-login table is chosen by the stored "userid" preference, which this method
			// does not change.
			if (hasSavedLogin(loginUser.getUserid())) {
				updateLoginInfo(loginUser);
			} else {
				saveLoginInfo(loginUser);
			}
			
			if (getUserInfo) {
				BroadcastSender.sendLoginWebSuccess();
			}
			
		}
		return loginUser;
	}
	
	public static UserLoginInfo loginWithThirdParty(String type,String token,String openid) {//第三方登录
		UserLoginInfo loginUser = UserAccountApi.thirdPartyLogin(type,token, openid);
		if (loginUser != null && loginUser.errno == 0) {
			ApplicationBase.loginInfo = loginUser;
			// Stored before the DAO lookups below, so the saved-login table used is the one for
			// the user who just logged in.
			SharePreferenceHelp.getInstance(ApplicationBase.instance).setStringValue("userid", loginUser.getUserid());
			DorrerelInterface.loginSip(loginUser.getLoginUserName(), loginUser.getToken(), loginUser.getUserid());
			if (hasSavedLogin(loginUser.getUserid())) {
				updateLoginInfo(loginUser);
			} else {
				saveLoginInfo(loginUser);
			}
			BroadcastSender.sendLoginWebSuccess();
		}
		return loginUser;
	}
	
	/**
	 * Token and openid are joined into the query string as given.
	 */
	public static HttpHelper.HttpResult fetchWeixinUserInfo(String accessToken,String openId) {
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.weixin.qq.com/sns/userinfo?");
		sb.append("access_token="+accessToken+"&");
		sb.append("openid="+openId);
		HttpHelper helper = new HttpHelper();
		return helper.get(sb.toString());
	}
	
	/**
	 * 保存登录过的用户信息
	 */
	private static void saveLoginInfo(UserLoginInfo loginUser) {
		UserLoginDao loginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		if (loginDao != null) {
			loginDao.insert(loginUser);
		}
	}
	
	/**
	 * 修改登录过的用户信息
	 */
	private static void updateLoginInfo(UserLoginInfo loginUser) {
		UserLoginDao loginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		if (loginDao != null) {
			loginDao.update(loginUser);
		}
	}
	
	/**
	 * 保存输入的密码
	 */
	public static void savePassword(String password) {
		String userId = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		// Both the table and the row key come from the stored "userid"; with no DAO nothing is
		// saved.
		UserLoginDao loginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		if (loginDao != null) {
			loginDao.savePassword(password, userId);
		}
	}
	
	public static UserLoginInfo getLoginInfo() {
		UserLoginDao loginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		// Null when no DAO exists for the stored user id.
		return (loginDao != null) ? loginDao.getLoginInfo() : null;
	}
	
	private static boolean hasSavedLogin(String userId) {
		UserLoginDao loginDao = UserLoginDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
		return (loginDao != null) ? loginDao.exists(userId) : false;
	}
}
