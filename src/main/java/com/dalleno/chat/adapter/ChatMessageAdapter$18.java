package com.dalleno.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts an image into the left picture bubble through getBubbleBitmap(…, 1, false); failBitmap
 * stands in while loading and after failure.
 */
final class ChatMessageAdapter$18 implements ImageLoadingListener {
	ChatMessageAdapter$18(ChatMessageAdapter thisadapter, ChatMessageAdapter.ViewHolder vh) {
		this.adapter = thisadapter;
		this.viewHolder = vh;
	}
	final ChatMessageAdapter adapter;
	private final ChatMessageAdapter.ViewHolder viewHolder;

	/**
	 * Cancelling leaves the placeholder set in onLoadingStarted.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		viewHolder.leftPic.setImageBitmap(adapter.getBubbleBitmap(arg2, 1, false));
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		viewHolder.leftPic.setImageBitmap(adapter.getBubbleBitmap(adapter.failBitmap, 1, false));
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		viewHolder.leftPic.setImageBitmap(adapter.getBubbleBitmap(adapter.failBitmap, 1, false));
	}




}
