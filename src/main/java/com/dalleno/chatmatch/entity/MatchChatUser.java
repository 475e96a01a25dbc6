/*
 * Serializable bean describing a matched user: the topic being chatted about, profile fields and
 * three price fields, all held as strings that default to empty, plus a video flag that defaults
 * to false. Every field is private and reached only through its plain getter and setter, so a
 * fresh instance never returns null until a caller sets one.
 */
package com.dalleno.chatmatch.entity;

import java.io.Serializable;

/**
 * 匹配到的客户的信息
 */
public class MatchChatUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topic_name = "";
	private String topic_name_t = "";
	private String topic_id = "";

	private String userid = "";
	private String avatar = "";
	private String sex = "";
	private String age = "";
	private String location = "";
	private String price_t = ""; // 价格
	private String price = ""; // 底价
	private String raise_price = ""; // 加价
	private String nickname = ""; // 昵称

	/**
	 * This is a boxed Boolean, so setIsvideo(null) is accepted and getIsvideo then returns null;
	 * any caller that unboxes the value must allow for that.
	 */
	private Boolean isvideo = false; // 是否为视频状态

	public MatchChatUser() {
		super();
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getTopic_name_t() {
		return topic_name_t;
	}

	public void setTopic_name_t(String topic_name_t) {
		this.topic_name_t = topic_name_t;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPrice_t() {
		return price_t;
	}

	public void setPrice_t(String price_t) {
		this.price_t = price_t;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRaise_price() {
		return raise_price;
	}

	public void setRaise_price(String raise_price) {
		this.raise_price = raise_price;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Boolean getIsvideo() {
		return isvideo;
	}

	public void setIsvideo(Boolean isvideo) {
		this.isvideo = isvideo;
	}

}
