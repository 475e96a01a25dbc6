package com.dalleno.common.service;

import android.app.IntentService;
import android.os.Handler;

/**
 * Base {@link IntentService} that can post tasks to a {@link Handler}
 * created in {@link #onCreate()}.
 */
public abstract class BaseTaskIntentService extends IntentService {

	private Handler handler;

	public BaseTaskIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so posted tasks run there rather
		// than on the worker thread. postTask must not be called before onCreate.
		handler = new Handler();
	}

	public final void postTask(Runnable run) {
		handler.post(run);
	}

}
