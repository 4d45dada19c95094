/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the location device. While the manager is started, every registered listener
 * gets one fix, posted to the main looper like the SDK's asynchronous reports. The fix is
 * latitude/longitude below (a point in Fuzhou unless a test sets another).
 */
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKLocationManager {
	public static double latitude = 26.0745;
	public static double longitude = 119.2965;

	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	/**
	 * served holds each listener to a single fix until it is removed, whereas the SDK keeps
	 * reporting as the position changes.
	 */
	private final ArrayList<LocationListener> served = new ArrayList<LocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
		if (started) {
			handler.post(this::deliver);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		served.remove(listener);
	}

	void start() {
		started = true;
		handler.post(this::deliver);
	}

	void stop() {
		started = false;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		Location fix = new Location("stand-in");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			if (listeners.contains(listener) && !served.contains(listener)) {
				served.add(listener);
				listener.onLocationChanged(fix);
			}
		}
	}
}
