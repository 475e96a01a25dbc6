package com.dalleno.more.view.photo.gesture;

/**
 * Told when a photo is tapped once (not double-tapped).
 */
public interface OnSingleTapListener {
	void onSingleTap();
}
