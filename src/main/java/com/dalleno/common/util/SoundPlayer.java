/*
 * Plays sounds on one static MediaPlayer shared by every method, whether reached through the
 * singleton or statically. Each play method replaces that player, and stop() stops, resets and
 * releases it and sets it to null, so a later stop() does nothing until another sound starts.
 * play(String, PlaybackCallback) reports its end through the callback; the resource and ringtone
 * methods only start playback, and the ringtone loops until stop() is called.
 */
package com.dalleno.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.dalleno.control.init.ApplicationBase;

import java.util.HashMap;

/**
 * 播放声音工具
 */
public final class SoundPlayer {

    private static MediaPlayer player;
    private static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private static final SoundPlayer instance = new SoundPlayer();

    /** Told when a sound played by {@link #play(String, PlaybackCallback)} ends. */
    public interface PlaybackCallback {
        void onPlaybackComplete();

        void onPlaybackError();
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Plays a local path or URL on the shared player, stopping the previous sound first.
     */
    public void play(String path, final PlaybackCallback callback) {
        // Releases any earlier sound first so its listeners cannot fire for this request.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stopping first lets the callback start another sound; stopping after it would
                // release that new player.
                stop();
                callback.onPlaybackComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                callback.onPlaybackError();
                // Returning true tells MediaPlayer the error is handled, so the completion
                // listener does not also run and the callback gets only onPlaybackError.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            // prepare() is synchronous, so a remote URL blocks the calling thread until enough is
            // buffered; callback must be non-null because each outcome calls it.
            player.prepare();
            player.start();
        }
        catch (Exception e) {
            stop();
            callback.onPlaybackError();
        }
    }

    public static void play(Context context, int resId, boolean isLoop) {
        if (player != null) {
            stop();
        }
        player = new MediaPlayer();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // One device model gets the music stream with ringtone mode, every other the ring
            // stream with normal mode; the stream type is set before prepare(), as MediaPlayer
            // requires.
            if (Build.MODEL.equals("GT-N7108D")) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
            }
            else {
                player.setAudioStreamType(AudioManager.STREAM_RING);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            // Builds an android.resource URI from the package name and the numeric resource id.
            player.setDataSource(context, Uri.parse("android.resource://com.dalleno/" + resId));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        player.setLooping(isLoop);
        try {
            player.prepare();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    public static void playRingtone(Context context) {
        player = new MediaPlayer();
        Uri uri =null;
        try {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            player.setDataSource(context, uri);
        }
        catch (Exception e) {
        }
        AudioManager audioManager = (AudioManager) ApplicationBase.instance.getSystemService(Context.AUDIO_SERVICE);
        if (Build.MODEL.equals("GT-N7108D")) {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }
        else {
            player.setAudioStreamType(AudioManager.STREAM_RING);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        player.setLooping(true);
        try {
            player.prepare();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
    }
}
