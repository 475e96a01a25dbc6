package com.dalleno.ranking.entity;

import java.util.List;

import java.io.Serializable;

/**
 * A user of a ranking list (ranklist): profile summary, medal ids, the voice sign and its
 * duration, and the description shown for the rank (e.g. the points).
 */
public class RankingUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid = "";
	private String nickname = "";
	private String avatar = "";
	private String avatar_verify = "";
	private String gender = "";
	private String age = "";
	private String vip_level = "";
	private String signtext = "";
	private String signsound = "";
	private String duration = "";
	private String description = "";
	private List<String> medal_id;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getVip_level() {
		return vip_level;
	}

	public String getSigntext() {
		return signtext;
	}

	public String getSignsound() {
		return signsound;
	}

	public String getDuration() {
		return duration;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getMedal_id() {
		return medal_id;
	}
}
