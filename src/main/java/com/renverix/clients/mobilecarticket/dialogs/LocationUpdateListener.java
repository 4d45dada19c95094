/*
 * Turns each non-null location fix into a GeoPoint, stores it in BDMapActivity.currentPoint and
 * asks the search for its address.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.renverix.clients.mobilecarticket.activity.BDMapActivity;

final class LocationUpdateListener implements LocationListener {

	private final MKSearch search;

	LocationUpdateListener(MKSearch search) {
		this.search = search;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			// GeoPoint takes microdegrees: latitude 30.5 becomes 30500000, and the cast truncates
			// toward zero.
			BDMapActivity.currentPoint = new GeoPoint(
					(int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));
			search.reverseGeocode(BDMapActivity.currentPoint);
		}
	}

}
