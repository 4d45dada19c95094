/*
 * Passes download-thread messages on to DownService. Code 110 reports a failed download, and code
 * 112 reports progress with the percentage in arg1. Other codes are dropped.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Handler;
import android.os.Message;

final class DownServiceHandler extends Handler {
    final DownService service;

    DownServiceHandler(DownService service) {
	this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
	switch (message.what) {
	case 110:
	    DownService.notifyDownloadFailed(service);
	    return;

	case 112:
	    int percent = message.arg1;
	    DownService.notifyDownloadProgress(service, percent);
	    return;
	}
    }
}
