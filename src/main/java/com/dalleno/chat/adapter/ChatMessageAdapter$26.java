package com.dalleno.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dalleno.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads the friend's avatar. The view's tag holds the URL of the avatar it shows, or null while it
 * shows the default image.
 */
final class ChatMessageAdapter$26 implements ImageLoadingListener {
	ChatMessageAdapter$26(ChatMessageAdapter thisadapter,ImageView imageview) {
		this.adapter = thisadapter;
		this.imageView = imageview;
	}
	final ChatMessageAdapter adapter;
	private final ImageView imageView;

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		// Each cancellation starts a new load with this same listener, with no retry limit.
		imageView.setTag(null);
		// retry loading the friend's avatar
		ImageLoader.getInstance().loadImage(adapter.friendInfo.getAvatar(), adapter.imageOptions, this);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		imageView.setImageBitmap(arg2);
		// The bitmap is cached under friendInfo's avatar URL read now, not under arg0.
		adapter.avatarBitmapCache.put(adapter.friendInfo.getAvatar(), arg2);
		imageView.setTag(adapter.friendInfo.getAvatar());
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		// Clearing the tag keeps the default image from counting as a loaded avatar.
		imageView.setTag(null);
		imageView.setImageResource(R.drawable.ms_common_def_header2);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		imageView.setImageResource(R.drawable.ms_common_def_header2);
	}

}
