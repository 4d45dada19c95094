/*
 * Dismisses the dialog whose button was clicked, whatever the button, and keeps the TicketDialogs
 * passed to it.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final TicketDialogs ticketDialogs;
	
	CancelClickListener(TicketDialogs ticketDialogs){
		this.ticketDialogs = ticketDialogs;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
