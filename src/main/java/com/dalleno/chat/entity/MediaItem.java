package com.dalleno.chat.entity;

/** An entry of the chat's media menu: its id (negative = not reported), icon, title, "new" badge. */
public class MediaItem {
	public int menuId;
	public int iconResId;
	public String title;
	public boolean showNew;
}
