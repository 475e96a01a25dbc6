/*
 * Stores one user's settings as a row of the generic table ext1_table_4, keyed by the user id in
 * column ext1. Each UserSet field maps to a fixed ext column, with numeric flags stored as numbers
 * and read back through Integer.valueOf. saveOrUpdateUserSet chooses between an update and an
 * insert by checking whether a row already exists. The partial update methods change only the row
 * of the user id held in shared preferences under "userid".
 */
package com.dalleno.model.usersettings;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.model.entity.UserSet;
import com.dorrerel.tools.SharePreferenceHelp;

public final class UserSettingsDao extends DaoBase {

	/**
	 *
	 * 插入设置信息
	 * 
	 * @param userInfo
     * @return
	 */
	public static Boolean insertUserSet(UserSet userInfo) {
		Boolean result = false;
		ContentValues values = new ContentValues();
		// Column map: ext1 user id, ext10 receive-message flag, ext2–ext5 numeric settings,
		// ext6/ext7 start and end sounds, ext8/ext9 do-not-disturb times, ext11–ext13 flags,
		// ext14–ext17 privacy strings.
		values.put("ext1", userInfo.m_UserId);
		values.put("ext10", userInfo.m_receive_message);
		values.put("ext2", userInfo.m_receive_message_nomessage);
		values.put("ext3", userInfo.m_system_sound);
		values.put("ext4", userInfo.m_shake);
		values.put("ext5", userInfo.m_background_music);
		values.put("ext6", userInfo.m_sound_of_start);
		values.put("ext7", userInfo.m_sound_of_end);
		values.put("ext8", userInfo.m_not_disturb_start);
		values.put("ext9", userInfo.m_not_disturb_end);
		values.put("ext11", userInfo.Sound_Of_Start_Boolean);
		values.put("ext12", userInfo.Not_Disturb_Start_Boolean);
		values.put("ext13", userInfo.m_not_disturb_all);
		values.put("ext14", userInfo.hidden_position);
		values.put("ext15", userInfo.invisible);
		values.put("ext16", userInfo.msg_style);
		values.put("ext17", userInfo.anonymous);

		// replace2 returns the new row id or -1, so only a positive id gives true.
		result = getInstance().replace2(
				"ext1_table_4", values) > 0;
		return result;
	}

	/**
	 * 保存或更新用户的设置信息
	 * 
	 * @param infos
	 */
	public static void saveOrUpdateUserSet(UserSet infos) {
		Boolean result = false;

		ContentValues values = null;
		// Existence is checked for the preference user id, while the update below matches rows on
		// infos.m_UserId.
		if (loadUserSet(SharePreferenceHelp.getInstance(
				ApplicationBase.instance).getStringValue("userid")) != null) {
			// The update writes ext1–ext13 only, so the privacy columns ext14–ext17 keep their
			// stored values; the insert path writes all of them.
			values = new ContentValues();
			values.put("ext1", infos.m_UserId);
			values.put("ext10", infos.m_receive_message);
			values.put("ext2", infos.m_receive_message_nomessage);
			values.put("ext3", infos.m_system_sound);
			values.put("ext4", infos.m_shake);
			values.put("ext5", infos.m_background_music);
			values.put("ext6", infos.m_sound_of_start);
			values.put("ext7", infos.m_sound_of_end);
			values.put("ext8", infos.m_not_disturb_start);
			values.put("ext9", infos.m_not_disturb_end);
			values.put("ext11", infos.Sound_Of_Start_Boolean);
			values.put("ext12", infos.Not_Disturb_Start_Boolean);
			values.put("ext13", infos.m_not_disturb_all);
			result = getInstance().update2(
					"ext1_table_4",
					values,
					"ext1=?",
					new String[] { infos.m_UserId }) > 0;
		} else {
			result = insertUserSet(infos);
		}
	}

