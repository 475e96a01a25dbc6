package com.dalleno.chat.view.gif;

/**
 * One face of a face panel: its key, as written between "[/" and "]" in a message, and its image.
 */
public final class FaceItem {
	public String tag;
	public int resId;

	public FaceItem(String tag, int resId) {
		this.tag = tag;
		this.resId = resId;
	}
}
