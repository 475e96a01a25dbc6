/*
 * Wraps the user server's account endpoints: profile fetch and save, mobile and third-party login,
 * avatar upload and review, and a timed media upload. Profile calls return an Event, the two
 * logins return a UserLoginInfo whose errno and content hold either the server's answer or the
 * HTTP status and body, and the avatar review calls return positional String arrays. A successful
 * login writes gender, the isblank flag and the password into shared preferences and may broadcast
 * an intent, so code reading those preferences depends on a login having run first. Both login
 * paths send device identifiers and a double-MD5 check value.
 */
package com.dalleno.model.net.entry;

import android.content.Intent;

import com.dalleno.R;
import com.dalleno.control.device.DeviceInfo;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.control.event.Event;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.PostParam;
import com.dalleno.model.net.HttpHelper.PostParams;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dalleno.model.net.NetworkState;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.user.account.UserManager;
import com.dalleno.user.model.UserInfo;
import com.dalleno.user.model.UserLoginInfo;
import com.dorrerel.http.MyCrpty;
import com.dorrerel.tools.SharePreferenceHelp;

/**
 * 系统用户账户相关的API接口封装
 * 
 * 
 */
public final class UserAccountApi {

	/**
	 * 获取用户详细信息
	 */

	public static Event getUserInfo(String userid) {
		Event arges = new Event();
		String getUserParams = "userid=" + userid;
		String getUserInfoUrl = "http://user.appserver.example/" + "getinfo.php?" + getUserParams;
		HttpHelper helper = new HttpHelper();
		HttpResult info = helper.get(getUserInfoUrl);
		// Only a successful request with status 200 is parsed.
		if (info.success && info.statusCode == 200) {
			String result = info.content;
			ResponseParser parser = new ResponseParser();
			UserInfo myUsersInfo = parser.parseUserInfo(result);
			// A null parse result and a transport failure both return the same generic network
			// message.
			if (null != myUsersInfo) {
				if (myUsersInfo.errno == 0) {// 解析数据正常
					new UserManager();// 缓存用户信息到数据库
					// The user is saved to the local database before the Event is returned.
					UserManager.saveUser(myUsersInfo);
					arges.setValue(true);
					arges.setResult(myUsersInfo);
				} else {
					arges.setValue(false);
					arges.setResult(myUsersInfo.content);
				}
			} else {
				arges.setValue(false);
				arges.setResult(ResourceUtil.getStringSafe(R.string.http_network_response));
			}
		} else {
			arges.setValue(false);
			arges.setResult(ResourceUtil.getStringSafe(R.string.http_network_response));
		}
		return arges;
	}

