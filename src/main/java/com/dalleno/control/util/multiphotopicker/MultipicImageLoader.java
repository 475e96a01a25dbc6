package com.dalleno.control.util.multiphotopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalleno.control.init.ApplicationBase;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads local photos into grid cells on one worker thread, scaled down to the cell and kept in
 * a memory cache.
 */
public final class MultipicImageLoader {

	/**
	 * Queue order. LIFO decodes the newest request first, so the cells on screen fill before those
	 * already scrolled past.
	 */
	public enum Type {
		LIFO
	}

	private static MultipicImageLoader instance;

	private final LruCache<String, Bitmap> cache;
	private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private MultipicImageLoader() {
		// An eighth of the heap, counted in bytes.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		Thread worker = new Thread("MultipicImageLoader") {
			@Override
			public void run() {
				try {
					while (true) {
						tasks.takeFirst().run();
					}
				} catch (InterruptedException e) {
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized MultipicImageLoader getInstance(Type type) {
		if (instance == null) {
			instance = new MultipicImageLoader();
		}
		return instance;
	}

	/**
	 * Shows the photo at path in imageView: at once when cached, otherwise after decoding. The
	 * view's tag records the path asked for last, so a recycled cell never gets an older photo.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Before layout the view has no size yet, and the screen size is the bound.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : ApplicationBase.screenWidth;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : ApplicationBase.screenHeight;
		tasks.addFirst(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = cache.get(path);
				if (bitmap == null) {
					bitmap = decode(path, width, height);
					if (bitmap != null) {
						cache.put(path, bitmap);
					}
				}
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes with the largest power-of-two step that keeps both sides at least the bound.
	 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
