/*
 * Serializable container that pairs a contact string and a description with a list of
 * recommendation entries.
 */
package com.dalleno.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendList implements Serializable{
	private  static final long serialVersionUID = 1L;
	private String custom_contact="";
	private String description="";
	/**
	 * Stays null until it is set by the two-argument constructor or by setRecommendEntities, so
	 * readers must check for null before iterating.
	 */
	private ArrayList<RecommendEntity> recommendEntities = null;
	public RecommendList(){
		
	}
	/**
	 * description keeps its empty default here; only the contact and the list are set, and the
	 * list is stored as passed.
	 */
	public RecommendList(String custom_contact,ArrayList<RecommendEntity> list){
		this.custom_contact=custom_contact;
		this.recommendEntities = list;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCustom_contact() {
		return custom_contact;
	}
	public void setCustom_contact(String custom_contact) {
		this.custom_contact = custom_contact;
	}
	public ArrayList<RecommendEntity> getRecommendEntities() {
		return recommendEntities;
	}
	public void setRecommendEntities(ArrayList<RecommendEntity> recommendEntities) {
		this.recommendEntities = recommendEntities;
	}
}
