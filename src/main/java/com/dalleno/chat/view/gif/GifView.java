package com.dalleno.chat.view.gif;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a GIF resource, decoded as its image type says.
 */
public class GifView extends ImageView {

	/** How much of the GIF is decoded and shown. */
	public enum GifImageType {
		/** Only the first frame (the cover) is decoded, and it stays still. */
		COVER_STOP_DECODER
	}

	private GifImageType imageType;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public void setGifImage(int resId) {
		GifDecoder decoder = new GifDecoder();
		decoder.firstFrameOnly = imageType == GifImageType.COVER_STOP_DECODER;
		decoder.setResource(resId);
		decoder.decode();
		AnimationDrawable frames = new AnimationDrawable();
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			frames.addFrame(new BitmapDrawable(getResources(), decoder.getFrameBitmap(i)), decoder.getDelay(i));
		}
		frames.setOneShot(false);
		setImageDrawable(frames);
		frames.start();
	}
}
