package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.Store.map;
import static stubserver.UserApi.error;

/**
 * The home tab and other users' pages: the nearby list with its filters, a user's album strip,
 * the ad banners (from the server settings), visitors and medals.
 */
final class NearbyApi {
	private final Store store;

	NearbyApi(Store store) {
		this.store = store;
		// AdLoadTask's flags: 1 topic page, 2 chat, 3 recharge, 4 home grid, 5 anchor application.
		store.settings().put("ads", map("1", "话题聊天，找到懂你的人", "4", "新人专区，今日上线"));
		store.settings().put("medal_list", Arrays.asList(
				map("medal_id", "1", "name", "浪漫之星", "desc", "收到10朵玫瑰", "charm", "10", "gift_id", "1", "need", 10),
				map("medal_id", "2", "name", "甜蜜之星", "desc", "收到5个棒棒糖", "charm", "20", "gift_id", "2", "need", 5),
				map("medal_id", "3", "name", "真爱之星", "desc", "收到1枚钻戒", "charm", "50", "gift_id", "3", "need", 1)));
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/nearlist.php", this::nearList);
		routes.put("/ad.php", this::ad);
		routes.put("/visitor_new_count.php", this::newVisitors);
		routes.put("/visitorlist.php", this::visitors);
		routes.put("/medal_list.php", this::medals);
	}

