package com.dalleno.dynamic.entity;

/** A picture of a blog: its thumbnail and large image (url or local path). */
public class BlogImageEntity {
	private String thumb;
	private String large;

	public BlogImageEntity(String thumb, String large) {
		this.thumb = thumb;
		this.large = large;
	}

	public String getLarge() {
		return large;
	}
}
