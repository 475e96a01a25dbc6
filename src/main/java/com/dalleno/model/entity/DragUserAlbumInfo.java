/*
 * Album entry with extra public fields (an add flag, an integer flag and a message); toString
 * shows only the flag and the saved name.
 */
package com.dalleno.model.entity;

public class DragUserAlbumInfo extends UserAlbumInfo {
	
	public boolean m_IsAdd = false;
	public int flag = 0;
	
	public String msg;
	
	@Override
	public String toString() {
		return "==flag="+flag+"  name ="+m_saveName;
	}
}
