/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the engine. It holds the location device. The key check is the SDK's licence
 * check and there is no server to pass it: init refuses every key, reporting
 * the key error (300) to the listener; the map itself still works.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The manager the map overlays use (the last one made). */
	static BMapManager current;
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
		current = this;
	}

	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(300);
		return true;
	}

	public boolean start() {
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	public void destroy() {
		locationManager.stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
