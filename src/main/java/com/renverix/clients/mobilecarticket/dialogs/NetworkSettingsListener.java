/*
 * A dialog button listener that opens the system wireless settings from the given activity.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	NetworkSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog and the button index are ignored, so any button using this listener opens the
		// settings.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
