package stubserver;

import com.calmevik.sjb.tcp.BBXXPP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;

/** Accounts (verify codes, register, login, password reset), profile, avatar upload, location and user settings. */
final class UserApi {
	/** Number already registered. */
	static final int REGISTERED = 301;
	/** Bad input; setinfo's callers show the content. */
	static final int INVALID = 303;
	/** No such user. */
	static final int NO_USER = 304;
	/** Wrong password. */
	static final int WRONG_PASSWORD = 305;
	/** Wrong or used verify code. */
	static final int WRONG_CODE = 306;
	/** Third-party sign-in refused. */
	static final int REFUSED = 310;
	/** Number not registered. */
	static final int UNREGISTERED = 312;
	/** A VIP-only setting for a user without VIP. */
	static final int NEEDS_VIP = 402;
	/** Settings only VIP members may switch on (VipRightsSettingsActivity). */
	private static final List<String> VIP_SETTINGS = Arrays.asList("hidden_position", "invisible", "anonymous");
	private static final int MIN_AGE = 16;

	private final Store store;

	UserApi(Store store) {
		this.store = store;
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/verifycode.php", this::verifyCode);
		routes.put("/checkmobile.php", this::checkMobile);
		routes.put("/register.php", this::register);
		routes.put("/login.php", this::login);
		routes.put("/connect.php", this::connect);
		routes.put("/lostpwd.php", this::lostPassword);
		routes.put("/setinfo.php", this::setInfo);
		routes.put("/getinfo.php", this::getInfo);
		routes.put("/upimg.php", this::uploadImage);
		routes.put("/set_location.php", this::setLocation);
		routes.put("/recommend.php", this::recommend);
		routes.put("/getconfig.php", this::getConfig);
		routes.put("/setconfig.php", this::setConfig);
	}

	static Map<String, Object> error(int errno, String content) {
		return map("errno", errno, "content", content);
	}

	/** The password as the app sent it through MyCrpty (the BBXXPP stand-in), decoded; "" when unreadable. */
	static String password(Request request, String name) {
		String plain = BBXXPP.getInstance().CustAmuOExt("", request.param(name));
		return plain == null ? "" : plain;
	}

	/** VerifyCodeService (RegisterActivity smstype 1, FindPasswordView/FindPasswordView2 smstype 2). */
	@SuppressWarnings("unchecked")
	private Object verifyCode(Request request) {
		String mobile = request.param("mobile");
		String purpose = request.param("smstype");
		if (mobile.isEmpty()) {
			return error(INVALID, "请输入手机号码");
		}
		boolean registered = store.userByMobile(mobile) != null;
		if ("1".equals(purpose) && registered) {
			return error(REGISTERED, "该号码已注册，请直接登录");
		}
		if ("2".equals(purpose) && !registered) {
			return error(UNREGISTERED, "该号码尚未注册");
		}
		String code = store.newVerifyCode(purpose, mobile);
		System.out.println("verify code for " + request.param("areacode") + " " + mobile + " (smstype " + purpose + "): "
				+ code);
		int limit = (Integer) ((Map<String, Object>) store.settings().get("config")).get("smscounts");
		Map<String, Object> answer = ok("验证码已发送");
		answer.put("smscounts", limit);
		answer.put("islast", store.codeSends(mobile) >= limit ? "1" : "0");
		return answer;
	}

	/** FindPasswordView2: 301 when the number is registered, 0 when it is free. */
	private Object checkMobile(Request request) {
		if (store.userByMobile(request.param("mobile")) != null) {
			return error(REGISTERED, "该号码已注册");
		}
		return ok("该号码尚未注册");
	}

	/**
	 * Register step 2 (RegisLoginActivity): areacode, mobile, verifycode, password (MyCrpty), udid;
	 * answers as login.php, with a blank profile.
	 */
	private Object register(Request request) {
		String mobile = request.param("mobile");
		String password = password(request, "password");
		if (store.userByMobile(mobile) != null) {
			return error(REGISTERED, "该号码已注册，请直接登录");
		}
		if (mobile.isEmpty() || password.isEmpty()) {
			return error(INVALID, "请输入手机号码和密码");
		}
		if (!store.takeVerifyCode("1", mobile, request.param("verifycode"))) {
			return error(WRONG_CODE, "验证码错误");
		}
		Store.User user = store.user(store.addUser(mobile, password));
		if (!request.param("areacode").isEmpty()) {
			user.areacode = request.param("areacode");
		}
		return signIn(user, "注册成功");
	}

	/** UserAccountApi.login (LoginActivity, FindPasswordView, HttpHelper's re-login on 489). */
	private Object login(Request request) {
		Store.User user = store.userByMobile(request.param("mobile"));
		if (user == null) {
			return error(UNREGISTERED, "该号码尚未注册");
		}
		if (!user.password.equals(password(request, "password"))) {
			return error(WRONG_PASSWORD, "密码错误");
		}
		return signIn(user, "登录成功");
	}

