/*
 * Deletes one car-order history row from the table picked by the checked sort button, then reloads
 * that same list so the screen matches the stored data.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;

final class CarOrderDeleteListener implements DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;
    private final int rowId;

    CarOrderDeleteListener(HistoricalOrdersCar car, int rowId) {
	this.car = car;
	this.rowId = rowId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	// rowId must come from the list that matches the current button, since btn_Time means time
	// records.
	if (car.orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time) {
	    car.orderDao.deleteTimeRecord(rowId);
	    car.refreshTimeOrders();
	} else {
	    car.orderDao.deleteHot(rowId);
	    car.refreshHotOrders();
	}
    }
}
