package com.dalleno.dynamic.entity;

import java.io.Serializable;

/** A picture of a blog: its thumbnail and large image (url or local path). */
public class BlogImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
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
