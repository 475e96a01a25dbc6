package com.dalleno.nearby.entity;

/**
 * One photo of the nearby photo wall (nearlist.php "photos").
 */
public class UserPhoto {
	private String thumb = "";

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