	private Map<String, Object> signIn(Store.User user, String content) {
		Map<String, Object> answer = ok(content);
		answer.put("userid", user.userid);
		answer.put("token", store.newToken(user));
		answer.put("isblank", user.isBlank() ? "1" : "0");
		answer.put("gender", user.gender);
		answer.put("avatar", user.avatar);
		return answer;
	}

	/** UserAccountApi.thirdPartyLogin: the sign-in SDKs are stand-ins, so no third-party account is accepted. */
	private Object connect(Request request) {
		return error(REFUSED, "暂不支持第三方账号登录，请使用手机号码登录");
	}

	/** FindPasswordView: sets the new password once the verify code matches. */
	private Object lostPassword(Request request) {
		Store.User user = store.userByMobile(request.param("mobile"));
		if (user == null) {
			return error(UNREGISTERED, "该号码尚未注册");
		}
		String password = password(request, "password");
		if (password.isEmpty()) {
			return error(INVALID, "请输入新密码");
		}
		if (!store.takeVerifyCode("2", user.mobile, request.param("verifycode"))) {
			return error(WRONG_CODE, "验证码错误");
		}
		user.password = password;
		return ok("密码已重置");
	}

	/** UserAccountApi.updateUserInfo (UserDetailActivity): sets the fields the request carries. */
	private Object setInfo(Request request) {
		Store.User user = store.signedIn(request);
		if (request.has("nickname") && request.param("nickname").trim().isEmpty()) {
			return error(INVALID, "昵称不能为空");
		}
		if (request.has("gender") && !("1".equals(request.param("gender")) || "2".equals(request.param("gender")))) {
			return error(INVALID, "请选择性别");
		}
		if (request.has("birthday")) {
			int[] date = Store.parseDate(request.param("birthday"));
			if (date == null) {
				return error(INVALID, "请填写生日");
			}
			Calendar latest = Calendar.getInstance();
			latest.add(Calendar.YEAR, -MIN_AGE);
			Calendar birthday = Calendar.getInstance();
			birthday.clear();
			birthday.set(date[0], date[1] - 1, date[2]);
			if (birthday.after(latest)) {
				return error(INVALID, "需年满" + MIN_AGE + "岁");
			}
		}
		String inviter = request.param("inviter").trim();
		if (!inviter.isEmpty()) {
			Store.User invitedBy = store.user(inviter);
			if (invitedBy == null || invitedBy == user || Store.ASSISTANT_ID.equals(inviter)
					|| !(user.inviter.isEmpty() || user.inviter.equals(inviter))) {
				return error(INVALID, "邀请码无效");
			}
			user.inviter = inviter;
		}
		if (request.has("nickname")) {
			user.nickname = request.param("nickname").trim();
		}
		if (request.has("gender")) {
			user.gender = request.param("gender");
		}
		if (request.has("birthday")) {
			user.birthday = request.param("birthday");
		}
		if (request.has("avatar")) {
			user.avatarLarge = request.param("avatar");
			user.avatar = smallAvatar(user.avatarLarge);
		}
		if (request.has("province")) {
			user.province = request.param("province");
		}
		if (request.has("city")) {
			user.city = request.param("city");
		}
		if (request.has("signtext")) {
			user.signtext = request.param("signtext");
		}
		if (request.has("hobby")) {
			user.hobby = request.param("hobby");
		}
		if (request.has("job")) {
			user.job = request.param("job");
		}
		return ok("资料已保存");
	}

	/** The small picture stored beside an uploaded large one (upimg.php), else the URL itself. */
	private String smallAvatar(String large) {
		int dot = large.lastIndexOf('.');
		if (large.startsWith(Store.FILE_HOST + "/files/") && dot > 0) {
			String small = large.substring(0, dot) + "_s" + large.substring(dot);
			if (store.file(small.substring(Store.FILE_HOST.length())) != null) {
				return small;
			}
		}
		return large;
	}

