package com.dalleno.chat.entity;

import com.dalleno.nearby.entity.MyGift;

import java.io.Serializable;

/**
 * A gift of the shop (gift_list). type "1" is a system gift that only shows its description;
 * desc may hold a {friendly} placeholder for the friendliness the gift brings. A sent gift
 * travels as this object's JSON in the chat message body. indexFrom is local: 1 when the shop
 * was opened from a chat.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String image = "";
	private String price = "";
	private String friendly = "";
	private String desc = "";
	private String type = "";
	private String tag = "";
	private int indexFrom;

	/** The shop gift for a kind of received gift, to show or send again. */
	public static Gift getGift(MyGift myGift) {
		Gift gift = new Gift();
		gift.id = myGift.getId();
		gift.name = myGift.getName();
		gift.image = myGift.getImage();
		gift.price = myGift.getPrice();
		return gift;
	}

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

	public String getFriendly() {
		return friendly;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public String getTag() {
		return tag;
	}

	public int getIndexFrom() {
		return indexFrom;
	}

	public void setIndexFrom(int indexFrom) {
		this.indexFrom = indexFrom;
	}
}
