package com.dalleno.more.entity;

import java.io.Serializable;

/**
 * A medal (medal_list.php): name, description, the charm it adds and its lit image.
 */
public class MedalEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String desc = "";
	private String charm = "";
	private String image_lighten = "";

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCharm() {
		return charm;
	}

	public String getImage_lighten() {
		return image_lighten;
	}
}
