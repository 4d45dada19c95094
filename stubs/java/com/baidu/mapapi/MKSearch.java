/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here:
 * the search server. Searches are answered from PLACES, a small table of named places of the
 * Fujian cities (coordinates approximate), and the answer is posted to the listener on the
 * main looper like the SDK's asynchronous answers; error 100 means nothing was found.
 * - poiSearchInCity: places of the city whose name contains the keyword or is contained in
 *   it; failing that, places whose name holds the keyword's characters in order once a
 *   trailing 汽车站/火车站/站 is dropped ("福州南火车站" finds "福州南站"). A null city is any city.
 * - reverseGeocode: the city of the nearest place.
 * - transitSearch: for the two places of the city nearest the start, a plan of walk to that
 *   stop, bus to the place nearest the end (another one), walk to the end; walks are straight
 *   lines, the ride is 1.3 times the straight distance with a stop every 800 m.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private static final Object[][] PLACES = {
			{ "福州市", "福州火车站", 26111000, 119318500 },
			{ "福州市", "福州南站", 25983300, 119388700 },
			{ "福州市", "福州汽车北站", 26106800, 119313900 },
			{ "福州市", "福州汽车南站", 26038100, 119325600 },
			{ "福州市", "五一广场", 26078000, 119305800 },
			{ "福州市", "西湖公园", 26093000, 119294700 },
			{ "福州市", "左海公园", 26097500, 119284000 },
			{ "厦门市", "厦门火车站", 24468500, 118114500 },
			{ "厦门市", "厦门北站", 24639000, 118073000 },
			{ "厦门市", "厦门汽车站", 24475500, 118100000 },
			{ "厦门市", "枋湖汽车站", 24512000, 118144000 },
			{ "厦门市", "中山公园", 24460500, 118093500 },
			{ "厦门市", "白鹭洲公园", 24479000, 118096000 },
			{ "宁德市", "宁德火车站", 26685000, 119537000 },
			{ "宁德市", "宁德汽车站", 26663000, 119544000 },
			{ "宁德市", "南岸公园", 26654000, 119531000 },
			{ "莆田市", "莆田火车站", 25445000, 118990000 },
			{ "莆田市", "莆田汽车站", 25438000, 119015000 },
			{ "莆田市", "莆田人民公园", 25431000, 119007000 },
			{ "泉州市", "泉州火车站", 24895000, 118599000 },
			{ "泉州市", "泉州汽车站", 24906000, 118596000 },
			{ "泉州市", "泉州客运中心站", 24888000, 118610000 },
			{ "泉州市", "丰泽广场", 24899000, 118614000 },
			{ "泉州市", "东湖公园", 24915000, 118604000 },
			{ "漳州市", "漳州火车站", 24496000, 117658000 },
			{ "漳州市", "漳州汽车站", 24512000, 117648000 },
			{ "漳州市", "漳州中山公园", 24514000, 117662000 },
			{ "龙岩市", "龙岩火车站", 25098000, 117033000 },
			{ "龙岩市", "龙岩汽车站", 25093000, 117022000 },
			{ "龙岩市", "龙岩中山公园", 25072000, 117019000 },
			{ "三明市", "三明火车站", 26254000, 117618000 },
			{ "三明市", "三明汽车站", 26266000, 117633000 },
			{ "三明市", "麒麟山公园", 26270000, 117640000 },
			{ "南平市", "南平火车站", 26636000, 118166000 },
			{ "南平市", "南平汽车站", 26642000, 118176000 },
			{ "南平市", "江滨公园", 26640000, 118180000 } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	/**
	 * The manager argument is ignored here; the SDK's search works through that manager's engine.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchInCity(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (int i = 0; i < PLACES.length; i++) {
			String name = (String) PLACES[i][1];
			if (inCity(i, city) && (name.contains(key) || key.contains(name))) {
				found.add(place(i));
			}
		}
		if (found.isEmpty()) {
			String core = key.replaceAll("(汽车站|火车站|站)$", "");
			for (int i = 0; i < PLACES.length; i++) {
				if (inCity(i, city) && !core.isEmpty() && inOrder(core, (String) PLACES[i][1])) {
					found.add(place(i));
				}
			}
		}
		final MKPoiResult result = found.isEmpty() ? null : new MKPoiResult(found);
		handler.post(() -> listener.onGetPoiResult(result, 0, result == null ? ERROR_RESULT_NOT_FOUND : 0));
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents.city = (String) PLACES[nearest(point, null, -1)][0];
		handler.post(() -> listener.onGetAddrResult(info, 0));
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
		int skip = -1;
		// At most two plans, each with a single ride, and the second boards at the place
		// next-nearest the start; the SDK's plans can hold transfers.
		for (int n = 0; n < 2; n++) {
			int on = nearest(start.pt, city, skip);
			int off = nearest(end.pt, city, on);
			if (on == -1 || off == -1) {
				break;
			}
			plans.add(plan(start.pt, on, off, end.pt));
			skip = on;
		}
		final MKTransitRouteResult result = plans.isEmpty() ? null
				: new MKTransitRouteResult(plans.toArray(new MKTransitRoutePlan[0]));
		handler.post(() -> listener.onGetTransitRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0));
		return 0;
	}

	private static MKTransitRoutePlan plan(GeoPoint from, int on, int off, GeoPoint to) {
		MKPoiInfo onStop = place(on);
		MKPoiInfo offStop = place(off);
		MKRoute walkTo = new MKRoute(from, onStop.pt, distance(from, onStop.pt));
		MKRoute walkFrom = new MKRoute(offStop.pt, to, distance(offStop.pt, to));
		int ride = distance(onStop.pt, offStop.pt) * 13 / 10;
		// The title is made from the two table indexes, not from a real line as in the SDK's
		// server answers: on 1 and off 4 give 1 + (37 + 44) % 150 = 82, so 82路(福州南站-五一广场).
		String title = (1 + (on * 37 + off * 11) % 150) + "路(" + onStop.name + "-" + offStop.name + ")";
		MKLine line = new MKLine(title, ride, Math.max(1, ride / 800), onStop, offStop);
		return new MKTransitRoutePlan(new MKLine[] { line }, new MKRoute[] { walkTo, walkFrom },
				walkTo.getDistance() + ride + walkFrom.getDistance());
	}

	/** Whether name holds the characters of chars in their order. */
	private static boolean inOrder(String chars, String name) {
		int at = 0;
		for (char c : chars.toCharArray()) {
			at = name.indexOf(c, at) + 1;
			if (at == 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean inCity(int index, String city) {
		return city == null || city.replace("市", "").startsWith(((String) PLACES[index][0]).replace("市", ""));
	}

	/** The place of the city nearest the point other than place "except", or -1. */
	private static int nearest(GeoPoint point, String city, int except) {
		int best = -1;
		for (int i = 0; i < PLACES.length; i++) {
			if (i != except && inCity(i, city)
					&& (best == -1 || distance(point, place(i).pt) < distance(point, place(best).pt))) {
				best = i;
			}
		}
		return best;
	}

	private static MKPoiInfo place(int index) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = (String) PLACES[index][1];
		poi.pt = new GeoPoint((Integer) PLACES[index][2], (Integer) PLACES[index][3]);
		return poi;
	}

	/** Great-circle distance in metres. */
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
