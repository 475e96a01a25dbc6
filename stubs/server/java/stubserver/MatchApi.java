package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * Topic matching (tab 2). A user starts a chat on a topic (an order); anchors taking orders on that
 * topic and chat type are offered it (chat_success pushes); anchors rob it (the starter gets
 * rob_success with the anchor and calls the one picked); the starter may raise the price, pass on
 * an anchor or quit (the anchors offered it get chat_fail). Chat types: 0 voice, 1 video, 2 either.
 */
final class MatchApi {
	/** Too few coins for a minute of the chat (SelectTopicFragment: the recharge prompt). */
	private static final int NO_COINS = 104;
	/** The order is gone or taken. */
	private static final int GONE = 103;

	/** One started chat. */
	private static final class Order {
		final String userid;
		final String topicId;
		final String topicName;
		final String type;
		final int price;
		int raise;
		/** Anchors offered it; anchors who robbed it; anchors the starter passed on. */
		final Set<String> offered = new HashSet<String>();
		final List<String> robbed = new ArrayList<String>();
		final Set<String> passed = new HashSet<String>();

		Order(String userid, String topicId, String topicName, String type, int price) {
			this.userid = userid;
			this.topicId = topicId;
			this.topicName = topicName;
			this.type = type;
			this.price = price;
		}
	}

	/** An anchor taking orders. */
	private static final class Taker {
		final List<String> topics;
		final String type;
		int robbed;

		Taker(List<String> topics, String type) {
			this.topics = topics;
			this.type = type;
		}
	}

	private final Store store;
	private final SipRelay relay;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Taker> takers = new LinkedHashMap<String, Taker>();

	MatchApi(Store store, SipRelay relay) {
		this.store = store;
		this.relay = relay;
		relay.matchedPrice = this::matchedPrice;
		store.settings().put("raise_price", map("prompt", "暂时无人接单，加价可以更快找到聊天对象", "prompt_time", "10",
				"prices", Arrays.asList(0, 3, 5, 10, 15, 20, 25)));
		store.settings().put("rob_limit", 3);
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/start_chat.php", this::startChat);
		routes.put("/quit_chat.php", this::quitChat);
		routes.put("/next_chat.php", this::nextChat);
		routes.put("/raise_price.php", this::raisePrice);
		routes.put("/start_orders.php", this::startOrders);
		routes.put("/stop_orders.php", this::stopOrders);
		routes.put("/next_orders.php", this::nextOrders);
		routes.put("/rob_orders.php", this::robOrders);
	}

	/** The settings' topic with the id; a typed topic (id 0) has the prices of topic 0. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> topic(String id) {
		for (Map<String, Object> topic : (List<Map<String, Object>>) store.settings().get("topic")) {
			if (topic.get("topic_id").equals(id)) {
				return topic;
			}
		}
		return null;
	}

	/** The raise options as JsonChecker reads them: prompt, prompt_time, price_list [{index, price}]. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> priceOptions() {
		Map<String, Object> settings = (Map<String, Object>) store.settings().get("raise_price");
		List<Object> prices = new ArrayList<Object>();
		List<Integer> amounts = (List<Integer>) settings.get("prices");
		for (int i = 0; i < amounts.size(); i++) {
			prices.add(map("index", String.valueOf(i), "price", amounts.get(i) + "金币/分钟"));
		}
		return map("prompt", settings.get("prompt"), "prompt_time", settings.get("prompt_time"), "price_list", prices);
	}

	/** StartChatTask (topic_id, topic_name, chat_type): needs a minute's price in coins. */
	private Object startChat(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> topic = topic(request.param("topic_id"));
		String type = request.param("chat_type");
		if (topic == null || request.param("topic_name").trim().isEmpty()) {
			return error(UserApi.INVALID, "请选择话题");
		}
		if (!Arrays.asList("0", "1", "2").contains(type)) {
			return error(UserApi.INVALID, "请选择聊天方式");
		}
		int price = ChatApi.number((String) topic.get("0".equals(type) ? "coin" : "video_coin"));
		if (me.coins < price) {
			return error(NO_COINS, "金币不足，发起聊天至少需要" + price + "金币");
		}
		quit(me.userid);
		Order order = new Order(me.userid, request.param("topic_id"), request.param("topic_name").trim(), type, price);
		orders.put(me.userid, order);
		int offered = 0;
		for (String anchor : new ArrayList<String>(takers.keySet())) {
			if (offer(order, anchor)) {
				offered++;
			}
		}
		if (offered == 0) {
			Map<String, Object> push = map("cmd", "raise_price", "data", priceOptions());
			relay.push(Store.ASSISTANT_ID, me.userid, push);
		}
		Map<String, Object> answer = ok("正在为你寻找聊天对象");
		answer.put("data", priceOptions());
		return answer;
	}

