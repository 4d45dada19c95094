/*
 * Handles the positive button of the phone dialog: it reads the entered number and, if the number
 * is not 11 characters after trimming, reopens the dialog in the same mode with a toast; otherwise
 * it starts a PhoneNumberCheckTask that carries the same mode and activity.
 */
package com.renverix.clients.mobilecarticket.nav;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.dialogs.ViewFactory;

/**
 * 手机号确认
 * 
 */
final class PhoneDialogConfirmListener implements DialogInterface.OnClickListener {
	private final View dialogView;
	private final int mode;
	private final Activity activity;

	PhoneDialogConfirmListener(View dialogView, int mode, Activity activity) {
		this.dialogView = dialogView;
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 提交手机号码
		EditText phoneEdit = (EditText) dialogView.findViewById(R.id.edit_UserPhoneNum);
		String phoneNum = phoneEdit.getText().toString().trim();
		// 判断手机号是否为空和是否为11位数
		if (phoneNum == null || phoneNum.length() != 11) {
			// The dialog is reopened here because the button click has already dismissed it.
			PhoneNumberCheckTask.showPhoneDialog(mode, activity);
			ViewFactory.getView(activity).showToast("请输入正确的示例运营商的手机号码");
		} else {
			PhoneNumberCheckTask task = new PhoneNumberCheckTask();
			task.setMode(mode);
			task.setActivity(activity);
			task.execute(new String[]{phoneNum});
		}
	}
}
