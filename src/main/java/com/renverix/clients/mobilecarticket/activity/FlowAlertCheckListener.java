/*
 * Saves the checkbox state as the flowAlert boolean in PhoneNumberStore's shared preferences on
 * every change. It uses commit, so the write finishes before the callback returns.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.widget.CompoundButton;

import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

final class FlowAlertCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FlashActivity activity;

    FlowAlertCheckListener(FlashActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
	    boolean isChecked) {
	if (isChecked)
	    PhoneNumberStore.getSharedPreferences().edit()
		    .putBoolean("flowAlert", true).commit();
	else
	    PhoneNumberStore.getSharedPreferences().edit()
		    .putBoolean("flowAlert", false).commit();
    }
}
