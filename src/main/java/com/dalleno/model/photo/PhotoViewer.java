package com.dalleno.model.photo;

import android.content.Intent;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.dynamic.view.Multipic_LookBigImage;
import com.dalleno.more.view.PhotosActivity;
import com.dalleno.user.model.UserPhotos;

/**
 * Opens the full-screen photo screens. Started from the application context, so the intents
 * carry FLAG_ACTIVITY_NEW_TASK.
 */
public final class PhotoViewer {

	private PhotoViewer() {
	}

	/**
	 * A user's photos in PhotosActivity, opened on page curretPage.
	 */
	public static void show(String userId, UserPhotos userPhotos, int curretPage, boolean isFromHead,
			String userNickname, boolean isFromPhotos) {
		Intent intent = new Intent(ApplicationBase.instance, PhotosActivity.class);
		intent.putExtra("userid", userId);
		intent.putExtra("userPhotos", userPhotos);
		intent.putExtra("curretPage", curretPage);
		intent.putExtra("isFromHead", isFromHead);
		intent.putExtra("isFromPhotos", isFromPhotos);
		intent.putExtra("userNickname", userNickname);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationBase.instance.startActivity(intent);
	}

	/**
	 * Local or blog pictures in Multipic_LookBigImage; formIndex 0 is the selecting mode with
	 * chooseSize already chosen, 1 only pages through.
	 */
	public static void show(UserPhotos userPhotos, int curretPage, int formIndex, int chooseSize) {
		Intent intent = new Intent(ApplicationBase.instance, Multipic_LookBigImage.class);
		intent.putExtra("userPhotos", userPhotos);
		intent.putExtra("curretPage", curretPage);
		intent.putExtra("formIndex", formIndex);
		intent.putExtra("chooseSize", chooseSize);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationBase.instance.startActivity(intent);
	}
}
