/*
 * Keeps a per-sender count of new messages in shared preferences under "newMessageMap", stored as
 * a JSON map of user id to count. Each increase reads the whole map, bumps one count and writes
 * the map back. Clearing stores an empty string, which the next increase treats as no map.
 */
package com.dalleno.more.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dorrerel.tools.SharePreferenceHelp;

import java.util.HashMap;
import java.util.Map;

public final class MessageCounter {
	SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(ApplicationBase.instance);
	Gson gson = new Gson();
	
	/**
	 * 为指定用户的消息数加一，并返回全部用户的消息数
	 * 
	 */
	public Map<String, Integer> increaseMessageCount(String fromUserId) {
		
		Map<String, Integer> msgMap = new HashMap<String, Integer>();
		String msgMapJson = prefs.getStringValue("newMessageMap");
		if (!ConstellationUtil2.isBlank(msgMapJson)) {
			//string to map
			msgMap = gson.fromJson(msgMapJson, new TypeToken<Map<String, Integer>>(){}.getType());
			// An existing sender's count goes up by one and a new sender starts at 1; e.g. {"a":2}
			// with "a" gives {"a":3}, and with "b" it adds "b":1.
			if ((msgMap != null) && (msgMap.size() > 0)) {
				if (msgMap.containsKey(fromUserId)) {
					Integer count = msgMap.get(fromUserId);
					msgMap.put(fromUserId, count.intValue() + 1);
				} else {
					msgMap.put(fromUserId, 1);
				}
			} else {
				msgMap.put(fromUserId, 1);
			}
		} else {
			msgMap.put(fromUserId, 1);
		}
		
		if ((msgMap != null) && (msgMap.size() > 0)) {
			//map to string
			prefs.setStringValue("newMessageMap", gson.toJson(msgMap));
		}
		return msgMap;
	}
	
	/**
	 * 清空消息数
	 */
	public void clearMessageCount() {
		prefs.setStringValue("newMessageMap", "");
	}

}
