/*
 * Static lists of ride sites, destination cities and destination stations, shared by the bus query
 * screens.
 */
package com.renverix.clients.mobilecarticket.model;

import java.util.ArrayList;

/**
 * The bus stations and cities that the query screens share.
 */
public final class CityCache {
	/** Ride sites (departure stations) of the chosen area. */
	public static ArrayList<City> rideSites = new ArrayList<City>();
	/** Destination cities (provinces) reached from the chosen ride site. */
	public static ArrayList<City> reachCities = new ArrayList<City>();
	/** Destination stations of the chosen destination city. */
	public static ArrayList<City> reachSites = new ArrayList<City>();

	/**
	 * Empties the three lists in place, so any code holding a reference to them sees them empty
	 * too.
	 */
	public static void clear() {
		rideSites.clear();
		reachCities.clear();
		reachSites.clear();
	}
}
