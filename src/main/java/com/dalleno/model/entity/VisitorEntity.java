package com.dalleno.model.entity;

/**
 * A visitor of the visitor list (visitorlist.php) and the voice sign it plays.
 */
public class VisitorEntity {
	private String userid = "";
	private String signsound = "";

	public String getUserid() {
		return userid;
	}

	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}
}
