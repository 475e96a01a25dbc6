package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * Money and rewards: coin packages and VIP memberships (an order is committed here; only
 * Store.payOrder marks it paid), VIP status, the daily and newbie tasks with their rewards, the
 * share settings and the share log, and an anchor's call prices (tiers above the anchor's charm
 * stay locked).
 */
final class WalletApi {
	private static final String PAY_MODES = "alipay,wxpay,unionpay";

	private final Store store;

	WalletApi(Store store) {
		this.store = store;
		store.settings().put("products", Arrays.asList(coins("coin60", 60, "6"), coins("coin300", 300, "30"),
				coins("coin980", 980, "98")));
		store.settings().put("vip_products", Arrays.asList(vip("vip1_30", 1, "VIP会员", 30, "30"),
				vip("vip2_30", 2, "高级VIP会员", 30, "60")));
		store.settings().put("vip_rights", Arrays.asList(map("name", "隐身访问", "description", "访问别人不留痕迹"),
				map("name", "查看访客", "description", "查看谁看过我"), map("name", "尊贵标识", "description", "昵称红色显示")));
		store.settings().put("tasks", map("daily", Arrays.asList(task("d_login", "每日登录", 5, "login", ""),
				task("d_share", "分享给好友", 10, "share", "share"), task("d_comment", "评论一条动态", 5, "comment", "")),
				"newbie", Arrays.asList(task("n_avatar", "上传头像", 20, "avatar", ""), task("n_voice", "录制语音签名", 20, "voice",
						""), task("n_photo", "上传一张照片", 20, "photo", ""), task("n_blog", "发布一条动态", 20, "blog", ""))));
		store.settings().put("share_types", Arrays.asList("weixin_moments", "weixin", "sina_weibo", "qq", "qzone", "sms"));
		store.settings().put("call_charges", map("1", Arrays.asList(tier("v10", 10, 0), tier("v20", 20, 1000), tier("v50", 50,
				5000)), "2", Arrays.asList(tier("d20", 20, 0), tier("d40", 40, 2000), tier("d100", 100, 10000))));
	}

	private static Map<String, Object> coins(String id, int coins, String price) {
		return map("id", id, "title", coins + "金币", "price", price, "price_text", "￥" + price, "pay_modes", PAY_MODES, "coins",
				coins, "days", 0, "level", 0);
	}

	private static Map<String, Object> vip(String id, int level, String name, int days, String price) {
		return map("id", id, "title", name, "price", price, "price_text", "￥" + price + "/" + days + "天", "pay_modes",
				PAY_MODES, "coins", 0, "days", days, "level", level, "name", name, "description", name + days + "天");
	}

	private static Map<String, Object> task(String tid, String name, int coins, String rule, String goTo) {
		return map("tid", tid, "name", name, "goldcoin", coins, "rule", rule, "go_to", goTo);
	}

	/** A call price tier: coins per minute, open from the given charm on. */
	private static Map<String, Object> tier(String cid, int coins, int charm) {
		return map("cid", cid, "coin", coins, "charm", charm);
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/product_list.php", this::products);
		routes.put("/order_commit.php", this::commitOrder);
		routes.put("/vip_info.php", this::vipInfo);
		routes.put("/task", this::tasks);
		routes.put("/getreward", this::reward);
		routes.put("/shareapi.php", this::shareInfo);
		routes.put("/share_log", this::shareLog);
		routes.put("/callcharge.php", this::callCharges);
		routes.put("/setcallcharge.php", this::setCallCharge);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> setting(String name) {
		return (List<Map<String, Object>>) store.settings().get(name);
	}

	/** RechargeCoinsActivity: the coin packages. */
	private Object products(Request request) {
		Store.User me = store.signedIn(request);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> product : setting("products")) {
			rows.add(map("id", product.get("id"), "title", product.get("title"), "price_text", product.get("price_text"),
					"pay_modes", product.get("pay_modes"), "goldcoin", String.valueOf(product.get("coins"))));
		}
		Map<String, Object> answer = ok("");
		answer.put("data", rows);
		answer.put("goldcoin", String.valueOf(me.coins));
		return answer;
	}

