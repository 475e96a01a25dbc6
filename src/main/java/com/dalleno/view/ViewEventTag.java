/*
 * Names the pages Container_Activity can host; valueOfDefault maps a null name to NONE, while a
 * name matching no constant makes valueOf throw IllegalArgumentException.
 */
package com.dalleno.view;

public enum ViewEventTag {
	NONE,
	LoginActivity,
	RegisLoginActivity,
	FindPasswodActivity,
	//聊天界面点击图片
	View_Chating_ImageLook,
	Activity_UpdateChild,
	FindPasLoginActivity,
	View_Pay_LiaoDou,
	View_Pay_YiDong_LiangTong,
	View_pay_select,
	View_Pay_Privilege,
	View_Chating,
	Activity_Calling,
	View_Pay_Privilege_Commodity,
	View_UserPhoto;

	public static ViewEventTag valueOfDefault(String val) {
		ViewEventTag result = ViewEventTag.NONE;
		if (val != null) {
			ViewEventTag temp = ViewEventTag.valueOf(val);
			if (temp != null)
				result = temp;
		}
		return result;
	}
}
