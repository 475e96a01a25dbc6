// Stand-in for the upload service library's receiver: turns UploadService's broadcasts into calls.
package com.alexbbb.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

	public abstract void onProgress(String uploadId, int progress);

	public abstract void onError(String uploadId, Exception exception);

	public abstract void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage);

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(UploadService.broadcastAction());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String uploadId = intent.getStringExtra("id");
		switch (intent.getIntExtra("status", 0)) {
		case UploadService.STATUS_PROGRESS:
			onProgress(uploadId, intent.getIntExtra("progress", 0));
			break;
		case UploadService.STATUS_ERROR:
			onError(uploadId, (Exception) intent.getSerializableExtra("errorException"));
			break;
		case UploadService.STATUS_COMPLETED:
			onCompleted(uploadId, intent.getIntExtra("serverResponseCode", 0),
					intent.getStringExtra("serverResponseMessage"));
			break;
		default:
			break;
		}
	}
}
