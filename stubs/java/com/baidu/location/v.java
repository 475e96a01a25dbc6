// Stand-in for the Baidu location SDK's client: start hands on to Android's LocationManager and
// reports the newest last known location of its providers to the listener on the main thread
// (nothing when there is none).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class v {
	private final Context context;
	private d listener;
	private volatile boolean started;

	public v(Context context) {
		this.context = context;
	}

	/** Sets the listener. */
	public void b(d listener) {
		this.listener = listener;
	}

	/** Sets the options. */
	public void a(LocationClientOption option) {
	}

	/** Starts locating. */
	public void b() {
		started = true;
		final Location location = lastKnownLocation();
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.a(new BDLocation(location.getLatitude(), location.getLongitude()));
				}
			}
		});
	}

	/** Stops locating. */
	public void c() {
		started = false;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}
}
