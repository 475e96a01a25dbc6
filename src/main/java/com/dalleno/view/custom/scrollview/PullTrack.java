/*
 * Maps a vertical drag offset to a y coordinate that moves at 1/2.5 of the drag from startY.
 */
package com.dalleno.view.custom.scrollview;

public final class PullTrack {
	private int endX, endY, startX, startY;

	public PullTrack(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public final int resolveY(float offset) {
		// A drag of 100 from startY 400 gives 440; fractions truncate toward zero.
		int y = (int) (startY + offset / 2.5f);
		return y;
	}
}
