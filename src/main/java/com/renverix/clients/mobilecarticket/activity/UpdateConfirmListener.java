/*
 * When the update dialog is confirmed, starts a CityDataLoadTask and then dismisses the dialog.
 * setActivity comes before execute, so FlashActivity is attached before the task runs.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.nav.CityDataLoadTask;

final class UpdateConfirmListener implements
	DialogInterface.OnClickListener {
    final FlashActivity activity;

    UpdateConfirmListener(FlashActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	CityDataLoadTask loadTask = new CityDataLoadTask();
	loadTask.setActivity(activity);
	loadTask.execute();
	dialog.dismiss();
    }
}
