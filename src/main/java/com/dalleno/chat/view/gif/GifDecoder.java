package com.dalleno.chat.view.gif;

import android.graphics.Bitmap;

import com.dalleno.control.init.ApplicationBase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF (87a or 89a) into frames. Each frame is drawn over the previous ones as the GIF's
 * disposal methods ask, so every frame bitmap is the whole picture as it shows at that point.
 * Delays are in milliseconds; a delay of 0 or 10 ms counts as 100 ms, as browsers do.
 */
public class GifDecoder {
	/** Stop after the first frame, for a still picture. */
	public boolean firstFrameOnly = false;

	private static final int MAX_CODES = 4096;

	private final List<GifFrame> frames = new ArrayList<GifFrame>();
	private int framePointer = 0;
	private int resId;

	private InputStream in;
	private int width;
	private int height;
	private int[] globalTable;
	private int[] canvas;
	private final byte[] block = new byte[256];

	// graphic control of the next image
	private int disposal = 0;
	private int delay = 0;
	private int transIndex = -1;

	// what the last image asks to be done before the next one is drawn
	private int lastDisposal = 0;
	private int lastX, lastY, lastW, lastH;
	private int[] restore;

	/** Sets the resource (raw or drawable .gif) that decode() reads. */
	public void setResource(int resId) {
		this.resId = resId;
	}

	/** Reads the resource given to setResource. */
	public void decode() {
		read(ApplicationBase.instance.getResources().openRawResource(resId));
	}

	/** Reads a whole GIF stream and closes it. A broken stream keeps the frames read so far. */
	public void read(InputStream is) {
		recycle();
		in = new BufferedInputStream(is);
		try {
			readStream();
		} catch (IOException e) {
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			in = null;
			canvas = null;
			restore = null;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Returns null when there is no such frame. */
	public GifFrame getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	public Bitmap getFrameBitmap(int n) {
		GifFrame frame = getFrame(n);
		return frame == null ? null : frame.image;
	}

	/** Delay of frame n in milliseconds, 0 when there is no such frame. */
	public int getDelay(int n) {
		GifFrame frame = getFrame(n);
		return frame == null ? 0 : frame.delay;
	}

	/**
	 * Steps to the following frame (after the last one back to the first) and returns its bitmap.
	 * The walk starts at frame 0, so the first call gives frame 1.
	 */
	public Bitmap nextBitmap() {
		if (frames.isEmpty()) {
			return null;
		}
		framePointer = (framePointer + 1) % frames.size();
		return frames.get(framePointer).image;
	}

	/** Frees the frame bitmaps. */
	public void recycle() {
		for (GifFrame frame : frames) {
			if (frame.image != null) {
				frame.image.recycle();
			}
		}
		frames.clear();
		framePointer = 0;
	}

	private void readStream() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index: cleared areas become transparent instead
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalTable = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
		lastDisposal = 0;

		while (true) {
			int code = read();
			if (code == 0x2C) {
				readImage();
				if (firstFrameOnly) {
					return;
				}
			} else if (code == 0x21) {
				readExtension();
			} else {
				// 0x3B ends the stream; anything else is broken data
				return;
			}
		}
	}

	private void readExtension() throws IOException {
		int label = read();
		if (label == 0xF9) {
			read(); // block size, always 4
			int packed = read();
			disposal = (packed & 0x1C) >> 2;
			delay = readShort() * 10;
			int index = read();
			transIndex = (packed & 1) != 0 ? index : -1;
		}
		skipBlocks();
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		byte[] pixels = readImageData(iw * ih);
		if (table == null) {
			return;
		}

		// what the previous image asked for
		if (lastDisposal == 2) {
			for (int y = lastY; y < lastY + lastH && y < height; y++) {
				for (int x = lastX; x < lastX + lastW && x < width; x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDisposal == 3 && restore != null) {
			System.arraycopy(restore, 0, canvas, 0, canvas.length);
		}
		restore = disposal == 3 ? canvas.clone() : null;

		// interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th
		// from 2, every 2nd from 1
		int pass = 1;
		int step = 8;
		int row = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlaced) {
				while (row >= ih && pass < 4) {
					pass++;
					row = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					step = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xFF;
				if (index != transIndex) {
					canvas[y * width + ix + x] = table[index];
				}
			}
		}

		frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888),
				delay <= 10 ? 100 : delay));

		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// a graphic control block only applies to the image that follows it
		disposal = 0;
		delay = 0;
		transIndex = -1;
	}

	/** LZW-decodes the colour indices of one image. Missing data leaves index 0. */
	private byte[] readImageData(int count) throws IOException {
		byte[] pixels = new byte[count];
		int minCodeSize = read();
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;

		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int code = 0; code < clear && code < MAX_CODES; code++) {
			suffix[code] = (byte) code;
		}

		int datum = 0;
		int bits = 0;
		int left = 0;
		int bi = 0;
		int top = 0;
		int pi = 0;
		boolean terminated = false;
		while (pi < count) {
			if (top == 0) {
				if (bits < codeSize) {
					if (left == 0) {
						left = readBlock();
						if (left == 0) {
							terminated = true;
							break;
						}
						bi = 0;
					}
					datum += (block[bi++] & 0xFF) << bits;
					bits += 8;
					left--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == end || code > available) {
					break;
				}
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				// a full table stays as it is until the next clear code
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		if (!terminated) {
			skipBlocks();
		}
		return pixels;
	}

	/** Reads n RGB entries; the table always has 256 slots, unused ones transparent. */
	private int[] readColorTable(int n) throws IOException {
		int[] table = new int[256];
		for (int i = 0; i < n; i++) {
			int r = read();
			int g = read();
			int b = read();
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** Reads one data sub-block into block and returns its size; 0 at the terminator or the end. */
	private int readBlock() throws IOException {
		int size = read();
		if (size <= 0) {
			return 0;
		}
		int n = 0;
		while (n < size) {
			int count = in.read(block, n, size - n);
			if (count < 0) {
				throw new IOException("GIF data ends inside a block");
			}
			n += count;
		}
		return size;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
		}
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new IOException("GIF data ends early");
		}
		return b;
	}

	private int readShort() throws IOException {
		return read() | (read() << 8);
	}
}
