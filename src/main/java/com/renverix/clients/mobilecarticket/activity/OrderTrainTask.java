/*
 * Submits a train order in the background from OrderTrainActivity.orderParams, with the progress
 * dialog shown. Afterwards the dialog is closed and the result string chooses the next step. Null
 * shows a network error, "success" opens PayTrainActivity in the same tab group with the order
 * parameters, an empty string does nothing, and any other value shows a server error.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.nav.TrainTicketApi;

final class OrderTrainTask extends AsyncTask<Object, Object, String> {

	final OrderTrainActivity activity;
	HomeTabGroup group;
	TicketDialogs helper;

	OrderTrainTask(OrderTrainActivity activity) {
		this.activity = activity;
		// The parent is cast to HomeTabGroup here, so the task must be built while the activity is
		// hosted in that group.
		group = (HomeTabGroup) this.activity.getParent();
		helper = new TicketDialogs(this.group);
	}

	protected final String doInBackground(Object[] params) {
		return TrainTicketApi
				.submitOrder(activity.orderParams);
	}

	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		TicketDialogs.cancelDialog(activity.progressDialog);

		if (result == null) {
			helper.showOrderResult("网络异常,请稍后再试",
					activity.routeText);
		} else if (result.equals("success")) {
			Intent intent = new Intent(activity, PayTrainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("train", activity.orderParams);
			intent.putExtras(bundle);
			group.startChildActivity("PayTrainActivity", intent, R.anim.push_right_in,
					R.anim.push_left_out);
		} else if (!result.equals("")) {
			helper.showOrderResult(activity.getString(R.string.toast_server_exception),
					activity.routeText);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is created once, on the tab group, and made non-cancelable; later runs reuse
		// it.
		if (activity.progressDialog == null) {
			activity.progressDialog = TicketDialogs.createProgressDialog(
					group, R.string.order_train, null);
			activity.progressDialog.setCancelable(false);
		}

		activity.progressDialog.show();
	}
}
