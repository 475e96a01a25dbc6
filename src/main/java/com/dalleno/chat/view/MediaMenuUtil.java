package com.dalleno.chat.view;

import com.dalleno.R;
import com.dalleno.chat.entity.MediaItem;
import com.dalleno.control.init.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of the chat's media menu. An entry's id is the action the chat screen runs for it:
 * 0 gift, 1 video call, 2 voice call, 3 private photo, 4 small video, 5 truth question, 6 picture,
 * 7 big faces.
 */
public final class MediaMenuUtil {

	/**
	 * The entries in panel order, each a map of "id", "icon", "title" and "new" (the badge shown
	 * until the small video and truth question entries have been used once).
	 */
	public static List<Map<String, Object>> getMenuData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(8);
		data.add(entry(0, R.drawable.ms_chat_open_gift, "礼物", false));
		data.add(entry(1, R.drawable.ms_chat_open_shipin, "视频聊天", false));
		data.add(entry(2, R.drawable.ms_chat_open_call, "语音聊天", false));
		data.add(entry(3, R.drawable.ms_chat_open_private, "私密照片", false));
		data.add(entry(4, R.drawable.ms_chat_open_smallvideo, "小视频",
				UserPrefs.getBoolean("small_video_new_show", true)));
		data.add(entry(5, R.drawable.ms_chat_open_sincere, "真心话",
				UserPrefs.getBoolean("small_private_truth_new_show", true)));
		data.add(entry(6, R.drawable.ms_chat_open_picture, "图片", false));
		data.add(entry(7, R.drawable.ms_chat_big_expression, "大表情", false));
		return data;
	}

	public static List<MediaItem> toMediaItems(List<Map<String, Object>> data) {
		List<MediaItem> items = new ArrayList<MediaItem>(data.size());
		for (Map<String, Object> entry : data) {
			MediaItem item = new MediaItem();
			item.menuId = (Integer) entry.get("id");
			item.iconResId = (Integer) entry.get("icon");
			item.title = (String) entry.get("title");
			item.showNew = (Boolean) entry.get("new");
			items.add(item);
		}
		return items;
	}

	private static Map<String, Object> entry(int id, int icon, String title, boolean showNew) {
		Map<String, Object> entry = new HashMap<String, Object>(4);
		entry.put("id", id);
		entry.put("icon", icon);
		entry.put("title", title);
		entry.put("new", showNew);
		return entry;
	}
}
