package com.dalleno.common.callback;

import java.util.Map;

/**
 * Gets a user action from a list row or a popup, with its named values (may be null).
 */
public interface ActionCallback {
	void onAction(int actionId, Map<String, Object> args);
}
