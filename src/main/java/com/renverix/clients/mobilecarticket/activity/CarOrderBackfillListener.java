/*
 * Copies the backfill value of a car-order history row into the shared DeviceInfo.carBackfill and
 * switches the main tab to home, so the home screen can refill its search.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.database.Cursor;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;

final class CarOrderBackfillListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersCar car;
    private final int rowId;

    CarOrderBackfillListener(HistoricalOrdersCar car, int rowId) {
	this.car = car;
	this.rowId = rowId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	Cursor orderByIdCursor;

	// The checked sort button decides which table rowId belongs to: btn_Time reads the time
	// records, and anything else reads the hot records.
	if (car.orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time)
	    orderByIdCursor = car.orderDao.queryTimeRecord(rowId);
	else
	    orderByIdCursor = car.orderDao.queryHotById(rowId);

	String backfill = orderByIdCursor
		.getString(orderByIdCursor
			.getColumnIndex("backfill"));

	// A null or empty backfill leaves the state and the tab unchanged, but the cursor is still
	// closed below.
	if (backfill != null && !backfill.equals("")) {
	    DeviceInfo.carBackfill = backfill;

	    CityCache.clear();
	    ((MainTabActivity) car.getParent().getParent()).homeRadioButton
		    .setChecked(true);
	}
	orderByIdCursor.close();
    }
}
