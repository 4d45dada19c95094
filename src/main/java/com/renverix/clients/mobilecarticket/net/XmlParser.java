/*
 * Turns XML server responses into model objects. Each method reads the whole stream through
 * HttpHelper.readStream, feeds the text to an Android pull parser and steps through events until
 * END_DOCUMENT, copying the text of known tags into setters. The runs and sites parsers keep a
 * current object that one start tag opens and a matching end tag stores. The order and barcode
 * parsers fill one object from tags at any depth. Each method catches its own errors and signals
 * them through its result: a "fail" title, a cleared list, null, or a partly filled object.
 */
package com.renverix.clients.mobilecarticket.net;

import android.util.Xml;

import com.renverix.clients.mobilecarticket.model.CarQueryResult;
import com.renverix.clients.mobilecarticket.model.CarRunInfo;
import com.renverix.clients.mobilecarticket.model.City;
import com.renverix.clients.mobilecarticket.model.OrderInfo;
import com.renverix.clients.mobilecarticket.model.OrderInfo2;
import com.renverix.clients.mobilecarticket.model.SeatType;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * All methods are static and share no state; each call builds its own parser.
 */
public class XmlParser {
	/** Parses the bus runs query response. On failure the result's title is set to "fail". */
	public static CarQueryResult parseRuns(InputStream in) {
		// Made before parsing too, so a stream that cannot be read still gives a "fail" result.
		CarQueryResult result = new CarQueryResult();
		// Declared before the try so the catch can clear it.
		ArrayList<CarRunInfo> runs = new ArrayList<CarRunInfo>();
		CarRunInfo run = null;
		ArrayList<SeatType> seatTypes = null;
		SeatType seatType = null;

		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			// readStream gives null for a null or unreadable stream. StringReader then throws
			// NullPointerException, which the catch turns into a "fail" result.
			xmlParser.setInput(new StringReader(HttpHelper.readStream(in)));
			int eventCode = xmlParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// Replaces the objects made above once parsing starts, so a later failure
					// marks this new result.
					result = new CarQueryResult();
					runs = new ArrayList<CarRunInfo>();
					break;

				case XmlPullParser.START_TAG:
					String startTag = xmlParser.getName();
					// code and msg are read whether or not a run is open.
					if ("code".equals(startTag)) {
						result.setTitle(xmlParser.nextText());
					} else if ("msg".equals(startTag)) {
						result.setSubtitle(xmlParser.nextText());
					} else if ("ridesite".equals(startTag)) {
						run = new CarRunInfo();
					}

					// Tags other than code and msg are ignored before the first ridesite and after
					// a run has been closed.
					if (run == null) {
						break;
					}

					if ("runsNo".equals(startTag)) {
						run.setStartTime(xmlParser.nextText());
					} else if ("runsId".equals(startTag)) {
						run.setToStation(xmlParser.nextText());
					} else if ("runsTime".equals(startTag)) {
						run.setTrainNo(xmlParser.nextText());
					} else if ("leftSeat".equals(startTag)) {
						run.setFromStation(xmlParser.nextText());
					} else if ("limit".equals(startTag)) {
						run.setArriveTime(xmlParser.nextText());
					} else if ("freeKidNum".equals(startTag)) {
						run.setCount(xmlParser.nextText());
					} else if ("endstation".equals(startTag)) {
						run.setTrainType(xmlParser.nextText());
					} else if ("price".equals(startTag)) {
						// Item tags open a seat type only once this list exists, so items
						// elsewhere in the response are not taken as seat types.
						seatTypes = new ArrayList<SeatType>();
					} else if (seatTypes != null && "item".equals(startTag)) {
						seatType = new SeatType();
					}

					// The item start tag itself also reaches this check, but it matches none of
					// name, id or value.
					if (seatType != null) {
						
						if (startTag.equals("name")) {
							seatType.setTrainNo(xmlParser.nextText());
						} else if (startTag.equals("id")) {
							seatType.setSeatName(xmlParser.nextText());
						} else if (startTag.equals("value")) {
							seatType.setPrice(xmlParser.nextText());
						}
						
					}
					break;

				case XmlPullParser.END_TAG:
					String endTag = xmlParser.getName();
					// An item end tag adds the open seat type to the list. The break skips the
					// price check below.
					if (seatType != null) {
						if ("item".equals(endTag)) {
							seatTypes.add(seatType);
							seatType = null;

							break;
						}
					}

					// The end of the price list closes the current run
					if ("price".equals(xmlParser.getName())) {
						// Clearing run and seatTypes means tags after a closed block fill nothing.
						// A price end tag with no open run throws and gives a "fail" result.
						run.setPrices(seatTypes);
						runs.add(run);

						run = null;
						seatTypes = null;
					}
					break;
				}
				eventCode = xmlParser.next();
			}

			// Runs are stored only when parsing reaches END_DOCUMENT. For example, two ridesite
			// blocks each closed by price give a list of two runs.
			result.setTrains(runs);
		} catch (Exception e) {
			result.setTitle("fail");
			// setTrains was never reached, so the result holds no runs. A msg already read stays
			// as the subtitle.
			runs.clear();
			e.printStackTrace();
			System.out.println("\u89e3\u6790\u57ce\u5e02\u51fa\u9519=111111111111==" + e.toString());
		}

		return result;
	}
	
	
	/**
	 * Parses the site list response into the given list, which is cleared first
	 * and also cleared on failure.
	 */
	public static void parseSites(ArrayList<City> sites, InputStream in) {
		// city is non-null only between an item start tag and its end tag, so tags outside an item
		// are skipped.
		City city = null;
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(new StringReader(HttpHelper.readStream(in)));
			int eventCode = xmlParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// The caller's list is emptied once the input is set. If setInput throws
					// instead, the catch empties it.
					if(sites.size() != 0) {
						sites.clear();
					}
					break;
				case XmlPullParser.START_TAG:
					String startTag = xmlParser.getName();
					if("item".equals(startTag)) {
						city = new City();
					}
					if(city != null) {
						if("ridesite".equals(startTag)) {
							// ridesite, province and site all write the same field, as do
							// ridesite_code and site_code. Within one item the last of these tags
							// wins.
							city.setTrainName(xmlParser.nextText());
						} else if("ridesite_code".equals(startTag)) {
							city.setFromCity(xmlParser.nextText());
						} else if("area".equals(startTag)) {
							city.setToCity(xmlParser.nextText());
						} else if("province".equals(startTag)) {
							city.setTrainName(xmlParser.nextText());
						} else if("site".equals(startTag)) {
							city.setTrainName(xmlParser.nextText());
						} else if("site_code".equals(startTag)) {
							city.setFromCity(xmlParser.nextText());
						} else if("selldate_begin".equals(startTag)) {
							city.setTravelDate(xmlParser.nextText());
						} else if("selldate_end".equals(startTag)) {
							city.setPassengerName(xmlParser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					String endTag = xmlParser.getName();
					if("item".equals(endTag)) {
						// Items are added as their end tags arrive, so the list keeps response
						// order. A failure part-way clears any items already added.
						sites.add(city);
						city = null;
					}
					break;
				}
				eventCode = xmlParser.next();
			}
		} catch (Exception e) {
			sites.clear();
			System.out.println("\u89e3\u6790\u57ce\u5e02\u51fa\u9519=22222222==" + e.toString());
			e.printStackTrace();
		}
	}
	
	/** Parses the order response; returns null on failure. */
	public static OrderInfo parseOrder(InputStream in) {
		// info stays null until START_DOCUMENT. The catch returns null, so a partly filled order
		// is never returned.
		OrderInfo info = null;
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(new StringReader(HttpHelper.readStream(in)));
			int eventCode = xmlParser.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT) {
				switch(eventCode) {
				case XmlPullParser.START_DOCUMENT:
					info = new OrderInfo();
					break;
				case XmlPullParser.START_TAG:
					String startTag = xmlParser.getName();
					// Names match at any depth, so a repeated tag overwrites the earlier value.
					if ("code".equals(startTag)) {
						info.setOrderNo(xmlParser.nextText());
					} else if ("msg".equals(startTag)) {
						info.setBarcode(xmlParser.nextText());
					} else if ("mobile".equals(startTag)) {
						info.setStatus(xmlParser.nextText());
					} else if ("orderno".equals(startTag)) {
						info.setFromStation(xmlParser.nextText());
					} else if ("runsNo".equals(startTag)) {
						info.setToStation(xmlParser.nextText());
					}
					// This chain's names do not overlap the chain above, so at most one setter
					// runs for a tag.
					if (startTag.equals("area")) {
						info.setTrainNo(xmlParser.nextText());
					} else if (startTag.equals("ridedate")) {
						info.setDate(xmlParser.nextText());
					} else if (startTag.equals("ridesite")) {
						info.setStartTime(xmlParser.nextText());
					} else if (startTag.equals("reachsite")) {
						info.setArriveTime(xmlParser.nextText());
					} else if (startTag.equals("type")) {
						info.setDuration(xmlParser.nextText());
					} else if (startTag.equals("number")) {
						info.setHardSeat(xmlParser.nextText());
					} else if (startTag.equals("freeNum")) {
						info.setNoSeat(xmlParser.nextText());
					} else if (startTag.equals("money")) {
						info.setSoftSeat(xmlParser.nextText());
					} else if (startTag.equals("actualprice")) {
						info.setFare(xmlParser.nextText());
					} else if (startTag.equals("description")) {
						info.setPrice(xmlParser.nextText());
					} else if (startTag.equals("bookid")) {
						info.setRemark(xmlParser.nextText());
					}
					break;
				// End tags carry no data for an order.
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlParser.next();
			}
		} catch (Exception e) {
			System.out.println("\u89e3\u6790\u57ce\u5e02\u51fa\u9519=22222222==" + e.toString());
			e.printStackTrace();
			return null;
		}
		return info;
	}
	
	/** Parses the barcode response; on failure returns what was parsed so far. */
	public static OrderInfo2 parseBarcode(InputStream in) {
		// Unlike parseOrder, the catch keeps info. A failure returns the fields read so far, or
		// null if the input could not be set.
		OrderInfo2 info = null;
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(new StringReader(HttpHelper.readStream(in)));
			int eventCode = xmlParser.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT) {
				switch(eventCode) {
				case XmlPullParser.START_DOCUMENT:
					info = new OrderInfo2();
					break;
				case XmlPullParser.START_TAG:
					String startTag = xmlParser.getName();
					// Only these four tag names are read. Any other tag, at any depth, is skipped.
					if("code".equals(startTag)) {
						info.setSessionId(xmlParser.nextText());
					} else if("msg".equals(startTag)) {
						info.setToken(xmlParser.nextText());
					} else if("barcode_flag".equals(startTag)) {
						info.setUserName(xmlParser.nextText());
					} else if("barcode".equals(startTag)) {
						info.setCookie(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlParser.next();
			}
		} catch (Exception e) {
			System.out.println("\u89e3\u6790\u57ce\u5e02\u51fa\u9519=22222222==" + e.toString());
			e.printStackTrace();
		}
		return info;
	}
	
	private static final String TAG = XmlParser.class.getSimpleName();
}
