package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * What two users do to each other: gifts, coins, message attachments, the paid private question,
 * message unlock, report, block and follow, the rating after a matched call.
 */
final class ChatApi {
	/** Too few coins for a gift or an unlock (SendGiftIntentService: the recharge prompt). */
	static final int NO_COINS = 502;
	/** The gift is no longer sold. */
	private static final int GIFT_GONE = 503;
	/** Too few coins for the private question (NewChatActivity). */
	private static final int QUESTION_NO_COINS = 619;
	/** Failed; report.php shows the content. */
	private static final int FAILED = 103;
	/** Already followed. */
	private static final int FOLLOWED = 402;
	/** The other user does not let this one follow (blocked). */
	private static final int REFUSED = 403;
	/** Follow limit of users without VIP reached. */
	private static final int NEEDS_VIP = 405;

	private final Store store;
	/** mid of a message attachment -> path of the stored file */
	private final Map<String, String> attachments = new HashMap<String, String>();
	/** qaid -> {from, to, index of the question in settings, answered aid} */
	private final Map<String, String[]> questions = new LinkedHashMap<String, String[]>();
	/** "user:peer" pairs whose locked messages the user unlocked */
	private final Set<String> unlocked = new HashSet<String>();
	/** "reporter:userid" pairs */
	private final Set<String> reports = new HashSet<String>();
	private int lastMid;

	ChatApi(Store store) {
		this.store = store;
		Map<String, Object> settings = store.settings();
		settings.put("gift_types", Arrays.asList(map("key", "1", "name", "热门"), map("key", "2", "name", "豪华")));
		settings.put("gifts", new ArrayList<Object>(Arrays.asList(gift("1", "玫瑰", "1", "1", "hot"),
				gift("2", "棒棒糖", "5", "1", "new"), gift("3", "钻戒", "100", "2", ""), gift("4", "跑车", "500", "2", ""))));
		settings.put("question_price", 5);
		settings.put("questions", Arrays.asList(
				map("qcontent", "你最近一次心动是什么时候？", "answers", Arrays.asList("今天", "上个月", "很久以前")),
				map("qcontent", "你更喜欢白天还是夜晚？", "answers", Arrays.asList("白天", "夜晚"))));
		settings.put("follow_limit", 10);
	}

	/** A gift on sale: id, name, price in coins, friendliness per piece, type key, tag ("" none). */
	private static Map<String, Object> gift(String id, String name, String price, String type, String tag) {
		return map("id", id, "name", name, "price", price, "friendly", price, "desc", name, "type", type, "tag", tag);
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/gift_list", this::giftList);
		routes.put("/gift_send", this::sendGift);
		routes.put("/my_gift", this::myGifts);
		routes.put("/credit.php", this::credit);
		routes.put("/upload.php", this::upload);
		routes.put("/geturl.php", this::attachment);
		routes.put("/question.php", this::question);
		routes.put("/answer.php", this::answer);
		routes.put("/msg_unlock", this::unlock);
		routes.put("/report.php", this::report);
		routes.put("/addblack.php", this::block);
		routes.put("/addfollow.php", this::follow);
		routes.put("/delfollow.php", this::unfollow);
		routes.put("/score.php", this::score);
	}

