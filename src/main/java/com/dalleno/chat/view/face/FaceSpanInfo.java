package com.dalleno.chat.view.face;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dalleno.chat.view.face.GifFaceData.GifFaceEntry;
import com.dalleno.chat.view.face.GifFaceData.GifFaceInfo;
import com.dalleno.chat.view.gif.GifDecoder;
import com.dalleno.chat.view.gif.GifDrawable;
import com.dalleno.common.util.TextViewContextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts text with face tags into a TextView. Static faces come from the getter; GIF face tags,
 * which a getter without checkGif leaves as text, are covered by animated spans. The animations
 * of a key (a message id) stop when that key is rendered again; decoded GIFs are kept per
 * resource. release() stops and frees everything.
 */
public final class FaceSpanInfo {
	private final Context context;
	private final Map<Integer, GifDecoder> decodedGifs = new HashMap<Integer, GifDecoder>();
	private final Map<String, List<GifDrawable>> playing = new HashMap<String, List<GifDrawable>>();

	public FaceSpanInfo(Context context) {
		this.context = context;
	}

	/** Fills the default and GIF face maps ahead of the first render. */
	public void init() {
		FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultFace);
		FaceUtil.getFaceMap(FaceUtil.FaceType.DefaultGifFace);
	}

	public void render(String key, TextView view, String text, FaceUtil.FaceImageGetter getter) {
		stop(playing.remove(key));
		GifFaceInfo gifInfo = new GifFaceInfo();
		Spanned spanned = FaceUtil.toSpanned(text, getter, gifInfo,
				new TextViewContextListener.ServerTagHandler(context));
		if (gifInfo.gifCount == 0) {
			view.setText(spanned);
			return;
		}
		FaceUtil.collectGifFaces(spanned, gifInfo);
		SpannableString faced = new SpannableString(spanned);
		List<GifDrawable> animations = new ArrayList<GifDrawable>();
		if (gifInfo.gifFaces != null) {
			for (GifFaceEntry entry : gifInfo.gifFaces) {
				GifDrawable gif = animate(entry.resId, view);
				// GIF faces are drawn two pixels larger than static ones, as the getter does
				gif.setBounds(0, 0, getter.size.width + 2, getter.size.height + 2);
				faced.setSpan(new ImageSpan(gif, ImageSpan.ALIGN_BOTTOM), entry.start, entry.end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				animations.add(gif);
			}
		}
		view.setText(faced);
		for (GifDrawable gif : animations) {
			gif.start();
		}
		playing.put(key, animations);
	}

	/** Stops every animation and frees the decoded GIFs; views still showing them must go too. */
	public void release() {
		for (List<GifDrawable> animations : playing.values()) {
			stop(animations);
		}
		playing.clear();
		for (GifDecoder decoder : decodedGifs.values()) {
			decoder.recycle();
		}
		decodedGifs.clear();
	}

	private GifDrawable animate(int resId, TextView host) {
		GifDecoder decoder = decodedGifs.get(resId);
		if (decoder == null) {
			decoder = new GifDecoder();
			decoder.setResource(resId);
			decoder.decode();
			decodedGifs.put(resId, decoder);
		}
		GifDrawable gif = new GifDrawable(host);
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			gif.addFrame(new BitmapDrawable(context.getResources(), decoder.getFrameBitmap(i)),
					decoder.getDelay(i));
		}
		gif.setOneShot(false);
		return gif;
	}

	private static void stop(List<GifDrawable> animations) {
		if (animations != null) {
			for (GifDrawable gif : animations) {
				gif.stop();
			}
		}
	}
}
