/*
 * Drives StartStationActivity in two steps, keyed on the shared CityCache.rideSites list. With no
 * ride sites yet, it fetches the area's sites, parses them into rideSites and shows them in
 * stationGrid. Once a station is picked, a later run fetches the destination cities for
 * selectedCode into reachCities. It then copies the station and code into QueryActivity, clears
 * the destination fields and goes back.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.TrainRequests;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import java.io.InputStream;

final class StartStationTask extends AsyncTask<Object, Object, InputStream> {

	final StartStationActivity activity;

	StartStationTask(StartStationActivity activity) {
		super();
		this.activity = activity;
	}

	protected final InputStream doInBackground(Object[] params) {
		InputStream result = null;

		// A non-empty rideSites marks the second step, so one task class serves both the list load
		// and the station choice.
		if (CityCache.rideSites.size() != 0) {
			result = TrainRequests.fetchProvinces(activity.area, activity.selectedCode);
		} else {
			result = TrainRequests.fetchRidesites(activity.area);
		}
		return result;
	}

	protected final void onPostExecute(InputStream result) {
		TicketDialogs.cancelDialog(activity.progressDialog);

		// A null stream in either step falls through to the final branch and shows the busy toast.
		if (result != null && CityCache.rideSites.size() != 0) {
			XmlParser.parseSites(CityCache.reachCities, result);
			if (CityCache.reachCities.size() != 0) {
				QueryActivity queryActivity = HomeTabGroup.getQueryActivity();
				queryActivity.startStationText.setText(activity.selectedStation);
				queryActivity.reachCityText.setText("");
				queryActivity.reachStationText.setText("");
				queryActivity.rideSiteCode = activity.selectedCode;
				activity.tabGroup.back();
			} else {
				activity.viewHelper.showToast(R.string.toast_service_busy);
			}

		} else if (result != null) {
			XmlParser.parseSites(CityCache.rideSites, result);
			if (CityCache.rideSites.size() != 0) {
				// If rideSites is filled here, the next run of this task takes the selection
				// branch.
				LayoutUtils.setupGrid(activity, CityCache.rideSites, activity.stationGrid);
			} else {
				activity.viewHelper.showToast(R.string.toast_service_busy);
			}

		} else {
			activity.viewHelper.showToast(R.string.toast_service_busy);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is created once on the tab group and reused by later runs.
		if (activity.progressDialog == null) {
			activity.progressDialog = TicketDialogs.createProgressDialog(activity.tabGroup,
					R.string.query_train, activity);
		}

		activity.progressDialog.show();
	}
}
