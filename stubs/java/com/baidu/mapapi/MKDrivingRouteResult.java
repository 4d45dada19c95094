/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * a driving route answer; MKSearch offers no driving search, so none is made.
 */
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
