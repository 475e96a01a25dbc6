package com.dalleno.nearby.entity;

/** The friendliness limit for viewing a received private photo. */
public class UserReceivePrivateImage extends FriendlyLimit {
	private static final long serialVersionUID = 1L;
}
