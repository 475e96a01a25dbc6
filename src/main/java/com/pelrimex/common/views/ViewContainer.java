package com.pelrimex.common.views;

import android.view.ViewGroup;

/**
 * A module's outer view (root) and the inner view that takes the screen content.
 */
public final class ViewContainer {

	private ViewGroup root;
	private ViewGroup content;

	public void setRoot(ViewGroup root) {
		this.root = root;
	}

	public void setContent(ViewGroup content) {
		this.content = content;
	}
}
