/*
 * Grabs one frame near the start of a video file as a Bitmap, returning null when the path is
 * rejected or no frame can be read.
 */
package com.dalleno.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class VideoFrameUtil {

    public static Bitmap getVideoFrame(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is in microseconds, so 1 asks for the very start; the default option picks
            // the nearest sync frame.
            bitmap = retriever.getFrameAtTime(1);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        finally {
            // Release runs in every case; its IOException and runtime failures are printed so a
            // frame already read is still returned.
            try {
                retriever.release();
            }
            catch (java.io.IOException ex) {
                ex.printStackTrace();
            }
            catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
