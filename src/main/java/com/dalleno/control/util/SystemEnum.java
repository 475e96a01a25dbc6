package com.dalleno.control.util;

/**
 * 对话框等控件共用的枚举
 */
public final class SystemEnum {

	/**
	 * The button the user pressed in a CustomDialog. Closing the dialog otherwise reports cancel.
	 */
	public enum DialogPick {
		ok, cancel, retry
	}

	/**
	 * The buttons a CustomDialog shows. None shows no button.
	 */
	public enum DialogType {
		None, ok, cancel, ok_cancel, ok_cancel_retry
	}

	/**
	 * The icon of a CustomDialog. None hides it.
	 */
	public enum DialogsIco {
		None, Error, General, Warning, Logo
	}

	/**
	 * The kind of "new" mark a menu item carries. NONE is no mark.
	 */
	public enum AppNewTipType {
		NONE
	}

	/**
	 * True when the item's mark is to be shown, i.e. it is set and not NONE.
	 */
	public static boolean hasNewTip(AppNewTipType type) {
		return type != null && type != AppNewTipType.NONE;
	}
}
