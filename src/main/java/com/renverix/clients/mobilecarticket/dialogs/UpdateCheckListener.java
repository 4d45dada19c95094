/*
 * Stores the version it was built with under the "update" preference while its checkbox is ticked
 * and sets it to an empty string when unticked, committing each change synchronously.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.widget.CompoundButton;

final class UpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final String version;

	UpdateCheckListener(String version) {
		this.version = version;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			PhoneNumberStore.getSharedPreferences().edit().putString("update", this.version).commit();
		} else {
			PhoneNumberStore.getSharedPreferences().edit().putString("update", "").commit();
		}
	}
}
