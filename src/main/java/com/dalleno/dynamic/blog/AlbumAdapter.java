package com.dalleno.dynamic.blog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.more.view.photo.PhotoView;
import com.dalleno.more.view.photo.gesture.OnSingleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of a blog's pictures, one image per page, over the caller's list (changes show after
 * notifyDataSetChanged).
 * <p>
 * imageSource 1 shows the local file (m_saveName) of a blog not uploaded yet; any other value
 * shows the uploaded picture (m_imageNetWorkUrl) and falls back to the local file.
 * pageType 2 is the strip inside the blog details (cropped, a tap reports event 3 "photo
 * clicked"); 3 is the full-screen viewer (zoomable, a tap reports event 3 "close"); without a
 * pageType the pages are the picker's full-screen view (zoomable, a tap reports event 4 "show or
 * hide the panels"). The event data is the page position as an Integer.
 */
public final class AlbumAdapter extends PagerAdapter {

	private final Context context;
	private final List<DragUserAlbumInfo> albums;
	private final int imageSource;
	private final int pageType;
	private final EventCallback listener;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public AlbumAdapter(Context context, List<DragUserAlbumInfo> albums, int imageSource,
			EventCallback listener) {
		this(context, albums, imageSource, 0, listener);
	}

	public AlbumAdapter(Context context, List<DragUserAlbumInfo> albums, int imageSource,
			int pageType, EventCallback listener) {
		this.context = context;
		this.albums = albums;
		this.imageSource = imageSource;
		this.pageType = pageType;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return albums == null ? 0 : albums.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are rebuilt on every notifyDataSetChanged, so a removed picture disappears. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		DragUserAlbumInfo album = albums.get(position);
		ImageView imageView;
		if (pageType == 2) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTap(position);
				}
			});
		} else {
			PhotoView photoView = new PhotoView(context, null);
			photoView.setOnSingleTapListener(new OnSingleTapListener() {
				@Override
				public void onSingleTap() {
					onTap(position);
				}
			});
			imageView = photoView;
		}
		String uri;
		if (imageSource != 1 && ConstellationUtil2.isNotBlank(album.m_imageNetWorkUrl)) {
			uri = album.m_imageNetWorkUrl;
		} else {
			uri = "file://" + album.m_saveName;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void onTap(int position) {
		if (listener != null) {
			listener.onEvent(pageType == 0 ? 4 : 3, Integer.valueOf(position));
		}
	}
}
