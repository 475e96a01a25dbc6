package stubserver;

import com.calmevik.sjb.tcp.BBXXPP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.map;

/** Start-up config and the system lists, all built from the server's own settings in the store. */
final class ConfigApi {
	private final Store store;
	private final int port;

	ConfigApi(Store store, int port) {
		this.store = store;
		this.port = port;
	}

	void addTo(Map<String, ReplacementServer.Endpoint> routes) {
		routes.put("/abc.php", this::startConfig);
		routes.put("/device_init.php", this::deviceInit);
		routes.put("/upgrade.php", this::upgrade);
		routes.put("/sipserv.php", this::sipServers);
		routes.put("/gkconfig.php", this::voiceAdapter);
		routes.put("/rtpserv.php", this::rtpServers);
	}

	/** ApiRequests.fetchServerConfig (AppStartViewPager.GetGKIntentService, RankTypeLoadTask). */
	@SuppressWarnings("unchecked")
	private Object startConfig(Request request) {
		Map<String, Object> settings = store.settings();
		Map<String, Object> answer = ok("");
		answer.put("config", settings.get("config"));
		answer.put("msg_unlock", settings.get("msg_unlock"));
		Map<String, Object> vipImages = new LinkedHashMap<String, Object>();
		for (String level : (List<String>) settings.get("vip_levels")) {
			vipImages.put(level, map("img_info", store.imageUrl("vip_info_" + level), "img_list",
					store.imageUrl("vip_list_" + level), "img_url", store.imageUrl("vip_" + level)));
		}
		answer.put("vip_img", vipImages);
		Map<String, Object> tagImages = new LinkedHashMap<String, Object>();
		for (String tag : (List<String>) settings.get("gift_tags")) {
			tagImages.put(tag, store.imageUrl("gift_tag_" + tag));
		}
		answer.put("gift_tag_img", tagImages);
		Map<String, Object> share = new LinkedHashMap<String, Object>((Map<String, Object>) settings.get("share_conf"));
		share.put("imgurl", store.imageUrl("share"));
		answer.put("share_conf", share);
		List<Object> medals = new ArrayList<Object>();
		for (String medal : (List<String>) settings.get("medals")) {
			medals.add(map("medal_id", medal, "medal_img", store.imageUrl("medal_" + medal)));
		}
		answer.put("medal_img", medals);
		answer.put("ranklist", settings.get("ranklist"));
		List<Object> topics = new ArrayList<Object>();
		for (Map<String, Object> topic : (List<Map<String, Object>>) settings.get("topic")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(topic);
			item.put("img_url", store.imageUrl("topic_" + topic.get("topic_id")));
			topics.add(item);
		}
		answer.put("topic", topics);
		answer.put("nearlist", settings.get("nearlist"));
		answer.put("data", upgradeInfo(request.param("version")));
		return answer;
	}

	/** AppStartViewPager.GetFirstService (the app ignores the answer). */
	private Object deviceInit(Request request) {
		Map<String, Object> answer = ok("");
		answer.put("isFirst", store.addDevice(request.param("udid")) ? "1" : "0");
		return answer;
	}

	/** SetAboutActivity (and abc.php's "data"): upgrade 1 when settings name a newer version. */
	private Object upgrade(Request request) {
		Map<String, Object> answer = ok("");
		answer.put("data", upgradeInfo(request.param("version")));
		return answer;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> upgradeInfo(String version) {
		Map<String, Object> upgrade = (Map<String, Object>) store.settings().get("upgrade");
		String latest = (String) upgrade.get("version");
		boolean newer = !latest.isEmpty() && compareVersions(latest, version) > 0;
		return map("upgrade", newer ? 1 : 0, "title", upgrade.get("title"), "description", upgrade.get("description"),
				"download", upgrade.get("download"));
	}

	/** Compares dotted versions number by number ("1.10" > "1.9"); missing or odd parts count as 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = number(x, i) - number(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** HttpJarInterface.getVoipList (GetVoipBiz): this server is the SIP relay; the ip goes encrypted. */
	private Object sipServers(Request request) {
		Map<String, Object> answer = ok("");
		answer.put("voip", new ArrayList<Object>());
		List<Object> servers = new ArrayList<Object>();
		servers.add(map("ip", BBXXPP.getInstance().CustAmuIExt("", "127.0.0.1"), "port", String.valueOf(port), "type", "tcp"));
		answer.put("server", servers);
		return answer;
	}

	/** HttpJarInterface.getVoiceAdapter (GetVoipBiz): the audio settings for this device; empty = the app's own asset. */
	private Object voiceAdapter(Request request) {
		Map<String, Object> answer = ok("");
		answer.put("data", store.settings().get("voice_adapter"));
		return answer;
	}

	/** GetRtpListIntentService: the media relays; media are not carried, so none unless settings name some. */
	private Object rtpServers(Request request) {
		Map<String, Object> answer = ok("");
		answer.put("data", map("list", store.settings().get("rtp_servers")));
		return answer;
	}

	static Map<String, Object> ok(String content) {
		return map("errno", 0, "content", content);
	}
}
