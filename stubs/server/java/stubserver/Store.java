package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The replacement server's memory: accounts with their profiles, coins, VIP and per-user
 * settings, sessions (tokens), verify codes, stored files and the server's own settings (the
 * source of the start-up config). Every method locks the store; the public ones are the test API.
 */
public final class Store {
	/** The app's assistant account (ApplicationBase's secretary id); the server's pushes come from it. */
	static final String ASSISTANT_ID = "8000";
	/** Files are handed out under this host; the app reaches any host through the proxy. */
	static final String FILE_HOST = "http://files.chatapp.example";

	/** One account. */
	static final class User {
		final String userid;
		String areacode = "";
		String mobile = "";
		String password = "";
		String token = "";
		String nickname = "";
		String gender = "0";
		String birthday = "";
		String avatar = "";
		String avatarLarge = "";
		String province = "";
		String city = "";
		String job = "";
		String hobby = "";
		String signtext = "";
		String inviter = "";
		/** The voice introduction (upmedia.php) and its length in seconds. */
		String signsound = "";
		String signsoundtime = "";
		/** "0" none, "3" anchor verification applied for (apply_verify.php). */
		String avatarVerify = "0";
		/** The verification avatar (avatar_verify.php) and voice (media_verify.php) under review. */
		String verifyAvatar = "";
		String verifyMedia = "";
		/** Users this one exchanged chat messages with (the relay's MESSAGEs), latest last. */
		final Set<String> chatters = new LinkedHashSet<String>();
		/** The days (yyyyMMdd) this user logged in on, and the chat messages sent: the experience. */
		final Set<String> loginDays = new HashSet<String>();
		int messagesSent;
		int coins;
		int vipLevel;
		boolean online;
		long lastLogin;
		Double latitude;
		Double longitude;
		final Map<String, String> config = new LinkedHashMap<String, String>();
		final Set<String> recommended = new HashSet<String>();
		/** Users this one follows, in the order followed. */
		final Set<String> following = new LinkedHashSet<String>();
		/** Users this one blocked, with the time (seconds). */
		final Map<String, Long> blacklist = new LinkedHashMap<String, Long>();
		/** Who viewed this profile, with the time of the last visit (seconds), oldest first. */
		final Map<String, Long> visitors = new LinkedHashMap<String, Long>();
		/** When the owner last looked at the visitor list (seconds); later visits are new. */
		long visitorsSeen;
		/** Ratings received after matched calls: rater -> 1..5. */
		final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

		User(String userid) {
			this.userid = userid;
		}

		/** A profile still lacking nickname, gender or birthday (the app then asks for it). */
		boolean isBlank() {
			return nickname.isEmpty() || !("1".equals(gender) || "2".equals(gender)) || birthday.isEmpty();
		}
	}

	/** One gift sent (gift_send): its coin value counts for charm, wealth, guards and a blog's guests. */
	static final class Gift {
		final String from;
		final String to;
		final String giftId;
		final int coins;
		/** The blog it was given for, or "". */
		final String blogId;
		final long time;

		Gift(String from, String to, String giftId, int coins, String blogId, long time) {
			this.from = from;
			this.to = to;
			this.giftId = giftId;
			this.coins = coins;
			this.blogId = blogId;
			this.time = time;
		}
	}

