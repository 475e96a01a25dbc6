package com.dalleno.control.tools;

import android.content.Context;
import android.util.Log;

import com.dalleno.common.util.StorageDirs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of a crash, with the app version and the device, to a file in
 * StorageDirs.crashDir, then hands the crash on to the handler that was the default before, so
 * the process still ends as usual.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private static Context context;

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Keeps the application context. Crash files are written only once this has run, so a crash
	 * early in start-up goes straight to the previous handler.
	 */
	public void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (context != null) {
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			FileWriter writer = null;
			try {
				File file = new File(StorageDirs.crashDir, "crash-" + time + ".log");
				file.getParentFile().mkdirs();
				writer = new FileWriter(file);
				writer.write("version: " + AppUtils.getVersionName() + "\n");
				writer.write("device: " + AppUtils.getDetailedDeviceInfo() + "\n");
				writer.write("thread: " + thread.getName() + "\n");
				writer.write(Log.getStackTraceString(ex));
			} catch (IOException e) {
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
