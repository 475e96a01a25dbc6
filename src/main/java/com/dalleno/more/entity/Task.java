package com.dalleno.more.entity;

/**
 * One daily or newbie task: the coins it gives, status ("1" = reward ready to claim) and
 * go_to, the screen that does it (e.g. "share").
 */
public class Task {
	private String tid = "";
	private String name = "";
	private String goldcoin = "";
	private String status = "";
	private String go_to = "";

	public String getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getGoldcoin() {
		return goldcoin;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGo_to() {
		return go_to;
	}
}
