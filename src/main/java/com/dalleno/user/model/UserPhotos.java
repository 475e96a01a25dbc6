/*
 * Serializable BaseModel wrapping one list of DragUserAlbumInfo album entries, which starts empty
 * rather than null.
 */
package com.dalleno.user.model;

import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.net.album.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPhotos extends BaseModel implements Serializable {

	private ArrayList<DragUserAlbumInfo> albumInfos = new ArrayList<DragUserAlbumInfo>() ;

	public ArrayList<DragUserAlbumInfo> getAlbumInfos() {
		return albumInfos;
	}

	/**
	 * Replaces the list reference itself, so null may be stored here.
	 */
	public void setAlbumInfos(ArrayList<DragUserAlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	} 
	
}
