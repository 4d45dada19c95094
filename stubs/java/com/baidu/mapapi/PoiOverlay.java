/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the results of a place search as red dots, one item per place.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Color;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay {
	public PoiOverlay(Activity activity, MapView mapView) {
		super(Color.RED);
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		items.clear();
		for (MKPoiInfo poi : pois) {
			items.add(new OverlayItem(poi.pt, poi.name));
		}
	}
}
