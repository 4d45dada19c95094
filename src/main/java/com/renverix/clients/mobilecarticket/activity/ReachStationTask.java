/*
 * Loads the destination sites for one province and shows them in ReachStationActivity's grid. The
 * area, ride site code and province are read from the activity's intent when the task is built.
 * The request runs in the background with the progress dialog shown. The parsed sites go into the
 * shared CityCache.reachSites list.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.LayoutUtils;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.TrainRequests;
import com.renverix.clients.mobilecarticket.model.CityCache;
import com.renverix.clients.mobilecarticket.net.XmlParser;

import java.io.InputStream;

final class ReachStationTask extends AsyncTask<Object, Object, InputStream> {

	Intent intent;
	final ReachStationActivity activity;
	int area;
	String rideSiteCode;
	String province;

	ReachStationTask(ReachStationActivity activity) {
		super();
		this.activity = activity;
		Intent activityIntent = this.activity.getIntent();
		this.intent = activityIntent;
		// A missing "area" extra gives 0. Missing string extras stay null and are passed to
		// fetchReachSites as they are.
		int areaData = this.intent.getIntExtra("area", 0);
		this.area = areaData;
		String rideSiteCodeData = this.activity.getIntent().getStringExtra("ridesite_code");
		this.rideSiteCode = rideSiteCodeData;
		String provinceData = this.activity.getIntent().getStringExtra("province");
		this.province = provinceData;
	}

	protected final InputStream doInBackground(Object[] params) {
		InputStream result = null;
		result = TrainRequests.fetchReachSites(this.area, this.rideSiteCode, this.province);
		return result;
	}

	protected final void onPostExecute(InputStream result) {
		TicketDialogs.cancelDialog(activity.progressDialog);

		// A null stream and an empty parsed list end in the same busy toast, so the grid is not
		// refreshed.
		if (result != null) {
			XmlParser.parseSites(CityCache.reachSites, result);
			if (CityCache.reachSites.size() != 0) {
				LayoutUtils.setupGrid(activity, CityCache.reachSites, activity.cityGrid);
			} else {
				this.activity.viewHelper.showToast(R.string.toast_service_busy);
			}
		} else {
			this.activity.viewHelper.showToast(R.string.toast_service_busy);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is created once on the tab group, with this activity as the third argument,
		// and is reused by later runs.
		if (activity.progressDialog == null) {
			activity.progressDialog = TicketDialogs.createProgressDialog(activity.tabGroup,
					R.string.query_train, this.activity);
		}

		activity.progressDialog.show();
	}
}
