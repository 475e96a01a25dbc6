package com.dalleno.model.account;

/**
 * Profile taken from a third-party sign-in (name, gender, avatar url), kept until the
 * profile screen pre-fills its fields; cleared on logout and on password change.
 */
public class AccountStore {
	public static String accountName = "";
	public static String accountPassword = "";
	public static String accountToken = "";
}