	/**
	 * 账号登录操作 【注意： 解析异常是各自捕获异常】
	 */
	public static UserLoginInfo login(String areacode, String userName, String passWord) {
		UserLoginInfo arges = new UserLoginInfo();
		HttpHelper helper = new HttpHelper();
		PostParams params = new PostParams();
		params.add("areacode", areacode);
		params.add("mobile", userName);
		// The password goes out through serverCrptyEncrypt, never as typed.
		params.add("password", MyCrpty.serverCrptyEncrypt(passWord, "ENCRYPT_KEY_PLACEHOLDER"));

		params.add("udid", DeviceInfo.getUniqueId());
		params.add("imei", DeviceInfo.getDeviceId2());
		params.add("imsi", DeviceInfo.getSimSerialNumber2());
		params.add("mac", NetworkState.getMacAddress2());

		// The check value is an MD5 over areacode, mobile, encrypted password, udid, imei, mac and
		// SIM serial in that order, then a second MD5 after appending the key; mac comes before
		// the SIM serial here, unlike the parameter order above, and changing either order changes
		// the value.
		String pwd = MyCrpty.MD5(MyCrpty.MD5(areacode + userName + MyCrpty.serverCrptyEncrypt(passWord, "ENCRYPT_KEY_PLACEHOLDER")
				+ DeviceInfo.getUniqueId() + DeviceInfo.getDeviceId2() + NetworkState.getMacAddress2()
				+ DeviceInfo.getSimSerialNumber2())
				+ "ENCRYPT_KEY_PLACEHOLDER");
		params.add("pwd", pwd);
		HttpResult requestCallBackInfo = helper.post("http://user.appserver.example/login.php", params);
		if (requestCallBackInfo.success && requestCallBackInfo.statusCode == 200) {
			try {
				// A fresh object replaces the first one, which is kept only for the failure
				// branch.
				arges = new UserLoginInfo();
				String result = requestCallBackInfo.content;
				AppLogs.logError("=====用户登录===");
				// An empty body makes the method return null, so callers must handle null as well
				// as a non-zero errno.
				if (!StringUtil2.isEmpty(result)) {
					org.json.JSONObject docsss = JsonParser.parseObject(result);
					// A body without errno yields -1.
					int error = JsonParser.getInt(docsss, "errno", -1);
					String content = JsonParser.getString(docsss, "content");
					arges.errno = error;
					arges.content = content;
					if (error == 0) {
						String userid = JsonParser.getString(docsss, "userid");
						String token = JsonParser.getString(docsss, "token");
						String isblank = JsonParser.getString(docsss, "isblank");
						String gender = JsonParser.getString(docsss, "gender");
						String avatar = JsonParser.getString(docsss, "avatar");
						// Fields are copied only when both userid and token are non-empty;
						// otherwise errno 0 comes back with no userid.
						if (!StringUtil2.isEmpty(userid) && !StringUtil2.isEmpty(token)) {
							arges.setUserCountry(areacode);
							arges.setLoginUserName(userName);
							arges.setUserPassword(passWord);
							arges.setUserid(userid);
							arges.setToken(token);
							arges.setGender(gender);
							arges.setAvatar(avatar);
							arges.setIsblank(isblank);
							// A gender of 1 stores isGirl as false and any other number as true; a
							// non-numeric gender or isblank throws inside the try after the
							// setters ran, so a bad isblank leaves isGirl saved but nothing after
							// it.
							UserPrefs.saveBoolean(
									"isGirl", Integer.parseInt(gender) == 1 ? false
											: true);
							ApplicationBase.prefs.edit().putInt("isblank", Integer.parseInt(isblank)).commit();
							SharePreferenceHelp sph = SharePreferenceHelp.getInstance(ApplicationBase.instance);
							sph.setStringValue("setPassword", passWord);
							// When isblank is "1" the calling thread waits three seconds before
							// the broadcast is sent.
							if(isblank.equals("1")){
								Thread.sleep(3000);
								Intent i	=	new Intent("com.dalleno.perfect.information");
								ApplicationBase.instance.sendBroadcast(i);
							}
							
						}
					}
				} else {
					arges = null;
				}
			} catch (Exception e) {
				AppLogs.logException(e);
			}
		} else {
			// Here errno is the HTTP status, for example 500, so it may not be a server code.
			arges.errno = requestCallBackInfo.statusCode;
			arges.content = requestCallBackInfo.content;
		}
		return arges;
	}

