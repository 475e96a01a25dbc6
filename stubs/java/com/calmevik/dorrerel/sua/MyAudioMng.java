// Stand-in for the SIP engine's audio manager. Call audio is not carried by the stand-in engine,
// so the speaker switch and the audio settings change nothing.
package com.calmevik.dorrerel.sua;

public final class MyAudioMng {
	/** Audio settings of the engine (sample rates, routes, echo cancelling, gain). */
	public static final AudioConfig audioConfig = new AudioConfig();

	private MyAudioMng() {
	}

	public static void setSpeakerOn(boolean on) {
	}

	public static final class AudioConfig {
		public void setAudioRecordSampleRate(int rate) {
		}

		public void setAudioPlaySampleRate(int rate) {
		}

		public void setSpeakAudioModeConfType(int type) {
		}

		public void setSpeakAudioRoute(int route) {
		}

		public void setSpeakEnabledAEC(int enabled) {
		}

		public void setSpeakAECTailLen(int length) {
		}

		public void setSpeakEnablePlayAgc(int enabled) {
		}

		public void setSpeakEnableRecordAgc(int enabled) {
		}

		public void setSpeakPlayExtraAmp(float amp) {
		}

		public void setSpeakRecordExtraAmp(float amp) {
		}

		public void setSpeakAudioPlayStreamType(int type) {
		}

		public void setInsideAudioModeConfType(int type) {
		}

		public void setInsideAudioRoute(int route) {
		}

		public void setInsideEnabledAEC(int enabled) {
		}

		public void setInsideAECTailLen(int length) {
		}

		public void setInsideEnablePlayAgc(int enabled) {
		}

		public void setInsideEnableRecordAgc(int enabled) {
		}

		public void setInsidePlayExtraAmp(float amp) {
		}

		public void setInsideRecordExtraAmp(float amp) {
		}

		public void setInsideAudioPlayStreamType(int type) {
		}
	}
}
