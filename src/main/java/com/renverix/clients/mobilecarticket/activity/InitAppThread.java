/*
 * Runs AppConfig.waitForDatabase on its own thread, so whoever starts it is not blocked by that
 * wait.
 */
package com.renverix.clients.mobilecarticket.activity;

import com.renverix.clients.mobilecarticket.dialogs.AppConfig;

final class InitAppThread extends Thread {
    final BuyTicketApp app;

    InitAppThread(BuyTicketApp app) {
	this.app = app;
    }

    @Override
    public final void run() {
	AppConfig.waitForDatabase();
    }
}
