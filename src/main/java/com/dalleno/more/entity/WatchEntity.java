package com.dalleno.more.entity;

/**
 * A guard relation of the watch lists: the other user, the guard type and its name and honor,
 * is_angel (the section it is listed in), friendliness and progress percent.
 */
public class WatchEntity {
	private String userid = "";
	private String avatar = "";
	private String description = "";
	private String friendly = "";
	private String percent = "";
	private String is_angel = "";
	private String watch_type = "";
	private String watch_name = "";
	private String watch_honor = "";

	public String getUserid() {
		return userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDescription() {
		return description;
	}

	public String getFriendly() {
		return friendly;
	}

	public String getPercent() {
		return percent;
	}

	public String getIs_angel() {
		return is_angel;
	}

	public String getWatch_type() {
		return watch_type;
	}

	public String getWatch_name() {
		return watch_name;
	}

	public String getWatch_honor() {
		return watch_honor;
	}
}
