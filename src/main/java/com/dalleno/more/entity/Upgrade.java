package com.dalleno.more.entity;

/**
 * The last answer of the upgrade check.
 */
public final class Upgrade {

	/** 1 when a newer version is offered, otherwise 0. */
	public static int update = 0;

	public static String update_desc = "";

	public static String downurl = "";

	public static String title = "";
}
