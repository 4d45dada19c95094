/*
 * Dialog button listener used by PayAutoHandler to return to the query screen. It empties the home
 * tab group's view flipper and activity stack, clears the cached city data, then starts
 * QueryActivity as a fresh child.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renverix.clients.mobilecarticket.model.CityCache;

final class HomeReturnListener implements DialogInterface.OnClickListener {

	final PayAutoHandler parentHandler;

	HomeReturnListener(PayAutoHandler parentHandler) {
		this.parentHandler = parentHandler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HomeTabGroup.viewFlipper.removeAllViews();
		HomeTabGroup.activityStack.clear();
		CityCache.clear();
		// Because the stack and cache are cleared first, the new QueryActivity starts without
		// earlier navigation or city lists. -1 is passed in both animation positions.
		Intent queryHomeIntent = new Intent(parentHandler.activity,
				QueryActivity.class);
		parentHandler.activity.tabGroup.startChildActivity("QueryActivity", queryHomeIntent,
				-1, -1);
	}
}
