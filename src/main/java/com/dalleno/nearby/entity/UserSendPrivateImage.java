package com.dalleno.nearby.entity;

/** The friendliness limit for sending a private photo. */
public class UserSendPrivateImage extends FriendlyLimit {
	private static final long serialVersionUID = 1L;
}
