package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.FriendApi.brief;
import static stubserver.FriendApi.dateline;
import static stubserver.FriendApi.page;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * Blogs (moments): the feed with its hot/new tabs and gender filter, a user's blogs, details,
 * guests (gift givers), comments, praise, the paid unlock of video blogs, uploads and publishing,
 * and the right to publish.
 */
final class BlogApi {
	/** No such blog or comment. */
	static final int NOT_FOUND = 404;
	/** Too few coins for an unlock (PhotosActivity's recharge prompt). */
	static final int FEW_COINS = 619;
	/** Latest comments carried in a feed row. */
	private static final int ROW_COMMENTS = 3;

	private final Store store;

	BlogApi(Store store) {
		this.store = store;
		store.settings().put("blog_video_price", 10);
		store.settings().put("blog_perm_url", "http://setting.chatapp.example/help.php?act=blog_perm");
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/blog_list.php", this::list);
		routes.put("/blog_general.php", this::general);
		routes.put("/blog_detail.php", this::detail);
		routes.put("/member_list.php", this::guests);
		routes.put("/comment_list.php", this::comments);
		routes.put("/comment_publish.php", this::publishComment);
		routes.put("/comment_delete.php", this::deleteComment);
		routes.put("/blog_delete.php", this::delete);
		routes.put("/blog_praise.php", this::praise);
		routes.put("/blog_unlock.php", this::unlock);
		routes.put("/blog_publish.php", this::publish);
		routes.put("/user_perm.php", this::permission);
	}

	/** A blog as BlogEntity reads it, with its counts, pictures, voice or video and the latest comments. */
	private Map<String, Object> row(Content.Blog blog, Store.User viewer) {
		Map<String, Object> row = brief(store.user(blog.userid));
		row.put("id", blog.id);
		row.put("content", blog.content);
		row.put("dateline", dateline(blog.time));
		List<Object> pictures = new ArrayList<Object>();
		for (String url : blog.pictures) {
			pictures.add(map("thumb", url, "large", url));
		}
		row.put("pictures", pictures);
		row.put("sound", blog.sound);
		row.put("soundtime", blog.soundtime);
		row.put("video", blog.video);
		row.put("videotime", blog.videotime);
		row.put("comments", String.valueOf(blog.comments.size()));
		row.put("gifts", String.valueOf(gifts(blog).size()));
		row.put("praise", String.valueOf(blog.praised.size()));
		row.put("hot", String.valueOf(hot(blog)));
		row.put("is_praise", blog.praised.contains(viewer.userid) ? "1" : "0");
		row.put("price", String.valueOf(blog.price));
		row.put("is_pay", paidFor(blog, viewer) ? "1" : "0");
		List<Object> latest = new ArrayList<Object>();
		for (int i = Math.max(0, blog.comments.size() - ROW_COMMENTS); i < blog.comments.size(); i++) {
			latest.add(comment(blog, blog.comments.get(i)));
		}
		row.put("comment_list", latest);
		return row;
	}

	private boolean paidFor(Content.Blog blog, Store.User viewer) {
		return blog.price == 0 || blog.userid.equals(viewer.userid) || blog.unlocked.contains(viewer.userid);
	}

	private List<Store.Gift> gifts(Content.Blog blog) {
		List<Store.Gift> gifts = new ArrayList<Store.Gift>();
		for (Store.Gift gift : store.giftsSent) {
			if (gift.blogId.equals(blog.id)) {
				gifts.add(gift);
			}
		}
		return gifts;
	}

	/** Heat: a point per praise and comment, and the coins of its gifts. */
	private int hot(Content.Blog blog) {
		int hot = blog.praised.size() + blog.comments.size();
		for (Store.Gift gift : gifts(blog)) {
			hot += gift.coins;
		}
		return hot;
	}

	private Map<String, Object> comment(Content.Blog blog, Content.Comment comment) {
		Store.User user = store.user(comment.userid);
		Store.User replyto = comment.replyto.isEmpty() ? null : store.user(comment.replyto);
		return map("id", comment.id, "comment_id", comment.id, "blog_id", blog.id, "userid", user.userid, "nickname",
				user.nickname, "avatar", user.avatar, "avatar_verify", user.avatarVerify, "vip_level",
				String.valueOf(user.vipLevel), "gender", user.gender, "content", comment.content, "replyto_userid",
				replyto == null ? "" : replyto.userid, "replyto_nickname", replyto == null ? "" : replyto.nickname,
				"dateline", dateline(comment.time));
	}

	private Content.Blog blog(Request request) {
		return store.content.blog(request.param("blog_id"));
	}

