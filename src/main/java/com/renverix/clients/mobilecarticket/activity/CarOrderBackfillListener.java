package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.database.Cursor;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;

final class CarOrderBackfillListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;
    private final int position;

    CarOrderBackfillListener(HistoricalOrdersCar car, int position) {
	this.car = car;
	this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	Cursor orderByIdCursor;

	if (car.orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time)
	    orderByIdCursor = car.orderDao.queryTimeRecord(position);
	else
	    orderByIdCursor = car.orderDao.queryHotById(position);

	String cityName = orderByIdCursor
		.getString(orderByIdCursor
			.getColumnIndex("backfill"));

	if (cityName != null && !cityName.equals("")) {
	    DeviceInfo.carBackfill = cityName;

	    CityCache.clear();
	    ((MainTabActivity) car.getParent().getParent()).homeRadioButton
		    .setChecked(true);
	}
	orderByIdCursor.close();
    }
}
