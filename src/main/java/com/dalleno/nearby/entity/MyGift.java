package com.dalleno.nearby.entity;

import java.io.Serializable;

/** One kind of gift a user has received (my_gift): the gift and how many of it. */
public class MyGift implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String image = "";
	private String price = "";
	private String num = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}
}
