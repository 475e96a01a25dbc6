package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * Friend lists (fans, follows, chat partners, blacklist) and guards: a user who sent another at
 * least settings' watch_price coins of gifts guards them; the one who sent most is the angel.
 */
final class FriendApi {
	/** is_angel values of the watch lists and their titles (the "type" list). */
	private static final String SOON = "0";
	private static final String ANGEL = "1";
	private static final String EVER = "2";

	private final Store store;

	FriendApi(Store store) {
		this.store = store;
		store.settings().put("watch_price", 520);
		store.settings().put("watch_types", Arrays.asList(map("key", SOON, "name", "即将守护"), map("key", ANGEL, "name",
				"守护天使"), map("key", EVER, "name", "曾经守护")));
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/funslist.php", this::fans);
		routes.put("/followlist.php", this::follows);
		routes.put("/my_chatters.php", this::chatters);
		routes.put("/blacklist.php", this::blacklist);
		routes.put("/revertblack.php", this::unblock);
		routes.put("/delblack.php", this::unblock);
		routes.put("/watchlist", this::watchList);
		routes.put("/watchme", this::watchMe);
		routes.put("/mywatch.php", this::myWatch);
		routes.put("/reject_watch", this::rejectWatch);
		routes.put("/dissolve_watch", this::dissolveWatch);
	}

	// ---- helpers shared by the other content endpoints ----

	/** A user as the list rows show one (UserBaseInfo, RankingUser, VisitorEntity fields). */
	static Map<String, Object> brief(Store.User user) {
		return map("userid", user.userid, "username", user.userid, "nickname", user.nickname, "avatar", user.avatar,
				"avatar_verify", user.avatarVerify, "gender", user.gender, "age", Store.age(user.birthday), "signtext",
				user.signtext, "signsound", user.signsound, "signsoundtime", user.signsoundtime, "duration",
				user.signsoundtime, "vip_level", String.valueOf(user.vipLevel), "lastlogin", String.valueOf(user.lastLogin));
	}

	/** The rows from "offset" on, at most "limit" (default when absent). */
	static <T> List<T> page(List<T> all, Request request, int defaultLimit) {
		int offset = number(request.param("offset"), 0);
		int limit = number(request.param("limit"), defaultLimit);
		if (offset >= all.size() || limit <= 0) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(offset, Math.min(all.size(), offset + limit)));
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** How long ago, as the lists show it: 刚刚, n分钟前, n小时前, else month-day. */
	static String dateline(long seconds) {
		long ago = System.currentTimeMillis() / 1000 - seconds;
		if (ago < 60) {
			return "刚刚";
		}
		if (ago < 3600) {
			return ago / 60 + "分钟前";
		}
		if (ago < 86400) {
			return ago / 3600 + "小时前";
		}
		return new SimpleDateFormat("MM-dd").format(new Date(seconds * 1000));
	}

	static Map<String, Object> list(List<Object> rows, int count) {
		Map<String, Object> answer = ok("");
		answer.put("count", count);
		answer.put("data", rows);
		return answer;
	}

	// ---- lists ----

	/** FansListActivity: who follows me, newest first; isfollowed tells whether I follow back. */
	private Object fans(Request request) {
		Store.User me = store.signedIn(request);
		List<Store.User> fans = store.followers(me);
		Collections.reverse(fans);
		List<Object> rows = new ArrayList<Object>();
		for (Store.User fan : page(fans, request, 20)) {
			Map<String, Object> row = brief(fan);
			row.put("isfollowed", me.following.contains(fan.userid) ? "1" : "0");
			rows.add(row);
		}
		return list(rows, fans.size());
	}

	/** FocusListActivity: whom I follow, latest first. */
	private Object follows(Request request) {
		Store.User me = store.signedIn(request);
		List<String> ids = new ArrayList<String>(me.following);
		Collections.reverse(ids);
		List<Object> rows = new ArrayList<Object>();
		for (String id : page(ids, request, 100)) {
			Map<String, Object> row = brief(store.user(id));
			row.put("isfollowed", "1");
			rows.add(row);
		}
		return list(rows, ids.size());
	}

	/** MyPartnerActivity: the users I exchanged messages with, latest first. */
	private Object chatters(Request request) {
		Store.User me = store.signedIn(request);
		List<String> ids = new ArrayList<String>(me.chatters);
		Collections.reverse(ids);
		List<Object> rows = new ArrayList<Object>();
		for (String id : page(ids, request, 20)) {
			Store.User user = store.user(id);
			rows.add(map("userid", user.userid, "nickname", user.nickname, "avatar", user.avatar));
		}
		return list(rows, ids.size());
	}

	/** BlackListActivity: whom I blocked, latest first. */
	private Object blacklist(Request request) {
		Store.User me = store.signedIn(request);
		List<String> ids = new ArrayList<String>(me.blacklist.keySet());
		Collections.reverse(ids);
		List<Object> rows = new ArrayList<Object>();
		for (String id : page(ids, request, 100)) {
			Map<String, Object> row = brief(store.user(id));
			row.put("dateline", dateline(me.blacklist.get(id)));
			rows.add(row);
		}
		return list(rows, ids.size());
	}

