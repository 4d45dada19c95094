/*
 * Checks for a newer app version and, unless state is "1", first posts a visit record. configure
 * sets the activity and state and must be called before execute. onPreExecute shows a cancellable
 * progress dialog (except in state "1"), and cancelling it stops the task through onCancel.
 * doInBackground fetches version info from UpdateHelper, and onPostExecute shows the update dialog
 * for any returned map, or in state "2" a failure toast when nothing came back.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;
import com.renverix.clients.mobilecarticket.dialogs.TimingHelper;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 版本更新检查
 * 
 */
public final class VersionCheckTask extends AsyncTask implements DialogInterface.OnCancelListener {
	private Activity activity;
	private Dialog progressDialog;
	private String state;
	
	public final VersionCheckTask configure(Activity activity, String state) {
		this.activity = activity;
		this.state = state;
		
		return this;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// State "1" runs silently, with no timing pause, no visit post and no progress dialog.
		if (!"1".equals(state)) {
			TimingHelper.onPause();
			int areaCode = DeviceInfo.localSiteId;
			String ip = DeviceInfo.getLocalIpAddress();
			String mac = DeviceInfo.getMacAddress();
			String msisdn = PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", "00000000000");
			// A nonzero site ID is appended to "59", so site 3 gives "593"; 0, meaning no known
			// city, falls back to "591".
			String siteId = areaCode != 0 ? "59" + areaCode : "591";
			NameValuePair sitePair = new BasicNameValuePair("siteId", siteId);
			NameValuePair columnIdPair = new BasicNameValuePair("columnId", "22591101");
			NameValuePair columnLevelPair = new BasicNameValuePair("columnLevel", "2");
			NameValuePair visitTypePair = new BasicNameValuePair("visitType", "3");
			NameValuePair msisdnPair = new BasicNameValuePair("msisdn", msisdn);
			NameValuePair ipPair = new BasicNameValuePair("ip", ip);
			NameValuePair macPair = new BasicNameValuePair("mac", mac);
			NameValuePair entityIdPair = new BasicNameValuePair("entityIdPair", "10388");
			NameValuePair idmd5Pair = new BasicNameValuePair("idmd5", DeviceInfo.getImei());
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(sitePair);
			pairs.add(columnIdPair);
			pairs.add(columnLevelPair);
			pairs.add(visitTypePair);
			pairs.add(msisdnPair);
			pairs.add(ipPair);
			pairs.add(macPair);
			pairs.add(entityIdPair);
			pairs.add(idmd5Pair);
			HttpPostUtil.postForm("http://203.0.113.33:8080/logRecord/clientOper.do", pairs);
		}
		
		HashMap<String, String> data = UpdateHelper.fetchVersionInfo();
		if (data != null) {
			data.put("state", state);
			// In state "1", a version number equal to the one saved under "update" returns null,
			// so nothing is shown; a different saved value lets the map through.
			if (state.equals("1")) {
				String version = PhoneNumberStore.getSharedPreferences().getString("update", "");
				if (data.get("versionnumber").equals(version))
					return null;
			}
			return data;
		} else {
			return null;
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancel(true);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		HashMap<String, String> res = (HashMap<String, String>)result;
		super.onPostExecute(res);
		TicketDialogs.dismissDialog(progressDialog);
		// A null result means either the fetch failed or, in state "1", the version matched; only
		// state "2" reports it to the user.
		if (res != null) {
			UpdateHelper.showUpdateDialog(res, activity);
		} else if (res == null && state.equals("2")) {
			ViewFactory.getView(activity).showToast(R.string.toast_verInfo_fail);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (!"1".equals(state)) {
			progressDialog = TicketDialogs.createProgressDialog(activity, R.string.ver_update, this);
			progressDialog.show();
		}
	}
}
