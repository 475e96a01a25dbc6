package com.dalleno.nearby.entity;

/** The friendliness limit for sending an image. */
public class UserSendImage extends FriendlyLimit {
	private static final long serialVersionUID = 1L;
}
