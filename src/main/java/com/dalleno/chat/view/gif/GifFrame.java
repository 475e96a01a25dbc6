package com.dalleno.chat.view.gif;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame: the whole picture at that point of the animation and how long it shows,
 * in milliseconds.
 */
public final class GifFrame {
	public Bitmap image;
	public int delay;

	public GifFrame(Bitmap image, int delay) {
		this.image = image;
		this.delay = delay;
	}
}
