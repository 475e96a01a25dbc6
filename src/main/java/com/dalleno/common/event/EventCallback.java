package com.dalleno.common.event;

/**
 * Gets an event code from a list row, a span or a task, with one object or with three.
 */
public interface EventCallback {
	void onEvent(int eventModel, Object data);

	void onEvent(int eventModel, Object data, Object data2, Object data3);
}
