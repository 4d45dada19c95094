/*
 * Deletes a train order by orderId from the time or hot store, chosen by the checked sort button,
 * then reloads that same list.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.R;

final class TrainOrderDeleteListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersTrain train;
    /**
     * Train orders are removed by this String id, while car orders use an int rowId.
     */
    private final String orderId;

    TrainOrderDeleteListener(HistoricalOrdersTrain train, String orderId) {
	this.train = train;
	this.orderId = orderId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	if (train.orderByGroup.getCheckedRadioButtonId() == R.id.btn_Time) {
	    train.orderDao.deleteTrainOrder(orderId);
	    train.refreshTimeOrders();
	} else {
	    train.orderDao.deleteHotTrain(orderId);
	    train.refreshHotOrders();
	}

    }
}