	/** Thrown when a call needs a signed-in user and the headers name none; answered with HTTP 489. */
	static final class NotSignedIn extends RuntimeException {
		NotSignedIn() {
			super("not signed in");
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> byMobile = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> codeSends = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Set<String> devices = new HashSet<String>();
	private final Map<String, Object> settings = new LinkedHashMap<String, Object>();
	private final Random random = new Random();
	/** Every gift sent, oldest first. */
	final List<Gift> giftsSent = new ArrayList<Gift>();
	/** Blogs, comments, photos, orders and the other things users post or buy. */
	final Content content = new Content();
	private int lastUserid = 100000;
	private int lastFile;

	Store() {
		Map<String, Object> config = new LinkedHashMap<String, Object>();
		config.put("showme", 1);
		config.put("ischinaip", 1);
		config.put("smscounts", 2);
		config.put("qqgroup", "100000");
		config.put("user_tips", "完善资料可以让更多人认识你");
		config.put("share_tips_interval", "3");
		config.put("sendmsg_tips", "给她发条消息吧");
		config.put("sendmsg_tips_female", "给他发条消息吧");
		config.put("is_show_find", "1");
		config.put("switch_enable", "1");
		config.put("watchme_enable", "1");
		config.put("competition_max_time", "60");
		config.put("media_verify_enable", "1");
		config.put("avatar_verify_enable", "1");
		config.put("boy_desc", "您要聊什么");
		config.put("girl_desc", "选择你可以聊的话题");
		config.put("voice_desc", "语音聊天");
		config.put("video_desc", "视频聊天");
		settings.put("config", config);
		settings.put("msg_unlock", map("desc", "免费消息已用完，解锁后可继续聊天", "m", "3", "n", "5"));
		settings.put("vip_levels", Arrays.asList("1", "2", "3"));
		settings.put("gift_tags", Arrays.asList("hot", "new"));
		settings.put("medals", Arrays.asList("1", "2", "3"));
		settings.put("ranklist", Arrays.asList(
				map("name", "charm", "title", "魅力榜", "subrank", Arrays.asList(map("name", "charm_day", "title", "日榜"),
						map("name", "charm_week", "title", "周榜"))),
				map("name", "tuhao", "title", "土豪榜", "subrank", Arrays.asList(map("name", "tuhao_day", "title", "日榜"),
						map("name", "tuhao_week", "title", "周榜"))),
				map("name", "love_new", "title", "真爱榜")));
		settings.put("topic", Arrays.asList(topic("0", "随便聊聊"), topic("1", "情感"), topic("2", "星座")));
		settings.put("nearlist", Arrays.asList(map("title", "附近", "name", "near"), map("title", "新人", "name", "new")));
		settings.put("share_conf", map("type", "weixin", "title", "{nickname}邀请你来聊天", "body", "来和我聊天吧",
				"url", "http://share.example/invite.php?userid=", "prize", "10"));
		settings.put("upgrade", map("version", "", "title", "发现新版本", "description", "", "download", ""));
		settings.put("recommend", map("custom_msg", "你好，很高兴认识你", "description", "为你推荐了几位新朋友", "limit", 4));
		settings.put("user_config", map("msgaccept", "1", "msgdetail", "0", "dndenable", "0", "dndtype", "0",
				"dndstarttime", "22:00", "dndendtime", "08:00", "hidden_position", "0", "invisible", "0", "msg_style", "0",
				"anonymous", "0"));
		settings.put("voice_adapter", new LinkedHashMap<String, Object>());
		settings.put("rtp_servers", new ArrayList<String>());

		User assistant = new User(ASSISTANT_ID);
		assistant.nickname = "小助手";
		assistant.gender = "2";
		assistant.avatar = imageUrl("assistant");
		assistant.avatarLarge = assistant.avatar;
		users.put(ASSISTANT_ID, assistant);
	}

	/** A chat topic with its per-minute prices (coin voice, video_coin video) and the answerer's earnings. */
	private static Map<String, Object> topic(String id, String name) {
		return map("topic_id", id, "topic_name", name, "explain", "和对方聊聊" + name, "coin", "10", "video_coin", "20",
				"earnings", "5", "v_earnings", "10");
	}

	/** A map of the given key/value pairs, in order. */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	// ---- test API ----

	/** The server's own settings (start-up config, topics, upgrade, ...); tests may change them. */
	public synchronized Map<String, Object> settings() {
		return settings;
	}

	/** The last verify code made for the number, or null. */
	public synchronized String lastVerifyCode(String mobile) {
		return codes.get(mobile);
	}

	/** Registers a number with a blank profile, as register step 2 does; returns the user id. */
	public synchronized String addUser(String mobile, String password) {
		User user = new User(String.valueOf(++lastUserid));
		user.areacode = "0086";
		user.mobile = mobile;
		user.password = password;
		users.put(user.userid, user);
		byMobile.put(mobile, user);
		return user.userid;
	}

	/** Fills the profile fields UserDetailActivity asks for (gender 1 male, 2 female, birthday y-M-d). */
	public synchronized void setProfile(String userid, String nickname, String gender, String birthday) {
		User user = users.get(userid);
		user.nickname = nickname;
		user.gender = gender;
		user.birthday = birthday;
	}

	/** The user id registered for the number, or null. */
	public synchronized String useridOf(String mobile) {
		User user = byMobile.get(mobile);
		return user == null ? null : user.userid;
	}

	/** The profile as getinfo.php shows it to its owner, or null for an unknown id. */
	public synchronized Map<String, Object> profile(String userid) {
		User user = users.get(userid);
		return user == null ? null : profile(user, true);
	}

	public synchronized int coins(String userid) {
		return users.get(userid).coins;
	}

	public synchronized void setCoins(String userid, int coins) {
		users.get(userid).coins = coins;
	}

	/** Marks a committed order paid (the payment SDKs are stand-ins): adds its coins or VIP days; false when unknown or already paid. */
	public synchronized boolean payOrder(String orderId) {
		Content.Order order = content.orders.get(orderId);
		if (order == null || order.paid) {
			return false;
		}
		order.paid = true;
		User user = users.get(order.userid);
		user.coins += ((Number) order.product.get("coins")).intValue();
		int days = ((Number) order.product.get("days")).intValue();
		if (days > 0) {
			Long expires = content.vipExpires.get(user.userid);
			long from = Math.max(expires == null ? 0 : expires, System.currentTimeMillis() / 1000);
			content.vipExpires.put(user.userid, from + days * 86400L);
			user.vipLevel = Math.max(user.vipLevel, ((Number) order.product.get("level")).intValue());
		}
		return true;
	}

	/** The ids of the user's committed orders, oldest first. */
	public synchronized List<String> orders(String userid) {
		List<String> ids = new ArrayList<String>();
		for (Content.Order order : content.orders.values()) {
			if (order.userid.equals(userid)) {
				ids.add(order.id);
			}
		}
		return ids;
	}

	/** Records a gift sent, as gift_send does once the coins are paid. */
	public synchronized void addGift(String from, String to, String giftId, int coins, String blogId) {
		giftsSent.add(new Gift(from, to, giftId, coins, blogId, System.currentTimeMillis() / 1000));
	}

	/** A blog's pictures, voice and video as the server keeps them ("pictures", "sound", "video"), or null. */
	public synchronized Map<String, Object> blogMedia(String blogId) {
		Content.Blog blog = content.blog(blogId);
		return blog == null ? null : map("pictures", new ArrayList<String>(blog.pictures), "sound", blog.sound, "video", blog.video);
	}

	/** Posts a blog for the user with the text and one picture the server draws; returns its id. */
	public synchronized String addBlog(String userid, String text) {
		Content.Blog blog = content.addBlog(userid);
		blog.content = text;
		blog.pictures.add(imageUrl("blog_" + blog.id));
		return blog.id;
	}

	/** Adds a photo the server draws to the user's album, private or not; returns its id. */
	public synchronized long addPhoto(String userid, boolean isPrivate) {
		String url = imageUrl("photo_" + userid + "_" + content.photos(userid).size());
		Content.Photo photo = content.addPhoto(userid, url, url);
		photo.isPrivate = isPrivate;
		return photo.id;
	}

	public synchronized void setVip(String userid, boolean vip) {
		users.get(userid).vipLevel = vip ? 1 : 0;
	}

	/** Gives the user a voice introduction of the given seconds: a small file kept as upmedia.php keeps one. */
	public synchronized void setVoice(String userid, int seconds) {
		User user = users.get(userid);
		user.signsound = FILE_HOST + addFile(".amr", "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
		user.signsoundtime = String.valueOf(seconds);
	}

	/** Sets where the user lives (province and city names, as setinfo.php takes them). */
	public synchronized void setPlace(String userid, String province, String city) {
		users.get(userid).province = province;
		users.get(userid).city = city;
	}

	/** Sets the user's signature, job and hobby (as setinfo.php takes them). */
	public synchronized void setAbout(String userid, String signtext, String job, String hobby) {
		users.get(userid).signtext = signtext;
		users.get(userid).job = job;
		users.get(userid).hobby = hobby;
	}

	/** Signs the user in as another device would (the test plays a second user): its new token. */
	public synchronized String newSession(String userid) {
		return newToken(users.get(userid));
	}

	/** Gives the user an avatar: a picture the server draws. */
	public synchronized void setAvatar(String userid) {
		User user = users.get(userid);
		user.avatar = imageUrl("avatar_" + userid);
		user.avatarLarge = user.avatar;
	}

	/** The user's settings as getconfig.php answers them. */
	public synchronized Map<String, Object> userConfig(String userid) {
		return config(users.get(userid));
	}

	/** The staff's review: the verification photo under review is accepted (avatar_verify 1). */
	public synchronized void approveVerification(String userid) {
		users.get(userid).avatarVerify = "1";
	}

	/** The user's album in its order: photo id -> private. */
	public synchronized Map<Long, Boolean> photos(String userid) {
		Map<Long, Boolean> photos = new LinkedHashMap<Long, Boolean>();
		for (Content.Photo photo : content.photos(userid)) {
			photos.put(photo.id, photo.isPrivate);
		}
		return photos;
	}

	/** The feedback received (feedback.php), "userid: contact: content". */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(content.feedback);
	}

	// ---- for the endpoints ----

	synchronized User user(String userid) {
		return users.get(userid);
	}

	synchronized User userByMobile(String mobile) {
		return byMobile.get(mobile);
	}

	synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** Two users exchanged a message: each becomes the other's latest chatter (my_chatters.php). */
	synchronized void chatted(String from, String to) {
		User sender = users.get(from);
		User addressee = users.get(to);
		if (sender != null && addressee != null && sender != addressee) {
			sender.messagesSent++;
			sender.chatters.remove(to);
			sender.chatters.add(to);
			addressee.chatters.remove(from);
			addressee.chatters.add(from);
		}
	}

		/** The caller named by the request's headers, if its token is the current one. */
	synchronized User signedIn(Request request) {
		User user = users.get(request.userid);
		if (user == null || user.token.isEmpty() || !user.token.equals(request.token)) {
			throw new NotSignedIn();
		}
		return user;
	}

	synchronized void setOnline(String userid, boolean online) {
		User user = users.get(userid);
		if (user != null) {
			user.online = online;
		}
	}

	synchronized boolean tokenValid(String userid, String token) {
		User user = users.get(userid);
		return user != null && !user.token.isEmpty() && user.token.equals(token);
	}

	/** Starts a new session: a fresh token (the previous one stops working). */
	synchronized String newToken(User user) {
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			token.append(Integer.toHexString(random.nextInt(16)));
		}
		user.token = token.toString();
		user.lastLogin = System.currentTimeMillis() / 1000;
		user.loginDays.add(WalletApi.today());
		return user.token;
	}

