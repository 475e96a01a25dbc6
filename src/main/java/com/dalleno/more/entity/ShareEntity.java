package com.dalleno.more.entity;

import java.io.Serializable;

/**
 * One share channel of the share configuration: type ("weixin", "weixin_moments", "qq",
 * "qzone", "sms", "sina_weibo"), the app id to share with (blank = the app's own), the text,
 * image and link shared, and the coins (prize) the share earns.
 */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type = "";
	private String appid = "";
	private String title = "";
	private String body = "";
	private String imgurl = "";
	private String url = "";
	private String prize = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrize() {
		return prize;
	}
}
