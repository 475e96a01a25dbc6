package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.BlogApi.FEW_COINS;
import static stubserver.BlogApi.NOT_FOUND;
import static stubserver.BlogApi.extension;
import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * The own profile's media and account pages: album photos (private ones unlocked per viewer for
 * settings' photo_price), the voice introduction, photo and anchor verification, password change,
 * feedback and the help pages.
 */
final class AlbumApi {
	private final Store store;

	AlbumApi(Store store) {
		this.store = store;
		store.settings().put("photo_price", 10);
		store.settings().put("help_pages", map("blog_perm", "上传头像后即可发布动态。<a href=\"dalleno://setinfo\">去上传头像</a>",
				"flowers", "鲜花可以送给喜欢的人。", "tuhao", "土豪值来自送出的礼物。", "star", "星级由收到的评价决定。", "voice_value",
				"声望来自通话时长。", "charm", "魅力值来自收到的礼物。", "experience", "经验值来自每日登录和聊天。", "mycredit",
				"金币可用于送礼和聊天。<a href=\"dalleno://mycredit\">我的钱包</a>", "callcharge", "通话收费按分钟计算，魅力值越高可设置的价格越高。",
				"watch", "赠送礼物达到守护价格即可成为守护天使。", "video", "视频认证请上传本人的视频。"));
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/photo_list.php", this::photoList);
		routes.put("/photo_upload.php", this::upload);
		routes.put("/photo_edit.php", this::edit);
		routes.put("/photo_delete.php", this::delete);
		routes.put("/photo_sort.php", this::sort);
		routes.put("/photo_praise.php", this::praise);
		routes.put("/photo_complain.php", this::complain);
		routes.put("/photo_unlock.php", this::unlock);
		routes.put("/upmedia.php", this::uploadVoice);
		routes.put("/avatar_verify.php", this::verifyAvatar);
		routes.put("/get_verify_avatar.php", this::verifyAvatarOf);
		routes.put("/media_verify.php", this::verifyVoice);
		routes.put("/anchor_info.php", this::anchorInfo);
		routes.put("/apply_verify.php", this::applyVerify);
		routes.put("/modpwd.php", this::changePassword);
		routes.put("/feedback.php", this::feedback);
		routes.put("/help.php", this::help);
	}

	private int price() {
		return ((Number) store.settings().get("photo_price")).intValue();
	}

	/** status "1": the viewer sees the photo (public, or unlocked by another user); "0" private. */
	private Map<String, Object> photo(Content.Photo photo, Store.User viewer) {
		boolean visible = !photo.isPrivate || (!photo.userid.equals(viewer.userid) && photo.unlocked.contains(viewer.userid));
		return map("id", photo.id, "thumb", photo.thumb, "large", photo.large, "description", photo.description, "egg", "0",
				"praise", String.valueOf(photo.praised.size()), "is_praise", photo.praised.contains(viewer.userid) ? "1" : "0",
				"price", photo.isPrivate ? String.valueOf(price()) : "0", "unlock_times", String.valueOf(photo.unlocked.size()),
				"status", visible ? "1" : "0");
	}

