/*
 * Click listener for a car-history dialog with an empty onClick, so pressing this button triggers
 * no action here.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

final class CarDialogDismissListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;

    CarDialogDismissListener(HistoricalOrdersCar car) {
	this.car = car;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
