package com.dalleno.nearby.entity;

import java.io.Serializable;

/** A user's charm or tuhao (big spender) honor: level ("0" = none) and its title. */
public class UserHonor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String level = "0";
	private String name = "";

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}
}
