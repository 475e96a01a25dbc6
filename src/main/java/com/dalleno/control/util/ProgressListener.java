package com.dalleno.control.util;

/**
 * A width and height pair in pixels: a screen size, an image bound or a target size for scaling.
 */
public final class ProgressListener {
	public int width;
	public int height;

	public ProgressListener(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
