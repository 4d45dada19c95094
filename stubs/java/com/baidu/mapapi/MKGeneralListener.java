/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the manager's listener for network and key (permission) state.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
