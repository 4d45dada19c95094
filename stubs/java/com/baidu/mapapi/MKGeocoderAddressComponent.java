/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the parts of an address (only the city, e.g. "福州市").
 */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
