/*
 * Watches page loading in DoingsActivity's web view and closes its progress dialog once progress
 * reaches 100. Earlier progress values do nothing.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renverix.clients.mobilecarticket.dialogs.TicketDialogs;

final class WebProgressClient extends WebChromeClient {
    final DoingsActivity activity;

    WebProgressClient(DoingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
	if (100 == newProgress)
	    TicketDialogs.cancelDialog(activity.progressDialog);

    }
}
