/*
 * Scales list items by their vertical offset from the middle of a view of the given height. An
 * item whose centre sits on that middle line draws at full size, and the scale shrinks linearly to
 * a floor of one half as the item moves away. Both methods are synchronized on the instance, so
 * calls to transform and computeScale run one at a time.
 */
package com.dalleno.chat.layout;

import android.annotation.SuppressLint;
import android.graphics.Matrix;

import com.dalleno.chat.activity.NewChatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度变换器.基于Matrix.setScale()方法的一个Matrix Transformer.
 * 
 */
public final class PositionScaleTransformer extends MatrixTransformer {

	@SuppressLint("UseSparseArrays")
	private Map<Integer, float[]> cache = new HashMap<Integer, float[]>();
	private int height;

	public PositionScaleTransformer(int height) {
		this.height = height;
	}

	@Override
	public final synchronized Matrix transform(Matrix matrix, int imageW, int imageH, int top) {

		float scale = computeScale(top);

		// A zero width or height leaves the matrix untouched, so the caller gets back whatever
		// transform the matrix already held. Otherwise setScale replaces that transform, scaling
		// about the integer-divided centre of the content.
		if (imageW != 0 && imageH != 0) {
			matrix.setScale(scale, scale, imageW / 2, imageH / 2);
		}
		
		return matrix;
	}

	/**
	 * Example with height 1000 and dateItemHeight 200: at top 400 the distance is |400+100-500| =
	 * 0, giving scale 1. At top 600 the distance is 200, giving 1 - 200/400 = 0.5. The result is
	 * clamped to the range 0.5 to 1.
	 */
	private synchronized float computeScale(int top) {
		int yDistance = Math.abs(top + NewChatActivity.dateItemHeight / 2 - height / 2);
		float value = 1 - yDistance / (2F * NewChatActivity.dateItemHeight);
		if (value < 0.5)
			value = 0.5f;
		if (value > 1f)
			value = 1f;
		return value;
	}
}
