/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * a walking segment of a bus route plan, distance in metres.
 */
package com.baidu.mapapi;

public class MKRoute {
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;

	public MKRoute(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public int getDistance() {
		return distance;
	}
}
