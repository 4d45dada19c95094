/*
 * Main-thread handler that receives the payment result posted by PayAutoRequestTask and turns it
 * into an alert. It closes the progress dialog and reads the OrderInfo2 from message.obj. It then
 * shows a success or failure dialog whose OK button returns to the query screen through
 * HomeReturnListener.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.model.OrderInfo2;

final class PayAutoHandler extends Handler {

	final PayAutoActivity activity;

	PayAutoHandler(PayAutoActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		TicketDialogs.cancelDialog(activity.progressDialog);
		OrderInfo2 payResult = (OrderInfo2) message.obj;
		// Here the session id carries the status. Only "success" counts as success; on failure the
		// token text becomes the dialog message.
		String resultCode = payResult.getSessionId();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
		if (resultCode != null && resultCode.equals("success")) {
			builder.setTitle(R.string.auth_s);
			// For pay type "02" the success text also shows the balance that PayAutoRequestTask
			// stored in lastMoney before posting this message.
			if (activity.payType.equals("02")) {
				builder.setMessage(activity.getString(R.string.auth_success)
						+ String.format(activity.getString(R.string.lastMoney),
								Float.valueOf(activity.lastMoney)));
			} else {
				builder.setMessage(R.string.auth_success);
			}
		} else {
			builder.setMessage(payResult.getToken());
			builder.setTitle(R.string.auth_f);
		}
		builder.setPositiveButton("确定", new HomeReturnListener(this)).show();
	}
}
