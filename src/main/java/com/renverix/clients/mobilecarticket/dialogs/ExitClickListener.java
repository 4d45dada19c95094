/*
 * Exit handler. It destroys the shared Baidu map manager and sets it to null so later code sees it
 * gone. It then finishes the given activity and dismisses the dialog. When DownService.killOnExit
 * is set, it also kills the process and exits the VM.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;
import com.renverix.clients.mobilecarticket.activity.DownService;

final class ExitClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 退出百度地图相关资源
		if (BuyTicketApp.instance.mapManager != null) {
			BuyTicketApp.instance.mapManager.destroy();
			BuyTicketApp.instance.mapManager = null;
		}
		// 退出程序
		activity.finish();
		dialog.dismiss();

		if (DownService.killOnExit) {
			// 此方法能杀死当前应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
