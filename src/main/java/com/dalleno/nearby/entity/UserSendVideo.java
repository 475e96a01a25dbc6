package com.dalleno.nearby.entity;

/** The friendliness limit for sending a short video. */
public class UserSendVideo extends FriendlyLimit {
	private static final long serialVersionUID = 1L;
}
