package com.dalleno.common.asynctask;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run once: doInBackground on a worker thread, then onPostExecute with its return value
 * on the UI thread.
 */
public abstract class AsyncTask {
	protected abstract Object doInBackground(Object... params);

	/** Runs on the calling thread before the work starts. */
	protected void onPreExecute() {
	}

	/** Runs on the UI thread with the value doInBackground returned. */
	protected void onPostExecute(Object result) {
	}

	/**
	 * Starts the task. The params array reaches doInBackground as it is, so a task that casts it
	 * to String[] must be given a String[].
	 */
	public final void execute(final Object... params) {
		onPreExecute();
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground(params);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
	}
}
