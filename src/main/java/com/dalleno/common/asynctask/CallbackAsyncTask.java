package com.dalleno.common.asynctask;

/**
 * An AsyncTask that reports its start and its result to a Callback2 set by the caller.
 */
public abstract class CallbackAsyncTask extends AsyncTask {
	private Callback2 callback = null;

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	/**
	 * Told on the UI thread when the task starts and when it has its result.
	 * 
	 * @param <Result> the type doInBackground returns
	 */
	public abstract static class Callback2<Result> {
		protected void onPreExecute() {
		}

		protected abstract void onPostExecute(Result result);
	}
}
