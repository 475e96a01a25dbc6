package com.dalleno.model.entity;

/**
 * A visitor of the visitor list (visitorlist.php) and the voice sign it plays.
 */
public class VisitorEntity {
	private String userid = "";
	private String signsound = "";
	private String nickname = "";
	private String avatar = "";
	private String age = "";
	private String dateline = "";

	public String getUserid() {
		return userid;
	}

	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAge() {
		return age;
	}

	/** When the visit was, as the server writes it. */
	public String getDateline() {
		return dateline;
	}
}