	/**
	 * 第三方登陆
	 */
	public static UserLoginInfo thirdPartyLogin(String type, String token_other, String openid) {
		UserLoginInfo arges = new UserLoginInfo();
		HttpHelper helper = new HttpHelper();
		// The check value uses the same device fields in the same order as login, preceded by
		// type, token and openid.
		String pwd = MyCrpty.MD5(MyCrpty.MD5(type + token_other + openid +DeviceInfo.getUniqueId() + DeviceInfo.getDeviceId2() + NetworkState.getMacAddress2()
				+ DeviceInfo.getSimSerialNumber2()) + "ENCRYPT_KEY_PLACEHOLDER");
		PostParams params = new PostParams();
		params.add("type", type);
		params.add("access_token", token_other);
		params.add("openid", openid);
		params.add("udid", DeviceInfo.getUniqueId());
		params.add("imei", DeviceInfo.getDeviceId2());
		params.add("imsi", DeviceInfo.getSimSerialNumber2());
		params.add("mac", NetworkState.getMacAddress2());
		params.add("pwd", pwd);
		HttpResult requestCallBackInfo = helper.post("http://user.appserver.example/connect.php", params);
		if (requestCallBackInfo.success && requestCallBackInfo.statusCode == 200) {
			try {
				arges = new UserLoginInfo();
				String result = requestCallBackInfo.content;
				if (!StringUtil2.isEmpty(result)) {
					org.json.JSONObject docsss = JsonParser.parseObject(result);
					int error = JsonParser.getInt(docsss, "errno", -1);
					String content = JsonParser.getString(docsss, "content");
					arges.errno = error;
					arges.content = content;
					if (error == 0) {
						String userid = JsonParser.getString(docsss, "userid");
						String token = JsonParser.getString(docsss, "token");
						String isblank = JsonParser.getString(docsss, "isblank");
						String gender = JsonParser.getString(docsss, "gender");
						String avatar = JsonParser.getString(docsss, "avatar");
						// The server returns the password encrypted; it is decrypted with the same
						// key and later stored under setPassword.
						String password = MyCrpty.serverCrptyDecryp(JsonParser.getString(docsss,
								"password"), "ENCRYPT_KEY_PLACEHOLDER");
						if (!StringUtil2.isEmpty(userid) && !StringUtil2.isEmpty(token)) {
							// Unlike login, country and user name are not set on this path.
							arges.setUserid(userid);
							arges.setToken(token);
							arges.setUserPassword(password);
							arges.setIsblank(isblank);
							arges.setGender(gender);
							arges.setAvatar(avatar);
							
							UserPrefs.saveBoolean(
									"isGirl", Integer.parseInt(gender) == 1 ? false
											: true);
							ApplicationBase.prefs.edit().putInt("isblank", Integer.parseInt(isblank)).commit();
							SharePreferenceHelp sph = SharePreferenceHelp.getInstance(ApplicationBase.instance);
							sph.setStringValue("setPassword", password);
							if(isblank.equals("1")){
								Thread.sleep(3000);
								Intent i	=	new Intent("com.dalleno.perfect.information");
								ApplicationBase.instance.sendBroadcast(i);
							}
						}
					}
				} else {
					arges = null;
				}
			} catch (Exception e) {
				AppLogs.logException(e);
			}
		} else {
			arges.errno = requestCallBackInfo.statusCode;
			arges.content = requestCallBackInfo.content;
		}
		return arges;
	}

	/**
	 * 保存用户资料到远端服务器操作 【注意： 解析异常是各自捕获异常】
	 */
	public static Event updateUserInfo(UserInfo myUsersInfo) {
		Event arges = new Event(false);
		HttpHelper helper = new HttpHelper();
		PostParams params = new PostParams();
		params.add("nickname", myUsersInfo.getNickname());
		params.add("birthday", myUsersInfo.getBirthday());
		params.add("gender", myUsersInfo.getGender());
		params.add("province", myUsersInfo.getProvince());
		params.add("city", myUsersInfo.getCity());
		params.add("signtext", myUsersInfo.getSigntext());
		// The avatar parameter takes the large avatar URL, and inviter takes the invite code.
		params.add("avatar", myUsersInfo.getAvatar_large());
		params.add("hobby", myUsersInfo.getHobby());
		params.add("job", myUsersInfo.getJob());
		params.add("inviter", myUsersInfo.getInvite_code());
		HttpResult callBackinfo = helper.post("http://user.appserver.example/setinfo.php", params);
		// The value turns true on any status-200 reply without checking the server errno, so
		// callers must read the message in the result.
		if (callBackinfo.success && callBackinfo.statusCode == 200) {
			ServerResponse exInfo = ServerResponse.parse(callBackinfo.content);
			arges.setResult(exInfo.message);
			arges.setValue(true);
		} else {
			arges.setResult(callBackinfo.content);
		}
		return arges;
	}

	/**
	 * 上传头像操作 【注意： 解析异常是各自捕获异常】
	 */
	public static Event uploadAvatar(String uploadBigHeaderPath) {
		Event agres = new Event(false);
		// The array holds errno, large avatar, avatar and message, in that order.
		String[] result = parseAvatarUploadResult(uploadBigHeaderPath);
		// Success needs errno "0", a non-null large URL and a non-empty avatar, and the whole
		// array becomes the result.
		if ("0".equals(result[0])&&result[1] != null&& !("").equals(result[2])) {
			agres.setValue(true);
			agres.setResult(result);
		} else if ("313".equals(result[0])) {
			agres.setValue(false);
			agres.setResult("上传成功，等待后台审核");
		} else {
			agres.setValue(false);
			agres.setResult("图片保存失败，请重试!");
		}
		// The local file is deleted in every branch, so callers must not reuse the path
		// afterwards.
		MediaManager.deleteFile(uploadBigHeaderPath);
		return agres;
	}

