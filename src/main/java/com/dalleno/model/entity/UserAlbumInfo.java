/*
 * Album photo record built on the network image base. Public fields hold names, a description,
 * praise and tread counts, ordering and type, plus status, price, praise state and unlock count,
 * which are kept as strings.
 */
package com.dalleno.model.entity;

import com.dalleno.model.net.entry.NetWorkImageInfoBase;

public class UserAlbumInfo extends NetWorkImageInfoBase {

	private static final long serialVersionUID = 1L;

	public String m_ailiaoName = null;
	public String m_saveName = null;
	public String m_desc = null;
	public long m_praiseCount = 0;
	public long m_treadCount = 0;
	public long m_myPraiseCount = 0;
	public long m_myTreadCount = 0;
	public int m_ord = 0;
	public int m_type = 0;
	
	public String status="";
	public String price="";
	public String is_praise="";
	public String unlock_times="";
	
	public UserAlbumInfo() {

	}

	/**
	 * Sets only the name, the saved name and the praise count; every other field keeps its default
	 * of null, 0 or an empty string.
	 */
	public UserAlbumInfo(String phone, String saveName, long praiseCount) {
		this.m_ailiaoName = phone;
		this.m_saveName = saveName;
		this.m_praiseCount = praiseCount;
	}
}