	/** Makes and keeps a new six-digit code for the number and purpose ("1" register, "2" password). */
	synchronized String newVerifyCode(String purpose, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		codes.put(purpose + ":" + mobile, code);
		Integer sends = codeSends.get(mobile);
		codeSends.put(mobile, sends == null ? 1 : sends + 1);
		return code;
	}

	synchronized int codeSends(String mobile) {
		Integer sends = codeSends.get(mobile);
		return sends == null ? 0 : sends;
	}

	/** True when code is the one kept for the number and purpose; a matching code is used up. */
	synchronized boolean takeVerifyCode(String purpose, String mobile, String code) {
		String kept = codes.get(purpose + ":" + mobile);
		if (kept == null || !kept.equals(code)) {
			return false;
		}
		codes.remove(purpose + ":" + mobile);
		return true;
	}

	/** Records a device id; true when it was not seen before. */
	synchronized boolean addDevice(String udid) {
		return devices.add(udid);
	}

	/** Stores bytes under a new path with the given extension; returns the path. */
	synchronized String addFile(String extension, byte[] bytes) {
		String path = "/files/" + (++lastFile) + extension;
		files.put(path, bytes);
		return path;
	}

	synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** The bytes stored under the path, or null. */
	synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** The URL of a small picture the server draws for one of its own settings (badges, icons). */
	synchronized String imageUrl(String name) {
		String path = "/img/" + name + ".png";
		if (!files.containsKey(path)) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", png);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			files.put(path, png.toByteArray());
		}
		return FILE_HOST + path;
	}

