/*
 * Drives the destination-city screen in two steps that share the static CityCache lists. While
 * reachCities is empty, it fetches and parses the city list into reachCities and shows it in
 * cityGrid. Once cities exist, a later run fetches the sites of selectedCity into reachSites,
 * copies the city and its first site into QueryActivity, and goes back. A null stream or an empty
 * parse shows a busy toast.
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

final class ReachCityTask extends AsyncTask<Object, Object, InputStream> {

	final ReachCityActivity activity;

	ReachCityTask(ReachCityActivity activity) {
		this.activity = activity;
	}

	protected final InputStream doInBackground(Object[] params) {
		InputStream result = null;

		// The request depends only on reachCities: a non-empty list means a city has been chosen
		// and its sites are wanted.
		if (CityCache.reachCities.size() != 0) {
			result = TrainRequests.fetchReachSites(activity.area,
					activity.ridesiteCode, activity.selectedCity);
		} else {
			result = TrainRequests.fetchProvinces(activity.area,
					activity.ridesiteCode);
		}
		return result;
	}

	protected final void onPostExecute(InputStream result) {
		TicketDialogs.cancelDialog(activity.progressDialog);

		if (result != null && CityCache.reachCities.size() != 0) {
			XmlParser.parseSites(CityCache.reachSites, result);
			QueryActivity queryActivity = HomeTabGroup.getQueryActivity();
			queryActivity.reachCityText.setText(activity.selectedCity);
			if (CityCache.reachSites.size() != 0) {
				// The first parsed site becomes the default destination; its fromCity field is
				// used as the site code and trainName as the station label.
				queryActivity.reachSiteCode = CityCache.reachSites.get(0).getFromCity();
				queryActivity.reachStationText.setText(CityCache.reachSites
						.get(0).getTrainName());
			} else {
				activity.messageHelper.showToast(R.string.toast_service_busy);
			}

			// This goes back even when no sites were parsed, after the toast; the reach city text
			// has already been updated.
			activity.tabGroup.back();
		} else if (result != null) {
			XmlParser.parseSites(CityCache.reachCities, result);
			if (CityCache.reachCities.size() != 0) {
				LayoutUtils.setupGrid(activity, CityCache.reachCities,
						activity.cityGrid);
			} else {
				activity.messageHelper.showToast(R.string.toast_service_busy);
			}

		} else {
			activity.messageHelper.showToast(R.string.toast_service_busy);
		}

	}

	protected final void onPreExecute() {
		super.onPreExecute();
		if (activity.progressDialog == null) {
			activity.progressDialog = TicketDialogs.createProgressDialog(
					activity.tabGroup, R.string.query_train, activity);
		}

		activity.progressDialog.show();
	}
}
