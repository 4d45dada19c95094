package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

/**
 * Click listener for a train-history dialog whose onClick is empty, so this button runs no code of
 * its own.
 */
final class TrainDialogCancelListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersTrain train;

    TrainDialogCancelListener(HistoricalOrdersTrain train) {
	this.train = train;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
