package com.dalleno.common.dialog;

import android.graphics.drawable.Drawable;

import com.dalleno.control.util.SystemEnum;

/**
 * 对话框菜单项（DialogMenuAdapter 的一行）
 */
public class MenuItem {

	/** 项目ID **/
	public int id;

	/** 主文字 **/
	public String text;

	/** 副文字 **/
	public String subText;

	/** 是否显示副文字 **/
	public boolean showSubText;

	/** 副文字颜色（颜色状态列表资源），0 为默认灰色 **/
	public int subTextColorRes;

	/** 图标 **/
	public Drawable icon;

	/** 新提示类型 **/
	public SystemEnum.AppNewTipType newTip = SystemEnum.AppNewTipType.NONE;

	/** 剩余限时（毫秒），0 为不限时 **/
	public long countDown;

	/** 限时是否已结束 **/
	public boolean finished;
}
