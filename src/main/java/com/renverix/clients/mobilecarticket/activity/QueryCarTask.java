/*
 * Runs QueryActivity's coach schedule query in the background while queryDialog is shown, then
 * handles the CarQueryResult on the main thread. A successful, non-empty result stores the start
 * city in DeviceInfo.city. It then opens LineCarActivity in the tab group with the search fields,
 * site codes and car list. A null result, a "fail" title, any other title or an empty list each
 * show a toast instead.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.model.CarQueryResult;

final class QueryCarTask extends AsyncTask<Object, Object, CarQueryResult> {

	final QueryActivity activity;

	QueryCarTask(QueryActivity activity) {
		this.activity = activity;
	}

	protected final CarQueryResult doInBackground(Object[] params) {
		return this.activity.fetchSchedule();
	}

	protected final void onPostExecute(CarQueryResult queryResult) {
		super.onPostExecute(queryResult);
		TicketDialogs.cancelDialog(activity.queryDialog);
		if (queryResult == null)
			activity.toaster.showToast(R.string.toast_intent_busy);
		else {
			String title = queryResult.getTitle();
			// "success" with an empty list falls to the last branch and shows toast_response_null,
			// the same as an unknown title.
			if ("success".equals(title) && (queryResult.getTrains().size() != 0)) {
				String startCity = activity.startCityText.getText().toString();
				String rideStation = activity.startStationText.getText().toString();
				String reachStation = activity.reachStationText.getText().toString();
				DeviceInfo.city = startCity;
				Intent lineCarIntent = new Intent(this.activity, LineCarActivity.class);
				lineCarIntent.putExtra("date", this.activity.queryDate);
				lineCarIntent.putExtra("startStation", rideStation);
				lineCarIntent.putExtra("reachStation", reachStation);
				lineCarIntent.putExtra("area", this.activity.areaCode);
				lineCarIntent.putExtra("site_code", this.activity.reachSiteCode);
				lineCarIntent.putExtra("start_city", this.activity.startCityText.getText().toString());
				lineCarIntent.putExtra("ridesite_code", this.activity.rideSiteCode);
				// str_History joins seven fields with "-": start city, area code, ride station,
				// ride site code, reach city, reach station, reach site code. For example,
				// "A-3-B-R01-C-D-S02".
				lineCarIntent.putExtra("str_History", new StringBuilder().append(startCity).append("-").append(
						this.activity.areaCode).append("-").append(rideStation).append("-").append(
						this.activity.rideSiteCode).append("-").append(this.activity.reachCityText.getText()).append(
						"-").append(reachStation).append("-").append(this.activity.reachSiteCode).toString());
				Bundle bundle = new Bundle();
				// The whole list is sent as one Serializable extra under "carList".
				bundle.putSerializable("carList", queryResult.getTrains());
				lineCarIntent.putExtras(bundle);
				activity.tabGroup.startChildActivity("OrderActivity", lineCarIntent, R.anim.push_right_in, R.anim.push_left_out);
			} else if ("fail".equals(title)) {
				this.activity.toaster.showToast(R.string.toast_request_null);
			} else {
				this.activity.toaster.showToast(R.string.toast_response_null);
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// queryDialog is not created here, so QueryActivity must build it before this task is
		// executed.
		this.activity.queryDialog.show();
	}
}
