/*
 * Watches SMS content for changes. On each change it reads the newest inbox message whose sender
 * address is a fixed number joined to the phone number saved under "userPhoneNum". It keeps only
 * the digits of that message's body and posts them to the handler under the "authCode" key. The
 * same handler is passed to the superclass, so onChange runs on that handler's thread.
 */
package com.renverix.clients.mobilecarticket.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SmsObserver extends ContentObserver {

	private Context context;
	private Handler handler;

	private ContentResolver resolver;

	public SmsObserver(Context context, Handler handler,
			ContentResolver resolver) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.resolver = resolver;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// An unset preference gives an empty string, so the query then matches the fixed number
		// alone.
		String phoneNum = this.context.getSharedPreferences("userPhoneNum",
				Context.MODE_PRIVATE).getString("userPhoneNum", "").trim();
		
		Uri inboxUri = Uri.parse("content://sms/inbox");
		String[] projection = new String[] { "_id,date,body" };
		// Latest message from the service number, sent for the saved phone number
		Cursor cursor = this.resolver.query(inboxUri, projection,
				"address=?", new String[] { "10658358"+phoneNum }, "date desc");
		// moveToFirst fails on an empty result, so no message is posted when no SMS matches.
		if (!cursor.isFirst() && cursor.moveToFirst()) {
			// The auth code is made of the digits in the message body
			String authCode = cursor.getString(cursor
					.getColumnIndex("body")).replaceAll("[^\\d]", "");
			// The Message carries no what value, so a receiver can only read the "authCode" bundle
			// entry. A body like "code 4821, valid 5 min" yields "48215".
			Message msg = new Message();
			Bundle bundle =new Bundle();
			bundle.putString("authCode", authCode);
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
		cursor.close();
	}
}
