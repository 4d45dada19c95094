/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * one marked point of an ItemizedOverlay.
 */
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	public OverlayItem(GeoPoint point, String title) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