	/** UnblackTask (and DeleteBlackTask through delblack.php): takes the user off my blacklist. */
	Object unblock(Request request) {
		Store.User me = store.signedIn(request);
		if (me.blacklist.remove(request.param("userid")) == null) {
			return error(UserApi.INVALID, "该用户不在黑名单中");
		}
		return ok("已移出黑名单");
	}

	// ---- guards ----

	/** Coins of gifts from one user to another since their guard relation last ended. */
	static int friendly(Store store, String from, String to) {
		Long ended = store.content.watchEnds.get(from + ">" + to);
		int coins = 0;
		for (Store.Gift gift : store.giftsSent) {
			if (gift.from.equals(from) && gift.to.equals(to) && (ended == null || gift.time > ended)) {
				coins += gift.coins;
			}
		}
		return coins;
	}

	private int watchPrice() {
		return ((Number) store.settings().get("watch_price")).intValue();
	}

	/** The angel of "to": the sender of most coins, if at least watch_price; null when none. */
	private String angel(String to) {
		String angel = null;
		int most = watchPrice() - 1;
		for (String from : senders(to)) {
			int coins = friendly(store, from, to);
			if (coins > most) {
				most = coins;
				angel = from;
			}
		}
		return angel;
	}

	/** Everyone who ever sent "to" a gift, first gift first. */
	private List<String> senders(String to) {
		List<String> from = new ArrayList<String>();
		for (Store.Gift gift : store.giftsSent) {
			if (gift.to.equals(to) && !from.contains(gift.from)) {
				from.add(gift.from);
			}
		}
		return from;
	}

	/** One row of the watch lists: is_angel 1 angel, 0 still giving, 2 ended; watch_type/percent by level. */
	private Map<String, Object> watchRow(Store.User shown, String from, String to) {
		int coins = friendly(store, from, to);
		String state = from.equals(angel(to)) ? ANGEL : coins > 0 ? SOON : EVER;
		int level = coins >= 5000 ? 3 : coins >= 1000 ? 2 : 1;
		int floor = level == 3 ? 5000 : level == 2 ? 1000 : 0;
		int next = level == 3 ? 20000 : level == 2 ? 5000 : 1000;
		Map<String, Object> row = brief(shown);
		row.put("description", "亲密度" + coins);
		row.put("friendly", String.valueOf(coins));
		row.put("percent", String.valueOf(Math.min(100, (coins - floor) * 100 / (next - floor))));
		row.put("is_angel", state);
		row.put("watch_type", String.valueOf(level));
		row.put("watch_name", "守护天使");
		row.put("watch_honor", "Lv" + level);
		return row;
	}

	private Map<String, Object> watchAnswer(List<Object> rows) {
		Map<String, Object> answer = ok("");
		answer.put("data", rows);
		answer.put("type", store.settings().get("watch_types"));
		return answer;
	}

	/** WatchActivity: who guards me (or gave me gifts). */
	private Object watchMe(Request request) {
		Store.User me = store.signedIn(request);
		List<Object> rows = new ArrayList<Object>();
		for (String from : senders(me.userid)) {
			rows.add(watchRow(store.user(from), from, me.userid));
		}
		return watchAnswer(rows);
	}

	/** MyWatchActivity: whom I guard (or gave gifts). */
	private Object myWatch(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Boolean> targets = new LinkedHashMap<String, Boolean>();
		for (Store.Gift gift : store.giftsSent) {
			if (gift.from.equals(me.userid)) {
				targets.put(gift.to, true);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (String to : targets.keySet()) {
			rows.add(watchRow(store.user(to), me.userid, to));
		}
		return watchAnswer(rows);
	}

	/** WatchListLoadTask (a profile's guard strip): the user's angel, with the price to become one. */
	private Object watchList(Request request) {
		store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		String angel = angel(user.userid);
		if (angel != null) {
			rows.add(watchRow(store.user(angel), angel, user.userid));
		}
		Map<String, Object> answer = ok("");
		answer.put("data", rows);
		answer.put("watch_price", String.valueOf(watchPrice()));
		answer.put("tips_message", "解除后亲密度将清零，确定要解除守护吗？");
		return answer;
	}

	/** GuardDialogActivity, the guarded user: ends the given guard's relation. */
	private Object rejectWatch(Request request) {
		Store.User me = store.signedIn(request);
		return endWatch(request.param("userid"), me.userid, "已踢除守护");
	}

	/** GuardDialogActivity, the guard: ends my guarding of the given user. */
	private Object dissolveWatch(Request request) {
		Store.User me = store.signedIn(request);
		return endWatch(me.userid, request.param("userid"), "已解除守护");
	}

	private Object endWatch(String from, String to, String content) {
		if (friendly(store, from, to) == 0) {
			return error(UserApi.INVALID, "没有守护关系");
		}
		store.content.watchEnds.put(from + ">" + to, System.currentTimeMillis() / 1000);
		return ok(content);
	}
}
