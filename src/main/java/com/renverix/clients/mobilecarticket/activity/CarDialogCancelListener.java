/*
 * Click listener for a car-history dialog whose onClick is empty, so this button runs no code of
 * its own.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

final class CarDialogCancelListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;

    CarDialogCancelListener(HistoricalOrdersCar car) {
	this.car = car;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
