/*
 * Hands a ShareEntity's link, title and text to com.dalleno.more.share.ShareHelper, one target per
 * method. The timeline and friend methods start an ImageLoader load into a detached ImageView and
 * make the share call from the listener. They therefore return before anything is shared, and the
 * share runs whether the load succeeds or fails. Those two fill a blank title or body with
 * defaults, while the Qzone and QQ methods pass the fields unchanged but stop on a blank URL. The
 * SMS method opens a messaging screen and then logs a share event.
 */
package com.dalleno.more.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.model.config.AppConstants;
import com.dalleno.more.entity.ShareEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Routes a ShareEntity to the share package's ShareHelper for timeline, friend, Qzone, QQ and SMS sharing. Only the
 * timeline and friend paths load the image first.
 */
public final class ShareHelper {
	
	/**
	 * 分享到别人看到的时间线
	 */
	public static void shareWithImage(final ShareEntity body) {
		// Caches in memory and on disk with no scaling; the same app icon is shown while loading,
		// for an empty URL and on failure, so the target view gets a drawable even when the real
		// image never arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true) 
		    .imageScaleType(ImageScaleType.NONE)
		    .showImageOnLoading(R.drawable.mosheng_icon)
		    .showImageForEmptyUri(R.drawable.mosheng_icon)
		    .showImageOnFail(R.drawable.mosheng_icon)
		    .build();
		// Built on the application context and never added to a layout; it is the load target that
		// the callbacks read back.
		final ImageView imageView = new ImageView(ApplicationBase.instance);
		// Both callbacks repeat the same text-building steps, so a change to the defaults has to
		// be made in each.
		ImageLoader.getInstance().displayImage(body.getImgurl(), imageView, options, new SimpleImageLoadingListener(){
        	@Override
    		public void onLoadingFailed(String imageUri, View view,
    				FailReason failReason) {
    			// Reads the drawable from the view handed to the callback, which is the ImageView
    			// passed to displayImage.
    			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable())
						.getBitmap();

				String url = body.getUrl();
				// A blank title becomes a fixed default and any other title is kept, and the check
				// below assigns the same value again; e.g. title "" gives the default, title "Hi"
				// gives "Hi".
				String title = ConstellationUtil2.isBlank(body.getTitle()) ? 
						"如此之快你敢试吗？": body.getTitle();
	    	   	if (!ConstellationUtil2.isBlank(body.getTitle())) {
		    		title = body.getTitle();
		    	}
	    	   	// On this timeline path a blank body falls back to a fixed promotional sentence.
	    	   	String content = ConstellationUtil2.isBlank(body.getBody())?
						"最真实、最即时的语音社区APP-聊吧，我都被它惊呆了！": body.getBody();
	    	   	if (!ConstellationUtil2.isBlank(body.getBody())) {
		    		content = body.getBody();
		    	}
	    	   	String share_id;
				// Takes the entity's own app id when it is not blank, otherwise
				// AppConstants.WX_APP_ID.
				if (!ConstellationUtil2.isBlank(body.getAppid())) {
					share_id = body.getAppid();
		    	} else {
		    		share_id = AppConstants.WX_APP_ID;
		    	}
				
				// Uses the application context, since this static method receives no caller
				// context.
				com.dalleno.more.share.ShareHelper.sharePlugTimeline(ApplicationBase.instance, url, title, content);
    		}

    		@Override
    		public void onLoadingComplete(String imageUri, View view,
    				Bitmap loadedImage) {
    			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();

				String url = body.getUrl();
				String title = ConstellationUtil2.isBlank(body.getTitle()) ? 
						"如此之快你敢试吗？": body.getTitle();
	    	   	if (!ConstellationUtil2.isBlank(body.getTitle())) {
		    		title = body.getTitle();
		    	}
	    	   	String content = ConstellationUtil2.isBlank(body.getBody())?
						"最真实、最即时的语音社区APP-聊吧，我都被它惊呆了！": body.getBody();
	    	   	if (!ConstellationUtil2.isBlank(body.getBody())) {
		    		content = body.getBody();
		    	}
				
	    	   	String share_id;
				if (!ConstellationUtil2.isBlank(body.getAppid())) {
					share_id = body.getAppid();
		    	} else {
		    		share_id = AppConstants.WX_APP_ID;
		    	}
				
			    com.dalleno.more.share.ShareHelper.sharePlugTimeline(ApplicationBase.instance, url, title, content);
    		}
        });
	}

	/**
	 * Instance method, unlike the rest, so callers create a ShareHelper first; the given context
	 * builds only the ImageView, while the share call still goes through ApplicationBase.instance.
	 */
	public void shareWithImageContext(final ShareEntity body, final Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true) 
		    .imageScaleType(ImageScaleType.NONE)
		    .showImageOnLoading(R.drawable.mosheng_icon)
		    .showImageForEmptyUri(R.drawable.mosheng_icon)
		    .showImageOnFail(R.drawable.mosheng_icon)
		    .build();
        final ImageView imageView = new ImageView(context);
        ImageLoader.getInstance().displayImage(body.getImgurl(), imageView, options, new SimpleImageLoadingListener(){
        	@Override
    		public void onLoadingFailed(String imageUri, View view,
    				FailReason failReason) {
    			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();

				String url = body.getUrl();
				String title = ConstellationUtil2.isBlank(body.getTitle()) ? 
						"如此之快你敢试吗？": body.getTitle();
	    	   	if (!ConstellationUtil2.isBlank(body.getTitle())) {
		    		title = body.getTitle();
		    	}
	    	   	// Unlike the timeline path, a blank body here becomes an empty string rather than
	    	   	// a default sentence.
	    	   	String content = ConstellationUtil2.isBlank(body.getBody())?
						"": body.getBody();
	    	   	if (!ConstellationUtil2.isBlank(body.getBody())) {
		    		content = body.getBody();
		    	}
	    	   	String share_id;
				if (!ConstellationUtil2.isBlank(body.getAppid())) {
					share_id = body.getAppid();
		    	} else {
		    		share_id = AppConstants.WX_APP_ID;
		    	}
	    	   	
	    	   	com.dalleno.more.share.ShareHelper.sharePlugFriend(ApplicationBase.instance, url, title, content);
	    	   	
    		}

    		@Override
    		public void onLoadingComplete(String imageUri, View view,
    				Bitmap loadedImage) {
				String url = body.getUrl();
				String title = ConstellationUtil2.isBlank(body.getTitle()) ? 
						"如此之快你敢试吗？": body.getTitle();
	    	   	if (!ConstellationUtil2.isBlank(body.getTitle())) {
		    		title = body.getTitle();
		    	}
	    	   	String content = ConstellationUtil2.isBlank(body.getBody())?
						"": body.getBody();
	    	   	if (!ConstellationUtil2.isBlank(body.getBody())) {
		    		content = body.getBody();
		    	}
				
	    	   	String share_id;
				if (!ConstellationUtil2.isBlank(body.getAppid())) {
					share_id = body.getAppid();
		    	} else {
		    		share_id = AppConstants.WX_APP_ID;
		    	}
				
	    	   	com.dalleno.more.share.ShareHelper.sharePlugFriend(ApplicationBase.instance, url, title, content);
    		}
        });
	}

	
	/**
	 * Returns without sharing when the URL is blank; title and body go through unchanged, blank or
	 * not, and the image URL is passed as a string for shareToQzone2 to handle.
	 */
	public static void shareWithCover(final ShareEntity shareEntity, Context context) {
		String url = shareEntity.getUrl();
		if (ConstellationUtil2.isBlank(url)) {
			return;
		}
		String title = shareEntity.getTitle();
		String description = shareEntity.getBody();
		
		com.dalleno.more.share.ShareHelper.shareToQzone2(context, url, shareEntity.getImgurl(), title, description);
	}

	/**
	 * Same blank-URL guard and pass-through as shareWithCover, sent to QQ through shareToQQ2.
	 */
	public static void shareLink(final ShareEntity shareEntity, Context context) {
		String url = shareEntity.getUrl();		
		
		if (ConstellationUtil2.isBlank(url)) {
			return;
		}
		String title = shareEntity.getTitle();
		String description = shareEntity.getBody();
		
		com.dalleno.more.share.ShareHelper.shareToQQ2(context, url, shareEntity.getImgurl(), title, description);
	}

	/**
	 * Opens the app that handles the SMS MIME type with the text prefilled and an empty recipient
	 * for the user to fill in; startActivity throws ActivityNotFoundException when no app handles
	 * it, and then no event is logged.
	 */
	public static void shareBySms(String sms,Context context){
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
		sendIntent.putExtra("address", "");  
		sendIntent.putExtra("sms_body", sms);   
		sendIntent.setType("vnd.android-dir/mms-sms");  
		context.startActivity(sendIntent); 
		
		// Logged as soon as the screen is started, whether or not the user goes on to send the
		// message.
		com.dalleno.more.share.ShareHelper.logShareEvent("sms");
	}
}
