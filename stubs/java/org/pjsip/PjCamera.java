// Stand-in for the SIP engine's camera: video is not carried, so the camera never fails to open.
package org.pjsip;

public final class PjCamera {
	/** Set when the camera could not be opened. */
	public static boolean isopencamraError = false;

	private PjCamera() {
	}
}
