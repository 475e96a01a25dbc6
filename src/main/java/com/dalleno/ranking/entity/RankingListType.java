package com.dalleno.ranking.entity;

import java.util.List;

import java.io.Serializable;

/**
 * A ranking category (device_init "ranklist"): name is the list type asked for, title the tab
 * text; subrank holds its sub-lists, if any.
 */
public class RankingListType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String title = "";
	private List<RankingListType> subrank;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public List<RankingListType> getSubrank() {
		return subrank;
	}
}
