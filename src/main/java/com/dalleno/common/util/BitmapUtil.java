package com.dalleno.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: decoding, rounding, blurring and masking. Each returns a new bitmap and leaves
 * its source as it was.
 */
public final class BitmapUtil {

	/**
	 * Draws the drawable on a bitmap of width x height. A size of 0 takes the drawable's own size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		int w = width > 0 ? width : drawable.getIntrinsicWidth();
		int h = height > 0 ? height : drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The bitmap with its corners rounded to radius pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Pixelates the bitmap: each block of blockSize x blockSize pixels takes the colour of its
	 * top-left pixel.
	 */
	public static Bitmap toMosaic(Bitmap bitmap, int blockSize) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			int by = y - y % blockSize;
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = pixels[by * w + x - x % blockSize];
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Box blur with the given radius in pixels, one horizontal and one vertical pass.
	 */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurPass(pixels, tmp, w, h, radius, 1, w);
		blurPass(tmp, pixels, h, w, radius, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each of lines x length pixels with its neighbours up to radius away along the line;
	 * step is the distance between neighbours in the array and lineStep that between lines.
	 */
	private static void blurPass(int[] src, int[] dst, int length, int lines, int radius, int step,
			int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = src[base + k * step];
					a += Color.alpha(c);
					r += Color.red(c);
					g += Color.green(c);
					b += Color.blue(c);
					n++;
				}
				dst[base + i * step] = Color.argb(a / n, r / n, g / n, b / n);
			}
		}
	}

	/**
	 * The veiled form of a photo the viewer may not see yet: pixelated in 8 dp blocks and darkened.
	 */
	public static Bitmap maskBitmap(Context context, Bitmap bitmap) {
		Bitmap masked = toMosaic(bitmap, Math.max(1, DensityUtil.dip2px(context, 8.0F)))
				.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(masked).drawColor(0x66000000);
		return masked;
	}

	/**
	 * Decodes the image at uri, sampled down by powers of two until neither side exceeds maxSize
	 * pixels.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		int sample = 1;
		while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
