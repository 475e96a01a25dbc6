package com.dalleno.more.entity;

import java.io.Serializable;

/**
 * One call price choice (callcharge.php): cid, name, descriptions, and selected "1" for the current one.
 */
public class CallChargeSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cid = "";
	private String name = "";
	private String desc = "";
	private String extdesc = "";
	private String selected = "";

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getExtdesc() {
		return extdesc;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
