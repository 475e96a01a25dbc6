package com.dalleno.control.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalleno.control.init.ApplicationBase;

/**
 * App-wide short toast. Both methods may be called from any thread; the work is posted to the
 * main thread in call order.
 */
public final class ToastUtil {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast;

	/**
	 * Hides the toast on screen, so the next one shows at once instead of queuing behind it.
	 */
	public static void cancel() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
			}
		});
	}

	public static void show(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(ApplicationBase.instance, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
