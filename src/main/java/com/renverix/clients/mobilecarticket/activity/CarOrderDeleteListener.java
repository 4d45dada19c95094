package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;

final class CarOrderDeleteListener implements DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;
    private final int position;

    CarOrderDeleteListener(HistoricalOrdersCar car, int position) {
	this.car = car;
	this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	if (car.orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time) {
	    car.orderDao.deleteTimeRecord(position);
	    car.refreshTimeOrders();
	} else {
	    car.orderDao.deleteHot(position);
	    car.refreshHotOrders();
	}
    }
}
