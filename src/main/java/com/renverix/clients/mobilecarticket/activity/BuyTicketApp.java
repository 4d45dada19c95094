/*
 * Application object created once per process. It publishes itself through the static instance so
 * screens and services can reach the shared map manager, initialises that manager with a
 * MapGeneralListener, then starts InitAppThread off the main thread.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * The application: owns the map manager and prepares the train station database at start.
 */
public class BuyTicketApp extends Application {
	public static BuyTicketApp instance;
	/** Set once the station database stands in files/train. */
	public static boolean databaseReady;
	public BMapManager mapManager;
	/** False once the map SDK refuses the key. */
	public boolean permissionOk = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mapManager = new BMapManager(this);
		mapManager.init("", new MapGeneralListener());
		new InitAppThread(this).start();
	}
}