	private Content.Photo photo(Request request, String name) {
		try {
			return store.content.photo(Long.parseLong(request.param(name).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** PhotoListTask: the user's album in its order. */
	private Object photoList(Request request) {
		Store.User viewer = store.signedIn(request);
		if (store.user(request.param("userid")) == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		List<Object> photos = new ArrayList<Object>();
		for (Content.Photo photo : store.content.photos(request.param("userid"))) {
			photos.add(photo(photo, viewer));
		}
		Map<String, Object> answer = ok("");
		answer.put("photos", photos);
		return answer;
	}

	/** PhotoApi.uploadPhoto: pic (file), description, private. */
	private Object upload(Request request) {
		Store.User me = store.signedIn(request);
		Request.Upload pic = request.file("pic");
		if (pic == null || pic.bytes.length == 0) {
			return error(UserApi.INVALID, "请选择照片");
		}
		String url = Store.FILE_HOST + store.addFile(extension(pic.filename, ".jpg"), pic.bytes);
		Content.Photo photo = store.content.addPhoto(me.userid, url, url);
		photo.description = request.param("description");
		photo.isPrivate = "1".equals(request.param("private"));
		Map<String, Object> answer = ok("上传成功");
		answer.put("data", photo(photo, me));
		return answer;
	}

	/** UserAlbumView: data[private] "1" makes the own photo private, "0" public; answers the new status. */
	private Object edit(Request request) {
		Store.User me = store.signedIn(request);
		Content.Photo photo = photo(request, "id");
		if (photo == null || !photo.userid.equals(me.userid)) {
			return error(NOT_FOUND, "照片不存在");
		}
		if (request.has("data[description]") && !request.param("data[description]").isEmpty()) {
			photo.description = request.param("data[description]");
		}
		if (request.has("data[private]")) {
			photo.isPrivate = "1".equals(request.param("data[private]"));
		}
		Map<String, Object> answer = ok(photo.isPrivate ? "已设为私密照片" : "已设为公开照片");
		answer.put("status", photo(photo, me).get("status"));
		answer.put("price", photo(photo, me).get("price"));
		return answer;
	}

	/** ApiRequests.deletePhotos: id[] of own photos. */
	private Object delete(Request request) {
		Store.User me = store.signedIn(request);
		List<Content.Photo> doomed = new ArrayList<Content.Photo>();
		for (String id : request.values("id[]")) {
			Content.Photo photo = store.content.photo(FriendApi.number(id, -1));
			if (photo == null || !photo.userid.equals(me.userid)) {
				return error(NOT_FOUND, "照片不存在");
			}
			doomed.add(photo);
		}
		if (doomed.isEmpty()) {
			return error(UserApi.INVALID, "请选择照片");
		}
		store.content.photos.removeAll(doomed);
		return ok("删除成功");
	}

	/** ApiRequests.sortPhotos: weights[id] = position. */
	private Object sort(Request request) {
		Store.User me = store.signedIn(request);
		for (String name : request.names()) {
			if (name.startsWith("weights[") && name.endsWith("]")) {
				Content.Photo photo = store.content.photo(FriendApi.number(name.substring(8, name.length() - 1), -1));
				if (photo == null || !photo.userid.equals(me.userid)) {
					return error(NOT_FOUND, "照片不存在");
				}
				photo.weight = FriendApi.number(request.param(name), photo.weight);
			}
		}
		return ok("排序已保存");
	}

	/** PhotosActivity: a like, once per user, not on own or locked photos. */
	private Object praise(Request request) {
		Store.User me = store.signedIn(request);
		Content.Photo photo = photo(request, "id");
		if (photo == null) {
			return error(NOT_FOUND, "照片不存在");
		}
		if (photo.userid.equals(me.userid) || !"1".equals(photo(photo, me).get("status"))) {
			return error(UserApi.INVALID, "不能赞这张照片");
		}
		if (!photo.praised.add(me.userid)) {
			return error(UserApi.INVALID, "你已经赞过了");
		}
		return ok("点赞成功");
	}

	/** PhotosActivity's report menu. */
	private Object complain(Request request) {
		Store.User me = store.signedIn(request);
		Content.Photo photo = photo(request, "id");
		if (photo == null) {
			return error(NOT_FOUND, "照片不存在");
		}
		photo.complaints.add(me.userid + ": " + request.param("type") + " " + request.param("content"));
		return ok("举报成功，我们会尽快处理");
	}

	/** PhotosActivity: unlocks another user's private photo for its price; 619 when coins are short. */
	private Object unlock(Request request) {
		Store.User me = store.signedIn(request);
		Content.Photo photo = photo(request, "photo_id");
		if (photo == null) {
			return error(NOT_FOUND, "照片不存在");
		}
		if ("1".equals(photo(photo, me).get("status")) || photo.userid.equals(me.userid)) {
			return ok("已解锁");
		}
		if (me.coins < price()) {
			return error(FEW_COINS, "金币余额不足，解锁需要" + price() + "金币");
		}
		me.coins -= price();
		photo.unlocked.add(me.userid);
		return ok("解锁成功");
	}

	private String keep(Request.Upload file, String otherwise) {
		return Store.FILE_HOST + store.addFile(extension(file.filename, otherwise), file.bytes);
	}

	/** UserAccountApi.uploadPhotoAtTime (voice introduction): media file and duration; becomes the signsound. */
	private Object uploadVoice(Request request) {
		Store.User me = store.signedIn(request);
		Request.Upload media = request.file("media");
		if (media == null || media.bytes.length == 0) {
			return error(UserApi.INVALID, "请先录音");
		}
		me.signsound = keep(media, ".amr");
		me.signsoundtime = request.param("duration");
		Map<String, Object> answer = ok("语音签名已上传");
		answer.put("signsound", me.signsound);
		return answer;
	}

	/** ShowYourPhotoActivity and ApplyForAnchorActivity: the verification avatar (imageurl file), under review. */
	private Object verifyAvatar(Request request) {
		Store.User me = store.signedIn(request);
		Request.Upload image = request.file("imageurl");
		if (image == null || image.bytes.length == 0) {
			return error(UserApi.INVALID, "请选择照片");
		}
		me.verifyAvatar = keep(image, ".jpg");
		me.avatarVerify = "3"; // under review, as ShowYourPhotoActivity marks it
		Map<String, Object> answer = ok("已提交审核");
		answer.put("avatar", me.verifyAvatar);
		return answer;
	}

	/** ShowAuthPhotoActivity: the verification avatar sent. */
	private Object verifyAvatarOf(Request request) {
		Store.User me = store.signedIn(request);
		if (me.verifyAvatar.isEmpty()) {
			return error(NOT_FOUND, "还没有上传认证照片");
		}
		Map<String, Object> answer = ok("");
		answer.put("avatar", me.verifyAvatar);
		return answer;
	}

	/** ApplyForAnchorActivity: the verification voice (mediaurl file), under review. */
	private Object verifyVoice(Request request) {
		Store.User me = store.signedIn(request);
		Request.Upload media = request.file("mediaurl");
		if (media == null || media.bytes.length == 0) {
			return error(UserApi.INVALID, "请先录音");
		}
		me.verifyMedia = keep(media, ".amr");
		Map<String, Object> answer = ok("认证语音已上传");
		answer.put("signsound", me.verifyMedia);
		return answer;
	}

	/** FetchAnchorInfoTask: "1" where something is there (under review), "0" where not. */
	private Object anchorInfo(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> answer = ok("");
		answer.put("avatar_status", me.avatar.isEmpty() ? "0" : "1");
		answer.put("avatar_verify", me.verifyAvatar);
		answer.put("verify_avatar_status", me.verifyAvatar.isEmpty() ? "0" : "1");
		answer.put("verify_media", me.verifyMedia);
		answer.put("verify_media_status", me.verifyMedia.isEmpty() ? "0" : "1");
		return answer;
	}

	/** ApplyVerifyTask: the profile fields and the request for review (avatar_verify "3"); needs voice and verification avatar. */
	private Object applyVerify(Request request) {
		Store.User me = store.signedIn(request);
		if (me.signsound.isEmpty() || me.verifyAvatar.isEmpty()) {
			return error(UserApi.INVALID, "请先上传语音签名和认证头像");
		}
		if (request.param("nickname").trim().isEmpty() || request.param("signtext").trim().isEmpty()) {
			return error(UserApi.INVALID, "请填写昵称和签名");
		}
		me.nickname = request.param("nickname").trim();
		me.signtext = request.param("signtext").trim();
		if ("1".equals(request.param("gender")) || "2".equals(request.param("gender"))) {
			me.gender = request.param("gender");
		}
		if (Store.parseDate(request.param("birthday")) != null) {
			me.birthday = request.param("birthday");
		}
		me.province = request.param("province");
		me.city = request.param("city");
		me.hobby = request.param("hobby");
		me.job = request.param("job");
		me.avatarVerify = "3";
		return ok("提交成功，请等待审核");
	}

	/** SetChangePWDActivity: password (the old one) and newpwd, both through MyCrpty. */
	private Object changePassword(Request request) {
		Store.User me = store.signedIn(request);
		if (!me.password.equals(UserApi.password(request, "password"))) {
			return error(UserApi.WRONG_PASSWORD, "原密码错误");
		}
		String password = UserApi.password(request, "newpwd");
		if (password.isEmpty()) {
			return error(UserApi.INVALID, "请输入新密码");
		}
		me.password = password;
		return ok("密码已修改，请重新登录");
	}

	/** SetFanngkActivity: contact and content. */
	private Object feedback(Request request) {
		Store.User me = store.signedIn(request);
		if (request.param("content").trim().isEmpty()) {
			return error(UserApi.INVALID, "请填写反馈内容");
		}
		store.content.feedback.add(me.userid + ": " + request.param("contact") + ": " + request.param("content").trim());
		return ok("感谢您的反馈");
	}

	/** SetHelpActivity: the page named by act (settings' help_pages), or the index without act, as HTML. */
	@SuppressWarnings("unchecked")
	private Object help(Request request) {
		Map<String, Object> pages = (Map<String, Object>) store.settings().get("help_pages");
		if (request.param("act").isEmpty()) { // the index (SetAboutActivity's help): each page and the feedback link
			StringBuilder index = new StringBuilder();
			for (String act : pages.keySet()) {
				index.append("<a href=\"help.php?act=").append(act).append("\">").append(act).append("</a><br>");
			}
			return ReplacementServer.page("帮助", index.append("<a href=\"dalleno://feedback\">意见反馈</a>").toString());
		}
		Object body = pages.get(request.param("act"));
		return ReplacementServer.page("帮助", body == null ? "没有这个帮助页面。" : body.toString());
	}
}
