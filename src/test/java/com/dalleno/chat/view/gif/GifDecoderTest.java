package com.dalleno.chat.view.gif;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The GIF decoder behind the chat's animated faces reads a GIF written here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifDecoderTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    @Test
    public void readsFramesWithDelaysAndTransparency() {
        GifDecoder decoder = new GifDecoder();
        decoder.read(new ByteArrayInputStream(twoFrameGif()));

        assertEquals(2, decoder.getFrameCount());
        assertEquals(200, decoder.getDelay(0));
        assertEquals(100, decoder.getDelay(1)); // a delay of 0 plays as 100 ms
        Bitmap first = decoder.getFrameBitmap(0);
        assertEquals(2, first.getWidth());
        assertEquals(RED, first.getPixel(0, 0));
        assertEquals(GREEN, first.getPixel(1, 0));
        assertEquals(BLUE, first.getPixel(0, 1));
        assertEquals(WHITE, first.getPixel(1, 1));
        // the second frame is drawn over the first; its transparent pixels keep the first's colours
        Bitmap second = decoder.nextBitmap();
        assertEquals(RED, second.getPixel(0, 0));
        assertEquals(BLUE, second.getPixel(1, 0));
        assertEquals(BLUE, second.getPixel(0, 1));
        assertEquals(RED, second.getPixel(1, 1));
    }

    @Test
    public void firstFrameOnlyStopsAfterTheFirstFrame() {
        GifDecoder decoder = new GifDecoder();
        decoder.firstFrameOnly = true;
        decoder.read(new ByteArrayInputStream(twoFrameGif()));
        assertEquals(1, decoder.getFrameCount());
    }

    /** 2x2, four global colours; frame 2 has colour 3 transparent. */
    private static byte[] twoFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x81, 0, 0);
        write(out, 0xFF, 0, 0, 0, 0xFF, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF);
        frame(out, 0x00, 20, new int[] {0, 1, 2, 3});
        frame(out, 0x01, 0, new int[] {3, 2, 3, 0});
        write(out, 0x3B);
        return out.toByteArray();
    }

    private static void frame(ByteArrayOutputStream out, int flags, int delay, int[] pixels) {
        write(out, 0x21, 0xF9, 4, flags, delay, 0, 3, 0);
        write(out, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0);
        // 3-bit LZW codes, with a clear code (4) every two pixels so the code size never grows;
        // 5 ends the data
        int[] codes = {4, pixels[0], pixels[1], 4, pixels[2], pixels[3], 5};
        int bits = 0;
        int n = 0;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int code : codes) {
            bits |= code << n;
            n += 3;
            while (n >= 8) {
                data.write(bits & 0xFF);
                bits >>= 8;
                n -= 8;
            }
        }
        if (n > 0) {
            data.write(bits);
        }
        write(out, 2, data.size());
        out.write(data.toByteArray(), 0, data.size());
        write(out, 0);
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
