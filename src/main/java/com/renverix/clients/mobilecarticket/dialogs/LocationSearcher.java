package com.renverix.clients.mobilecarticket.dialogs;

import com.baidu.mapapi.MKSearch;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

public final class LocationSearcher {

	/**
	 * The search is tied to the map manager before updates start; mapManager must be non-null
	 * here.
	 */
	public static void startLocationSearch() {
		MKSearch ms = new MKSearch();
		LocationUpdateListener ll = new LocationUpdateListener(ms);
		ms.init(BuyTicketApp.instance.mapManager, new GeocodeResultListener(ll));
		BuyTicketApp.instance.mapManager.getLocationManager().requestLocationUpdates(ll);
		BuyTicketApp.instance.mapManager.start();
	}

}
