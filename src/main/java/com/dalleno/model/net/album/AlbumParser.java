/*
 * Turns album JSON replies into DragUserAlbumInfo objects: either a single photo from a data
 * object, or a user's photo list, which is also written through AlbumCache. For empty input, both
 * methods return a fresh default result; when JsonParser yields no object, they return null.
 */
package com.dalleno.model.net.album;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.model.usersettings.AlbumCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumParser {
	public static DragUserAlbumInfo parseAlbumInfo(String json) {
		DragUserAlbumInfo albuminfo = new DragUserAlbumInfo();
		if (!StringUtil2.isEmpty(json)) {
			JSONObject jsonobject = JsonParser.parseObject(json);
			if (jsonobject == null) {
				albuminfo = null;
			} else {
				// A missing or mistyped key stops filling at that field, and the partly filled
				// object is still returned. The owner name comes from the logged-in user, not from
				// the JSON.
				try {
					JSONObject dataObject = jsonobject.getJSONObject("data");
					albuminfo.m_ailiaoName = String.valueOf(ApplicationBase.loginInfo.getUserid());
					albuminfo.m_desc = dataObject.getString("description");
					albuminfo.m_id = dataObject.getInt("id");
					albuminfo.m_icoNetWorkUrl = dataObject.getString("thumb");
					albuminfo.m_imageNetWorkUrl = dataObject.getString("large");
					albuminfo.status = dataObject.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
					AppLogs.logException(e);
				}
			}
		}

		return albuminfo;
	}

	public static ArrayList<DragUserAlbumInfo> parseAlbumList(String json, String userid) {
		ArrayList<DragUserAlbumInfo> albumList = new ArrayList<DragUserAlbumInfo>();
		int order = 0;
		StringBuilder sbDelete = new StringBuilder();
		
		if (!StringUtil2.isEmpty(json)) {
			JSONObject jsonobject = JsonParser.parseObject(json);
			if (jsonobject == null) {
				albumList = null;
			} else {
				try {
					JSONArray jsonarray = jsonobject.getJSONArray("photos");

					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject dataObject = (JSONObject) jsonarray.get(i);
						DragUserAlbumInfo albuminfo = new DragUserAlbumInfo();

						albuminfo.m_id = dataObject.getInt("id");
						// Entries with a non-positive id are skipped, but order still advances, so
						// m_ord is the entry's index in the photos array; for example, ids 5, 0, 9
						// get orders 0 and 2.
						if (albuminfo.m_id > 0) {
							albuminfo.m_ord = order;
							// Counts arrive as strings; a non-numeric value raises
							// NumberFormatException, which the JSONException handler below does
							// not catch.
							albuminfo.m_treadCount = Long.parseLong(dataObject.getString("egg"));
							albuminfo.m_praiseCount = Long.parseLong(dataObject.getString("praise"));
							albuminfo.m_icoNetWorkUrl = dataObject.getString("thumb");
							albuminfo.m_imageNetWorkUrl = dataObject.getString("large");
							albuminfo.m_desc = dataObject.getString("description");
							albuminfo.m_ailiaoName = userid;

							albuminfo.price = dataObject.getString("price");
							albuminfo.is_praise = dataObject.getString("is_praise");
							albuminfo.unlock_times = dataObject.getString("unlock_times");
							albuminfo.status = dataObject.getString("status");

							if (AlbumCache.saveAlbum(albuminfo)) 
								albumList.add(albuminfo);
							
							// Each positive id is appended even when saveAlbum returns false and
							// the album is left out of the list; for ids 5 and 9 the string
							// becomes "5,9".
							if(sbDelete.length()>0)
								sbDelete.append(",");
							sbDelete.append(albuminfo.m_id);
						}

						++order;
					}
					
					if(sbDelete.length()>0){
						AlbumCache.deleteAlbums(userid, sbDelete.toString());
					}
				} catch (JSONException e) {
					// A JSON error partway through the array returns the albums gathered so far
					// and skips deleteAlbums.
					e.printStackTrace();
					AppLogs.logException(e);
				}
			}
		}

		return albumList;
	}
}