	/** UserAccountApi.getUserInfo, UserInfoTask (userid) and UserIdLookupTask (username). */
	private Object getInfo(Request request) {
		Store.User viewer = store.signedIn(request);
		String userid = request.has("userid") ? request.param("userid") : request.param("username");
		Store.User user = store.user(userid);
		if (user == null) {
			// UserIdLookupTask shows the server's message for 404 (a number nobody has)
			return error(request.has("userid") ? NO_USER : 404, "用户不存在");
		}
		Map<String, Object> answer = ok("");
		answer.putAll(store.profile(user, user == viewer));
		for (String open : new String[] { "isvoice", "isvideo" }) { // the user's call settings (setcallcharge.php), open unless closed
			String setting = store.content.callCharges.get(user.userid + ":" + open);
			answer.put(open, setting != null ? setting : "1");
		}
		// NewChatActivity calls when the friendliness reaches make_call's status (no threshold: "0")
		answer.put("make_call", map("status", "0", "content", "亲密度不够，送个礼物吧"));
		if (user != viewer) {
			answer.put("isfollowed", String.valueOf(ChatApi.relation(viewer, user)));
			answer.put("friendly", String.valueOf(FriendApi.friendly(store, viewer.userid, user.userid)));
			answer.put("distance", NearbyApi.distanceText(store, NearbyApi.distance(NearbyApi.coordinate(request.param(
					"latitude"), viewer.latitude), NearbyApi.coordinate(request.param("longitude"), viewer.longitude), user), user));
			if (request.has("userid") && !"1".equals(store.config(viewer).get("invisible"))) {
				user.visitors.remove(viewer.userid);
				user.visitors.put(viewer.userid, System.currentTimeMillis() / 1000);
			}
		}
		return answer;
	}

	/**
	 * ApiRequests.uploadImage (UserAccountApi.uploadAvatar): keeps the picture as the user's avatar
	 * and hands out its URL (avatar_large) and the URL of the small copy (avatar; the same bytes).
	 */
	private Object uploadImage(Request request) {
		Store.User user = store.signedIn(request);
		Request.Upload image = request.file("image");
		if (image == null || image.bytes.length == 0) {
			return error(INVALID, "请选择图片");
		}
		int dot = image.filename.lastIndexOf('.');
		String extension = dot >= 0 ? image.filename.substring(dot).toLowerCase() : ".jpg";
		String large = store.addFile(extension, image.bytes);
		String small = large.substring(0, large.length() - extension.length()) + "_s" + extension;
		store.putFile(small, image.bytes);
		user.avatarLarge = Store.FILE_HOST + large; // the new avatar (UserBaseInfoActivity saves nothing more)
		user.avatar = Store.FILE_HOST + small;
		Map<String, Object> answer = ok("上传成功");
		answer.put("avatar", Store.FILE_HOST + small);
		answer.put("avatar_large", Store.FILE_HOST + large);
		return answer;
	}

	/** IICallService.uploadLocation. */
	private Object setLocation(Request request) {
		Store.User user = store.signedIn(request);
		try {
			double latitude = Double.parseDouble(request.param("latitude"));
			double longitude = Double.parseDouble(request.param("longitude"));
			user.latitude = latitude;
			user.longitude = longitude;
		} catch (NumberFormatException e) {
			return error(INVALID, "位置无效");
		}
		return ok("");
	}

	/**
	 * IICallService (event 4): users with a complete profile of the other gender, each offered
	 * to a user once; at most settings' recommend.limit.
	 */
	@SuppressWarnings("unchecked")
	private Object recommend(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> settings = (Map<String, Object>) store.settings().get("recommend");
		int limit = (Integer) settings.get("limit");
		List<Object> picked = new ArrayList<Object>();
		for (Store.User user : store.users()) {
			if (picked.size() >= limit) {
				break;
			}
			if (user == me || Store.ASSISTANT_ID.equals(user.userid) || user.isBlank() || me.recommended.contains(user.userid)
					|| user.gender.equals(me.gender)) {
				continue;
			}
			me.recommended.add(user.userid);
			picked.add(map("userid", user.userid, "nickname", user.nickname, "avatar", user.avatar));
		}
		Map<String, Object> answer = ok("");
		answer.put("custom_msg", settings.get("custom_msg"));
		answer.put("description", settings.get("description"));
		answer.put("data", picked);
		return answer;
	}

	/** IICallService.configListener (UserSettingService.parseUserSetting). */
	private Object getConfig(Request request) {
		Store.User user = store.signedIn(request);
		Map<String, Object> answer = ok("");
		answer.put("data", store.config(user));
		return answer;
	}

	/** UserSettingService.saveUserSetting, VipRightsSettingsActivity: sets the known keys the request carries. */
	private Object setConfig(Request request) {
		Store.User user = store.signedIn(request);
		Map<String, Object> config = store.config(user);
		for (String key : config.keySet()) {
			if (request.has(key) && VIP_SETTINGS.contains(key) && "1".equals(request.param(key)) && user.vipLevel == 0) {
				return error(NEEDS_VIP, "开通VIP后才能使用此功能");
			}
		}
		for (String key : config.keySet()) {
			if (request.has(key)) {
				user.config.put(key, request.param(key));
			}
		}
		Map<String, Object> answer = ok("设置已保存");
		answer.put("data", store.config(user));
		return answer;
	}
}
