package com.dalleno.nearby.call;

/**
 * Reads the running call's status once a second for the call screens: the time since the call
 * was connected (when this pinger was made), as "mm:ss", or "h:mm:ss" past an hour.
 */
public class CallPinger {
	private final long connectTime = System.currentTimeMillis();

	public String ping() {
		long seconds = (System.currentTimeMillis() - connectTime) / 1000L;
		long hours = seconds / 3600L;
		String minutesSeconds = String.format("%02d:%02d", (seconds / 60L) % 60L, seconds % 60L);
		return hours > 0 ? hours + ":" + minutesSeconds : minutesSeconds;
	}
}