	/**
	 * 获得登录用户的设置信息
	 *
	 * @param userid
     * @return
	 */
	public static UserSet loadUserSet(String userid) {
		UserSet myUserSet = null;
		Cursor cursor = getInstance().query("ext1_table_4",
				"ext1=?", new String[] { userid });
		if (null != cursor) {
			try {
				// Only the first matching row is read; no match leaves the result null.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					myUserSet = new UserSet();
					myUserSet.m_UserId = cursor.getString(cursor
							.getColumnIndex("ext1"));
					// Numeric fields come back as text; a null or non-numeric cell makes
					// Integer.valueOf throw, and the catch then returns the partly filled object.
					myUserSet.m_receive_message_nomessage = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext2")));
					myUserSet.m_system_sound = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext3")));
					myUserSet.m_shake = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext4")));
					myUserSet.m_background_music = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext5")));
					myUserSet.m_sound_of_start = cursor.getString(cursor
							.getColumnIndex("ext6"));
					myUserSet.m_sound_of_end = cursor.getString(cursor
							.getColumnIndex("ext7"));
					myUserSet.m_not_disturb_start = cursor.getString(cursor
							.getColumnIndex("ext8"));
					myUserSet.m_not_disturb_end = cursor.getString(cursor
							.getColumnIndex("ext9"));
					myUserSet.m_receive_message = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext10")));
					myUserSet.Sound_Of_Start_Boolean = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext11")));
					myUserSet.Not_Disturb_Start_Boolean = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext12")));
					myUserSet.m_not_disturb_all = Integer.valueOf(cursor
							.getString(cursor.getColumnIndex("ext13")));

					myUserSet.hidden_position = cursor.getString(cursor
							.getColumnIndex("ext14"));
					myUserSet.invisible = cursor.getString(cursor
							.getColumnIndex("ext15"));
					myUserSet.msg_style = cursor.getString(cursor
							.getColumnIndex("ext16"));
					myUserSet.anonymous = cursor.getString(cursor
							.getColumnIndex("ext17"));

				}
				// The cursor is closed on both the normal and the exception path.
				closeCursor(cursor);
			} catch (Exception e) {
				AppLogs.logException(e);
				closeCursor(cursor);
			}
		}
		return myUserSet;
	}


	/**
	 * 更新我的个人设置信息
	 *
	 * @param hiddenPosition 隐身地点
	 * @param invisible 所在位置
	 * @param msgStyle  消息显示样式
	 * @param anonymous 是否开启匿名
     */
	public static Boolean updatePrivacy(String hiddenPosition,String invisible,String msgStyle,String anonymous){
		Boolean result = false;
		String loginUserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		ContentValues values = new ContentValues();
		// Only non-null arguments are written, so a null leaves that column unchanged; if all four
		// are null the values are empty, and Android's update rejects that with
		// IllegalArgumentException.
		if(hiddenPosition != null)
			values.put("ext14",hiddenPosition);
		if(invisible != null)
			values.put("ext15",invisible);
		if(msgStyle != null)
			values.put("ext16", msgStyle);
		if(anonymous != null)
			values.put("ext17", anonymous);
		// true only when at least one row exists for the logged-in user id; with no row, nothing
		// is inserted.
		result = getInstance().update2("ext1_table_4",values,"ext1=?",new String[]{loginUserid}) > 0;
		return result;
	}
	/**
	 * 更新是否接收新消息提示声【提示声，开始声音，结束声音】
     * @param soundBoolean
     * @param startSound
	 * @param endSound
     * @return
	 */
	public static Boolean updateSoundSettings(int soundBoolean,String startSound,String endSound){
		Boolean result = false;
		String loginUserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		ContentValues values = new ContentValues();
		// All three columns are written every time; a null sound name stores NULL.
		values.put("ext11",soundBoolean);
		values.put("ext6", startSound);
		values.put("ext7", endSound);
		result = getInstance().update2("ext1_table_4",values,"ext1=?",new String[]{loginUserid}) > 0;
		return result;
	}

	/**
	 * 更新是否免打扰
     * @param notDisturbBoolean
	 * @param startSound
     * @param endSound
     * @return
	 */
	public static Boolean updateNotDisturbSettings(int notDisturbBoolean,int all,String startSound,String endSound){
		Boolean result = false;
		String loginUserid = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
		ContentValues values = new ContentValues();
		// ext12 holds the do-not-disturb flag, ext13 the all-day flag, and ext8/ext9 the start and
		// end values.
		values.put("ext12",notDisturbBoolean);
		values.put("ext8", startSound);
		values.put("ext9", endSound);
		values.put("ext13",all);
		result = getInstance().update2("ext1_table_4",values,"ext1=?",new String[]{loginUserid}) > 0;
		return result;
	}
}
