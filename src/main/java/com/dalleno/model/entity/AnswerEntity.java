package com.dalleno.model.entity;

import java.io.Serializable;

/**
 * One answer choice of a question message.
 */
public class AnswerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid = "";
	private String acontent = "";

	public String getAid() {
		return aid;
	}

	public String getAcontent() {
		return acontent;
	}
}
