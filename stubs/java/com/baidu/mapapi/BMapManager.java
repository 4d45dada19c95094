/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the engine. It holds the location device; there is no server to check the key
 * against, so init accepts any key and never reports a permission error.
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
