package com.dalleno.more.entity;

/**
 * One VIP privilege (vip_info "rights"): name, icon and description.
 */
public class VipRight {
	private String name = "";
	private String img_url = "";
	private String description = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
