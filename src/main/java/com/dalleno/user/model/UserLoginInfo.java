package com.dalleno.user.model;

import com.dalleno.model.net.album.BaseModel;

import java.io.Serializable;

/**
 * The logged-in account: the login answer (errno, content, userid, token, gender, avatar,
 * isblank = profile still blank) plus the area code, phone number and password it was made
 * with, kept to log in again.
 */
public class UserLoginInfo extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid = "";
	private String token = "";
	private String loginUserName = "";
	private String userPassword = "";
	private String userCountry = "";
	private String gender = "";
	private String avatar = "";
	private String isblank = "";

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsblank() {
		return isblank;
	}

	public void setIsblank(String isblank) {
		this.isblank = isblank;
	}
}
