package com.dalleno.model.entity;

/**
 * A recommended user of the new-user recommendations.
 */
public class RecommendEntity {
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
