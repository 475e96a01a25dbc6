package com.dalleno.nearby.entity;

import java.io.Serializable;

/**
 * One of a user's chat limits in getinfo.php (make_call, send_image, ...): status is the
 * friendliness needed ("0" = no limit), content the text shown when it is not reached.
 */
public class FriendlyLimit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status = "0";
	private String content = "";

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
