package com.dalleno.dynamic.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows a camera's preview. The preview starts when both the camera and the surface
 * are there and stops when the surface goes.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private boolean surfaceReady;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The camera to show; null detaches the current one. */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null && surfaceReady) {
			startPreview();
		}
	}

	/** Shows another camera; the caller starts its preview. */
	public void switchCamera(Camera camera) {
		this.camera = camera;
		if (surfaceReady) {
			try {
				camera.setPreviewDisplay(getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
