/*
 * Handles messages posted by AuthCodeRequest. On code 9, which means the server answered fail, it
 * puts a failure hint into the auth-code field of the group's auth view.
 */
package com.renverix.clients.mobilecarticket.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.renverix.clients.mobilecarticket.R;

final class AuthCodeHandler extends Handler {
    final HomeTabGroup group;

    AuthCodeHandler(HomeTabGroup group) {
	this.group = group;
    }

    @Override
    public final void handleMessage(Message msg) {
	switch (msg.what) {
	case 9:
	    group.authCodeInput = (EditText) group.authView.findViewById(R.id.edit_AuthCode);
	    group.authCodeInput.setHint("获取验证码失败，请确认您的手机号！");
	    break;
	// Any other message code is ignored.
	default:
	    break;
	}
    }
}
