/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * a walking route answer; MKSearch offers no walking search, so none is made.
 */
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
