package com.dalleno.nearby.entity;

/**
 * The banner ad of a screen (ad.php "data"): its id and the page it shows.
 */
public class AdInfo {
	private String aid = "";
	private String url = "";

	public String getAid() {
		return aid;
	}

	public String getUrl() {
		return url;
	}
}
