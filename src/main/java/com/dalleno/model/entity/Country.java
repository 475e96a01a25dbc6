/*
 * Serializable location holder for a country with a selected province and city, lists of its
 * cities and provinces, and a flag for three-level selection. Every setter except the flag's
 * ignores null, so the getters return the empty defaults instead of null.
 */
package com.dalleno.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Country implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8595626397780993387L;
	private String country = "";
	private String province = "";
	private String city = "";
	/**
	 * The list setters keep the caller's list rather than a copy, so later changes to that list
	 * show through the getters.
	 */
	private ArrayList<String> cityArray = new ArrayList<String>();
	private ArrayList<Province> provinceArray = new ArrayList<Province>();
	private boolean isThreeLevel = false;

	public Country() {
	}

	public void setCountry(String country) {
		if (country != null)
			this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setProvince(String province) {
		if (province != null)
			this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		if (city != null)
			this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setCityArray(ArrayList<String> cityArray) {
		if (cityArray != null)
			this.cityArray = cityArray;
	}

	public ArrayList<String> getCityArray() {
		return cityArray;
	}

	public void setProvinceArray(ArrayList<Province> provinceArray) {
		if (provinceArray != null)
			this.provinceArray = provinceArray;
	}

	public ArrayList<Province> getProvinceArray() {
		return provinceArray;
	}

	public void setThreeLevelEnable(boolean isThreeLevel) {

		this.isThreeLevel = isThreeLevel;
	}

	public boolean isThreeLevelEnable() {

		return isThreeLevel;
	}
}