	/** Offers the order to the anchor when her topics and chat type fit; true when offered. */
	private boolean offer(Order order, String anchor) {
		Taker taker = takers.get(anchor);
		Store.User user = store.user(order.userid);
		if (taker == null || anchor.equals(order.userid) || order.passed.contains(anchor) || order.robbed.contains(anchor)
				|| !taker.topics.contains(order.topicId) || !fits(order.type, taker.type)) {
			return false;
		}
		order.offered.add(anchor);
		Map<String, Object> data = map("userid", user.userid, "sex", user.gender, "price",
				String.valueOf(order.price + order.raise), "nickname", user.nickname, "avatar", user.avatar, "age",
				Store.age(user.birthday), "topic_name", order.topicName, "topic_id", order.topicId, "video",
				video(order.type, taker.type));
		if (order.raise > 0) {
			data.put("raise_price", String.valueOf(order.raise));
		}
		relay.push(Store.ASSISTANT_ID, anchor, map("cmd", "chat_success", "data", data));
		relay.push(Store.ASSISTANT_ID, anchor, map("cmd", "chat_image", "data", map("avatar", user.avatar)));
		return true;
	}

	/** The price a minute of the user's order with its raise, or null when the user has none (SipRelay: a match call's price). */
	private Integer matchedPrice(String userid) {
		synchronized (store) {
			Order order = orders.get(userid);
			return order == null ? null : order.price + order.raise;
		}
	}

	private static boolean fits(String wanted, String taken) {
		return "2".equals(wanted) || "2".equals(taken) || wanted.equals(taken);
	}

	/** "1" when the chat is a video chat: asked for by the starter, or the only type the anchor takes. */
	private static String video(String wanted, String taken) {
		return "1".equals(wanted) || ("2".equals(wanted) && "1".equals(taken)) ? "1" : "0";
	}

	/** QuitChatTask. */
	private Object quitChat(Request request) {
		Store.User me = store.signedIn(request);
		quit(me.userid);
		return ok("已取消");
	}

	/** Ends the user's order; the anchors offered it get chat_fail, save one already in a call with the user. */
	private void quit(String userid) {
		Order order = orders.remove(userid);
		if (order == null) {
			return;
		}
		for (String anchor : order.offered) {
			if (!relay.inCall(anchor, userid)) {
				relay.push(Store.ASSISTANT_ID, anchor, map("cmd", "chat_fail", "topic_id", order.topicId, "userid", userid));
			}
		}
	}

	/** NextChatTask (q_userid): the starter passes on an anchor who robbed the order; she gets chat_fail. */
	private Object nextChat(Request request) {
		Store.User me = store.signedIn(request);
		Order order = orders.get(me.userid);
		String anchor = request.param("q_userid");
		if (order == null || !order.robbed.remove(anchor)) {
			return error(GONE, "订单已失效");
		}
		order.passed.add(anchor);
		order.offered.remove(anchor);
		relay.push(Store.ASSISTANT_ID, anchor, map("cmd", "chat_fail", "topic_id", order.topicId, "userid", me.userid));
		return ok("");
	}