	/** The experience each level starts at (level 0 to 9), and what a day logged in on brings; a chat message sent brings 1. */
	static final int[] LEVEL_EXPERIENCE = { 0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000 };
	static final int EXPERIENCE_PER_LOGIN_DAY = 10;

	/** getinfo.php's fields for the user, with her level and her voice and video call prices; mobile, invite code and experience only for the owner. */
	synchronized Map<String, Object> profile(User user, boolean owner) {
		Map<String, Object> profile = map("userid", user.userid, "username", user.userid, "nickname", user.nickname,
				"avatar", user.avatar, "avatar_large", user.avatarLarge, "avatar_verify", user.avatarVerify, "gender", user.gender,
				"age", age(user.birthday), "birthday", user.birthday, "province", user.province, "city", user.city,
				"job", user.job, "hobby", user.hobby, "signtext", user.signtext, "online", user.online ? "1" : "0",
				"lastlogin", String.valueOf(user.lastLogin), "vip_level", String.valueOf(user.vipLevel), "followers",
				String.valueOf(followers(user).size()), "following", String.valueOf(user.following.size()), "gift_num",
				String.valueOf(giftCount(user)), "star_level", String.valueOf(starLevel(user)));
		profile.put("signsound", user.signsound);
		profile.put("signsoundtime", user.signsoundtime);
		int experience = EXPERIENCE_PER_LOGIN_DAY * user.loginDays.size() + user.messagesSent;
		int level = 0;
		while (level + 1 < LEVEL_EXPERIENCE.length && experience >= LEVEL_EXPERIENCE[level + 1]) {
			level++;
		}
		profile.put("level", String.valueOf(level));
		profile.put("goldcoin", String.valueOf(callTier(user, "1").get("coin")));
		profile.put("videocoin", String.valueOf(callTier(user, "2").get("coin")));
		if (owner) {
			profile.put("mobile", user.mobile);
			profile.put("invite_code", user.inviter); // the code entered at sign-up; setinfo gets it back as inviter
			profile.put("experience", String.valueOf(experience));
			profile.put("nextexperience", String.valueOf(LEVEL_EXPERIENCE[Math.min(level + 1, LEVEL_EXPERIENCE.length - 1)]));
		}
		return profile;
	}

