/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * an overlay of marked points, drawn as dots. A tap within HIT_RADIUS pixels of
 * an item goes to onTap(index) of the nearest one.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

public abstract class ItemizedOverlay extends Overlay {
	private static final int HIT_RADIUS = 24;
	/**
	 * Items sit in this package-visible list; the SDK's overlay instead gets them from createItem
	 * after populate.
	 */
	final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	ItemizedOverlay(int color) {
		paint.setColor(color);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		int hit = -1;
		int best = HIT_RADIUS * HIT_RADIUS;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			int d = (p.x - tap.x) * (p.x - tap.x) + (p.y - tap.y) * (p.y - tap.y);
			if (d <= best) {
				best = d;
				hit = i;
			}
		}
		return hit != -1 && onTap(hit);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (OverlayItem item : items) {
			Point p = mapView.toPixels(item.getPoint());
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}
}