	/** The gifts on sale, each with the picture the server draws for it. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> gifts() {
		List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> gift : (List<Map<String, Object>>) store.settings().get("gifts")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(gift);
			item.put("image", store.imageUrl("gift_" + gift.get("id")));
			gifts.add(item);
		}
		return gifts;
	}

	private Map<String, Object> gift(String id) {
		for (Map<String, Object> gift : gifts()) {
			if (gift.get("id").equals(id)) {
				return gift;
			}
		}
		return null;
	}

	/** GetGiftListIntentService: the types and, under data, each type's gifts. */
	@SuppressWarnings("unchecked")
	private Object giftList(Request request) {
		List<Map<String, Object>> types = (List<Map<String, Object>>) store.settings().get("gift_types");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map<String, Object> type : types) {
			List<Object> gifts = new ArrayList<Object>();
			for (Map<String, Object> gift : gifts()) {
				if (gift.get("type").equals(type.get("key"))) {
					gifts.add(gift);
				}
			}
			data.put((String) type.get("key"), gifts);
		}
		Map<String, Object> answer = ok("");
		answer.put("type", types);
		answer.put("data", data);
		return answer;
	}

	/** SendGiftIntentService: id, userid (receiver), num, blog_id; spends price x num coins. */
	private Object sendGift(Request request) {
		Store.User me = store.signedIn(request);
		Store.User receiver = store.user(request.param("userid"));
		Map<String, Object> gift = gift(request.param("id"));
		int num = number(request.param("num"));
		if (receiver == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		if (gift == null) {
			return error(GIFT_GONE, "礼物已下架");
		}
		if (num <= 0) {
			return error(UserApi.INVALID, "请选择礼物数量");
		}
		int cost = num * number((String) gift.get("price"));
		if (me.coins < cost) {
			return error(NO_COINS, "金币不足，请充值");
		}
		me.coins -= cost;
		for (int i = 0; i < num; i++) {
			store.addGift(me.userid, receiver.userid, request.param("id"), cost / num, request.param("blog_id"));
		}
		Map<String, Object> answer = ok("赠送成功");
		answer.put("goldcoin", String.valueOf(me.coins));
		return answer;
	}

	/** UserInfoDetailActivity's gift grid: the gifts userid received, paged by offset and limit. */
	private Object myGifts(Request request) {
		store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Store.Gift gift : store.giftsSent) {
			if (gift.to.equals(user.userid)) {
				Integer had = counts.get(gift.giftId);
				counts.put(gift.giftId, had == null ? 1 : had + 1);
			}
		}
		List<Object> received = new ArrayList<Object>();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			Map<String, Object> gift = gift(entry.getKey());
			if (gift != null) {
				received.add(map("id", gift.get("id"), "name", gift.get("name"), "image", gift.get("image"), "price",
						gift.get("price"), "num", String.valueOf(entry.getValue())));
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("count", received.size());
		answer.put("data", page(received, request));
		return answer;
	}

	/** The part of list that offset and limit name (no limit: the rest). */
	static <T> List<T> page(List<T> list, Request request) {
		int offset = Math.min(Math.max(0, number(request.param("offset"))), list.size());
		int limit = number(request.param("limit"));
		int end = limit > 0 ? Math.min(list.size(), offset + limit) : list.size();
		return new ArrayList<T>(list.subList(offset, end));
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** CreditInfoTask: the coins and points the type names ("goldcoin,jifen"); no points are kept. */
	private Object credit(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String type : request.param("type").split(",")) {
			if ("goldcoin".equals(type.trim())) {
				data.put("goldcoin", String.valueOf(me.coins));
			} else if ("jifen".equals(type.trim())) {
				data.put("jifen", "0");
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("data", data);
		return answer;
	}

	/**
	 * A message's picture, voice or video (SendMessageTask, MessageFileUploadService; field
	 * attachment, mediatype) and a moment's file (IICallService): kept under a new mid, served back
	 * by geturl.php?mid= and by its url. No sign-in: the upload service sends no session headers.
	 */
	private Object upload(Request request) {
		Request.Upload file = request.file("attachment");
		if (file == null || file.bytes.length == 0) {
			return error(UserApi.INVALID, "请选择文件");
		}
		int dot = file.filename.lastIndexOf('.');
		String path = store.addFile(dot >= 0 ? file.filename.substring(dot).toLowerCase() : "", file.bytes);
		String mid = String.valueOf(++lastMid);
		attachments.put(mid, path);
		Map<String, Object> answer = ok("上传成功");
		answer.put("mid", mid);
		answer.put("url", Store.FILE_HOST + path);
		return answer;
	}

	/**
	 * ApiRequests.buildMessageUrl and the chat adapter: the bytes of the attachment; with cover=1
	 * (a video's preview) a picture the server draws, since no frame is taken from the video.
	 */
	private Object attachment(Request request) {
		String path = attachments.get(request.param("mid"));
		if (path == null) {
			return error(UserApi.NO_USER, "文件不存在");
		}
		if ("1".equals(request.param("cover"))) {
			String cover = store.imageUrl("cover");
			return store.file(cover.substring(Store.FILE_HOST.length()));
		}
		return store.file(path);
	}

	/**
	 * QuestionFetchTask (type charge/free, touid): a question from settings for the other user;
	 * "charge" costs settings' question_price. The whole answer is sent as the message body.
	 */
	@SuppressWarnings("unchecked")
	private Object question(Request request) {
		Store.User me = store.signedIn(request);
		Store.User to = store.user(request.param("touid"));
		if (to == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		if ("charge".equals(request.param("type"))) {
			int price = (Integer) store.settings().get("question_price");
			if (me.coins < price) {
				return error(QUESTION_NO_COINS, "金币不足，无法发起私密话");
			}
			me.coins -= price;
		}
		List<Map<String, Object>> all = (List<Map<String, Object>>) store.settings().get("questions");
		int index = questions.size() % all.size();
		String qaid = String.valueOf(questions.size() + 1);
		questions.put(qaid, new String[] { me.userid, to.userid, String.valueOf(index), "" });
		Map<String, Object> chosen = all.get(index);
		List<Object> answers = new ArrayList<Object>();
		List<String> texts = (List<String>) chosen.get("answers");
		for (int i = 0; i < texts.size(); i++) {
			answers.add(map("aid", String.valueOf(i + 1), "acontent", texts.get(i)));
		}
		Map<String, Object> answer = ok("");
		answer.put("data", map("qaid", qaid, "type", request.param("type"), "question", map("qcontent",
				chosen.get("qcontent")), "answer", answers));
		return answer;
	}

	/** AnswerFetchTask (qaid, aid): the question's addressee answers once. */
	@SuppressWarnings("unchecked")
	private Object answer(Request request) {
		Store.User me = store.signedIn(request);
		String[] question = questions.get(request.param("qaid"));
		if (question == null || !question[1].equals(me.userid)) {
			return error(UserApi.NO_USER, "问题不存在");
		}
		if (!question[3].isEmpty()) {
			return error(FAILED, "已经回答过了");
		}
		List<Map<String, Object>> all = (List<Map<String, Object>>) store.settings().get("questions");
		int answers = ((List<String>) all.get(Integer.parseInt(question[2])).get("answers")).size();
		int aid = number(request.param("aid"));
		if (aid < 1 || aid > answers) {
			return error(UserApi.INVALID, "请选择答案");
		}
		question[3] = String.valueOf(aid);
		return ok("回答成功");
	}

	/** UnlockTask (userid: the peer): unlocks the peer's locked messages for the msg_unlock price (n coins). */
	@SuppressWarnings("unchecked")
	private Object unlock(Request request) {
		Store.User me = store.signedIn(request);
		Store.User peer = store.user(request.param("userid"));
		if (peer == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		if (unlocked.contains(me.userid + ":" + peer.userid)) {
			return ok("已解锁");
		}
		int price = number((String) ((Map<String, Object>) store.settings().get("msg_unlock")).get("n"));
		if (me.coins < price) {
			return error(NO_COINS, "金币不足，请充值");
		}
		me.coins -= price;
		unlocked.add(me.userid + ":" + peer.userid);
		return ok("解锁成功");
	}

	/** ReportTask (userid, type, content, optional attachment): once per reporter and user. */
	private Object report(Request request) {
		Store.User me = store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null || user == me) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		if (!reports.add(me.userid + ":" + user.userid)) {
			return error(FAILED, "您已举报过该用户，我们会尽快处理");
		}
		Request.Upload attachment = request.file("attachment");
		if (attachment != null && attachment.bytes.length > 0) {
			store.addFile(".jpg", attachment.bytes);
		}
		return ok("举报成功");
	}

	/** BlockUserTask. */
	private Object block(Request request) {
		Store.User me = store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null || user == me) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		me.blacklist.put(user.userid, System.currentTimeMillis() / 1000);
		return ok("拉黑成功");
	}

	/**
	 * AddFollowTask: isfollowed is the new relation (1 both follow, 2 only this user follows).
	 * 403 when the other blocked this user, 405 past settings' follow_limit without VIP.
	 */
	private Object follow(Request request) {
		Store.User me = store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null || user == me) {
			return error(FAILED, "操作失败");
		}
		if (user.blacklist.containsKey(me.userid)) {
			return error(REFUSED, "因对方设置，无法关注");
		}
		if (me.following.contains(user.userid)) {
			return error(FOLLOWED, "已经关注");
		}
		int limit = (Integer) store.settings().get("follow_limit");
		if (me.vipLevel == 0 && me.following.size() >= limit) {
			return error(NEEDS_VIP, "普通用户最多关注" + limit + "人，开通VIP可关注更多");
		}
		me.following.add(user.userid);
		Map<String, Object> answer = ok("关注成功");
		answer.put("isfollowed", relation(me, user));
		return answer;
	}

	/** FollowUserTask (unfollow). */
	private Object unfollow(Request request) {
		Store.User me = store.signedIn(request);
		if (!me.following.remove(request.param("userid"))) {
			return error(FAILED, "尚未关注");
		}
		return ok("已取消关注");
	}

	/** The follow relation as UserInfoDetailActivity reads isfollowed: 0 none, 1 both, 2 viewer only, 3 other only. */
	static int relation(Store.User viewer, Store.User user) {
		boolean mine = viewer.following.contains(user.userid);
		boolean theirs = user.following.contains(viewer.userid);
		return mine ? (theirs ? 1 : 2) : (theirs ? 3 : 0);
	}

	/** ScoreTask (EvaluateActivity after a matched call): from_userid rates to_userid 1..5. */
	private Object score(Request request) {
		Store.User me = store.signedIn(request);
		Store.User user = store.user(request.param("to_userid"));
		int score = number(request.param("score"));
		if (!me.userid.equals(request.param("from_userid")) || user == null || user == me) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		if (score < 1 || score > 5) {
			return error(UserApi.INVALID, "请选择评分");
		}
		user.scores.put(me.userid, score);
		return ok("评价成功");
	}
}
