/*
 * Refreshes train order status in the background. onPreExecute shows a shared progress dialog, and
 * doInBackground passes each order map in the first list to updateOrderStatus. onPostExecute then
 * closes the dialog and reloads the time-ordered list.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.nav.TrainTicketApi;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史记录，火车票订单状态更新
 */
final class OrderQueryTask extends AsyncTask<ArrayList<HashMap<String, Object>>, Void, Void> {
    final HistoricalOrdersTrain activity;

    OrderQueryTask(HistoricalOrdersTrain activity) {
	this.activity = activity;
    }

    @Override
    protected final Void doInBackground(ArrayList<HashMap<String, Object>>... params) {
	// Only params[0] is read, so execute needs at least one list, and any further lists are
	// ignored.
	for (HashMap<String, Object> orderMap : params[0])
	    TrainTicketApi.updateOrderStatus(orderMap);
	return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
	super.onPostExecute(result);
	TicketDialogs.cancelDialog(activity.progressDialog);
	activity.refreshTimeOrders();
    }

    @Override
    protected final void onPreExecute() {
	super.onPreExecute();
	// The dialog is built once against the parent activity and reused on later runs.
	if (activity.progressDialog == null)
	    activity.progressDialog = TicketDialogs.createProgressDialog(activity.getParent(), R.string.query_his_order, activity);
	activity.progressDialog.show();
    }
}
