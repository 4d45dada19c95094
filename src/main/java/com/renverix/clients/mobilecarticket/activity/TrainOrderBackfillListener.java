/*
 * Builds DeviceInfo.trainBackfill from the cursor's start and end columns joined by a dash, so
 * start A and end B give "A-B". It then switches the main tab to home.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.database.Cursor;

import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;

final class TrainOrderBackfillListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersTrain train;
    /**
     * The cursor is read only when clicked, so the row it points to at that moment is the one
     * used.
     */
    private final Cursor cursor;

    TrainOrderBackfillListener(HistoricalOrdersTrain train, Cursor cursor) {
	this.train = train;
	this.cursor = cursor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	// 查询条件回填
	DeviceInfo.trainBackfill = cursor.getString(
		cursor.getColumnIndex("start"))
		+ "-"
		+ cursor.getString(cursor
			.getColumnIndex("end"));
	((MainTabActivity) train.getParent().getParent()).homeRadioButton
		.setChecked(true);
    }
}
