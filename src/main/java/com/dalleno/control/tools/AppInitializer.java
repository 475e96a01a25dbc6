package com.dalleno.control.tools;

/**
 * Start-up work a screen needs before it can run.
 */
public final class AppInitializer {

	/**
	 * Sets up the media folders when ApplicationBase's start-up thread has not done so yet, so a
	 * screen opened right after start can already use temp and avatar paths.
	 */
	public static void init() {
		if (MediaManager.appRootPath == null) {
			MediaManager.initPaths();
		}
	}
}
