// Stand-in for the native voice recorder/player library: records AMR files through Android's
// MediaRecorder and plays files or URLs through MediaPlayer. Listener calls arrive on the main
// thread; progress comes every 100 ms.
package com.sjb.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
	private static final long TICK_MS = 100;
	private static volatile boolean useSpeaker = true;

	/** Told of recording and playing; may be null. */
	public AudioPlayListener playListener;

	private final Handler main = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private MediaRecorder recorder;
	private String recordPath;
	private long recordStart;

	/** Plays through the loudspeaker (true) or the earpiece (false), from the next play on. */
	public static void setUseSpeaker(boolean speaker) {
		useSpeaker = speaker;
	}

	/** Plays a file or URL, stopping what played before. States: 1 started, 2 finished, -1 error. */
	public void play(String path) {
		stop();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(useSpeaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
			mp.setDataSource(path);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer prepared) {
					if (player == mp) {
						mp.start();
						playState(1);
						main.postDelayed(playTick, TICK_MS);
					}
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer completed) {
					endPlay(mp, 2);
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer failed, int what, int extra) {
					endPlay(mp, -1);
					return true;
				}
			});
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			endPlay(mp, -1);
		}
	}

	/** Stops playing without a state call. */
	public void stop() {
		MediaPlayer mp = player;
		if (mp != null) {
			player = null;
			main.removeCallbacks(playTick);
			mp.release();
		}
	}

	/** Starts recording to a new file; nothing when already recording. */
	public void startRecord() {
		if (recorder != null) {
			return;
		}
		String path = new File(System.getProperty("java.io.tmpdir"), "voice_" + System.currentTimeMillis() + ".amr")
				.getPath();
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
		} catch (IOException | RuntimeException e) {
			r.release();
			recordFinished(path, false);
			return;
		}
		recorder = r;
		recordPath = path;
		recordStart = SystemClock.uptimeMillis();
		main.post(new Runnable() {
			@Override
			public void run() {
				AudioPlayListener listener = playListener;
				if (listener != null) {
					listener.onRecordStart(0, 0);
				}
			}
		});
		main.postDelayed(recordTick, TICK_MS);
	}

	/** Stops recording and reports the file; nothing when not recording. */
	public void stopRecord() {
		MediaRecorder r = recorder;
		if (r == null) {
			return;
		}
		recorder = null;
		main.removeCallbacks(recordTick);
		boolean success;
		try {
			r.stop();
			success = true;
		} catch (RuntimeException e) {
			success = false;
		}
		r.release();
		recordFinished(recordPath, success);
	}

	private final Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			MediaRecorder r = recorder;
			AudioPlayListener listener = playListener;
			if (r == null) {
				return;
			}
			if (listener != null) {
				float level;
				try {
					level = r.getMaxAmplitude() * 100f / 32767f;
				} catch (RuntimeException e) {
					level = 0f;
				}
				listener.onRecordProgress(SystemClock.uptimeMillis() - recordStart, level);
			}
			main.postDelayed(this, TICK_MS);
		}
	};

	private final Runnable playTick = new Runnable() {
		@Override
		public void run() {
			MediaPlayer mp = player;
			AudioPlayListener listener = playListener;
			if (mp == null) {
				return;
			}
			if (listener != null) {
				listener.onPlayProgress(mp.getCurrentPosition(), 0f);
			}
			main.postDelayed(this, TICK_MS);
		}
	};

	private void endPlay(MediaPlayer mp, int state) {
		if (player != mp) {
			return;
		}
		stop();
		playState(state);
	}

	private void playState(final int state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				AudioPlayListener listener = playListener;
				if (listener != null) {
					listener.onPlayStateChanged(state);
				}
			}
		});
	}

	private void recordFinished(final String path, final boolean success) {
		main.post(new Runnable() {
			@Override
			public void run() {
				AudioPlayListener listener = playListener;
				if (listener != null) {
					listener.onRecordFinished(new AudioRecord(path), success);
				}
			}
		});
	}

	/** A finished recording. */
	public static class AudioRecord {
		private final String path;

		AudioRecord(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	/** Times are milliseconds; levels run from 0 to 100 (playing reports no level: 0). */
	public interface AudioPlayListener {
		default void onRecordStart(long time, float level) {
		}

		void onRecordProgress(long time, float level);

		/** success is false when the recorder could not start or produced no audio. */
		void onRecordFinished(AudioRecord record, boolean success);

		/** 1 started, 2 finished, -1 error. */
		void onPlayStateChanged(int state);

		default void onPlayProgress(long time, float level) {
		}
	}
}
