/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * one bus route plan: walking segment k comes before line k, so there is one more
 * walking segment than lines. Distance in metres.
 */
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	private final MKLine[] lines;
	private final MKRoute[] routes;
	private final int distance;

	public MKTransitRoutePlan(MKLine[] lines, MKRoute[] routes, int distance) {
		this.lines = lines;
		this.routes = routes;
		this.distance = distance;
	}

	public int getNumLines() {
		return lines.length;
	}

	public MKLine getLine(int index) {
		return lines[index];
	}

	public int getNumRoute() {
		return routes.length;
	}

	public MKRoute getRoute(int index) {
		return routes[index];
	}

	public int getDistance() {
		return distance;
	}
}
