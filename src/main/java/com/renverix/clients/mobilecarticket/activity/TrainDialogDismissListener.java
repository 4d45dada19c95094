package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

/**
 * Click listener for a train-history dialog with an empty onClick, so pressing this button
 * triggers no action here.
 */
final class TrainDialogDismissListener implements
	DialogInterface.OnClickListener {
    final HistoricalOrdersTrain train;

    TrainDialogDismissListener(HistoricalOrdersTrain train) {
	this.train = train;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
