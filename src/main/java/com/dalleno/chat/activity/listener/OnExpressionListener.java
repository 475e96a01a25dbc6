package com.dalleno.chat.activity.listener;

import com.dalleno.chat.view.gif.FaceItem;

/**
 * Told by the expression panel of the chat screen which face was tapped; type 1 is the emoji
 * page.
 */
public interface OnExpressionListener {
	void onFaceSelected(int type, FaceItem face);
}
