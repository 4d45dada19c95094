/*
 * Closes the dialog on any button click, ignoring which button was pressed; holds no state.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 关闭对话框
		dialog.dismiss();
	}
}
