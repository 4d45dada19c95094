/*
 * Dialog button listener whose click does nothing, so the button only closes the dialog.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;

/**
 * A no-op click listener used for dialogs that don't need to handle button
 * clicks.
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final OrderCarHandler handler;

	EmptyDialogClickListener(OrderCarHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
