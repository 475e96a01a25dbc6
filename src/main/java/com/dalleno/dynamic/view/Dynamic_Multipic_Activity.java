package com.dalleno.dynamic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.photo.PhotoViewer;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.photo.View_UserAlbumUpload;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks pictures from the device (MediaStore). "tempindex" 0 picks up to 9 for a new blog and
 * hands them to Dynamic_PublicActivity ("userPhotos", "curretPage"); 1 picks for the album and
 * hands them to View_UserAlbumUpload ("selectPhotos", "onleForMe"), at most "maxpics" minus the
 * "tempcount" photos already there (maxpics below 1: no album limit, 9 at a time). Each chosen
 * picture is a DragUserAlbumInfo whose m_saveName is the file path. Tapping a picture opens it
 * large (Multipic_LookBigImage), whose choices come back by the pic.choose broadcast.
 */
public class Dynamic_Multipic_Activity extends BaseActivity {

	private static final String CHOOSE_ACTION = "com.dalleno.dynamic.pic.choose.action";

	private final ArrayList<DragUserAlbumInfo> pictures = new ArrayList<DragUserAlbumInfo>();
	private int tempIndex;
	private boolean onlyForMe;
	private int maxChoose = 9;
	private int chooseSize = 0;
	private Button doneButton;
	private PictureAdapter adapter;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	private final BroadcastReceiver chooseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String path = intent.getStringExtra("pic_path");
			for (DragUserAlbumInfo picture : pictures) {
				if (picture.m_saveName.equals(path)) {
					toggle(picture);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_multiphotopicker_activity_main);
		Intent intent = getIntent();
		tempIndex = intent.getIntExtra("tempindex", 0);
		onlyForMe = intent.getBooleanExtra("onleForMe", false);
		int maxPics = intent.getIntExtra("maxpics", -1);
		if (tempIndex == 1 && maxPics > 0) {
			maxChoose = maxPics - intent.getIntExtra("tempcount", 0);
		}

		((TextView) findViewById(R.id.titleTextView)).setText("选择照片");
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneButton = (Button) findViewById(R.id.id_total_count);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
		updateDoneButton();

		loadPictures();
		adapter = new PictureAdapter();
		((GridView) findViewById(R.id.grid)).setAdapter(adapter);

		IntentFilter filter = new IntentFilter(CHOOSE_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(chooseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chooseReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chooseReceiver);
		super.onDestroy();
	}

	/** The device's pictures, newest first. */
	private void loadPictures() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					DragUserAlbumInfo picture = new DragUserAlbumInfo();
					picture.m_saveName = path;
					pictures.add(picture);
				}
			}
		} finally {
			cursor.close();
		}
	}

	/** flag 1 marks a chosen picture; choosing past the limit only shows a toast. */
	private void toggle(DragUserAlbumInfo picture) {
		if (picture.flag == 1) {
			picture.flag = 0;
			chooseSize--;
		} else if (chooseSize >= maxChoose) {
			getToast(true).setCustomGravity(true);
			getToast(true).setText2("最多选择" + maxChoose + "张").show(3);
			return;
		} else {
			picture.flag = 1;
			chooseSize++;
		}
		updateDoneButton();
		adapter.notifyDataSetChanged();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + chooseSize + ")");
	}

	/** Hands the chosen pictures on (flag 0 again: not uploaded yet) and closes. */
	private void onDone() {
		ArrayList<DragUserAlbumInfo> chosen = new ArrayList<DragUserAlbumInfo>();
		for (DragUserAlbumInfo picture : pictures) {
			if (picture.flag == 1) {
				DragUserAlbumInfo copy = new DragUserAlbumInfo();
				copy.m_saveName = picture.m_saveName;
				chosen.add(copy);
			}
		}
		if (chosen.isEmpty()) {
			getToast(true).setCustomGravity(true);
			getToast(true).setText2("请选择照片").show(3);
			return;
		}
		Intent intent;
		if (tempIndex == 1) {
			intent = new Intent(this, View_UserAlbumUpload.class);
			intent.putExtra("selectPhotos", chosen);
			intent.putExtra("onleForMe", onlyForMe);
		} else {
			UserPhotos photos = new UserPhotos();
			photos.setAlbumInfos(chosen);
			intent = new Intent(this, Dynamic_PublicActivity.class);
			intent.putExtra("userPhotos", photos);
			intent.putExtra("curretPage", 0);
		}
		startActivity(intent);
		finish();
	}

	private final class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Dynamic_Multipic_Activity.this)
						.inflate(R.layout.control_multiphotopicker_griditem, parent, false);
			}
			final DragUserAlbumInfo picture = pictures.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.chooseimg2);
			ImageLoader.getInstance().displayImage("file://" + picture.m_saveName, image, options);
			check.setImageResource(picture.flag == 1 ? R.drawable.ms_dynamic_photo_choice
					: R.drawable.ms_dynamic_photo_choice_n);
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(picture);
				}
			});
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserPhotos photos = new UserPhotos();
					photos.setAlbumInfos(pictures);
					PhotoViewer.show(photos, position, 0, chooseSize);
				}
			});
			return convertView;
		}
	}
}
