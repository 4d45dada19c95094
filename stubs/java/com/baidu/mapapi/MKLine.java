/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * a bus ride of a route plan: line title, distance in metres, stops passed,
 * boarding and alighting stops.
 */
package com.baidu.mapapi;

public class MKLine {
	private final String title;
	private final int distance;
	private final int numViaStops;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;

	public MKLine(String title, int distance, int numViaStops, MKPoiInfo getOnStop,
			MKPoiInfo getOffStop) {
		this.title = title;
		this.distance = distance;
		this.numViaStops = numViaStops;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
	}

	public String getTitle() {
		return title;
	}

	public int getDistance() {
		return distance;
	}

	public int getNumViaStops() {
		return numViaStops;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}
}