	private Map<String, Object> product(String id) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(setting("products"));
		all.addAll(setting("vip_products"));
		for (Map<String, Object> product : all) {
			if (product.get("id").equals(id)) {
				return product;
			}
		}
		return null;
	}

	/**
	 * ChooseRechargeWayActivity: commits an unpaid order for the product and answers what the
	 * chosen payment SDK takes (alipay_sign / unionpay_tn in Base64, wxpay_args).
	 */
	private Object commitOrder(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> product = product(request.param("productid"));
		String paymode = request.param("paymode");
		if (product == null) {
			return error(UserApi.INVALID, "商品不存在");
		}
		if (!Arrays.asList(String.valueOf(product.get("pay_modes")).split(",")).contains(paymode)) {
			return error(UserApi.INVALID, "不支持的支付方式");
		}
		Content.Order order = store.content.addOrder(me.userid, product, paymode);
		Map<String, Object> data = map("paymode", paymode, "orderid", order.id);
		String terms = "out_trade_no=\"" + order.id + "\"&subject=\"" + product.get("title") + "\"&total_fee=\""
				+ product.get("price") + "\"";
		if ("alipay".equals(paymode)) {
			data.put("alipay_sign", base64(terms));
		} else if ("unionpay".equals(paymode)) {
			data.put("unionpay_tn", base64(order.id));
		} else {
			data.put("wxpay_args", map("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", order.id, "package",
					"Sign=WXPay", "noncestr", md5(order.id).substring(0, 16), "timestamp", String.valueOf(System
							.currentTimeMillis() / 1000), "sign", md5(terms)));
		}
		Map<String, Object> answer = ok("订单已提交");
		answer.put("data", data);
		return answer;
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** MyCrpty.MD5's form: lower-case hex of the UTF-8 bytes. */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** VipInfoTask: the caller's level and expiry, the memberships on sale and the rights. */
	private Object vipInfo(Request request) {
		Store.User me = store.signedIn(request);
		Long expires = store.content.vipExpires.get(me.userid);
		List<Object> info = new ArrayList<Object>();
		for (Map<String, Object> product : setting("vip_products")) {
			info.add(map("level", String.valueOf(product.get("level")), "name", product.get("name"), "icon", store.imageUrl(
					"vip_" + product.get("level")), "description", product.get("description"), "goldcoin", String.valueOf(
					product.get("coins")), "price", product.get("price"), "price_text", product.get("price_text"), "product_id",
					product.get("id"), "pay_modes", product.get("pay_modes")));
		}
		List<Object> rights = new ArrayList<Object>();
		for (Map<String, Object> right : setting("vip_rights")) {
			rights.add(map("name", right.get("name"), "img_url", store.imageUrl("vip_right_" + rights.size()), "description",
					right.get("description")));
		}
		Map<String, Object> answer = ok("");
		answer.put("vip", map("level", String.valueOf(me.vipLevel), "expired", me.vipLevel == 0 || expires == null ? ""
				: new SimpleDateFormat("yyyy-MM-dd").format(new Date(expires * 1000))));
		answer.put("info", info);
		answer.put("rights", rights);
		return answer;
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private static long midnight() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	/** Whether the user did what the task's rule asks (daily rules: today). */
	private boolean done(Store.User user, String rule) {
		Content content = store.content;
		if ("login".equals(rule)) {
			return user.lastLogin >= midnight();
		}
		if ("share".equals(rule)) {
			return content.shares.contains(user.userid + ":" + today());
		}
		if ("avatar".equals(rule)) {
			return !user.avatar.isEmpty();
		}
		if ("voice".equals(rule)) {
			return !user.signsound.isEmpty();
		}
		if ("photo".equals(rule)) {
			return !content.photos(user.userid).isEmpty();
		}
		for (Content.Blog blog : content.blogs) {
			if ("blog".equals(rule) && blog.userid.equals(user.userid)) {
				return true;
			}
			for (Content.Comment comment : blog.comments) {
				if ("comment".equals(rule) && comment.userid.equals(user.userid) && comment.time >= midnight()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The key a claim is kept under: daily tasks once a day, newbie tasks once. */
	private static String claim(Store.User user, String group, Map<String, Object> task) {
		return user.userid + ":" + task.get("tid") + ":" + ("daily".equals(group) ? today() : "");
	}

	/** Task status: "3" claimed, "1" done and claimable, "0" not done. */
	private String status(Store.User user, String group, Map<String, Object> task) {
		if (store.content.claims.contains(claim(user, group, task))) {
			return "3";
		}
		return done(user, String.valueOf(task.get("rule"))) ? "1" : "0";
	}

	@SuppressWarnings("unchecked")
	private Map<String, List<Map<String, Object>>> taskGroups() {
		return (Map<String, List<Map<String, Object>>>) store.settings().get("tasks");
	}

	/** FreeEarnCoinActivity: type "newbie,daily"; the groups asked for under data. */
	private Object tasks(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String group : request.param("type").split(",")) {
			List<Map<String, Object>> tasks = taskGroups().get(group.trim());
			if (tasks == null) {
				continue;
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> task : tasks) {
				rows.add(map("tid", task.get("tid"), "name", task.get("name"), "goldcoin", String.valueOf(task.get("goldcoin")),
						"status", status(me, group.trim(), task), "go_to", task.get("go_to")));
			}
			data.put(group.trim(), rows);
		}
		Map<String, Object> answer = ok("");
		answer.put("data", data);
		return answer;
	}

	/** RewardClaimTask: a done, unclaimed task's coins. */
	private Object reward(Request request) {
		Store.User me = store.signedIn(request);
		for (Map.Entry<String, List<Map<String, Object>>> group : taskGroups().entrySet()) {
			for (Map<String, Object> task : group.getValue()) {
				if (task.get("tid").equals(request.param("taskid"))) {
					String status = status(me, group.getKey(), task);
					if (!"1".equals(status)) {
						return error(UserApi.INVALID, "3".equals(status) ? "奖励已领取" : "任务还没有完成");
					}
					store.content.claims.add(claim(me, group.getKey(), task));
					int coins = ((Number) task.get("goldcoin")).intValue();
					me.coins += coins;
					Map<String, Object> answer = ok("领取成功，获得" + coins + "金币");
					answer.put("goldcoin", String.valueOf(me.coins));
					return answer;
				}
			}
		}
		return error(BlogApi.NOT_FOUND, "任务不存在");
	}

	/** ShareHelper.fetchShareInfo: the texts (config) and one entry per share way (data). */
	@SuppressWarnings("unchecked")
	private Object shareInfo(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Object> conf = (Map<String, Object>) store.settings().get("share_conf");
		String title = String.valueOf(conf.get("title")).replace("{nickname}", me.nickname);
		String url = conf.get("url") + me.userid;
		List<Object> ways = new ArrayList<Object>();
		for (String type : (List<String>) store.settings().get("share_types")) {
			ways.add(map("type", type, "appid", "", "title", title, "body", conf.get("body"), "imgurl", store.imageUrl("share"),
					"url", url, "prize", conf.get("prize")));
		}
		Map<String, Object> answer = ok("");
		answer.put("config", map("share_reward", map("title", "分享有奖", "content", "每天分享可领取" + conf.get("prize") + "金币"),
				"register_reward", map("title", "邀请有奖", "content", "好友填写你的邀请码" + me.userid + "注册即可获得奖励"), "invite_url",
				map("content", url)));
		answer.put("data", ways);
		return answer;
	}

	/** ShareHelper.logShareEvent: type and sn = MD5("userid|yyyyMMdd|type"); marks today's share. */
	private Object shareLog(Request request) {
		Store.User me = store.signedIn(request);
		String type = request.param("type");
		if (!md5(me.userid + "|" + today() + "|" + type).equals(request.param("sn"))) {
			return error(UserApi.INVALID, "签名错误");
		}
		store.content.shares.add(me.userid + ":" + today());
		return ok("");
	}

	/** The coins of gifts the user received, all time. */
	private int charm(Store.User user) {
		int charm = 0;
		for (Store.Gift gift : store.giftsSent) {
			if (gift.to.equals(user.userid)) {
				charm += gift.coins;
			}
		}
		return charm;
	}

	/** CallChargeSetActivity: the tiers with selected "2" chosen, "1" open, "0" locked. */
	private Object callCharges(Request request) {
		Store.User me = store.signedIn(request);
		List<Map<String, Object>> tiers = store.callTiers(request.param("type"));
		if (tiers == null) {
			return error(UserApi.INVALID, "收费类型错误");
		}
		int charm = charm(me);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> tier : tiers) {
			int needed = ((Number) tier.get("charm")).intValue();
			String selected = tier == store.callTier(me, request.param("type")) ? "2" : charm >= needed ? "1" : "0";
			rows.add(map("cid", tier.get("cid"), "name", tier.get("coin") + "金币/分钟", "desc", needed == 0 ? "" : "魅力值达到"
					+ needed + "可设置", "extdesc", charm >= needed ? "" : "未解锁", "selected", selected));
		}
		Map<String, Object> answer = ok("");
		answer.put("data", rows);
		return answer;
	}

	/** SetCallChargeTask: voiceid, videoid (tiers; locked ones refused) and signtext. */
	private Object setCallCharge(Request request) {
		Store.User me = store.signedIn(request);
		int charm = charm(me);
		String[][] choices = { { "1", request.param("voiceid") }, { "2", request.param("videoid") } };
		for (String[] choice : choices) {
			if (choice[1].isEmpty()) {
				continue;
			}
			Map<String, Object> tier = null;
			for (Map<String, Object> each : store.callTiers(choice[0])) {
				if (each.get("cid").equals(choice[1])) {
					tier = each;
				}
			}
			if (tier == null) {
				return error(UserApi.INVALID, "收费标准不存在");
			}
			if (charm < ((Number) tier.get("charm")).intValue()) {
				return error(UserApi.INVALID, "魅力值不足，该收费标准未解锁");
			}
		}
		for (String[] choice : choices) {
			if (!choice[1].isEmpty()) {
				store.content.callCharges.put(me.userid + ":" + choice[0], choice[1]);
			}
		}
		for (String open : new String[] { "isvoice", "isvideo" }) {
			if (!request.param(open).isEmpty()) {
				store.content.callCharges.put(me.userid + ":" + open, request.param(open));
			}
		}
		if (!request.param("signtext").trim().isEmpty()) {
			me.signtext = request.param("signtext").trim();
		}
		return ok("设置成功");
	}
}
