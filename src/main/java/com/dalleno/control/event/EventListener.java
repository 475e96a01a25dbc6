package com.dalleno.control.event;

/**
 * Gets an Event: from an EventAgent, or from a screen (activity results, key presses).
 */
public interface EventListener {
	void onEvent(Event event);
}
