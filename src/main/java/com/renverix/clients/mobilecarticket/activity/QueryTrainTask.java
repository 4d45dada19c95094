/*
 * Runs the train query for QueryActivity.trainQueryParams in the background with queryDialog
 * shown, then acts on the result's name. "success" opens LineTrainActivity in the parent group
 * with the whole result and the date text. "fail", "null" and "exception" each show their own
 * toast, and any other name shows nothing.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.model.TrainQueryResult;
import com.renverix.clients.mobilecarticket.nav.TrainTicketApi;

final class QueryTrainTask extends AsyncTask<Object, Object, TrainQueryResult> {
	
	final QueryActivity activity;

	QueryTrainTask(QueryActivity activity) {
		this.activity = activity;
	}

	protected final TrainQueryResult doInBackground(Object[] params) {
		return TrainTicketApi.queryTrains(activity.trainQueryParams);
	}

	protected final void onPostExecute(TrainQueryResult result) {
		super.onPostExecute(result);
		TicketDialogs.cancelDialog(activity.queryDialog);

		// The status is compared as text, so "null" here is a literal string returned in the name
		// field, not a missing value.
		String title = result.getName();
		if (title.equals("success")) {
			Intent intent = new Intent(this.activity, LineTrainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("trainList", result);
			// The date shown in trainDateText goes along as "startTime" so the next screen uses
			// the same travel date.
			bundle.putString("startTime", activity.trainDateText.getText().toString());
			intent.putExtras(bundle);
			((BaseGroupActivity) this.activity.getParent()).startChildActivity("LineTrainActivity", intent,
					R.anim.push_right_in, R.anim.push_left_out);
		} else if (title.equals("fail")) {
			this.activity.toaster.showToast(R.string.toast_request_null);
		} else if (title.equals("null")) {
			this.activity.toaster.showToast(R.string.toast_response_null);
		} else if (title.equals("exception")) {
			this.activity.toaster.showToast(R.string.exception);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		activity.queryDialog.show();
	}
}