	/** The call price tiers of the type ("1" voice, "2" video) from the settings, or null for another type. */
	@SuppressWarnings("unchecked")
	synchronized List<Map<String, Object>> callTiers(String type) {
		return ((Map<String, List<Map<String, Object>>>) settings.get("call_charges")).get(type);
	}

	/** The user's call price tier of the type: the one set (setcallcharge.php), else the first. */
	synchronized Map<String, Object> callTier(User user, String type) {
		List<Map<String, Object>> tiers = callTiers(type);
		for (Map<String, Object> tier : tiers) {
			if (tier.get("cid").equals(content.callCharges.get(user.userid + ":" + type))) {
				return tier;
			}
		}
		return tiers.get(0);
	}

	/** The users following this one, in the store's order. */
	synchronized List<User> followers(User user) {
		List<User> followers = new ArrayList<User>();
		for (User other : users.values()) {
			if (other.following.contains(user.userid)) {
				followers.add(other);
			}
		}
		return followers;
	}

	/** How many gifts the user received (each piece is one record). */
	synchronized int giftCount(User user) {
		int count = 0;
		for (Gift gift : giftsSent) {
			if (gift.to.equals(user.userid)) {
				count++;
			}
		}
		return count;
	}

	/** The rounded mean of the ratings the user received; 0 without any. */
	static int starLevel(User user) {
		int sum = 0;
		for (int score : user.scores.values()) {
			sum += score;
		}
		return user.scores.isEmpty() ? 0 : Math.round((float) sum / user.scores.size());
	}

	/** Whole years since a "y-M-d" birthday; "" when there is none. */
	static String age(String birthday) {
		int[] date = parseDate(birthday);
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - date[0];
		int month = now.get(Calendar.MONTH) + 1;
		if (month < date[1] || (month == date[1] && now.get(Calendar.DAY_OF_MONTH) < date[2])) {
			age--;
		}
		return String.valueOf(age);
	}

	/** {year, month, day} of a "y-M-d" date (the form UserDetailActivity sends), or null. */
	static int[] parseDate(String text) {
		String[] parts = text.split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			int[] date = { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()) };
			return date[1] >= 1 && date[1] <= 12 && date[2] >= 1 && date[2] <= 31 ? date : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The user's settings (getconfig.php), the server's defaults where the user set nothing. */
	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> config(User user) {
		Map<String, Object> config = new LinkedHashMap<String, Object>((Map<String, Object>) settings.get("user_config"));
		config.putAll(user.config);
		return config;
	}
}
