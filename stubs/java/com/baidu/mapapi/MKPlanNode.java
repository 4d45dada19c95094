/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the start or end of a route search.
 */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
