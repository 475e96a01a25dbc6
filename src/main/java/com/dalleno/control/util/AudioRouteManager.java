package com.dalleno.control.util;

import android.content.Context;
import android.media.AudioManager;

import com.dalleno.R;
import com.dalleno.common.util.SoundPlayer;
import com.dalleno.control.init.ApplicationBase;

/**
 * Audio output state (headset) and the short prompt sounds of calls, flowers, coins and
 * matches. Prompts share SoundPlayer's single player, so a new prompt or reset() also ends a
 * ring started there.
 */
public final class AudioRouteManager {

	private static final AudioRouteManager instance = new AudioRouteManager();

	public static AudioRouteManager getInstance() {
		return instance;
	}

	public AudioManager getAudioManager() {
		return (AudioManager) ApplicationBase.instance.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * True while a wired headset is plugged in; sound then stays off the loudspeaker.
	 */
	@SuppressWarnings("deprecation")
	public boolean isHeadsetOn() {
		return getAudioManager().isWiredHeadsetOn();
	}

	/**
	 * Stops the prompt sound that is playing, if any.
	 */
	public void reset() {
		SoundPlayer.stop();
	}

	/**
	 * Plays the prompt for code once: 30 call ended, 32 call failed, 35 coins received, 38 flower
	 * button, 39 flower sent, 49 order taken. Other codes play nothing.
	 */
	public void play(int code) {
		int resId;
		switch (code) {
		case 30:
			resId = R.raw.call_end;
			break;
		case 32:
			resId = R.raw.call_fail;
			break;
		case 35:
			resId = R.raw.money;
			break;
		case 38:
			resId = R.raw.send_flower_btn;
			break;
		case 39:
			resId = R.raw.send_one_flower;
			break;
		case 49:
			resId = R.raw.call_notice;
			break;
		default:
			return;
		}
		SoundPlayer.play(ApplicationBase.instance, resId, false);
	}
}
