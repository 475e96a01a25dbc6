/*
 * Requests a user's album list in the background, then signals the callback with task id 10.
 * doInBackground builds an Event holding a success flag and either the parsed albums or an error
 * text, and returns null. onPostExecute therefore passes a null map to onResult.
 */
package com.dalleno.nearby.task;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.control.event.Event;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.net.HttpHelper.HttpResult;
import com.dalleno.model.net.HttpHelper.ServerResponse;
import com.dalleno.model.net.album.AlbumParser;
import com.dalleno.nearby.callback.ResultCallback;

import java.lang.ref.WeakReference;

public final class PhotoListTask extends AsyncTask {
	/**
	 * Weak reference: the task does not keep the callback reachable, and if the callback has been
	 * collected the signal is skipped.
	 */
	private WeakReference<ResultCallback> callbackRef;
	private int taskId;
	
	@Override
	protected final Object doInBackground(Object... params) {
		String userid = ((String[]) params)[0];
		Event result = new Event(Boolean.valueOf(false));
		
		HttpHelper httpHelper = new HttpHelper();
		HttpResult res = httpHelper.get("http://photos.service.example/photo_list.php?userid=" + userid);

		if (res.success) {
			ServerResponse serverResponse = ServerResponse.parse(res.content);
			// errno 0 marks success and the albums are parsed from the same body. Otherwise the
			// server message is stored, and on a transport failure the raw content is stored
			// instead.
			if (serverResponse.errno == 0) {
				result.setValue(true);
				result.setResult(AlbumParser.parseAlbumList(res.content, userid));
			} else {
				result.setResult(serverResponse.message);		
			}
		} else {
			result.setResult(res.content);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		if (callbackRef != null) {
			ResultCallback uCallBack = callbackRef.get();
			if (uCallBack != null) {
				uCallBack.onResult(taskId, null);
			}
		}
	}
	
	public PhotoListTask(ResultCallback iAscTaskCallBack) {
		callbackRef = new WeakReference<ResultCallback>(iAscTaskCallBack);
		taskId = 10;
	}
}
