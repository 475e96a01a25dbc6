package com.dalleno.chat.activity.listener;

import java.util.Map;

/**
 * Told by the plus panel of the chat screen which entry was tapped: its id as position (see
 * MediaMenuUtil) and its entry map.
 */
public interface OnPlusItemListener {
	void onActionSelected(int position, Map<String, Object> item);
}
