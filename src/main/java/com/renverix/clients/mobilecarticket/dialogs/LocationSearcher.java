/*
 * Starts a city lookup. Location updates go to LocationUpdateListener, which reverse-geocodes each
 * fix. GeocodeResultListener then records the city and stops updates. The map manager must be
 * non-null.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import com.baidu.mapapi.MKSearch;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

public final class LocationSearcher {

	public static void startLocationSearch() {
		MKSearch search = new MKSearch();
		LocationUpdateListener locationListener = new LocationUpdateListener(search);
		search.init(BuyTicketApp.instance.mapManager, new GeocodeResultListener(locationListener));
		BuyTicketApp.instance.mapManager.getLocationManager().requestLocationUpdates(locationListener);
		BuyTicketApp.instance.mapManager.start();
	}

}
