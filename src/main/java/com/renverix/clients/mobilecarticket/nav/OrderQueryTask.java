/*
 * Refreshes stored order statuses: the background pass walks a Cursor of orders, asks the server
 * about each order number and writes back any non-blank status, while a progress dialog on the
 * grandparent activity covers the wait. When it finishes, it dismisses the dialog and calls
 * refreshTimeOrders, so setActivity must be given a HistoricalOrdersCar nested two levels deep,
 * and setOrderDao must be called before execute.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.HistoricalOrdersCar;
import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.model.OrderInfo2;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.XmlParser;

/**
 * 订单查询任务
 * 
 */
public final class OrderQueryTask extends AsyncTask {
	private Dialog progressDialog;
	private OrderDao orderDao;
	private Activity activity;

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void setOrderDao(OrderDao orderDao) {
		this.orderDao = orderDao;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The first parameter must be a Cursor with an orderno column; the task closes it after
		// the loop.
		Cursor cur = ((Cursor[]) params)[0];
		while (cur.moveToNext()) {
			String orderNo = cur.getString(cur.getColumnIndex("orderno"));
			OrderInfo2 info = XmlParser.parseBarcode(HttpHelper.post("http://203.0.113.20:8888/destweb",
					"<request><action>order</action><subAction>query</subAction><orderno>" + orderNo
							+ "</orderno></request>"));
			// The status is the parsed result's session ID and the value stored with it is its
			// cookie; a null parse leaves the row untouched.
			String status = info != null ? info.getSessionId() : null;

			if (status != null && !"".equals(status.trim())) {
				orderDao.updateTimeStatus(orderNo, status, info.getCookie());
			}
		}
		cur.close();
		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		TicketDialogs.dismissDialog(progressDialog);
		((HistoricalOrdersCar) activity).refreshTimeOrders();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = TicketDialogs
				.createProgressDialog(activity.getParent().getParent(), R.string.query_his_order, null);
		progressDialog.show();
	}
}
