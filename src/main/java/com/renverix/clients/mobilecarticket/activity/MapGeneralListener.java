/*
 * Map SDK callback that ignores network state and, on permission error 300, sets the app-wide
 * permissionOk flag to false.
 */
package com.renverix.clients.mobilecarticket.activity;

import com.baidu.mapapi.MKGeneralListener;

final class MapGeneralListener implements MKGeneralListener {

    @Override
    public final void onGetNetworkState(int iError) {
    }

    @Override
    public final void onGetPermissionState(int iError) {
	if (iError == 300) {
	    // 授权Key错误：
	    BuyTicketApp.instance.permissionOk = false;
	}
    }
}
