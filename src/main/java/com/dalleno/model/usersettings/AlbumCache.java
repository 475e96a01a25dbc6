package com.dalleno.model.usersettings;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.entity.UserAlbumInfo;

import java.util.ArrayList;

/**
 * Local copy of users' album photos (table album of the public database), one row per photo id,
 * shown in ord order.
 */
public final class AlbumCache extends DaoBase {

	/** Inserts or replaces the photo's row; true when written. */
	public static boolean saveAlbum(DragUserAlbumInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.m_id);
		values.put("userid", info.m_ailiaoName);
		values.put("ord", info.m_ord);
		values.put("thumb", info.m_icoNetWorkUrl);
		values.put("large", info.m_imageNetWorkUrl);
		values.put("description", info.m_desc);
		values.put("praise", info.m_praiseCount);
		values.put("tread", info.m_treadCount);
		values.put("price", info.price);
		values.put("is_praise", info.is_praise);
		values.put("unlock_times", info.unlock_times);
		values.put("status", info.status);
		return getInstance().replace2("album", values) > 0;
	}

	/** Drops the user's photos whose id is not in keptIds (comma separated). */
	public static void deleteAlbums(String userid, String keptIds) {
		String[] ids = keptIds.split(",");
		String[] args = new String[ids.length + 1];
		StringBuilder marks = new StringBuilder();
		args[0] = userid;
		for (int i = 0; i < ids.length; i++) {
			marks.append(i == 0 ? "?" : ",?");
			args[i + 1] = ids[i];
		}
		getInstance().delete2("album", "userid=? AND id NOT IN (" + marks + ")", args);
	}

	public static void deletePhoto(long id) {
		getInstance().delete2("album", "id=?", new String[] { String.valueOf(id) });
	}

	/** Moves every photo one place down, making room at place 0. */
	public static void prepareInsert() {
		getInstance().execSql("UPDATE album SET ord = ord + 1");
	}

	public static void updateOrder(long id, int ord) {
		ContentValues values = new ContentValues();
		values.put("ord", ord);
		getInstance().update2("album", values, "id=?", new String[] { String.valueOf(id) });
	}

	public static void updatePhotoStatus(long id, String price, String status) {
		ContentValues values = new ContentValues();
		values.put("price", price);
		values.put("status", status);
		getInstance().update2("album", values, "id=?", new String[] { String.valueOf(id) });
	}

	public static void updatePraiseCount(long id, long count) {
		ContentValues values = new ContentValues();
		values.put("praise", count);
		getInstance().update2("album", values, "id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The user's photos in ord order, as DragUserAlbumInfo rows; null when the query fails.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends UserAlbumInfo> ArrayList<T> getAlbums(String userid) {
		Cursor cursor = getInstance().queryOrdered("album", "userid=?", new String[] { userid }, "ord, id");
		if (cursor == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				DragUserAlbumInfo info = new DragUserAlbumInfo();
				info.m_id = cursor.getLong(cursor.getColumnIndex("id"));
				info.m_ailiaoName = cursor.getString(cursor.getColumnIndex("userid"));
				info.m_ord = cursor.getInt(cursor.getColumnIndex("ord"));
				info.m_icoNetWorkUrl = cursor.getString(cursor.getColumnIndex("thumb"));
				info.m_imageNetWorkUrl = cursor.getString(cursor.getColumnIndex("large"));
				info.m_desc = cursor.getString(cursor.getColumnIndex("description"));
				info.m_praiseCount = cursor.getLong(cursor.getColumnIndex("praise"));
				info.m_treadCount = cursor.getLong(cursor.getColumnIndex("tread"));
				info.price = cursor.getString(cursor.getColumnIndex("price"));
				info.is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
				info.unlock_times = cursor.getString(cursor.getColumnIndex("unlock_times"));
				info.status = cursor.getString(cursor.getColumnIndex("status"));
				list.add((T) info);
			}
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
}
