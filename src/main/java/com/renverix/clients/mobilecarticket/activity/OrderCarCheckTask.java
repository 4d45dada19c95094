/*
 * Background runnable that decides whether an OrderCarActivity order can be submitted. Any pay
 * type other than "02" submits at once. For "02" it checks the phone number, compares the returned
 * balance with the total ticket price, and either submits or posts a code to the activity's
 * handler. The codes are 1 when the result code is not "0000", 2 when the balance is too low, and
 * 4 when the check returned nothing.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Message;

import com.renverix.clients.mobilecarticket.nav.PhoneNumberCheckTask;

final class OrderCarCheckTask implements Runnable {

	final OrderCarActivity activity;

	OrderCarCheckTask(OrderCarActivity activityReference) {
		this.activity = activityReference;
	}

	public final void run() {
		String[] checkResult;
		// pay type "02" needs a balance check before the order is submitted
		if (OrderCarActivity.payType == null || !"02".equals(OrderCarActivity.payType))
			activity.submitOrder();
		else {
			checkResult = PhoneNumberCheckTask.checkPhoneNumber(activity.phoneNum);
			if (checkResult != null && checkResult.length != 0) {
				if (!"0000".equals(checkResult[3])) {
					Message message = new Message();
					message.what = 1;
					activity.handler.sendMessage(message);
				} else {
					// The balance in checkResult[2] is divided by 100, so "1500" gives lastMoney
					// 15.0.
					activity.lastMoney = Integer.valueOf(checkResult[2]).intValue() / 100f;
					// The unit price is the text after "/￥" in ticketTypeView, so "Adult/￥12.5"
					// gives 12.5. Times a buyNum of 3 it becomes 37.5, and with lastMoney 15.0
					// message 2 is sent.
					String ticketPriceStr = activity.ticketTypeView.getText().toString().split(
							"/￥")[1];
					activity.ticketPrice = Float.valueOf(ticketPriceStr);
					int buyNum = Integer.valueOf(activity.buyNumInput.getText().toString())
							.intValue();
					activity.ticketPrice = buyNum * activity.ticketPrice;
					if (activity.lastMoney < activity.ticketPrice) {
						Message message = new Message();
						message.what = 2;
						activity.handler.sendMessage(message);
					} else {
						activity.submitOrder();
					}
				}
			} else {
				Message message = new Message();
				message.what = 4;
				activity.handler.sendMessage(message);
			}

		}
	}
}
