/*
 * Receives Baidu search callbacks and acts only on reverse-geocoding results; the route and POI
 * callbacks are empty. On a successful address lookup it stores the city in DeviceInfo.city. It
 * then unregisters the location listener it was built with and stops the map manager, so tracking
 * ends after the first resolved city.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

final class GeocodeResultListener implements MKSearchListener {

	private final LocationListener listener;

	GeocodeResultListener(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo result, int iError) {
		// Only error code 0 is treated as success. Any other code leaves the city unchanged and
		// updates running, so the next location fix triggers another lookup.
		if (iError == 0) {
			// 得到城市
			DeviceInfo.city = result.addressComponents.city;
			BuyTicketApp.instance.mapManager.getLocationManager().removeUpdates(listener);
			BuyTicketApp.instance.mapManager.stop();
		}
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result,
			int iError) {
	}

	@Override
	public final void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result,
			int iError) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result,
			int iError) {
	}

}
