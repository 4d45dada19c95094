/*
 * On a click, sends the fixed text "KT" to a fixed number through the default SmsManager, then
 * dismisses the dialog. The sent intent wraps an empty Intent on tabGroup, and no delivery intent
 * is passed.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

final class SmsSendClickListener implements DialogInterface.OnClickListener {

	final TicketDialogs ticketDialogs;
	
	SmsSendClickListener(TicketDialogs ticketDialogs){
		this.ticketDialogs = ticketDialogs;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 发送短信
		SmsManager sm = SmsManager.getDefault();
		String smsTo = "10658888";// 接受方号码
		String smsTxt = "KT";// 内容
		PendingIntent pi = PendingIntent.getActivity(ticketDialogs.tabGroup,
				0, new Intent(), 0);
		sm.sendTextMessage(smsTo, null, smsTxt, pi, null);
		dialog.dismiss();
	}
}
