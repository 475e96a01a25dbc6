package com.dalleno.chatmatch.entity;

import java.io.Serializable;

/**
 * The user of an order that was grabbed (rob_success), for the matching screen.
 */
public class MatchChatInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid = "";
	private String sex = "";
	private String nickname = "";
	private String avatar = "";
	private String age = "";
	private String sign = "";
	private int starLevel;
	private boolean isvideo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public boolean getIsvideo() {
		return isvideo;
	}

	public void setIsvideo(boolean isvideo) {
		this.isvideo = isvideo;
	}
}