	/** RaisePriceTask (price_id: an index of the raise options): the order is offered again at the new price. */
	@SuppressWarnings("unchecked")
	private Object raisePrice(Request request) {
		Store.User me = store.signedIn(request);
		Order order = orders.get(me.userid);
		if (order == null) {
			return error(GONE, "订单已失效，请重新发起");
		}
		List<Integer> amounts = (List<Integer>) ((Map<String, Object>) store.settings().get("raise_price")).get("prices");
		int index = ChatApi.number(request.param("price_id"));
		if (request.param("price_id").trim().isEmpty() || index < 0 || index >= amounts.size()) {
			return error(UserApi.INVALID, "请选择价格");
		}
		if (me.coins < order.price + amounts.get(index)) {
			return error(NO_COINS, "金币不足，请充值");
		}
		order.raise = amounts.get(index);
		for (String anchor : new ArrayList<String>(takers.keySet())) {
			offer(order, anchor);
		}
		return ok("加价成功");
	}

	/** StartOrdersTask (topic_list: JSON array of topic ids, orders_type): women only; open orders are offered. */
	private Object startOrders(Request request) {
		Store.User me = store.signedIn(request);
		if (!"2".equals(me.gender)) {
			return error(UserApi.INVALID, "只有女性用户可以接单");
		}
		List<String> topics = new ArrayList<String>();
		for (String id : request.param("topic_list").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
			if (topic(id) != null) {
				topics.add(id);
			}
		}
		String type = request.param("orders_type");
		if (topics.isEmpty()) {
			return error(UserApi.INVALID, "请选择可以聊的话题");
		}
		if (!Arrays.asList("0", "1", "2").contains(type)) {
			return error(UserApi.INVALID, "请选择聊天方式");
		}
		takers.put(me.userid, new Taker(topics, type));
		int offered = 0;
		for (Order order : new ArrayList<Order>(orders.values())) {
			if (offer(order, me.userid)) {
				offered++;
			}
		}
		hint(me.userid, offered == 0 ? "已开始接单，暂时没有新订单，请耐心等待" : "已开始接单，当前有" + offered + "个订单");
		return ok("已开始接单");
	}

	private void hint(String anchor, String content) {
		relay.push(Store.ASSISTANT_ID, anchor, map("cmd", "orders_hint", "content", content, "data",
				map("is_show_sec", "0", "time", String.valueOf(System.currentTimeMillis() / 1000))));
	}

	/** StopOrdersTask: the anchor's stop_orders message sums up her session. */
	private Object stopOrders(Request request) {
		Store.User me = store.signedIn(request);
		Taker taker = takers.remove(me.userid);
		if (taker != null) {
			relay.push(Store.ASSISTANT_ID, me.userid, map("cmd", "stop_orders", "content", "接单已停止，本次共抢到"
					+ taker.robbed + "个订单"));
		}
		return ok("已停止接单");
	}

	/** NextOrdersTask (f_userid: the order that failed): the next open order is offered, or a hint says there is none. */
	private Object nextOrders(Request request) {
		Store.User me = store.signedIn(request);
		if (!takers.containsKey(me.userid)) {
			return error(UserApi.INVALID, "请先开始接单");
		}
		for (Order order : orders.values()) {
			if (!order.userid.equals(request.param("f_userid")) && !order.offered.contains(me.userid)
					&& offer(order, me.userid)) {
				return ok("");
			}
		}
		hint(me.userid, "暂时没有新订单，请耐心等待");
		return ok("");
	}

	/** RobOrdersTask (topic_id, f_userid): up to settings' rob_limit anchors per order; the starter gets rob_success. */
	private Object robOrders(Request request) {
		Store.User me = store.signedIn(request);
		Taker taker = takers.get(me.userid);
		Order order = orders.get(request.param("f_userid"));
		int limit = (Integer) store.settings().get("rob_limit");
		if (taker == null || order == null || !order.topicId.equals(request.param("topic_id"))
				|| !order.offered.contains(me.userid) || order.robbed.size() >= limit) {
			return error(GONE, "手慢了，订单已被抢走");
		}
		if (!order.robbed.contains(me.userid)) {
			order.robbed.add(me.userid);
			taker.robbed++;
			relay.push(Store.ASSISTANT_ID, order.userid, map("cmd", "rob_success", "data", map("userid", me.userid, "sex",
					me.gender, "nickname", me.nickname, "avatar", me.avatar, "age", Store.age(me.birthday), "signtext",
					me.signtext, "star_level", String.valueOf(Store.starLevel(me)), "video", video(order.type, taker.type))));
		}
		return ok("抢单成功");
	}
}
