package com.dalleno.nearby.entity;

/** The friendliness limit for viewing a received video. */
public class UserReceiveVideo extends FriendlyLimit {
	private static final long serialVersionUID = 1L;
}
