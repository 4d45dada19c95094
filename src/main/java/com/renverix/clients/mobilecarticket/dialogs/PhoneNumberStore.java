/*
 * Returns one private SharedPreferences named "userPhoneNum", fetched once. Changing
 * preferencesName does not change the file that is opened.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

public final class PhoneNumberStore {
	
	public static String preferencesName = "userPhoneNum";

	private static SharedPreferences preferences;

	public static SharedPreferences getSharedPreferences() {
		if (preferences == null) {
			preferences = BuyTicketApp.instance.getSharedPreferences("userPhoneNum",
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

}
