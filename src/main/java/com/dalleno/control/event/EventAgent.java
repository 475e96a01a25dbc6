package com.dalleno.control.event;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the first listener with the event on a worker thread. That listener may hand an outcome
 * back with setResult and notifyResult; the second listener, if any, then gets it on the UI
 * thread with isResult set.
 */
public class EventAgent {
	private Event event = new Event();
	private Event result = null;
	private EventListener worker = null;
	private EventListener receiver = null;

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setListener(EventListener listener) {
		setListeners(listener, null);
	}

	/**
	 * @param worker runs on the worker thread
	 * @param receiver gets the outcome on the UI thread
	 */
	public void setListeners(EventListener worker, EventListener receiver) {
		this.worker = worker;
		this.receiver = receiver;
	}

	public void start() {
		event.agent = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				worker.onEvent(event);
			}
		}).start();
	}

	public void setResult(Event result) {
		this.result = result;
	}

	/**
	 * Posts the outcome (an empty event when none was set) to the second listener on the UI
	 * thread.
	 */
	public void notifyResult() {
		if (receiver == null) {
			return;
		}
		final Event outcome = result != null ? result : new Event();
		outcome.isResult = true;
		outcome.agent = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onEvent(outcome);
			}
		});
	}
}
