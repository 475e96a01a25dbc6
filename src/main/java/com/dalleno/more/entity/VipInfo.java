package com.dalleno.more.entity;

import java.io.Serializable;

/**
 * One VIP package (vip_info "info"): its level, name, price and the pay modes it can be bought with.
 */
public class VipInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String level = "";
	private String name = "";
	private String icon = "";
	private String description = "";
	private String goldcoin = "";
	private String price = "";
	private String price_text = "";
	private String product_id = "";
	private String pay_modes = "";

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGoldcoin(String goldcoin) {
		this.goldcoin = goldcoin;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPay_modes() {
		return pay_modes;
	}

	public void setPay_modes(String pay_modes) {
		this.pay_modes = pay_modes;
	}
}