	/**
	 * NearbyListTask (AnchorsAcivity): users with a complete profile, filtered by gender (0 all,
	 * 1 male, 2 female), onecity 1 (the caller's city) and avatarstatus 1 (with an avatar); tab
	 * "new" lists the newest accounts first, otherwise the nearest first (users without a
	 * location last). Users in either one's blacklist and invisible users are left out. Paged by
	 * offset and limit. NearbyPhotosTask posts here too, with albumid: then it is a user's album.
	 */
	private Object nearList(Request request) {
		final Store.User me = store.signedIn(request);
		if (request.has("albumid")) {
			return album(me, request);
		}
		final Double latitude = coordinate(request.param("latitude"), me.latitude);
		final Double longitude = coordinate(request.param("longitude"), me.longitude);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.users()) {
			if (user == me || Store.ASSISTANT_ID.equals(user.userid) || user.isBlank()
					|| me.blacklist.containsKey(user.userid) || user.blacklist.containsKey(me.userid)
					|| "1".equals(store.config(user).get("invisible"))) {
				continue;
			}
			String gender = request.param("gender");
			if (("1".equals(gender) || "2".equals(gender)) && !gender.equals(user.gender)) {
				continue;
			}
			if ("1".equals(request.param("onecity")) && (me.city.isEmpty() || !me.city.equals(user.city))) {
				continue;
			}
			if ("1".equals(request.param("avatarstatus")) && user.avatar.isEmpty()) {
				continue;
			}
			found.add(user);
		}
		if ("new".equals(request.param("tab"))) {
			Collections.reverse(found);
		} else {
			Collections.sort(found, new Comparator<Store.User>() {
				@Override
				public int compare(Store.User a, Store.User b) {
					Double x = distance(latitude, longitude, a);
					Double y = distance(latitude, longitude, b);
					if (x == null || y == null) {
						return x != null ? -1 : y != null ? 1 : Long.compare(b.lastLogin, a.lastLogin);
					}
					return Double.compare(x, y);
				}
			});
		}
		List<Object> data = new ArrayList<Object>();
		for (Store.User user : ChatApi.page(found, request)) {
			Map<String, Object> row = store.profile(user, false);
			row.put("distance", distanceText(store, distance(latitude, longitude, user), user));
			row.put("isfollowed", String.valueOf(ChatApi.relation(me, user)));
			data.add(row);
		}
		Map<String, Object> answer = ok("");
		answer.put("count", found.size());
		answer.put("timestamp", request.param("timestamp").isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000)
				: request.param("timestamp"));
		answer.put("data", data);
		return answer;
	}

	/** The request's coordinate, else the caller's stored one; null when neither is a usable number. */
	static Double coordinate(String text, Double stored) {
		try {
			double value = Double.parseDouble(text);
			return value == 0 ? stored : Double.valueOf(value);
		} catch (NumberFormatException e) {
			return stored;
		}
	}

	/** Kilometres from the point to the user's last location, or null when either is unknown. */
	static Double distance(Double latitude, Double longitude, Store.User user) {
		if (latitude == null || longitude == null || user.latitude == null || user.longitude == null) {
			return null;
		}
		double dLat = Math.toRadians(user.latitude - latitude);
		double dLon = Math.toRadians(user.longitude - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(user.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** "1.25km"; "" when unknown or the user hides the position (VIP setting hidden_position). */
	static String distanceText(Store store, Double km, Store.User user) {
		if (km == null || "1".equals(store.config(user).get("hidden_position"))) {
			return "";
		}
		return String.format("%.2fkm", km);
	}

	/**
	 * UserPhotoActivity (NearbyPhotosTask: userid, albumid, limit, offset): the user's album
	 * photos the caller may see (the owner all, others the public and the unlocked private ones).
	 */
	private Object album(Store.User me, Request request) {
		Store.User user = store.user(request.param("userid"));
		if (user == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		List<Object> photos = new ArrayList<Object>();
		for (Content.Photo photo : store.content.photos(user.userid)) {
			if (user == me || !photo.isPrivate || photo.unlocked.contains(me.userid)) {
				photos.add(map("id", String.valueOf(photo.id), "thumb", photo.thumb, "large", photo.large, "description",
						photo.description));
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("data", map("count", photos.size(), "photos", ChatApi.page(photos, request)));
		return answer;
	}

	/** AdLoadTask (flag): the banner settings' ads name for the page, as a page this server serves; no data when none. */
	@SuppressWarnings("unchecked")
	private Object ad(Request request) {
		String flag = request.param("flag");
		Object title = ((Map<String, Object>) store.settings().get("ads")).get(flag);
		Map<String, Object> answer = ok("");
		if (title != null) {
			String path = "/ad/" + flag + ".html";
			store.putFile(path, ("<html><body><h3>" + title + "</h3></body></html>").getBytes(
					java.nio.charset.StandardCharsets.UTF_8));
			answer.put("data", map("aid", flag, "url", Store.FILE_HOST + path));
		}
		return answer;
	}

	/** VisitorCountTask: visits to the caller's page since the caller last opened the visitor list. */
	private Object newVisitors(Request request) {
		Store.User me = store.signedIn(request);
		int count = 0;
		for (long time : me.visitors.values()) {
			if (time > me.visitorsSeen) {
				count++;
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("count", String.valueOf(count));
		return answer;
	}

	/**
	 * FetchVisitorListTask (type visitme: who viewed the caller's page, which marks them seen;
	 * myvisit: whose pages the caller viewed), latest first, paged.
	 */
	private Object visitors(Request request) {
		Store.User me = store.signedIn(request);
		Map<String, Long> visits = new LinkedHashMap<String, Long>();
		if ("visitme".equals(request.param("type"))) {
			visits.putAll(me.visitors);
			me.visitorsSeen = System.currentTimeMillis() / 1000;
		} else {
			for (Store.User user : store.users()) {
				if (user.visitors.containsKey(me.userid)) {
					visits.put(user.userid, user.visitors.get(me.userid));
				}
			}
		}
		List<Map.Entry<String, Long>> latest = new ArrayList<Map.Entry<String, Long>>(visits.entrySet());
		Collections.sort(latest, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				return Long.compare(b.getValue(), a.getValue());
			}
		});
		List<Object> data = new ArrayList<Object>();
		for (Map.Entry<String, Long> visit : ChatApi.page(latest, request)) {
			Store.User user = store.user(visit.getKey());
			data.add(map("userid", user.userid, "signsound", user.signsound, "nickname", user.nickname, "avatar",
					user.avatar, "age", Store.age(user.birthday), "dateline", FriendApi.dateline(visit.getValue())));
		}
		Map<String, Object> answer = ok("");
		answer.put("total", String.valueOf(visits.size()));
		answer.put("data", data);
		return answer;
	}

	/** MedalListLoadTask (userid): the settings' medals the user lit by receiving enough of their gift. */
	@SuppressWarnings("unchecked")
	private Object medals(Request request) {
		store.signedIn(request);
		Store.User user = store.user(request.param("userid"));
		if (user == null) {
			return error(UserApi.NO_USER, "用户不存在");
		}
		List<Object> lit = new ArrayList<Object>();
		for (Map<String, Object> medal : (List<Map<String, Object>>) store.settings().get("medal_list")) {
			int received = 0;
			for (Store.Gift gift : store.giftsSent) {
				if (gift.to.equals(user.userid) && gift.giftId.equals(medal.get("gift_id"))) {
					received++;
				}
			}
			if (received >= (Integer) medal.get("need")) {
				lit.add(map("name", medal.get("name"), "desc", medal.get("desc"), "charm", medal.get("charm"),
						"image_lighten", store.imageUrl("medal_" + medal.get("medal_id"))));
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("data", lit);
		return answer;
	}
}
