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
		String sessionId = this.activity.order.getFromStation();
		StringBuilder storeKvp = new StringBuilder();
		storeKvp.append("<request>");
		storeKvp.append("<action>pay</action>");
		storeKvp.append("<subAction>apply</subAction>");
		storeKvp.append("<orderno>");
		storeKvp.append(sessionId);
		storeKvp.append("</orderno>");
		storeKvp.append("<money>");
		storeKvp.append(this.activity.order.getFare());
		storeKvp.append("</money>");
		storeKvp.append("<code>");
		storeKvp.append(activity.getSharedPreferences("userPhoneNum", Context.MODE_PRIVATE)
				.getString("AuthCode", ""));
		storeKvp.append("</code >");
		storeKvp.append("<encrypt>");
		storeKvp.append(sessionId);
		storeKvp.append("</encrypt>");
		storeKvp.append("</request>");
		String xmlRequest = storeKvp.toString();
		InputStream stream = HttpHelper.post("http://203.0.113.20:8888/destweb", xmlRequest);
		Message msg = new Message();
		OrderInfo2 order = XmlParser.parseBarcode(stream);
		msg.obj = order;

		if (activity.historyText.equals("02") && order.getSessionId().equals("success")) {
			String phoneNum = activity.phoneText.getText().toString();
			String[] strs = PhoneNumberCheckTask.checkPhoneNumber(phoneNum);
			activity.lastMoney = Integer.valueOf(strs[2]).intValue() / 100f;
		}
		activity.handler.sendMessage(msg);
	}
}
