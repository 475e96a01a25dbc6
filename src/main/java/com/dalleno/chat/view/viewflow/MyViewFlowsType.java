package com.dalleno.chat.view.viewflow;

/**
 * What a flow (a paged panel below the chat input) shows. The face types carry the same codes as
 * FaceUtil.FaceType; the code travels as the event id of a pick.
 */
public enum MyViewFlowsType {
	NONE(-1), DefaultFace(0), BigFace1(1), BigFace2(2), DefaultGifFace(3), DefaultFace2(4),
	DefaultGifFace2(5), WXFace(6), AlbumInfo(7), DefaultGift(8), ChatMenu_Full(9), ChatMenu_Base(10),
	ChatMenu_CutGift(11), ChatMenu_CutVideo_Voice(12), ChatMenu_CutVideoOnly(13);

	private final int code;

	private MyViewFlowsType(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	/** Unknown codes give NONE. */
	public static MyViewFlowsType valueOfDefault(int code) {
		for (MyViewFlowsType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return NONE;
	}
}
