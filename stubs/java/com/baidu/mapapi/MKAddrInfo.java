/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the answer of a reverse geocode.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
