/*
 * Plays a chat video named by the "msgId" and "file_path" intent extras, and closes early if
 * either is empty. A local path plays at once. An http path is looked up in DownloadsDao, and the
 * saved file plays if its recorded download succeeded. Otherwise a DownloadManager download is
 * tracked: a receiver waits for the matching id while a scheduled task polls progress every 500
 * ms. On success it stops both, plays the file, then after a 15-second wait on a worker thread
 * updates the message, broadcasts its id and finishes through the handler.
 */
package com.dalleno.ranking.views.activitys;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dalleno.R;
import com.dalleno.chat.activity.NewChatActivity;
import com.dalleno.chat.dao.ChatMessageDao;
import com.dalleno.chat.dao.DownloadsDao;
import com.dalleno.view.custom.progress.RoundProgressBar;
import com.dalleno.common.db.DatabaseManager;
import com.dalleno.common.util.DownloadStatusHelper;
import com.dalleno.common.util.StorageDirs;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.view.BaseActivity;
import com.dorrerel.tools.SharePreferenceHelp;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayVideoActiviy extends BaseActivity  {
	
	private ScalableVideoView videoView;
	private RoundProgressBar progressView;
	private DownloadStatusHelper downloadStatusHelper;
	
	private DownloadManager downloadManager;
	private DownloadCompleteReceiver downloadCompleteReceiver;
	/**
	 * Minus one means no download is known yet; it is set from a saved record or from a new
	 * request.
	 */
	private long downloadId	= -1;
	private String messageId;
	private String filePath;
	/**
	 * Stays null until a saved record or a newly enqueued request supplies the local destination.
	 */
	private String downloadedFilePath = null;
	
	private ScheduledExecutorService progressExecutor;
	private DownloadsDao downloadsDao;
	
	/**
	 * Receives what 1 from the post-download worker thread, so finish() runs on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageId = getIntent().getStringExtra("msgId");
		filePath = getIntent().getStringExtra("file_path");
		
		AppLogs.warnWithTag("PlayVideoActiviy", "file source path: "+filePath);
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(messageId)) {
			showToast(R.string.video_file_not_exists);
			finish();
			return;
		}
		
		setContentView(R.layout.activity_play_video);
		videoView = (ScalableVideoView) findViewById(R.id.video_view);
		try {
			videoView.a("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressView = (RoundProgressBar) findViewById(R.id.progressView);
		this.downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		this.downloadStatusHelper = new DownloadStatusHelper(downloadManager);
		this.downloadsDao = new DownloadsDao(DatabaseManager.getInstance().getDatabase(
				SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid")), this);
		
		// Only paths starting with "http" go through the download flow; anything else is treated
		// as a local file.
		if(filePath.startsWith("http")){
			DownloadsDao.DownloadInfo downloadInfo = downloadsDao.findByUrl(filePath);
			
			if(downloadInfo != null){
				this.downloadId = downloadInfo.getDownloadId();
				this.downloadedFilePath = downloadInfo.getFilePath();
			}
			
			// Stays -1 when there is no saved record, since downloadId is then still -1 and no
			// status query is made.
			int status = -1;
				
			if(downloadId != -1){
				status = downloadStatusHelper.getStatus(downloadId);
			}
			
			// A record whose download already succeeded is played directly; every other case,
			// running or pending ones included, needs the receiver and progress polling.
			boolean needAddTask = (downloadInfo == null ||  status != DownloadManager.STATUS_SUCCESSFUL)?true:false;
			
			
			if(!needAddTask){
				playVideo(downloadInfo.getFilePath());
				
				return;
			}
			
			downloadCompleteReceiver = new DownloadCompleteReceiver();
			// Registered before enqueueing, so the receiver is in place when a new download is
			// started here.
			registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			
			// A fresh request is made only with no record, a failed one or a paused one; a running
			// or pending download keeps its existing id and is just watched.
			if(status == -1 || status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED){
				File fileDir = new File(StorageDirs.videoDir);
				if (!fileDir.exists() || !fileDir.isDirectory()){
					fileDir.mkdirs();
				}

				// Naming by the current time in milliseconds gives each new download its own file
				// in the video directory.
				File file = new File(fileDir, System.currentTimeMillis() + ".mp4");
				downloadedFilePath = file.getPath();
				
				final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
				request.setDestinationUri(Uri.fromFile(file));
				request.setVisibleInDownloadsUi(false);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				downloadId = downloadManager.enqueue(request);
				AppLogs.warnWithTag("PlayVideoActiviy", "download file path = "+downloadedFilePath);
				AppLogs.warnWithTag("PlayVideoActiviy", "download file downloadId = "+downloadId);
				
				
				downloadInfo = new DownloadsDao.DownloadInfo();
				downloadInfo.setDownloadId(downloadId);
				downloadInfo.setFilePath(downloadedFilePath);
				downloadInfo.setFileUrl(filePath);

				// Recording the URL, id and path lets a later open of the same URL find this
				// download and skip a second request.
				downloadsDao.insert(downloadInfo);
			}

			progressExecutor = Executors.newScheduledThreadPool(3);
			// Polling starts at once and repeats every 500 ms until releaseDownloadWatch shuts the
			// executor down.
			progressExecutor.scheduleAtFixedRate(new ProgressUpdater(PlayVideoActiviy.this), 0, 500, TimeUnit.MILLISECONDS);
		}else{
			playVideo(filePath);
		}
	}
	
	private void playVideo(final String path) {
		// Posting to the view defers the calls until the view can process its message queue; an
		// IOException shows a failure toast instead.
		videoView.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					videoView.a(path);
					videoView.b();
					videoView.a();
					videoView.c();
				} catch (IOException e) {
					e.printStackTrace();
					showToast(R.string.play_video_failed);
				}
			}
		});
	}
	
	
	/**
	 * Any view with this handler closes the screen.
	 */
	public void onClick(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseDownloadWatch();
	}
	
	/**
	 * Safe to call twice: each resource is nulled after release, so the receiver path and
	 * onDestroy do not unregister or shut down twice.
	 */
	private void releaseDownloadWatch() {
		if (downloadCompleteReceiver != null) {
			unregisterReceiver(downloadCompleteReceiver);
			downloadCompleteReceiver = null;
		}
		if (progressExecutor != null) {
			progressExecutor.shutdown();
			progressExecutor = null;
		}
	}
	
	/**
	 * 更新进度条
	 */
	static final class ProgressUpdater implements Runnable {
		/**
		 * Weak, so a still-scheduled task does not keep a destroyed activity alive; after
		 * collection each run returns at once.
		 */
		private WeakReference<Activity> activityRef;

		public ProgressUpdater(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		public final void run() {
			Activity activity = activityRef.get();
			if(activity == null) {
				return;
			}
			if (activity instanceof PlayVideoActiviy) {
				PlayVideoActiviy videoActivity = (PlayVideoActiviy)activity;
				videoActivity.updateDownloadProgress();
			}
		}
	}
	
	/**
	 * Called from the executor thread, so view work is passed to the UI thread; each tick also
	 * makes the progress bar visible.
	 */
	public final void updateDownloadProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressView.setVisibility(View.VISIBLE);
				//progress bar
				int[] bytesAndStatus = downloadStatusHelper.getBytesAndStatus(downloadId);
				progressView.setProgress(toPercent(bytesAndStatus[0], bytesAndStatus[1]));
			}
		});
	}
	
	/**
	 * Returns 0 when either value is not positive and caps at 100; for example 512 of 2048 bytes
	 * gives 512 / 2048 * 100 = 25.
	 */
	public static int toPercent(long current, long total) {
		int value = 0;
		if(current > 0 && total > 0 ) {
			if (current > total) {
				value = 100;
			} else {
				value = (int) ((double) current / total * 100.0);
			}
		}
		return value;
	}
	
	/**
	 * 广播接收下载成功事件
	 *
	 */
	final class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The broadcast may carry other download ids, so only the one this screen started or
			// found is handled.
			if (completeDownloadId != -1) {
				if (completeDownloadId == downloadId) {
					int downloadStatus = downloadStatusHelper.getStatus(completeDownloadId);
					// A completion broadcast does not mean success, so the status is queried and
					// anything but success is ignored.
					if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
						if (NewChatActivity.instance != null) {
							// Gives the open chat screen, if one exists, the local path for this
							// message.
							NewChatActivity.instance.updateLocalFilePath(messageId, downloadedFilePath);
						}
						// Stops polling and unregisters this receiver before the final steps, so
						// later broadcasts are not handled again.
						releaseDownloadWatch();
						progressView.setVisibility(View.GONE);
						playVideo(downloadedFilePath);
						new Thread() {
							public void run() {
								// Counts down 15 one-second sleeps; an interrupt ends the wait
								// early and the steps below still run.
								int seconds = 15;
								try {
									while (seconds > 0) {
										Thread.sleep(1000);
										seconds--;
									}
								} catch (InterruptedException e) {}
								ChatMessageDao instance = ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
								// Sets the message's stored state to 6 in the current user's
								// message table.
								instance.updateState(messageId, 6);
								sz.itguy.a.a_2.a(downloadedFilePath);
								Intent UIintent = new Intent("com.dalleno.intent.action.ACTION_FIRE_MESSAGE");
								UIintent.putExtra("msgId", messageId);
								ApplicationBase.instance.sendBroadcast(UIintent);
								handler.sendEmptyMessage(1);
							};
						}.start();
					}
				}
			}
		}
	}
}
