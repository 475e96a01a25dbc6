package com.dalleno.chat.view.face;

import java.util.List;

/**
 * What a face parse finds out about the GIF faces of a text.
 */
public final class GifFaceData {

	/** One GIF face tag in a text: its key, its animated image and where the tag stands. */
	public static final class GifFaceEntry {
		public String faceText;
		public int resId;
		/** Offset of the tag's "[" in the text. */
		public int start;
		/** Offset just after the tag's "]". */
		public int end;
	}

	/** GIF tags counted while parsing, and the entries collected from the parsed text. */
	public static final class GifFaceInfo {
		public int gifCount;
		public List<GifFaceEntry> gifFaces;
	}
}
