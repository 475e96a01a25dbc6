package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ConfigApi.ok;
import static stubserver.FriendApi.brief;
import static stubserver.FriendApi.page;
import static stubserver.UserApi.error;

/**
 * The rankings of the start-up config's "ranklist" (RankingActivity): "charm" ranks users by
 * the coins of gifts received, "tuhao" by the coins of gifts sent, "love" ranks sender/receiver
 * pairs; a "_day" list counts since midnight, "_week" the last seven days, others all time.
 */
final class RankApi {
	private final Store store;

	RankApi(Store store) {
		this.store = store;
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/ranklist", this::rankList);
	}

	/** True when the name is a category or sub-rank of the settings' ranklist. */
	@SuppressWarnings("unchecked")
	private boolean known(String name, Object ranks) {
		if (ranks instanceof List) {
			for (Map<String, Object> rank : (List<Map<String, Object>>) ranks) {
				if (name.equals(rank.get("name")) || known(name, rank.get("subrank"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first second counted by the list type. */
	private static long since(String type) {
		Calendar calendar = Calendar.getInstance();
		if (type.endsWith("_day")) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			return calendar.getTimeInMillis() / 1000;
		}
		if (type.endsWith("_week")) {
			return calendar.getTimeInMillis() / 1000 - 7 * 86400L;
		}
		return 0;
	}

	/** RequestRankingUserListTask: type, offset, limit; the rows under "data", highest first. */
	private Object rankList(Request request) {
		store.signedIn(request);
		String type = request.param("type");
		if (!known(type, store.settings().get("ranklist"))) {
			return error(UserApi.INVALID, "没有这个排行榜");
		}
		boolean love = type.startsWith("love");
		boolean charm = type.startsWith("charm");
		long since = since(type);
		final Map<String, Integer> points = new LinkedHashMap<String, Integer>();
		for (Store.Gift gift : store.giftsSent) {
			if (gift.time >= since) {
				String key = love ? gift.from + ">" + gift.to : charm ? gift.to : gift.from;
				Integer sum = points.get(key);
				points.put(key, (sum == null ? 0 : sum) + gift.coins);
			}
		}
		List<String> keys = new ArrayList<String>(points.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return points.get(b) - points.get(a);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (String key : page(keys, request, 20)) {
			int value = points.get(key);
			if (love) {
				Store.User from = store.user(key.substring(0, key.indexOf('>')));
				Map<String, Object> row = brief(store.user(key.substring(key.indexOf('>') + 1)));
				row.put("description", "亲密度" + value);
				row.put("friendly", String.valueOf(value));
				row.put("from_userid", from.userid);
				row.put("from_username", from.userid);
				row.put("from_nickname", from.nickname);
				row.put("from_avatar", from.avatar);
				row.put("from_vip_level", String.valueOf(from.vipLevel));
				rows.add(row);
			} else {
				Map<String, Object> row = brief(store.user(key));
				row.put("description", (charm ? "魅力值" : "土豪值") + value);
				rows.add(row);
			}
		}
		Map<String, Object> answer = ok("");
		answer.put("data", rows);
		return answer;
	}
}
