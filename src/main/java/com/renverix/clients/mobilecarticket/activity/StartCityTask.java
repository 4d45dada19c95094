/*
 * Loads departure-city data for StartCityActivity in two chained passes over the shared CityCache
 * lists. A mode-1 task, set by useQueryMode, parses the ride sites and takes the first as the
 * default station and sale date range. It then starts a mode-2 task, which parses the reach
 * cities. If any exist, that pass writes the chosen city, station and codes into QueryActivity,
 * clears its destination fields and goes back. Only mode 1 shows the progress dialog, and
 * whichever pass ends the chain closes it.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import java.io.InputStream;

final class StartCityTask extends AsyncTask<Object, Object, InputStream> {

	final StartCityActivity activity;
	/**
	 * This is 0 unless useQueryMode sets 1 or onPostExecute sets 2 on the follow-up task.
	 * loadCityStream receives it to choose the request.
	 */
	private int mode;

	StartCityTask(StartCityActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Must be called before execute, because onPreExecute and doInBackground both read mode.
	 */
	public final StartCityTask useQueryMode() {
		this.mode = 1;
		return this;
	}

	protected final InputStream doInBackground(Object[] params) {
		InputStream result = null;
		result = activity.loadCityStream(this.mode);
		return result;
	}

	protected final void onPostExecute(InputStream result) {

		if (result != null) {
			if (this.mode == 1) {
				XmlParser.parseSites(CityCache.rideSites, result);
				if (CityCache.rideSites.size() == 0) {
					TicketDialogs.cancelDialog(activity.progressDialog);
					activity.viewHelper.showToast(R.string.toast_service_busy);
				} else {
					// The list is checked again after padList, and only a non-empty list starts
					// the second pass.
					UpdateHelper.padList(CityCache.rideSites);
					if (CityCache.rideSites.size() != 0) {
						this.activity.selectedName = CityCache.rideSites.get(0).getTrainName();
						this.activity.cityCode = CityCache.rideSites.get(0).getFromCity();
						// The first site's travelDate and passengerName fields are copied into
						// QueryActivity's static minimum and maximum sale dates.
						QueryActivity.minSaleDate = CityCache.rideSites.get(0).getTravelDate();
						QueryActivity.maxSaleDate = CityCache.rideSites.get(0).getPassengerName();
						// second pass loads the stations of the first city
						StartCityTask nextTask = new StartCityTask(this.activity);
						this.activity.cityTask = nextTask;
						this.activity.cityTask.mode = 2;
						// The follow-up task runs in mode 2, so its onPreExecute does not show the
						// dialog again. The dialog already open stays up until that pass closes
						// it.
						this.activity.cityTask.execute(new Void[0]);
					} else {
						activity.viewHelper.showToast(R.string.toast_service_busy);
					}
				}
			} else {
				TicketDialogs.cancelDialog(activity.progressDialog);
				XmlParser.parseSites(CityCache.reachCities, result);
				if (CityCache.reachCities.size() == 0) {
					activity.viewHelper.showToast(R.string.toast_service_busy);
				} else {
					QueryActivity queryActivity = HomeTabGroup.getQueryActivity();
					queryActivity.startCityText.setText(this.activity.selectedCity);
					queryActivity.startStationText.setText(this.activity.selectedName);
					queryActivity.rideSiteCode = this.activity.cityCode;
					queryActivity.areaCode = this.activity.cityIndex;
					// A new start invalidates any earlier destination, so both reach fields are
					// emptied before going back.
					queryActivity.reachCityText.setText("");
					queryActivity.reachStationText.setText("");
					activity.tabGroup.back();
				}
			}
		} else {
			TicketDialogs.cancelDialog(activity.progressDialog);
			activity.viewHelper.showToast(R.string.toast_service_busy);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.mode == 1) {
			if (activity.progressDialog == null) {
				activity.progressDialog = TicketDialogs.createProgressDialog(activity.tabGroup,
						R.string.query_train, this.activity);
			}

			activity.progressDialog.show();
		}
	}
}
