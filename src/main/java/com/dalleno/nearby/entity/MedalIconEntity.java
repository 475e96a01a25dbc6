package com.dalleno.nearby.entity;

/**
 * A medal id and its icon (device_init "medal_img").
 */
public class MedalIconEntity {
	private String medal_id = "";
	private String medal_img = "";

	public String getMedal_id() {
		return medal_id;
	}

	public String getMedal_img() {
		return medal_img;
	}
}
