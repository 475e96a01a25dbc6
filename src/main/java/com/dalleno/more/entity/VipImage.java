package com.dalleno.more.entity;

/**
 * The pictures of one VIP level (device_init "vip_img"): badge (img_info), list icon and banner (img_url).
 */
public class VipImage {
	private String img_info = "";
	private String img_list = "";
	private String img_url = "";

	public String getImg_info() {
		return img_info;
	}

	public void setImg_info(String img_info) {
		this.img_info = img_info;
	}

	public void setImg_list(String img_list) {
		this.img_list = img_list;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
