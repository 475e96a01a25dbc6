package com.dalleno.more.entity;

/**
 * One coin package of the recharge list: title (the coins), price text and the pay modes.
 */
public class Recharge {
	private String id = "";
	private String title = "";
	private String price_text = "";
	private String pay_modes = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice_text() {
		return price_text;
	}

	public String getPay_modes() {
		return pay_modes;
	}
}
