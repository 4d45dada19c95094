/*
 * Runnable that posts an auth-code request for the phone number saved under userPhoneNum and
 * parses the reply. If the reply is fail, it sends message 9 to group.mHandler so that
 * AuthCodeHandler makes the UI change.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Message;

import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.XmlParser;
import com.renverix.clients.mobilecarticket.dialogs.PhoneNumberStore;

final class AuthCodeRequest implements Runnable {
    final HomeTabGroup group;

    AuthCodeRequest(HomeTabGroup group) {
	this.group = group;
    }

    @Override
    public final void run() {
	// If no number is saved, the preference default is used, so the request carries an empty
	// mobile element.
	String response = XmlParser.parseBarcode(HttpHelper
		.post("http://203.0.113.20:8888/destweb",
			"<request><action>auth</action><subAction>get</subAction><mobile>"
			+ PhoneNumberStore.getSharedPreferences().getString(
				"userPhoneNum", "")
			+ "</mobile></request>")).getSessionId();
	if (response != null && "fail".equals(response)) {
	    Message msg = new Message();
	    msg.what = 9;
	    group.mHandler.sendMessage(msg);
	}
    }
}
