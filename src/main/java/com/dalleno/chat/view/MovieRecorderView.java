package com.dalleno.chat.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Camera preview that films: startRecord records video and sound from the first camera into a
 * new MP4 in the app's cache, stopRecord ends it. Where the host has no camera, or the camera
 * cannot be had, nothing is recorded and no file is named.
 */
public class MovieRecorderView extends LinearLayout {
	private final SurfaceView preview;
	private Camera camera;
	private MediaRecorder recorder;
	private File recordedFile;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preview = new SurfaceView(context);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Does nothing while a recording runs. */
	public void startRecord(RecordCallback callback) {
		if (recorder != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		try {
			camera = Camera.open(0);
			camera.unlock();
			File file = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setPreviewDisplay(preview.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			recordedFile = file;
		} catch (Exception e) {
			release();
		}
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before anything was recorded: the file holds no video
			recordedFile.delete();
			recordedFile = null;
		}
		release();
	}

	/** The file of the last recording started, or null before any or when it held no video. */
	public File getRecordedFile() {
		return recordedFile;
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/** The recording screen's callback; the view reports nothing through it. */
	public interface RecordCallback {
	}
}