	private static String[] parseAvatarUploadResult(String FilePath) {
		// Error starts at 1, so a network failure returns {"1", "", "", network message}, while a
		// body without errno gives "-1".
		int error = 1;
		String retMsg = "";
		String avatar = "";
		String avatar_large = "";
		HttpResult info = ApiRequests.uploadImage(FilePath);
		if (info.success && info.statusCode == 200) {
			try {
				String result = info.content;
				if (!StringUtil2.isEmpty(result)) {
					org.json.JSONObject docsss = JsonParser.parseObject(result);
					error = JsonParser.getInt(docsss, "errno", -1);
					retMsg = JsonParser.getString(docsss, "content");
					avatar = JsonParser.getString(docsss, "avatar");
					avatar_large = JsonParser.getString(docsss, "avatar_large");
				}
			} catch (Exception e) {
				AppLogs.logException(e);
			}
		} else {
			retMsg = ResourceUtil.getStringSafe(R.string.http_network_response);
		}
		return new String[] { String.valueOf(error), avatar_large, avatar, retMsg };
	}

	/**
	 * 提交头像审核
	 */
	public static String[] verifyAvatar(String FilePath) {
		int error = 1;
		String retMsg = "";
		String avatar = "";
		HttpHelper helper = new HttpHelper();
		// The file is posted under the imageurl key, and hasFile is set on the params.
		PostParams params = new PostParams(new PostParam("imageurl", FilePath, true));
		params.hasFile = true;
		HttpResult info = helper.post("http://user.appserver.example/avatar_verify.php", params);
		if (info.success && info.statusCode == 200) {
			try {
				String result = info.content;
				if (!StringUtil2.isEmpty(result)) {
					org.json.JSONObject docsss = JsonParser.parseObject(result);
					error = JsonParser.getInt(docsss, "errno", -1);
					retMsg = JsonParser.getString(docsss, "content");
					avatar = JsonParser.getString(docsss, "avatar");
				}
			} catch (Exception e) {
				AppLogs.logException(e);
			}
		} else {
			retMsg = ResourceUtil.getStringSafe(R.string.http_network_response);
		}
		// Unlike the upload parser, this array has three entries: errno, avatar and message.
		return new String[] { String.valueOf(error), avatar, retMsg };
	}

	/**
	 * 获取待审核的头像
	 */

	public static String[] getVerifyAvatar() {
		int error = 1;
		String retMsg = "";
		String avatar = "";
		HttpHelper helper = new HttpHelper();
		// A plain GET with no parameters; the result has the same three-entry layout as
		// verifyAvatar.
		HttpResult info = helper.get("http://user.appserver.example/get_verify_avatar.php");
		if (info.success && info.statusCode == 200) {
			try {
				String result = info.content;
				if (!StringUtil2.isEmpty(result)) {
					org.json.JSONObject docsss = JsonParser.parseObject(result);
					error = JsonParser.getInt(docsss, "errno", -1);
					retMsg = JsonParser.getString(docsss, "content");
					avatar = JsonParser.getString(docsss, "avatar");
				}
			} catch (Exception e) {
				AppLogs.logException(e);
			}
		} else {
			retMsg = ResourceUtil.getStringSafe(R.string.http_network_response);
		}
		return new String[] { String.valueOf(error), avatar, retMsg };
	}

	/**
	 * 上传文件及时间参数
	 */
	public static Event uploadPhotoAtTime(String FilePath, String time) {
		Event arges = new Event();
		HttpResult info = ApiRequests.uploadMedia(FilePath, time);
		// Any status-200 reply counts as success, and its raw body is passed on unparsed.
		if (info.success && info.statusCode == 200) {
			String result = info.content;
			arges.setValue(true);
			arges.setResult(result);
		} else {
			arges.setValue(false);
			arges.setResult(ResourceUtil.getStringSafe(R.string.http_network_response));
		}

		return arges;
	}

}
