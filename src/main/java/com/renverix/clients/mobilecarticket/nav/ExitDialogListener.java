/*
 * Handles the negative button of the phone dialog: in modes 1 and 2 it kills the process and
 * exits, and in other modes the click only closes the dialog.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 验证手机号码时取消则退出程序
 * 
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	private final int mode;

	ExitDialogListener(int mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (mode == 1 || mode == 2) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}
}
