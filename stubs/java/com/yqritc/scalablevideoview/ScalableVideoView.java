// Stand-in for the scalable video view library: a TextureView that plays one video through
// MediaPlayer (a(String) source, b() prepare, a() loop, c() start).
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class ScalableVideoView extends TextureView {
	private final MediaPlayer player = new MediaPlayer();

	public ScalableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(new SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
				player.setSurface(new Surface(texture));
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
				player.setSurface(null);
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture) {
			}
		});
	}

	/** Sets the video file, dropping any earlier one. */
	public void a(String path) throws IOException {
		player.reset();
		player.setDataSource(path);
	}

	/** Prepares the video. */
	public void b() throws IOException {
		player.prepare();
	}

	/** Plays the video in a loop. */
	public void a() {
		player.setLooping(true);
	}

	/** Starts playing. */
	public void c() {
		player.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		player.release();
		super.onDetachedFromWindow();
	}
}
