/*
 * Serializable model of one user as shown in a guard listing, holding identity and profile strings
 * plus the guard type, name and honor. Each value is read and written through plain getters and
 * setters. It extends BaseModel and adds no logic beyond its fields and toString.
 */
package com.dalleno.user.model;

import com.dalleno.model.net.album.BaseModel;

import java.io.Serializable;

public class UserGuardInfo extends BaseModel implements Serializable {
      
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string, so an object built with the no-argument constructor
	 * returns "" rather than null from each getter.
	 */
	private String userid = "" ;
	  private String avatar = "" ;
	  private String username= "";
	  private String nickname= "";
	  private String friendly= "";
	  private String is_angel = "";
	  private String gender = "";
	  private String watch_type = ""; //用户守护类型
	  private String watch_name = "";  //用户守护名称
	  private String watch_honor = "" ;

	public UserGuardInfo() {
		super() ;
	}

	/**
	 * Assigns each argument as given, with no checks, so null arguments replace the empty-string
	 * defaults and come back as null from the getters.
	 */
	public UserGuardInfo(String userid, String avatar, String username, String nickname, String friendly, String is_angel, String gender, String watch_type, String watch_name, String watch_honor) {
		super();
		this.userid = userid;
		this.avatar = avatar;
		this.username = username;
		this.nickname = nickname;
		this.friendly = friendly;
		this.is_angel = is_angel;
		this.gender = gender;
		this.watch_type = watch_type;
		this.watch_name = watch_name;
		this.watch_honor = watch_honor;
	}
	
	

	public String getWatch_type() {
		return watch_type;
	}

	public void setWatch_type(String watch_type) {
		this.watch_type = watch_type;
	}

	public String getWatch_name() {
		return watch_name;
	}

	public void setWatch_name(String watch_name) {
		this.watch_name = watch_name;
	}

	public String getWatch_honor() {
		return watch_honor;
	}

	public void setWatch_honor(String watch_honor) {
		this.watch_honor = watch_honor;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFriendly() {
		return friendly;
	}

	public void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	public String getIs_angel() {
		return is_angel;
	}

	public void setIs_angel(String is_angel) {
		this.is_angel = is_angel;
	}

	/**
	 * Lists all ten fields in declaration order for logging; a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "UserGuardInfo [userid=" + userid + ", avatar=" + avatar + ", username=" + username + ", nickname=" + nickname + ", friendly=" + friendly + ", is_angel=" + is_angel + ", gender=" + gender + ", watch_type="
				+ watch_type + ", watch_name=" + watch_name + ", watch_honor=" + watch_honor + "]";
	}

}
