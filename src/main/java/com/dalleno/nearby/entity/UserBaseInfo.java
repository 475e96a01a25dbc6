package com.dalleno.nearby.entity;

import java.io.Serializable;

/**
 * A user as the user lists give it (nearby, anchors, fans, follows, blacklist, rankings):
 * the profile summary, remark (the name the logged-in user gave), dateline (when followed or
 * blocked) and isfollowed.
 */
public class UserBaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid = "";
	private String nickname = "";
	private String remark = "";
	private String avatar = "";
	private String avatar_verify = "";
	private String gender = "";
	private String age = "";
	private String signtext = "";
	private String signsound = "";
	private String signsoundtime = "";
	private String level = "";
	private String star_level = "";
	private String vip_level = "";
	private String distance = "";
	private String lastlogin = "";
	private String goldcoin = "";
	private String videocoin = "";
	private String dateline = "";
	private String isfollowed = "";

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSigntext() {
		return signtext;
	}

	public void setSigntext(String signtext) {
		this.signtext = signtext;
	}

	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}

	public String getSignsoundtime() {
		return signsoundtime;
	}

	public void setSignsoundtime(String signsoundtime) {
		this.signsoundtime = signsoundtime;
	}

	public String getLevel() {
		return level;
	}

	public String getStar_level() {
		return star_level;
	}

	public String getVip_level() {
		return vip_level;
	}

	public String getDistance() {
		return distance;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public String getGoldcoin() {
		return goldcoin;
	}

	public String getVideocoin() {
		return videocoin;
	}

	public String getDateline() {
		return dateline;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}
}
