/*
 * Builds XML list requests for ride sites, provinces and reach sites. Each request adds a filter
 * to the one before: provinces add ridesite_code, and reach sites add province as well. Each
 * request goes to HttpHelper.post with the same URL, and the returned InputStream is passed back.
 * All three share one static builder, which resetRequest clears at the start of each call.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.io.InputStream;

public final class TrainRequests {

	private static StringBuilder requestBuilder;

	public static InputStream fetchRidesites(int areaCode) {
		resetRequest();
		requestBuilder
		.append("<request><action>ridesite</action><subAction>list</subAction><area>059");
		requestBuilder.append(areaCode).append("</area></request>");
		return HttpHelper.post("http://203.0.113.10:8888/destweb",
				requestBuilder.toString());
	}

	public static InputStream fetchProvinces(int areaCode,
			String ridesiteCode) {
		resetRequest();
		requestBuilder
		.append("<request><action>province</action><subAction>list</subAction><area>059");
		requestBuilder.append(areaCode).append("</area>")
		.append("<ridesite_code>").append(ridesiteCode)
		.append("</ridesite_code></request>");
		return HttpHelper.post("http://203.0.113.10:8888/destweb",
				requestBuilder.toString());
	}

	public static InputStream fetchReachSites(int areaCode,
			String ridesiteCode, String province) {
		resetRequest();
		requestBuilder
		.append("<request><action>reachsite</action><subAction>list</subAction><area>059");
		requestBuilder.append(areaCode).append("</area>")
		.append("<ridesite_code>").append(ridesiteCode)
		.append("</ridesite_code>").append("<province>")
		.append(province).append("</province></request>");
		return HttpHelper.post("http://203.0.113.10:8888/destweb",
				requestBuilder.toString());
	}

	/**
	 * Creates the builder on the first call and empties it on later calls.
	 */
	private static void resetRequest() {
		if (requestBuilder == null) {
			requestBuilder = new StringBuilder();
		} else {
			requestBuilder.delete(0, requestBuilder.length());
		}
	}
}
