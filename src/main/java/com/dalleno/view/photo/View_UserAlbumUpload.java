/*
 * Activity that takes a list of photos from its intent, shows them in a grid and uploads them one
 * at a time. The flag on each DragUserAlbumInfo drives the queue: 0 waiting, 1 uploading, 2
 * uploaded, 3 failed. uploadNextPhoto starts the first waiting photo, startUpload compresses or
 * copies it and uploads it on a worker thread, and the handler writes the result back on the main
 * thread and calls uploadNextPhoto again. The activity finishes by itself once every entry is
 * uploaded; back or the left button asks for confirmation while any are not.
 */
package com.dalleno.view.photo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventListener2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.ProgressListener;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.net.entry.PhotoApi;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.ScreenUtil;
import com.dalleno.view.adapter.DragAlbumGridAdapter;
import com.dalleno.view.custom.GragGridView;

import java.util.ArrayList;

public class View_UserAlbumUpload extends BaseActivity implements
		View.OnClickListener {
	private CustomDialog dialog;
	private TextView titleView;
	private ArrayList<DragUserAlbumInfo> selectedPhotos;
	private GragGridView gridView;
	
	private Boolean onlyForMe = false;
	

	// Handler以及回调接口
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 is the new flag posted by startUpload: 2 after a successful upload, 3 after
				// a failure.
				int state = msg.arg1;
				DragUserAlbumInfo m_AlbumInfo = (DragUserAlbumInfo) msg.obj;
				if (m_AlbumInfo != null) {
					// Entries are matched by m_saveName, and the labeled break stops at the first
					// match, so each result updates only one entry.
					updatePhotoFlag: {
						if (selectedPhotos != null
								&& selectedPhotos.size() > 0) {

							for (DragUserAlbumInfo photo : selectedPhotos) {
								if (photo == null) {
									continue;
								}
								if (photo.m_saveName
										.equals(m_AlbumInfo.m_saveName)) {
									photo.flag = state;
									adapter.refresh();
									break updatePhotoFlag;
								}
							}
						}
					}
				}

				// Any state other than 4 moves the queue on, so a failed photo (3) does not stop
				// the ones after it.
				if (state != 4)// 还有图片处于等待状态，则继续
				{
					uploadNextPhoto();
				}
				break;
			default:
				break;
			}
		};
	};
	private DragAlbumGridAdapter adapter;

	/**
	 * Handed to the grid adapter; event 0 with a photo marks the matching entry as uploading (1)
	 * and starts an upload for it straight away, outside the queue order.
	 */
	private EventListener2 uploadListener = new EventListener2() {
		@Override
		public void onEvent(int eventModel, Object obj) {
			switch (eventModel) {

			case 0:
				DragUserAlbumInfo m_Info = (DragUserAlbumInfo) obj;
				if (m_Info != null) {

					updatePhotoFlag: {
						if (selectedPhotos != null
								&& selectedPhotos.size() > 0) {

							for (DragUserAlbumInfo photo : selectedPhotos) {
								if (photo == null) {
									continue;
								}
								if (photo.m_saveName
										.equals(m_Info.m_saveName)) {
									photo.flag = 1;
									adapter.refresh();
									break updatePhotoFlag;
								}
							}
						}
					}

					startUpload(m_Info);
				}

				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_photo_upload_view);
		Intent intent = getIntent();
		// May be null if the extra is absent; the handler and uploadNextPhoto then do nothing.
		selectedPhotos = (ArrayList) intent
				.getSerializableExtra("selectPhotos");
		// Passed as the last argument of every PhotoApi.uploadPhoto call made by this screen.
		onlyForMe = intent.getBooleanExtra("onleForMe", false);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText("上传照片");
		gridView = (GragGridView) findViewById(R.id.user_photo_gridview_upload);
		adapter=new DragAlbumGridAdapter(View_UserAlbumUpload.this,selectedPhotos,uploadListener);

		// A color of 0 is fully transparent, so grid cells show no selection highlight.
		gridView.setSelector(new ColorDrawable(0));

		gridView.setAdapter(adapter);
		// Starts the queue; each later step is started by the handler when the previous upload
		// reports back.
		uploadNextPhoto();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts at most one upload per call: the first non-null entry with flag 0. It finishes the
	 * activity only when the scan ends without starting anything and every entry is 2. Example:
	 * flags [2,3,0] start the third photo; [2,2] give num_Up 2 == size 2 and finish; [2,3] leave
	 * the screen open.
	 */
	private void uploadNextPhoto() {
		if (selectedPhotos != null) {
			int size = selectedPhotos.size();
			if (size > 0) {
				int num_Up = 0;
				for (int index = 0; index < size; index++) { // 当前有多少张图片
					DragUserAlbumInfo m_AlbumInfo = selectedPhotos.get(index);
					if (m_AlbumInfo == null) {
						continue;
					}
					if (m_AlbumInfo.flag == 0) {
						// Set before the thread starts so the grid shows it as uploading and the
						// next scan does not pick it again.
						m_AlbumInfo.flag = 1;
						adapter.refresh();
						startUpload(m_AlbumInfo);
						break;
					} else if (m_AlbumInfo.flag == 2) {
						num_Up += 1;
					}

				}
				if (num_Up == size) { // 上传完毕
					finish();
				}
			}
		}
	}

	/**
	 * The worker thread always posts exactly one message with what 1, arg1 2 or 3, and the same
	 * list entry as obj, so the handler can find it again by m_saveName.
	 */
	private void startUpload(final DragUserAlbumInfo m_AlbumInfo) {
		
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				
							String oldPath=m_AlbumInfo.m_saveName;
							String filename = MediaManager.getFileName(oldPath);
							String upFilePath = StorageDirs.dynamicImagesDir
									+ "/" + filename;
							String newPath = upFilePath;
							// A photo outside the upload folder is first compressed into
							// dynamicImagesDir under its file name; one already at upFilePath is
							// sent as it is.
							if (oldPath == null
									|| !oldPath
											.equals(upFilePath)) { // 目录不同时先复制该文件
								
								// An existing file at the target path is reused and compression is
								// skipped.
								boolean bret = FileUtil.fileExists(upFilePath);
								
								AppLogs.logError("==相册===oldPath=====" + oldPath
										+ "   upfilepath==" + upFilePath);
								if(!bret)
								{
									ProgressListener pLisenter =new ProgressListener(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
									bret=MediaManager
											.compressImage(
													oldPath,
													upFilePath,pLisenter,70);
								}
								// When compression fails, newPath becomes null, the blank check
								// below skips the upload, and the photo is reported as failed (3).
								if (!bret) {
									newPath=null;
								}

							}
						
						

						// 开始上传至服务器
						if (!ConstellationUtil2.isBlank(newPath)) {
							Event m_EventMsg = PhotoApi.uploadPhoto(newPath,
									"", onlyForMe);
							// The upload counts as successful only when the event's value is
							// Boolean true.
							if ((Boolean) m_EventMsg.getValue()) {
								msg.what = 1;
								msg.arg1 = 2;
								DragUserAlbumInfo bumInfo = (DragUserAlbumInfo) m_EventMsg
										.getExtra();
								if (bumInfo != null) {
									// 发送广播
									Intent intent = new Intent("com.dalleno.view.photo.uploaded.action");
									// Broadcast only when the server result carries album info;
									// the photo is marked 2 even when it does not.
									intent.putExtra("bumInfo", bumInfo); 
									intent.putExtra("event_tag", 1);
									ApplicationBase.instance.sendBroadcast(intent);
								}
								
							} else {
								msg.what = 1;
								msg.arg1 = 3; // 上传失败

							}
							
						} else {

							msg.what = 1;
							msg.arg1 = 3; // 上传失败

						}

					
				msg.obj = m_AlbumInfo;
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * Counts non-null entries not yet uploaded, which includes waiting, uploading and failed ones.
	 * With any left it shows a confirm dialog quoting that count, and OK closes the screen; with
	 * none it closes at once. The dialog is created once and cancelled before it is set up again.
	 */
	private void confirmClose() {
		int nums = 0;
		for (int i = 0; i < selectedPhotos.size(); i++) {
			DragUserAlbumInfo info = selectedPhotos.get(i);
			if (info == null) {
				continue;
			}
			if (info.flag != 2) {
				nums += 1;
			}
		}
		if (nums > 0) {

			if (dialog == null) {
				dialog = new CustomDialog(this);
			} else {
				dialog.cancel();
			}
			dialog.setTitle("温馨提示");
			dialog.setMessage(ResourceUtil.getString2(
					R.string.album_photo_upload_cancel_show, nums));
			dialog.setCancelable(true);
			dialog.setButtonTexts("确定",
					"取消", null);
			dialog.setButtons(SystemEnum.DialogType.ok_cancel,
					new CustomDialog.PickListener() {
						@Override
						public void onPick(SystemEnum.DialogPick pickType,
								CustomDialog thisDialogs) {
							if (SystemEnum.DialogPick.ok.equals(pickType)) {

								dialog.cancel();
								finish();
							}
						}
					});
			dialog.show();

		} else {
			if (dialog != null) {
				dialog.cancel();
			}
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Only the first back event opens the confirmation; repeats from a held key go to the
			// default handling.
			if (event.getRepeatCount() == 0) {
				confirmClose();
				bret = false;
			} else {
				bret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			bret = super.onKeyDown(keyCode, event);
			break;
		}
		return bret;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.leftButton:
			confirmClose();
			break;

		default:

			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Uploads still running may post results after this; the handler and uploadNextPhoto skip
		// their work once selectedPhotos is null.
		super.onDestroy();
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = null;
		if (selectedPhotos != null) {
			selectedPhotos.clear();
			selectedPhotos = null;
		}

		System.gc();
	}

}
