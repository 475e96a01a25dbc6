package com.dalleno.model.config;

import com.dalleno.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * App-wide constants, and the image-loader options built by init.
 */
public final class AppConstants {

	/** Distribution channel, set at start; also sent in the User-Agent. */
	public static String channel = "";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String QQ_SCOPE = "all";

	/** Followed by the user id. */
	public static final String USER_SHARE_URL = "http://share.example/user.php?userid=";

	/** Upload tries of a moment; a task at this count counts as failed. */
	public static final int MAX_UPLOAD_RETRY = 3;

	/** Cached in memory and on disk; also the image loader's default. */
	public static DisplayImageOptions defaultDisplayOptions;

	/** Avatars: the default head while loading and on failure. */
	public static DisplayImageOptions avatarOptions;

	/** Album thumbnails: the square default head while loading and on failure. */
	public static DisplayImageOptions photoOptions;

	/**
	 * Builds the image-loader options. Called once from AppHolder.init.
	 */
	public static void init() {
		defaultDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header)
				.showImageForEmptyUri(R.drawable.ms_common_def_header)
				.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true)
				.build();
		photoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageForEmptyUri(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
