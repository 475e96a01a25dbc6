package com.dalleno.dynamic.entity;

import java.io.Serializable;

/**
 * A blog in a user's blog grid (blog_general.php): id, cover picture (a local path for a draft),
 * status, is_pay ("0" = locked, drawn masked) and isUploadSuccess (0 from the server, 1 a draft).
 */
public class BlogBaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String picture = "";
	private String status = "";
	private String is_pay = "";
	private int isUploadSuccess;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(String is_pay) {
		this.is_pay = is_pay;
	}

	public int getIsUploadSuccess() {
		return isUploadSuccess;
	}

	public void setIsUploadSuccess(int isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}
}
