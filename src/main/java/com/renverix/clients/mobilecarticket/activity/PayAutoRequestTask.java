/*
 * Background runnable that sends a payment request for PayAutoActivity.order as an XML body over
 * HTTP. It parses the reply into an OrderInfo2 and posts it to the activity's handler. For pay
 * type "02" with a successful reply, it first re-checks the phone number and stores the new
 * balance in lastMoney for PayAutoHandler to show.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.content.Context;
import android.os.Message;

import com.renverix.clients.mobilecarticket.model.OrderInfo2;
import com.renverix.clients.mobilecarticket.net.HttpHelper;
import com.renverix.clients.mobilecarticket.net.XmlParser;
import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;

import java.io.InputStream;

final class PayAutoRequestTask implements Runnable {

	final PayAutoActivity activity;

	PayAutoRequestTask(PayAutoActivity payAutoActivity) {
		this.activity = payAutoActivity;
	}

	public final void run() {
		// The order's fromStation field supplies the order number, which fills both the orderno
		// and encrypt elements; the fare supplies the money element.
		String orderNo = this.activity.order.getFromStation();
		StringBuilder request = new StringBuilder();
		request.append("<request>");
		request.append("<action>pay</action>");
		request.append("<subAction>apply</subAction>");
		request.append("<orderno>");
		request.append(orderNo);
		request.append("</orderno>");
		request.append("<money>");
		request.append(this.activity.order.getFare());
		request.append("</money>");
		request.append("<code>");
		// The code element takes the "AuthCode" saved in the "userPhoneNum" preferences, or the
		// default passed here when none is saved.
		request.append(activity.getSharedPreferences("userPhoneNum", Context.MODE_PRIVATE)
				.getString("AuthCode", ""));
		request.append("</code >");
		request.append("<encrypt>");
		request.append(orderNo);
		request.append("</encrypt>");
		request.append("</request>");
		String xmlRequest = request.toString();
		InputStream stream = HttpHelper.post("http://203.0.113.20:8888/destweb", xmlRequest);
		Message msg = new Message();
		OrderInfo2 payResult = XmlParser.parseBarcode(stream);
		msg.obj = payResult;

		if (activity.payType.equals("02") && payResult.getSessionId().equals("success")) {
			String phoneNum = activity.phoneText.getText().toString();
			String[] checkResult = PhoneNumberCheckTask.checkPhoneNumber(phoneNum);
			// The balance from checkResult[2] is divided by 100, so "2350" gives 23.5.
			activity.lastMoney = Integer.valueOf(checkResult[2]).intValue() / 100f;
		}
		// The message is sent only after lastMoney is set, so the handler always reads the updated
		// balance.
		activity.handler.sendMessage(msg);
	}
}
