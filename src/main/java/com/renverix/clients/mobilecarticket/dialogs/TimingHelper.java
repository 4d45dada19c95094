/*
 * Records the class-load time in startTime; the three lifecycle hooks have empty bodies.
 */
package com.renverix.clients.mobilecarticket.dialogs;

public final class TimingHelper {

	private static long startTime = System.currentTimeMillis();;

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

}
