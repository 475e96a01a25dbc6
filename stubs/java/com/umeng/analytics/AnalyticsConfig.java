// Stand-in for the Umeng analytics settings: records nothing.
package com.umeng.analytics;

public final class AnalyticsConfig {
	private AnalyticsConfig() {
	}

	public static void setChannel(String channel) {
	}
}
