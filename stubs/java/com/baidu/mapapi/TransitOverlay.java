/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * one bus route plan drawn as a blue line through its nodes. Item 2k is the start
 * of walking segment k and item 2k+1 its end, titled with the start, the stops and the end.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

public class TransitOverlay extends ItemizedOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(Color.BLUE);
		paint.setStrokeWidth(4);
	}

	public void setData(MKTransitRoutePlan plan) {
		items.clear();
		int routes = plan.getNumRoute();
		for (int k = 0; k < routes; k++) {
			MKRoute route = plan.getRoute(k);
			items.add(new OverlayItem(route.getStart(),
					k == 0 ? "起点" : plan.getLine(k - 1).getGetOffStop().name));
			items.add(new OverlayItem(route.getEnd(),
					k == routes - 1 ? "终点" : plan.getLine(k).getGetOnStop().name));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (int i = 1; i < items.size(); i++) {
			Point a = mapView.toPixels(items.get(i - 1).getPoint());
			Point b = mapView.toPixels(items.get(i).getPoint());
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
		super.draw(canvas, mapView, shadow);
	}
}
