package com.dalleno.common.listener;

/**
 * A source of chat screen events.
 */
public interface EventSource {
	/** Listens to an EventSource. */
	interface Listener {
	}
}
