/*
 * Returns true when there is no active network or the active one is not available, asking
 * ConnectivityManager through the application instance.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

public final class NetworkChecker {

	public static boolean isNetworkUnavailable() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) BuyTicketApp.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo == null || !activeNetInfo.isAvailable();
	}

}
