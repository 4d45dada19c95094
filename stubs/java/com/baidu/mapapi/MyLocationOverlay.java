/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * draws the user's position as a dot once the location device reports it.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;
	private final LocationListener listener = location -> {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		MyLocationOverlay.this.mapView.invalidate();
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		paint.setColor(Color.rgb(0, 150, 60));
	}

	public boolean enableMyLocation() {
		BMapManager.current.getLocationManager().requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		BMapManager.current.getLocationManager().removeUpdates(listener);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point p = mapView.toPixels(myLocation);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
