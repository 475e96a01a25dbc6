package com.dalleno.more.entity;

/** One row of the user's partner list (the partner list answer's "data"): who was chatted with. */
public class MyPartner {
	private String userid = "";
	private String nickname = "";
	private String avatar = "";

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
