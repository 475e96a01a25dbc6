package com.dalleno.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts a video thumbnail into the right video bubble through getBubbleBitmap(…, 2, true);
 * DEFAULT_VIDEO_PIC stands in while loading and after failure.
 */
final class ChatMessageAdapter$21 implements ImageLoadingListener {
	ChatMessageAdapter$21(ChatMessageAdapter thisadapter, ChatMessageAdapter.ViewHolder vh) {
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
		viewHolder.rightVideoPic.setImageBitmap(adapter.getBubbleBitmap(arg2, 2, true));
	}


	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		viewHolder.rightVideoPic.setImageBitmap(adapter.getBubbleBitmap(adapter.DEFAULT_VIDEO_PIC, 2, true));

	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		viewHolder.rightVideoPic.setImageBitmap(adapter.getBubbleBitmap(adapter.DEFAULT_VIDEO_PIC, 2, true));

	}


}
