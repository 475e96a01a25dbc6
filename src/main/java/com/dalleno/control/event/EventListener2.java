package com.dalleno.control.event;

/**
 * Gets an event code with one object, e.g. from a list, a grid or an animation.
 */
public interface EventListener2 {
	void onEvent(int eventId, Object obj);
}
