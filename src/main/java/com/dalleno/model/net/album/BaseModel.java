package com.dalleno.model.net.album;

import java.io.Serializable;

/**
 * Error number and message every server answer carries; the answer's own data classes extend it.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int errno = -1;
	public String content = "";

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
