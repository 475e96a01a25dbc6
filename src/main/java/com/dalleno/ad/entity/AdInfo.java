package com.dalleno.ad.entity;

/**
 * A full-screen ad pushed by the server, as kept in the adinfo table: _id the row id, id the
 * server's ad id, the page url, type, content, duration and failtime.
 */
public class AdInfo {
	private String _id;
	private String id;
	private String url;
	private String type;
	private String content;
	private String duration;
	private String failtime;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFailtime() {
		return failtime;
	}

	public void setFailtime(String failtime) {
		this.failtime = failtime;
	}
}
