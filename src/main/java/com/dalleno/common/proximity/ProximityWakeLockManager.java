package com.dalleno.common.proximity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.util.AudioRouteManager;

/**
 * Process-wide singleton. It holds one proximity screen-off wake lock and forwards near or far
 * readings to a single listener.
 */
public final class ProximityWakeLockManager implements SensorEventListener {
	private static ProximityWakeLockManager instance = null;

	public static final synchronized ProximityWakeLockManager getInstance() {
		if (instance == null)
			instance = new ProximityWakeLockManager();

		return instance;
	}

	// WakeLock used to turn off the screen when the device is close to the user
	private PowerManager.WakeLock wakeLock;

	// Used to turn off the screen when the device is close to the user
	private SensorManager sensorManager;
	private Sensor proximitySensor;

	private DistanceListener distanceListener;

	/**
	 * If the wake lock cannot be created, the sensor fields stay null and startListening and
	 * stopListening do nothing.
	 */
	private ProximityWakeLockManager() {
		// Use proximity sensor to turn off the screen when the device is close
		// to the user
		try {
			PowerManager powerManager = (PowerManager) ApplicationBase.instance
					.getSystemService(Context.POWER_SERVICE);
			// 距离播放
			wakeLock = powerManager
					.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
							"MyWakeLockManager");
		} catch (Exception e) {
			AppLogs.warnWithTag("MyWakeLockManager",
					"ProximityWakeLock unavailable.");
		}

		// The sensor is looked up only when the wake lock exists. Both public methods check
		// wakeLock first, so sensorManager is never used while null.
		if (wakeLock != null) {
			sensorManager = (SensorManager) ApplicationBase.instance
					.getSystemService(Context.SENSOR_SERVICE);
			proximitySensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	/**
	 * Only one listener is kept. A new one replaces the old, and null silently drops near and far
	 * events.
	 */
	public void setDistanceListener(DistanceListener listener) {
		distanceListener = listener;
	}

	public void startListening() {
		// With a headset on, neither the wake lock nor the sensor is engaged.
		if (wakeLock == null || AudioRouteManager.getInstance().isHeadsetOn())
			return;

		// Acquire the proximity wake lock
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		// Listen for proximity event
		if (proximitySensor != null)
			sensorManager.registerListener(this, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stopListening() {
		if (wakeLock == null)
			return;

		// stop listening
		if (wakeLock.isHeld())
			wakeLock.release();

		if (proximitySensor != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A reading below the sensor's maximum range counts as near. Any other value counts as far.
			if (values[0] < event.sensor.getMaximumRange()) {
				// Device is close to the user, turn off the screen.
				if (distanceListener != null) {
					distanceListener.onNear();
					AppLogs.warnWithTag("MyWakeLockManager",
							"distanceListener.onNear()");
				}
			} else {
				// The user is away from the device, turn on the screen.
				if (distanceListener != null) {
					distanceListener.onFar();
					AppLogs.warnWithTag("MyWakeLockManager",
							"distanceListener.onFar()");
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing
	}

	public interface DistanceListener {
		public void onNear();

		public void onFar();
	}

}
