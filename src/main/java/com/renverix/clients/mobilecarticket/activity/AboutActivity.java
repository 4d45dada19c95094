/*
 * Shows the about screen, filling its version line by formatting the about_version string resource
 * with DeviceInfo.getAppVersion().
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.DeviceInfo;

/**
 * 更多 - 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView versionView = (TextView) findViewById(R.id.tv_about_version);
		// The version is read once, when the screen is created, and the text is not refreshed
		// later.
		versionView.setText(getString(R.string.about_version, DeviceInfo.getAppVersion()));
	}
}
