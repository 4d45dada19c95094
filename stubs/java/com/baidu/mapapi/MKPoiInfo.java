/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * a named place.
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public GeoPoint pt;
}
