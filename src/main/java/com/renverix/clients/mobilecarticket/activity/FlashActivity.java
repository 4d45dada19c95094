/*
 * Entry screen: it records the screen size and starts the location search, then picks one of three
 * paths from the saved preferences. With no stored userPhoneNum the phone number dialog comes
 * first. With flowAlert set it goes straight to CityDataLoadTask. Otherwise it shows a
 * non-cancelable traffic notice whose checkbox goes to FlowAlertCheckListener and whose enter
 * button goes to UpdateConfirmListener.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;
import com.renverix.clients.mobilecarticket.dialogs.LocationSearcher;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;
import com.renverix.clients.mobilecarticket.nav.CityDataLoadTask;
import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;

/**
 * The launcher: the splash, then the first-run phone number check, or the traffic reminder and
 * the city preload, which lead to the main tabs.
 */
public class FlashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash);
		DeviceInfo.initScreenSize(this);
		LocationSearcher.startLocationSearch();
		// The phone check comes before the traffic setting: a new user sees the phone dialog even
		// if flowAlert is already true.
		if (PhoneNumberStore.getSharedPreferences().getString("userPhoneNum", null) == null) {
			PhoneNumberCheckTask.showPhoneDialog(1, this);
		} else if (PhoneNumberStore.getSharedPreferences().getBoolean("flowAlert", false)) {
			CityDataLoadTask loadTask = new CityDataLoadTask();
			loadTask.setActivity(this);
			loadTask.execute();
		} else {
			View alertView = LayoutInflater.from(this).inflate(R.layout.flowalert, null);
			((TextView) alertView.findViewById(R.id.tv_info))
					.setText("使用本软件联网查询和购票会产生数据流量，流量费由运营商收取。");
			CheckBox noMoreCheck = (CheckBox) alertView.findViewById(R.id.check_Alert);
			noMoreCheck.setText("不再提示");
			noMoreCheck.setOnCheckedChangeListener(new FlowAlertCheckListener(this));
			// setCancelable(false) leaves the enter button as the only way past the notice.
			new AlertDialog.Builder(this).setTitle("提示").setView(alertView)
					.setCancelable(false)
					.setPositiveButton(R.string.enter, new UpdateConfirmListener(this)).show();
		}
	}
}
