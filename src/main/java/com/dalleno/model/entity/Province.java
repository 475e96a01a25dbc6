/*
 * Serializable province with its name, its city list and a three-level flag, used as the element
 * type of Country's province list. The city list setter ignores null, but setProvince stores
 * whatever it is given, null included.
 */
package com.dalleno.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable  {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 3740032384407353656L;
	private ArrayList<String> cityArray = new ArrayList<String>();
	private boolean isThreeLevel = false;
	private String name = "";

	public void setCityArray(ArrayList<String> cityArray) {
		if (cityArray != null)
			this.cityArray = cityArray;
	}

	public ArrayList<String> getCityArray() {
		return cityArray;
	}

	public void setProvince(String name) {
		this.name = name;
	}

	public String getProvince() {
		return name;
	}

	public void setThreeLevelEnable(boolean isThreeLevel) {
		this.isThreeLevel = isThreeLevel;
	}

	public boolean isThreeLevelEnable() {
		return isThreeLevel;
	}
}