	/**
	 * BlogPageTask: the feed (DynamicActivity: type "hot" by heat, else newest first; gender "1"
	 * or "2" keeps that gender's authors) or one user's blogs (MyBlogActivity: userid).
	 */
	private Object list(Request request) {
		final Store.User viewer = store.signedIn(request);
		String userid = request.param("userid");
		String gender = request.param("gender");
		List<Content.Blog> blogs = new ArrayList<Content.Blog>();
		for (Content.Blog blog : store.content.blogs) {
			if ((userid.isEmpty() || blog.userid.equals(userid))
					&& (!("1".equals(gender) || "2".equals(gender)) || store.user(blog.userid).gender.equals(gender))) {
				blogs.add(0, blog);
			}
		}
		if ("hot".equals(request.param("type"))) {
			Collections.sort(blogs, new Comparator<Content.Blog>() {
				@Override
				public int compare(Content.Blog a, Content.Blog b) {
					return hot(b) - hot(a);
				}
			});
		}
		List<Object> rows = new ArrayList<Object>();
		for (Content.Blog blog : page(blogs, request, 20)) {
			rows.add(row(blog, viewer));
		}
		return FriendApi.list(rows, blogs.size());
	}

	/** UserBlogListTask (profile strips): a user's blogs as cover pictures, newest first. */
	private Object general(Request request) {
		Store.User viewer = store.signedIn(request);
		List<Content.Blog> blogs = new ArrayList<Content.Blog>();
		for (Content.Blog blog : store.content.blogs) {
			if (blog.userid.equals(request.param("userid"))) {
				blogs.add(0, blog);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Content.Blog blog : page(blogs, request, 100)) {
			String picture = blog.pictures.isEmpty() ? store.imageUrl("blog_cover") : blog.pictures.get(0);
			rows.add(map("id", blog.id, "picture", picture, "status", "1", "is_pay", paidFor(blog, viewer) ? "1" : "0"));
		}
		return FriendApi.list(rows, blogs.size());
	}

	/** Dynamic_Details_Activity and DynamicActivity's refresh: the blog's fields at the top level. */
	private Object detail(Request request) {
		Store.User viewer = store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		Map<String, Object> answer = ok("");
		answer.putAll(row(blog, viewer));
		return answer;
	}

	/** Dynamic_Details_Activity's guests: the blog's gift givers, most coins first, with their latest gift. */
	private Object guests(Request request) {
		store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		final Map<String, Integer> coins = new LinkedHashMap<String, Integer>();
		Map<String, Store.Gift> latest = new LinkedHashMap<String, Store.Gift>();
		for (Store.Gift gift : gifts(blog)) {
			Integer sum = coins.get(gift.from);
			coins.put(gift.from, (sum == null ? 0 : sum) + gift.coins);
			latest.put(gift.from, gift);
		}
		List<String> givers = new ArrayList<String>(coins.keySet());
		Collections.sort(givers, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return coins.get(b) - coins.get(a);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (String giver : page(givers, request, 20)) {
			Map<String, Object> row = brief(store.user(giver));
			String giftId = latest.get(giver).giftId;
			row.put("hot", String.valueOf(coins.get(giver)));
			row.put("gift_id", giftId);
			row.put("gift_img", store.imageUrl("gift_" + giftId));
			row.put("gift_name", giftName(giftId));
			rows.add(row);
		}
		Map<String, Object> answer = FriendApi.list(rows, givers.size());
		if (givers.isEmpty()) {
			answer.put("content", "还没有贵宾哟！\n赠送礼物，即可成为贵宾");
		}
		return answer;
	}

	/** The gift's name from the server's gift list (settings "gifts"), else its id. */
	@SuppressWarnings("unchecked")
	private String giftName(String giftId) {
		Object gifts = store.settings().get("gifts");
		if (gifts instanceof List) {
			for (Object gift : (List<Object>) gifts) {
				if (gift instanceof Map && giftId.equals(String.valueOf(((Map<String, Object>) gift).get("id")))) {
					return String.valueOf(((Map<String, Object>) gift).get("name"));
				}
			}
		}
		return giftId;
	}

	/** Dynamic_CommentsList: newest first. */
	private Object comments(Request request) {
		store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		List<Content.Comment> comments = new ArrayList<Content.Comment>(blog.comments);
		Collections.reverse(comments);
		List<Object> rows = new ArrayList<Object>();
		for (Content.Comment comment : page(comments, request, 20)) {
			rows.add(comment(blog, comment));
		}
		return FriendApi.list(rows, comments.size());
	}

	/** Dynamic_CommentsList and MyBlogActivity: a comment, or a reply to replyto_userid. */
	private Object publishComment(Request request) {
		Store.User me = store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		String text = request.param("content").trim();
		if (text.isEmpty()) {
			return error(UserApi.INVALID, "评论内容不能为空");
		}
		String replyto = request.param("replyto_userid");
		if (!replyto.isEmpty() && store.user(replyto) == null) {
			return error(UserApi.NO_USER, "回复的用户不存在");
		}
		Content.Comment comment = store.content.addComment(blog, me.userid, text, replyto);
		Map<String, Object> answer = ok("评论成功");
		answer.put("comment_id", comment.id);
		answer.put("dateline", dateline(comment.time));
		answer.put("count", String.valueOf(blog.comments.size()));
		return answer;
	}

	/** Dynamic_CommentsList: the comment's author or the blog's owner may delete it. */
	private Object deleteComment(Request request) {
		Store.User me = store.signedIn(request);
		for (Content.Blog blog : store.content.blogs) {
			for (Content.Comment comment : blog.comments) {
				if (comment.id.equals(request.param("comment_id"))) {
					if (!comment.userid.equals(me.userid) && !blog.userid.equals(me.userid)) {
						return error(UserApi.INVALID, "不能删除别人的评论");
					}
					blog.comments.remove(comment);
					return ok("评论已删除");
				}
			}
		}
		return error(NOT_FOUND, "评论不存在");
	}

	/** BlogDeleteTask: only the owner's own blog. */
	private Object delete(Request request) {
		Store.User me = store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		if (!blog.userid.equals(me.userid)) {
			return error(UserApi.INVALID, "不能删除别人的动态");
		}
		store.content.blogs.remove(blog);
		return ok("动态已删除");
	}

	/** PraiseBlogTask: once per user. */
	private Object praise(Request request) {
		Store.User me = store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		if (!blog.praised.add(me.userid)) {
			return error(UserApi.INVALID, "你已经赞过了");
		}
		return ok("点赞成功");
	}

	/** UnlockBlogTask: pays the blog's price once. */
	private Object unlock(Request request) {
		Store.User me = store.signedIn(request);
		Content.Blog blog = blog(request);
		if (blog == null) {
			return error(NOT_FOUND, "动态不存在或已删除");
		}
		if (paidFor(blog, me)) {
			return ok("已解锁");
		}
		if (me.coins < blog.price) {
			return error(FEW_COINS, "金币余额不足，解锁需要" + blog.price + "金币");
		}
		me.coins -= blog.price;
		blog.unlocked.add(me.userid);
		return ok("解锁成功");
	}

	/**
	 * IICallService (pic[] urls from upload.php, the first the cover, sound + soundtime) and
	 * PublishBlogTask (the video file as attachment, content, videotime): a new blog; a video
	 * blog costs others settings' blog_video_price to unlock.
	 */
	private Object publish(Request request) {
		Store.User me = store.signedIn(request);
		if (!canPublish(me)) {
			return error(UserApi.INVALID, "上传头像后才能发布动态");
		}
		Request.Upload video = request.file("attachment");
		List<String> pictures = new ArrayList<String>();
		for (String url : request.values("pic[]")) {
			if (!url.trim().isEmpty()) {
				pictures.add(url.trim());
			}
		}
		String text = request.param("content").trim();
		boolean hasVideo = video != null && video.bytes.length > 0;
		if (pictures.isEmpty() && request.param("sound").isEmpty() && !hasVideo && text.isEmpty()) {
			return error(UserApi.INVALID, "动态内容不能为空");
		}
		Content.Blog blog = store.content.addBlog(me.userid);
		blog.content = text;
		blog.pictures.addAll(pictures);
		blog.sound = request.param("sound");
		blog.soundtime = request.param("soundtime");
		if (hasVideo) {
			blog.video = Store.FILE_HOST + store.addFile(extension(video.filename, ".mp4"), video.bytes);
			blog.videotime = request.param("videotime");
			blog.price = ((Number) store.settings().get("blog_video_price")).intValue();
		}
		Map<String, Object> answer = ok("发布成功");
		answer.put("blog_id", blog.id);
		return answer;
	}

	static String extension(String filename, String otherwise) {
		int dot = filename.lastIndexOf('.');
		return dot >= 0 ? filename.substring(dot).toLowerCase() : otherwise;
	}

	/** Publishing needs an avatar. */
	private static boolean canPublish(Store.User user) {
		return !user.avatar.isEmpty();
	}

	/** UserPermTask (DynamicActivity's publish button): perm "0" opens the page at url. */
	private Object permission(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> answer = ok("");
		answer.put("data", map("perm", canPublish(me) ? "1" : "0", "url", store.settings().get("blog_perm_url")));
		return answer;
	}
}
