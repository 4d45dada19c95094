/*
 * Keeps the history tab host in step with the two radio buttons. The car button selects the tab
 * tagged tabTitles[0], and the train button selects tabTitles[1].
 */
package com.renverix.clients.mobilecarticket.activity;

import android.widget.RadioGroup;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.AppConfig;

/**
 * 点击两个按钮切换标签栏
 */
final class HistoryTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final HistoricalTabActivity tabActivity;

    HistoryTabCheckListener(HistoricalTabActivity activity) {
	this.tabActivity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
	switch (checkedId) {
	case R.id.rbtn_car:
	    tabActivity.tabHost.setCurrentTabByTag(AppConfig.tabTitles[0]);
	    break;
	case R.id.rbtn_train:
	    tabActivity.tabHost.setCurrentTabByTag(AppConfig.tabTitles[1]);
	    break;
	// Any other id leaves the current tab as it is.
	default:
	    break;
	}
    }
}
