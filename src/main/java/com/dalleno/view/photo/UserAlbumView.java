/*
 * Shows a user's photo album as a draggable four-column grid. The signed-in owner can add, delete,
 * reorder and change the privacy of photos; anyone else can only browse. Adding a photo goes from
 * the camera or picker to cropImage and then uploadPhoto. Each step is driven by activity results
 * that reach the container's result callback, keyed by request code. Network calls run on plain
 * threads and report back to the Handler through message codes, and the Handler dismisses the
 * loading dialog and updates albumInfos, which the adapter shares. dataChanged records any edit
 * made here.
 */
package com.dalleno.view.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.common.activity.PictureDialogActivity;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.event.Event;
import com.dalleno.control.event.EventAgent;
import com.dalleno.control.event.EventListener;
import com.dalleno.control.event.EventListener2;
import com.dalleno.control.crop.CropPhoto;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.dynamic.view.Dynamic_Multipic_Activity;
import com.dalleno.model.photo.PhotoViewer;
import com.dalleno.model.entity.DragUserAlbumInfo;
import com.dalleno.model.net.ApiRequests;
import com.dalleno.model.net.entry.PhotoApi;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dalleno.model.usersettings.AlbumCache;
import com.dalleno.user.model.UserPhotos;
import com.dalleno.view.BaseView;
import com.dalleno.view.Container_Activity;
import com.dalleno.view.ScreenUtil;
import com.dalleno.view.adapter.AlbumGridAdapter;
import com.dalleno.view.custom.GragGridView;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UserAlbumView extends BaseView {
	/**
	 * Request codes for startActivityForResult; the result callback in the constructor matches on
	 * these, and also handles a literal code 6.
	 */
	private final int pickRequestCode = 2;
	private final int cropRequestCode = 3;
	/**
	 * Set by the upload buttons just before the picker opens; uploadPhoto and openMultiPicEditor
	 * read it to mark the upload as private.
	 */
	boolean isPrivateUpload;
	private UploadedReceiver uploadReceiver;
	// 用户昵称
	private String userNickname = "";
	/**
	 * 用户id
	 */
	String userId = "";
	/**
	 * Shown before background work; handler cases 2, 5, 6 and 7 dismiss it and null it, so a
	 * second dismissal is skipped.
	 */
	ProgressDialog loadingDialog;
	// 内容是否有修改
	boolean dataChanged = false;
	/**
	 * When not null, it is appended back to the list after a successful delete if the adapter is
	 * in edit mode.
	 */
	private DragUserAlbumInfo pendingAlbumInfo;
	/**
	 * 最大上传图片量
	 */
	private int maxPictures = 0;

	/**
	 * Camera request code; its result is cropped in place at cameraImagePath.
	 */
	private final int cameraRequestCode = 1;
	/**
	 * 拍照上传时，文件的暂存路径
	 */
	private String cameraImagePath = null;
	private String tempImagePath = null;
	/**
	 * Checked once, at the end of the constructor.
	 */
	boolean autoOpenUpload = false;// 是否自动弹出选图框

	/**
	 * This same list is handed to AlbumGridAdapter, so edits here followed by notify or refresh
	 * show up in the grid.
	 */
	private ArrayList<DragUserAlbumInfo> albumInfos;

	/**
	 * True when the intent's userid differs from the logged-in user's (a missing userid also
	 * counts); it hides upload controls and skips the owner-only listeners.
	 */
	boolean isOtherUser = false;
	private LinearLayout boyDescLayout;
	private LinearLayout girlDescLayout;
	private RelativeLayout addPictureLayout;
	private Button lookFriendBackButton;
	private Button addFriendButton;
	private Button uploadButtonMan;// 男版上传图片入口
	private Button uploadButtonMe;
	private Button uploadButton; 
	private TextView titleText;
	private GragGridView photoGrid;
	private Context ctx;
	AlbumGridAdapter photoAdapter;
	/**
	 * 主线程消息队列
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by dataLoadListener after the list is refilled from the cache.
			case 1:
				photoAdapter.refreshData();
				break;
			// Failure of a delete or privacy change; obj is the server text, which is toasted only
			// if it is not blank.
			case 2:
				String contact2 = (String) msg.obj;
				// 取消等待Loading对话框
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				if (!ConstellationUtil2.isBlank(contact2)) {
					Toast.makeText(getContainer(), contact2, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				Toast.makeText(getContainer(), "网络不正常,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			// Success of a delete or privacy change; the delete's list removal is posted to this
			// queue before the message, so it has already run when the grid refreshes.
			case 5:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				photoAdapter.refreshData();
				break;
			// Upload failed; choosing resend calls uploadPhoto again with the same
			// cameraImagePath.
			case 6:// 上传失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				CustomDialog dialogs6 = new CustomDialog(getContainer());
				dialogs6.setTitle(R.string.diao_title_string);
				dialogs6.setMessage(msg.obj.toString());
				dialogs6.setButtonTexts(
						ResourceUtil.getStringSafe(R.string.chating_dialog_menu_resend),
						ResourceUtil.getStringSafe(R.string.dialog_cancel), "");
				dialogs6.setButtons(SystemEnum.DialogType.ok_cancel,
						new CustomDialog.PickListener() {
							public void onPick(SystemEnum.DialogPick ok,
									CustomDialog dialogs) {
								if (ok.equals(SystemEnum.DialogPick.ok)) {
									uploadPhoto();
								}
							}
						});
				dialogs6.show();
				break;
			// Upload succeeded: the cache order of the new id is set to 0 and a copy of its id,
			// URLs and status goes to the head of the list, matching the grid's newest-first
			// order.
			case 7:// 上传成功
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				DragUserAlbumInfo albumInfo = (DragUserAlbumInfo) msg.obj;
				AlbumCache.prepareInsert();

				AlbumCache.updateOrder(albumInfo.m_id, 0);

				DragUserAlbumInfo albumInfo2 = new DragUserAlbumInfo();

				albumInfo2.m_id = albumInfo.m_id;
				albumInfo2.m_icoNetWorkUrl = albumInfo.m_icoNetWorkUrl;
				albumInfo2.m_imageNetWorkUrl = albumInfo.m_imageNetWorkUrl;
				albumInfo2.status = albumInfo.status;

				dataChanged = true;

				albumInfos.add(0, albumInfo2);
				photoAdapter.notifyDataSetChanged();
				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Opens the full-size viewer on the tapped index, with the whole list so the user can page
	 * through it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			photoAdapter.getItems().get(position);
			UserPhotos userPhotos = new UserPhotos();
			userPhotos.setAlbumInfos(albumInfos);
			PhotoViewer.show(userId, userPhotos, position, false, userNickname,true);
		}
	};
	/**
	 * 调用裁剪页面处理图片
	 * */
	public void cropImage(Uri orgUri) {
		// Output side is 960, or the screen's short side when larger, capped at 1280: 720x1280
		// gives 960, 1080x1920 gives 1080, 1440x2560 gives 1280.
		int compressedPicLength = 960;// 960表示，宽高均为960px，
		int screenLength;
		if (ScreenUtil.screenHeight < ScreenUtil.screenWidth) {
			screenLength = ScreenUtil.screenHeight;
		} else {
			screenLength = ScreenUtil.screenWidth;
		}
		// 屏幕短边超过960时取屏幕短边，最大为1280
		if (screenLength > 960) {
			if (screenLength > 1280) {
				compressedPicLength = 1280;
			} else {
				compressedPicLength = screenLength;
			}
		}

		try {
			// The cropped square is written over cameraImagePath at quality 85, which is the file
			// uploadPhoto sends; a missing crop activity is only logged.
			Intent intent = new Intent(getContainer(), CropPhoto.class);
			intent.setDataAndType(orgUri, "image/*");
			intent.putExtra("crop", false);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", compressedPicLength);
			intent.putExtra("outputY", compressedPicLength);
			intent.putExtra("scale", false);
			intent.putExtra("return-data", false);
			intent.putExtra("quality", 85);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(cameraImagePath)));
			getContainer().startActivityForResult(intent, cropRequestCode);
		} catch (ActivityNotFoundException anfe) {
			AppLogs.logException(anfe);
		}
	}

	public UserAlbumView(Context ctx, Container_Activity context) {
		super(ctx, context);
		this.ctx = ctx;

		inflateLayout(R.layout.view_user_photo_gridview);

		// Album owner and display name come from the launching intent's extras.
		userId = getIntent().getStringExtra("userid");
		userNickname = getIntent().getStringExtra("userNickname");

		if (!ApplicationBase.loginInfo.getUserid().equals(userId)) {
			isOtherUser = true;
		}
		albumInfos = new ArrayList<DragUserAlbumInfo>();
		boyDescLayout = (LinearLayout) findView(R.id.layout_boy_desc);
		girlDescLayout = (LinearLayout) findView(R.id.layout_girl_desc);
		addPictureLayout = (RelativeLayout) findView(R.id.layout_add_picture);
		lookFriendBackButton = (Button) findView(R.id.look_friend_callback_button_user_photot);
		addFriendButton = (Button) findView(R.id.add_friend_button_user_photot);
		uploadButtonMan = (Button) findView(R.id.btn_upload_picture_man);
		uploadButtonMe = (Button) findView(R.id.btn_upload_picture_me);
		uploadButton = (Button) findView(R.id.btn_upload_picture);
		titleText = (TextView) findView(R.id.look_friend_show_title_user_photot);

		// Another user's album hides the upload and description controls and titles the page with
		// the nickname when it is not blank.
		if (isOtherUser) {
			addFriendButton.setVisibility(View.GONE);
			boyDescLayout.setVisibility(View.GONE);
			girlDescLayout.setVisibility(View.GONE);
			addPictureLayout.setVisibility(View.GONE);
			if (!ConstellationUtil2.isBlank(userNickname) && titleText != null) {
				titleText.setText(userNickname + "的相册");
			}

		} else {
			// The "isGirl" preference defaults to true; girls keep the public and private upload
			// buttons, while boys get only uploadButtonMan.
			if (UserPrefs.getBoolean("isGirl", true)) {
				girlDescLayout.setVisibility(View.VISIBLE);
				boyDescLayout.setVisibility(View.GONE);
				uploadButtonMan.setVisibility(View.GONE);
			} else {
				boyDescLayout.setVisibility(View.VISIBLE);//描述语句出来
				girlDescLayout.setVisibility(View.GONE);
				uploadButtonMe.setVisibility(View.GONE);
				uploadButton.setVisibility(View.GONE);

				uploadButtonMan.setVisibility(View.VISIBLE);
				

			}
		}
		
		photoGrid = (GragGridView) findView(R.id.user_photo_gridview);

		photoAdapter = new AlbumGridAdapter(ctx, albumInfos, isOtherUser);
		// A transparent selector, so tapped cells get no highlight.
		photoGrid.setSelector(new ColorDrawable(0));
		photoGrid.setAdapter(photoAdapter);
		
		photoGrid.initDrag();
		photoGrid.setNumColumns(4);
		
		photoAdapter.editMode = false;

		// The event carries the result Intent as its value, the request code as its result and the
		// result code as its extra; only RESULT_OK with a nonzero code is handled.
		EventListener _eventListener = new EventListener() {
			@Override
			public void onEvent(Event event) {
				Intent data = (Intent) event.getValue();
				int requestCode = Integer.valueOf(String.valueOf(event.getResult()));
				String resultCode = String.valueOf(event.getExtra());
				if (String.valueOf(Activity.RESULT_OK).equals(resultCode) && requestCode != 0) {
					if (requestCode == cameraRequestCode) {
						try {
							cropImage(Uri.fromFile(new File(cameraImagePath)));
						} catch (Exception e) {
							AppLogs.logException(e);
						}
					} else if (requestCode == cropRequestCode) {
						// 上传照片
						uploadPhoto();
					} else if (requestCode == pickRequestCode) {
						if (data != null) {
							try {
								cropImage(data.getData());
							} catch (Exception e) {
								AppLogs.logException(e);
							}
						}
					}else if (requestCode == 6 ) {
						DragUserAlbumInfo dragmessage = new DragUserAlbumInfo();
						Intent i1 = data;
						dragmessage.m_id=i1.getLongExtra("id",0);
						dragmessage.m_icoNetWorkUrl=i1.getStringExtra("m_icoNetWorkUrl");
						dragmessage.m_imageNetWorkUrl=i1.getStringExtra("m_imageNetWorkUrl");
						// 修改标志
						dataChanged=true;
						albumInfos.add(0, dragmessage);
						photoAdapter.notifyDataSetChanged();
					} 
				}
				
				
			}

		};
		getContainer().setResultCallback(_eventListener);

		// The first public upload shows PictureDialogActivity, with this view as its photoManager,
		// until the "showeduploadCommonPicdialog" preference is set; after that the picker opens
		// directly.
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPrivateUpload = false;
				if (!SharePreferenceHelp.getInstance(getContext())
						.getBooleanValue("showeduploadCommonPicdialog", false)) {
					PictureDialogActivity.photoManager = UserAlbumView.this;
					Intent intent = new Intent(getContext(),
							PictureDialogActivity.class);
					intent.putExtra("from", "View_UserAlbumManager");
					getContext().startActivity(intent);
				} else {
					showPhotoPickDialog();
				}

			}
		});
		uploadButtonMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPrivateUpload = false;
				if (!SharePreferenceHelp.getInstance(getContext())
						.getBooleanValue("showeduploadCommonPicdialog", false)) {
					PictureDialogActivity.photoManager = UserAlbumView.this;
					Intent intent = new Intent(getContext(),
							PictureDialogActivity.class);
					intent.putExtra("from", "View_UserAlbumManager");
					getContext().startActivity(intent);
				} else {
					showPhotoPickDialog();
				}

			}
		});
		// Private upload uses its own preference key and "from" value but otherwise follows the
		// public path.
		uploadButtonMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				isPrivateUpload = true;
				if (!SharePreferenceHelp.getInstance(getContext())
						.getBooleanValue("showeduploadPrivatePicdialog", false)) {
					PictureDialogActivity.photoManager = UserAlbumView.this;
					Intent intent = new Intent(getContext(),
							PictureDialogActivity.class);
					intent.putExtra("from", "View_UserAlbumManager_private");
					getContext().startActivity(intent);
				} else {
					showPhotoPickDialog();
				}

			}
		});

		lookFriendBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getContainer().finish();
			}
		});

		addFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoPickDialog();
			}

		});

		// Only the owner gets drag reordering and the long-press menu.
		if (!isOtherUser) {
			// 本人
			photoAdapter.listener = dataListener;
			photoGrid.setOnItemLongClickListener(itemLongClickListener);
		}

		photoGrid.setOnItemClickListener(itemClickListener);

		// Any key-down event reported by the container closes it.
		getContainer().setKeyDownListener(new EventListener() {
			@Override
			public void onEvent(Event event) {
				getContainer().finish();
			}
		});

		if (autoOpenUpload) {
			if (!SharePreferenceHelp.getInstance(getContext())
					.getBooleanValue("showeduploadCommonPicdialog", false)) {
				PictureDialogActivity.photoManager = UserAlbumView.this;
				Intent intent = new Intent(getContext(),
						PictureDialogActivity.class);
				intent.putExtra("from", "View_UserAlbumManager");
				getContext().startActivity(intent);
			} else {
				showPhotoPickDialog();
			}
		}
		// Registered on the container; destroyView unregisters it.
		uploadReceiver = new UploadedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalleno.view.photo.uploaded.action");
		getContainer().registerReceiver(uploadReceiver, filter);
	}

	public void showPhotoPickDialog() {
		// The limit comes from the "max_pictrues" preference, with blank read as -1; for example
		// "9" with 9 photos shows a toast and returns. A non-numeric value makes parseInt throw.
		String maxPic = SharePreferenceHelp.getInstance(getContext())
				.getStringValue("max_pictrues");

		maxPic = ConstellationUtil2.isBlank(maxPic) ? "-1" : maxPic;
		maxPictures = Integer.parseInt(maxPic);

		if (albumInfos.size() == maxPictures) {

			CustomToast.showToast(getContext(), null, "最多允许上传" + maxPic + "张照片",
					Toast.LENGTH_LONG);
			return;
		}
		// 对话框处理
		cameraImagePath = MediaManager.getTempJpgPath();
		tempImagePath = MediaManager.getTempJpgPath();
		FileUtil.createFile(tempImagePath);

		ListDialog s = new ListDialog(ctx);

		List<DialogItem> itemList = new ArrayList<DialogItem>();

		DialogItem dialogsItemInfo2 = new DialogItem(1, "本地图片");
		itemList.add(dialogsItemInfo2);
		// Ids 1 and 2 map to openMultiPicEditor and openCamera below; the camera entry is left out
		// when ApplicationBase.isXiaomi is set.
		if (!ApplicationBase.isXiaomi) {
			DialogItem dialogsItemInfo0 = new DialogItem(2, "手机拍摄");
			itemList.add(dialogsItemInfo0);
		}

		s.setMenuItems(itemList);
		s.setTitle("上传照片");

		s.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int id, ListDialog xsDialogs) {
				switch (id) {
				case 1:
					openMultiPicEditor();// 本地上传
					break;
				case 2:
					openCamera();// 调用相机
					break;
				}

			}
		});
		s.show();
	}
	@Override
	public void loadData() {
		// Runs dataLoadListener through an EventAgent, tagging the event with the hash of a new
		// Object.
		Object marker = new Object();
		EventAgent eventAgent = new EventAgent();
		eventAgent.setListener(dataLoadListener);
		Event event = new Event("", marker.hashCode());
		eventAgent.setEvent(event);
		eventAgent.start();
	}

	public void openCamera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The full image goes to cameraImagePath; the result returns through cameraRequestCode and
		// is then cropped.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraImagePath)));
		getContainer().startActivityForResult(intentFromCapture,
				cameraRequestCode);// 用户点击了从相机获取
	}
	// 多图编辑
	public void openMultiPicEditor() {
		Intent intentFromCapture = new Intent(getContainer(),
				Dynamic_Multipic_Activity.class);
		// The editor gets the current grid count, the limit read by showPhotoPickDialog and the
		// private flag; it is started without expecting a result.
		int count = photoAdapter.getCount();
		
		intentFromCapture.putExtra("tempindex", 1);
		intentFromCapture.putExtra("tempcount", count);
		intentFromCapture.putExtra("maxpics", maxPictures);
		intentFromCapture.putExtra("onleForMe", isPrivateUpload);
		getContainer().startActivity(intentFromCapture);

	}

	@Override
	public void initView() {

	}

	@Override
	public void destroyView() {
		if (uploadReceiver != null) {
			getContainer().unregisterReceiver(uploadReceiver);
		}
		// Nulled so that a repeated destroyView does not unregister twice.
		uploadReceiver = null;
	}

	/**
	 * Asks for confirmation, then deletes on a worker thread by the id at the captured position in
	 * the adapter's list; the server text is passed to the handler in both outcomes.
	 */
	public void confirmDelete(final int position) {
		final CustomDialog dialogs = new CustomDialog(getContainer());
		dialogs.setTitle("温馨提示");
		dialogs.setMessage("确定要删除该相片吗？");
		dialogs.setCancelable(true);
		dialogs.setButtons(SystemEnum.DialogType.ok_cancel,
				new CustomDialog.PickListener() {
					public void onPick(
							SystemEnum.DialogPick ok, CustomDialog dialogs) {
						if (SystemEnum.DialogPick.ok.equals(ok)) {
							// 对话框确定
							new Thread() {
								public void run() {
									// The position was captured when the menu opened. It is
									// removed from the adapter's own list on the UI thread, just
									// before message 5 refreshes the grid.
									final ArrayList<DragUserAlbumInfo> m_Data = photoAdapter
											.getItems();
									Event msg = PhotoApi
											.deletePhoto(m_Data.get(position).m_id);
									String contact2 = (String) msg
											.getExtra();
									Message message = Message.obtain();
									if ((Boolean) msg
											.getValue()) {
										// 成功

										dataChanged = true;
										message.what = 5;
										// 刷新列表
										handler.post(new Runnable() {
											public void run() {
												m_Data.remove(position);

												if (photoAdapter.editMode
														&& pendingAlbumInfo != null) {
													m_Data.add(pendingAlbumInfo);
													photoAdapter.editMode = false;
												}
											}
										});

									} else {
										// 失败
										message.what = 2;
									}
									message.obj = contact2;
									handler.sendMessage(message);
								}
 
							}.start();
							// Loading对话框处理
							loadingDialog = new ProgressDialog(
									getContainer());
							// The loading dialog appears right after the thread starts; handler
							// message 5 or 2 dismisses it.
							loadingDialog.show();
							dialogs.cancel();

						} else if (SystemEnum.DialogPick.cancel.equals(ok)) {
							// 取消对话框
							dialogs.cancel();
						}
					}
				});
		dialogs.show();
	}

	public void uploadPhoto() {
		// Uploads nothing until showPhotoPickDialog has set a path.
		if (cameraImagePath != null) {
			// Loading对话框处理
			loadingDialog = new ProgressDialog(getContainer());
			loadingDialog.show();
			new Thread() {
				public void run() {
					Event msg = PhotoApi.uploadPhoto(
							cameraImagePath, "", isPrivateUpload);
					Message message = Message.obtain();
					// On success, obj is the event's extra, which case 7 reads as the new album
					// item; on failure it is the result, which case 6 shows as the dialog message.
					if ((Boolean) msg.getValue()) {
						// 成功
						message.what = 7;
						message.obj = msg.getExtra();
					} else {
						// 失败
						message.what = 6;
						message.obj = msg.getResult();
					}
					handler.sendMessage(message);
				}

			}.start();
		}
	}

	/**
	 * Drag callback from the adapter: code 1 sends the whole id order to the server and, on errno
	 * 0, rewrites the cached order from the Integer obj to the end, so obj 2 with 6 photos updates
	 * indexes 2 through 5.
	 */
	EventListener2 dataListener = new EventListener2() {
		public void onEvent(int arg0, final Object obj) {
			switch (arg0) {
			case 1:
				new Thread() {
					public void run() {
						int id = (Integer) obj;
						ArrayList<Long> arrayList = new ArrayList<Long>();
						for (DragUserAlbumInfo o : albumInfos) {
							arrayList.add(o.m_id);
						}
						// 更新网络并且更新缓存
						ApplicationBase.loginInfo.getUserid();
						HttpResult result = ApiRequests
								.sortPhotos(arrayList);
						if (result.success) {
							ServerResponse serverResponse = ServerResponse
									.parse(result.content);
							if (serverResponse.errno == 0) {
								// 更新缓存的用户相册顺序

								dataChanged = true;

								for (int i = id; i < albumInfos.size(); i++) {
									AlbumCache.updateOrder(
											albumInfos.get(i).m_id, i);
								}

								return;// 表示交换成功
							}
 
						}
					}
				}.start();

				break;
			default:

				break;
			}
		}
	};
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			final DragUserAlbumInfo item = photoAdapter.getItemAt(position);
			// Null items, ids of 0 or less and add tiles consume the press without showing a menu.
			if (item == null || item.m_id <= 0 || item.m_IsAdd) {
				return true;
			}
			ListDialog s = new ListDialog(getContainer());
			List<DialogItem> itemList = new ArrayList<DialogItem>();
			// Girls also get a privacy toggle, labelled by whether the status is "1"; boys see
			// only view and delete.
			if (UserPrefs.getBoolean("isGirl", true)) {
				if(item.status.equals("1")){
					DialogItem dialogsItemInfo0 = new DialogItem(0, "设为私照");
					DialogItem dialogsItemInfo1 = new DialogItem(1, "查看大图");
					DialogItem dialogsItemInfo2 = new DialogItem(2, "删除照片");
			        itemList.add(dialogsItemInfo0);
					itemList.add(dialogsItemInfo1);
					itemList.add(dialogsItemInfo2);
				}else{
					DialogItem dialogsItemInfo0 = new DialogItem(0, "取消私照");
					DialogItem dialogsItemInfo1 = new DialogItem(1, "查看大图");
					DialogItem dialogsItemInfo2 = new DialogItem(2, "删除照片");
			        itemList.add(dialogsItemInfo0);
					itemList.add(dialogsItemInfo1);
					itemList.add(dialogsItemInfo2);
				}
				
			}
			else{
				DialogItem dialogsItemInfo1 = new DialogItem(1, "查看大图");
				DialogItem dialogsItemInfo2 = new DialogItem(2, "删除照片");
				itemList.add(dialogsItemInfo1);
				itemList.add(dialogsItemInfo2);
			}

			s.setMenuItems(itemList);
			s.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
				@Override
				public void onMenuClick(int id, ListDialog xsDialogs) {
					switch (id) {
					case 0:
						// 设为或取消私照
						loadingDialog = new ProgressDialog(getContainer());
						loadingDialog.show();
						new Thread() {
							public void run() {
								DragUserAlbumInfo dragUserAlbumInfo = (DragUserAlbumInfo) photoAdapter
										.getItems().get(position);
								int status;
								// Status "1" is sent as 1 and any other status as 0; on success
								// the item's status becomes the result string from the server.
								if(dragUserAlbumInfo.status.equals("1")){
									status = 1;
								}
								else{
									status = 0;
								}

								Event msg = PhotoApi
							          .editPhoto(dragUserAlbumInfo.m_id, "", status);
								String status1 = (String) msg
										.getResult();
								String contact2 = (String) msg
										.getExtra();
								Message message = Message.obtain();
								if ((Boolean) msg
										.getValue()) {
									// 成功
									dataChanged = true;
									message.what = 5;
									dragUserAlbumInfo.status = status1;
									 
								} else {
									// 失败
									message.what = 2;
								}
								message.obj = contact2;
								handler.sendMessage(message);
							}
						}.start();
						break;
					case 1:
						// 查看大图
						photoAdapter.getItems().get(position);
						UserPhotos userPhotos = new UserPhotos();
						userPhotos.setAlbumInfos(albumInfos);
						PhotoViewer.show(userId, userPhotos, position, false,
								userNickname,true);
						break;
					case 2:
						// 删除
						confirmDelete(position);
						break;

					}

				}
			});
			s.show();
			return true;
		}
	};
	private final class UploadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only event_tag 1 is examined, and it reads "net_path".
			if ("com.dalleno.view.photo.uploaded.action".equals(intent.getAction())) {
				int event_tag = intent.getIntExtra("event_tag", -1);
				switch (event_tag) {
				case 1:
					String net_path = intent.getStringExtra("net_path");
					ConstellationUtil2.isNotBlank(net_path);
					break;
				default:
					break;
				}
			}
		}
	}
	
	EventListener dataLoadListener = new EventListener() {
		public void onEvent(Event event) {
			// Acts only when the event is not a result; a null cache lookup leaves the current
			// list untouched.
			if (event.isResult == false) {
				ArrayList<DragUserAlbumInfo> array = AlbumCache
						.getAlbums(userId);
				if (array != null) {
					// array存在则 列表有数据
					albumInfos.clear();
					albumInfos.addAll(array);
					// 向handler中加入消息
					handler.sendEmptyMessage(1);
				}
			}
		}
	};
}
